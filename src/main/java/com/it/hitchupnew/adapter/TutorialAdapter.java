/*
 * Serves a three-page tutorial pager. The first two help screens are built from the context alone,
 * and the third also receives the result flag and device list given to the constructor.
 */
package com.it.hitchupnew.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.utils.HelpScreenOne;
import com.it.hitchupnew.utils.HelpScreenThree;
import com.it.hitchupnew.utils.HelpScreenTwo;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends FragmentPagerAdapter  {
	
	private Context _context;
	/**
	 * Public and static, so changing it changes the page count of every instance. Positions past 2
	 * return a plain Fragment.
	 */
	public static int totalPage = 3;
	boolean result=false;
	/**
	 * This empty list is replaced by the constructor's argument.
	 */
	List<CheckDeviceDTO> list =new ArrayList<CheckDeviceDTO>();

	public TutorialAdapter(Context context, FragmentManager fm,boolean result,List<CheckDeviceDTO> list) {
		super(fm);
		_context = context;
		this.result=result;
		this.list=list;
	}

	public Fragment getItem(int position) {
		Fragment f = new Fragment();
		switch (position) {
		case 0:
			f = HelpScreenOne.newInstance(_context);
			break;

		case 1:

			f = HelpScreenTwo.newInstance(_context);
			break;
		case 2:

			f = HelpScreenThree.newInstance(_context,result,list);
			break;

		}
		return f;
	}

	@Override
	public int getCount() {

		return totalPage;
	}

}
