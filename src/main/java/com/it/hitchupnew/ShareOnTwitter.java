package com.it.hitchupnew;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.it.hitchupnew.DTO.ContactDTO;
import com.it.hitchupnew.adapter.TwitterAdapter;
import com.it.hitchupnew.facebook.FacebookConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend picker opened by FacebookConnector (extras "id", "type", "name" of the signed-in user):
 * lists MyPreferences.contactDTOs with ticks (at most 10, counted in tickedCount by TwitterAdapter), a
 * search box narrows the list, and the button invites the ticked friends (FacebookConnector case
 * "3": a feed dialog per friend, then InviteDAO with MyPreferences.AdapterType).
 */
public class ShareOnTwitter extends MyPreferences implements View.OnClickListener {

	/** Number of ticked contacts, kept by TwitterAdapter. */
	public static int tickedCount = 0;

	ListView lvShareUsers;
	EditText etSearch;
	/** All friends; contactDTOs is narrowed to the ticked ones when inviting. */
	List<ContactDTO> allContacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);

		String type = getIntent().getStringExtra("type");
		AdapterType = type == null ? "" : type;
		allContacts = contactDTOs;

		lvShareUsers = (ListView) findViewById(R.id.lv_shareUsers);
		etSearch = (EditText) findViewById(R.id.et_search_user_by_name);
		etSearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showList(s.toString());
			}
		});
		findViewById(R.id.iv_crosssearchuser).setOnClickListener(this);
		findViewById(R.id.btn_search_on_share).setOnClickListener(this);
		showList("");
	}

	/** Shows the contacts whose name contains text, keeping the ticks made so far. */
	void showList(String text) {
		List<ContactDTO> list = new ArrayList<ContactDTO>();
		for (ContactDTO contact : allContacts) {
			if (contact.getName().toLowerCase().contains(text.toLowerCase())) {
				list.add(contact);
			}
		}
		lvShareUsers.setAdapter(new TwitterAdapter(this, R.layout.list_item_share_dialog, list));
		// The new adapter ticks and counts the shown contacts from their status; tickedCount counts every
		// ticked contact, those the search hides too
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStatus().equals("1")) {
				TwitterAdapter.checkedList.set(i, true);
			}
		}
		tickedCount = getTicked().size();
	}

	List<ContactDTO> getTicked() {
		List<ContactDTO> ticked = new ArrayList<ContactDTO>();
		for (ContactDTO contact : allContacts) {
			if (contact.getStatus().equals("1")) {
				ticked.add(contact);
			}
		}
		return ticked;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_crosssearchuser:
			etSearch.setText("");
			break;
		case R.id.btn_search_on_share:
			List<ContactDTO> ticked = getTicked();
			if (ticked.size() == 0) {
				toastMessage(this, "Please select minimum one contact");
			} else if (!isNetworkAvailable()) {
				toastMessage(this, getString(R.string.network_error));
			} else {
				// FacebookConnector's case "3" posts to every entry of contactDTOs
				contactDTOs = ticked;
				fConnector = new FacebookConnector(getString(R.string.app_id), this, getApplicationContext(), PERMS);
				fConnector.login("3");
			}
			break;
		default:
			break;
		}
	}
}
