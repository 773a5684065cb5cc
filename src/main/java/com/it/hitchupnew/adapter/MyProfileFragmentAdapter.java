/*
 * Pages through profile fragments, one page per string in the list. Each position from 0 to 4
 * builds its own fragment class from the context and the string at that position.
 */
package com.it.hitchupnew.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.it.hitchupnew.utils.MyprofileFragment1;
import com.it.hitchupnew.utils.MyprofileFragment2;
import com.it.hitchupnew.utils.MyprofileFragment3;
import com.it.hitchupnew.utils.MyprofileFragment4;
import com.it.hitchupnew.utils.MyprofileFragment5;

import java.util.List;

public class MyProfileFragmentAdapter extends FragmentStatePagerAdapter {

	private Context _context;
	public static int totalPage = 3;

	MyProfileFragmentAdapter fragments[];

	List<String> list;

	public MyProfileFragmentAdapter(Context context, FragmentManager fm,
			List<String> list) {
		super(fm);
		_context = context;

		this.list = list;

		// An empty list gets one "default" entry, so the pager has at least one page; the entry is
		// added to the caller's own list.
		if (list.size() == 0) {
			list.add("default");
		}

	}

	public Fragment getItem(int position) {
		// Positions above 4 match no case and return this plain Fragment. Positions 0 to 4 need
		// the list to hold that many entries.
		Fragment f = new Fragment();
		switch (position) {
		case 0:
			f = MyprofileFragment1.newInstance(_context, list.get(0));
			break;

		case 1:

			f = MyprofileFragment2.newInstance(_context, list.get(1));
			break;
		case 2:

			f = MyprofileFragment3.newInstance(_context, list.get(2));
			break;

		case 3:

			f = MyprofileFragment4.newInstance(_context, list.get(3));
			break;
		case 4:

			f = MyprofileFragment5.newInstance(_context, list.get(4));
			break;
		}
		return f;
	}

	@Override
	public int getCount() {

		// The page count follows the list size, so any entries past the fifth show plain
		// fragments.
		return list.size();
	}
}
