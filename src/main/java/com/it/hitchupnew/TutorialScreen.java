/*
 * Reads two device ids and the notification id when the screen is built, and on Start runs
 * TaskForCheckDevice, which sends them to UserDAO.checkDevice off the main thread and stores the
 * answer in the shared static deviceDTOs. onPostExecute then reads the first entry's success code
 * and picks the next screen, shows a message, or opens a closing dialog. The pager gets whatever
 * deviceDTOs held when the screen was built.
 */
package com.it.hitchupnew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.it.hitchupnew.DAO.UserDAO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.adapter.TutorialAdapter;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.TelephonyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial pages for a device with no stored user. Start checks the device with the server and
 * goes on as Splash does for a stored user: known device to SearchUser (or LoginWithOption when it
 * holds several accounts), unknown device to Registration.
 */
public class TutorialScreen extends MyPreferences implements View.OnClickListener {

	/** Reset by Splash. */
	public static int ifinish = 0;
	/** Result of the last device check, also read by Splash and LoginWithOption. */
	public static List<CheckDeviceDTO> deviceDTOs;

	/**
	 * Filled once in onCreate and read by TaskForCheckDevice; the first id falls back to
	 * getDeviceId and the second to the first, so a single-SIM device sends the same id twice.
	 */
	String userDeviceId1, userDeviceId2, notificationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_screen);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		// deviceDTOs is only set after Start, so here it may still be null or hold an earlier
		// check's result.
		viewPager.setAdapter(new TutorialAdapter(this, getSupportFragmentManager(), false, deviceDTOs));
		findViewById(R.id.startbtn).setOnClickListener(this);

		// Same device ids and notification id as Splash and Registration send
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
		userDeviceId1 = telephonyInfo.getImeiSIM1();
		userDeviceId2 = telephonyInfo.getImeiSIM2();
		if (userDeviceId1 == null || userDeviceId1.equals("")) {
			userDeviceId1 = getDeviceId(this);
		}
		if (userDeviceId2 == null || userDeviceId2.equals("")) {
			userDeviceId2 = userDeviceId1;
		}
		notificationId = new AppSession(this).getUserNotId();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.startbtn) {
			if (isNetworkAvailable()) {
				new TaskForCheckDevice().execute();
			} else {
				toastMessage(this, getString(R.string.network_error));
			}
		}
	}

	private class TaskForCheckDevice extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(TutorialScreen.this, "", getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If checkDevice throws, deviceDTOs keeps its earlier value, and onPostExecute
				// works on that.
				deviceDTOs = new UserDAO().checkDevice(userDeviceId1, userDeviceId2, notificationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The dialog is dismissed before any branch runs, so it does not outlive a screen
				// that a branch finishes.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (deviceDTOs == null || deviceDTOs.size() == 0) {
					toastServerMessage(TutorialScreen.this);
					return;
				}
				// Only the first entry's code decides. For a known device, all entries are copied
				// into fakeuserlist and the first becomes the session. A code other than 0 to 3
				// leaves intent null and the screen open.
				String suc = deviceDTOs.get(0).getSuccess();
				Intent intent = null;
				if (suc.equals("1")) {
					if (fake_status.equals("1")) {
						intent = new Intent(TutorialScreen.this, LoginWithOption.class);
					} else {
						fakeuserlist = new ArrayList<CheckDeviceDTO>(deviceDTOs);
						new AppSession(TutorialScreen.this).setUserSession(deviceDTOs.get(0));
						intent = new Intent(TutorialScreen.this, SearchUser.class);
					}
				} else if (suc.equals("2")) {
					intent = new Intent(TutorialScreen.this, Registration.class);
				} else if (suc.equals("0")) {
					Toast.makeText(TutorialScreen.this, deviceDTOs.get(0).getMsg(), Toast.LENGTH_SHORT).show();
					finish();
				} else if (suc.equals("3")) {
					myDialogFinish(deviceDTOs.get(0).getMsg());
				}
				// Finishing after starting the next screen keeps the tutorial out of the back
				// stack.
				if (intent != null) {
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
