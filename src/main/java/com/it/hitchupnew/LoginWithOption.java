package com.it.hitchupnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.adapter.FacuserAdapter;
import com.it.hitchupnew.utils.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A device that holds several accounts (fake_status "1"): pick one to sign in as it, or add a new
 * account through Registration.
 */
public class LoginWithOption extends MyPreferences implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	List<CheckDeviceDTO> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginwithoption);

		// The accounts of the last device check (Splash or TutorialScreen)
		users = TutorialScreen.deviceDTOs != null ? TutorialScreen.deviceDTOs : fakeuserlist;
		ListView lv = (ListView) findViewById(R.id.fakeuserlist);
		lv.setAdapter(new FacuserAdapter(this, R.layout.facuseritem, users));
		lv.setOnItemClickListener(this);
		findViewById(R.id.addnewaccount).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fakeuserlist = new ArrayList<CheckDeviceDTO>(users);
		new AppSession(this).setUserSession(users.get(position));
		startActivity(new Intent(this, SearchUser.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addnewaccount) {
			startActivity(new Intent(this, Registration.class));
			finish();
		}
	}
}
