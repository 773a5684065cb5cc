/*
 * Lists contacts with a check box each so the user can pick who to share with. The constructor
 * seeds a static per-contact checked list from each contact's status and adds the ticked ones to
 * the shared counter. Each click then updates the flag, the contact's status and the counter
 * together, and later redraws read the flag.
 */
package com.it.hitchupnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.it.hitchupnew.DTO.ContactDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.R;
import com.it.hitchupnew.ShareOnTwitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact picker adapter that caps the selection at 10 contacts through the shared
 * ShareOnTwitter.tickedCount counter.
 */
public class TwitterAdapter extends ArrayAdapter<ContactDTO> {

	public List<ContactDTO> contactDTOs = null;
	Context context = null;

	public Typeface tfh;
	/**
	 * Static, so it is shared by all instances and replaced whenever a new adapter is built.
	 */
	public static ArrayList<Boolean> checkedList;

	public TwitterAdapter(Context context, int resource,
			List<ContactDTO> contactDTOs) {
		super(context, resource, contactDTOs);
		this.contactDTOs = contactDTOs;
		this.context = context;
		// The counter restarts at 0 here and counts the contacts that already have status "1".
		ShareOnTwitter.tickedCount = 0;
		tfh = Typeface.createFromAsset(context.getAssets(), "fonts/helv.ttf");
		// There is one checked flag per contact, by index, starting from its status. The list must
		// stay the same size as contactDTOs, or get(position) can fail.
		checkedList = new ArrayList<Boolean>();
		for (int i = 0; i < contactDTOs.size(); i++) {
			checkedList.add(i, contactDTOs.get(i).getStatus().equals("1"));
			if (checkedList.get(i)) {
				ShareOnTwitter.tickedCount++;
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row;
		// AdapterType "9" picks the second share layout; any other value picks the first.
		if (MyPreferences.AdapterType.equals("9")) {
			row = inflater
					.inflate(R.layout.list_item_share_dialog2, parent, false);
		} else {
			row = inflater.inflate(R.layout.list_item_share_dialog, parent,
					false);
		}
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv1 = (TextView) row.findViewById(R.id.tv_userName_share);
		viewHolder.tv1.setTypeface(tfh);
		viewHolder.tv2 = (TextView) row
				.findViewById(R.id.tv_userName_share_description);
		viewHolder.tv2.setTypeface(tfh);
		viewHolder.cb = (CheckBox) row.findViewById(R.id.cb_share);
		// This status-based state is overwritten just below by checkedList.
		if (contactDTOs.get(position).getStatus().equals("1")) {
			viewHolder.cb.setChecked(true);
		} else {
			viewHolder.cb.setChecked(false);
		}

		viewHolder.tv1.setText(contactDTOs.get(position).getName());
		viewHolder.tv2.setText(contactDTOs.get(position).getDescription());
		// checkedList, kept with the status by the clicks below, sets the check state on each redraw.
		if (checkedList.get(position)) {
			viewHolder.cb.setChecked(true);
		} else {
			viewHolder.cb.setChecked(false);
		}
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already holds the new state after the click.
				if (((CheckBox) v).isChecked()) {
					// The counter is raised first and lowered again if that takes it past 10. For
					// example, with 10 ticked an 11th click makes 11, the box is unticked and the
					// count returns to 10, leaving the flag and status unchanged.
					ShareOnTwitter.tickedCount++;
					if (ShareOnTwitter.tickedCount > 10) {
						((CheckBox) v).setChecked(false);
						Toast.makeText(context,
								"You can select only 10 contacts",
								Toast.LENGTH_SHORT).show();
						ShareOnTwitter.tickedCount--;
					} else {
						checkedList.set(position, true);
						contactDTOs.get(position).setStatus("1");
					}
				} else {
					// Unticking always goes through, even when it leaves no contact ticked; the
					// toast below only warns.
					checkedList.set(position, false);
					contactDTOs.get(position).setStatus("0");
					ShareOnTwitter.tickedCount--;
				}
				if (ShareOnTwitter.tickedCount <= 0) {
					Toast.makeText(context, "Please select minimum one contact",
							Toast.LENGTH_SHORT).show();
				}
				if (ShareOnTwitter.tickedCount > 10) {
					Toast.makeText(context,
							"You can select only 10 contacts",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		return row;
	}

	public static class ViewHolder {
		TextView tv1;
		TextView tv2;
		CheckBox cb;
	}

}
