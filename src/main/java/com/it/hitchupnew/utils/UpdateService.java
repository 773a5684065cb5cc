/*
 * On each start while isAppOpen is set, reads the device location and sends it with the user id to
 * the server through UpdateUserLocation, also keeping it in MyPreferences and the session. It
 * first resolves MyPreferences.BASE_URL from the session or, failing that, starts TaskForBaseURL.
 * When the app is not open, no user id is stored or no base URL is set, it stops GPS and cancels
 * the service's alarm through stopService.
 */
package com.it.hitchupnew.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.it.hitchupnew.DAO.UpdateUserLocation;
import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.task.TaskForBaseURL;

public class UpdateService extends Service {

	private String user_id = "", latitude = "", longitude = "";
	/**
	 * Created on the first start that needs it and shared across later starts.
	 */
	public static GPSTracker gps;
	public static boolean isAppOpen = false;
	private UtilityDAO utilityDAO;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Log.i(getClass().getName(), "onStartCommand");
			if (isAppOpen) {
				// fetching base url from session if found then replacing with existing or not
				// if not found in session & not found then fetching from server
				utilityDAO = new UtilityDAO(getBaseContext());
				AppSession appSession = new AppSession(getBaseContext());
				// A stored base URL always overrides the current one; the server is asked only
				// when both are empty.
				String storedBaseUrl = new AppSession(UpdateService.this).getBaseURL();
				if (storedBaseUrl != null && !storedBaseUrl.equals("")) {
					MyPreferences.BASE_URL = storedBaseUrl;
				}
				if (MyPreferences.BASE_URL == null || MyPreferences.BASE_URL.equals("")) {
					new TaskForBaseURL(UpdateService.this).execute();
				}
				// Checked right after TaskForBaseURL is started, so a URL that task has not yet
				// set leads to the else branch.
				if (appSession.getUserId() != null && !appSession.getUserId().equals("") &&
						MyPreferences.BASE_URL != null && !MyPreferences.BASE_URL.equals("")) {
					user_id = appSession.getUserId();
					if (gps == null) {
						gps = new GPSTracker(getBaseContext());
					}

					// check if GPS enabled
					if (gps.canGetLocation()) {
						double lati = gps.getLatitude();
						double longi = gps.getLongitude();
						// A fix of exactly (0, 0) is treated as no fix: for example, GPS (0, 0)
						// with last known (12.5, 77.3) sends 12.5 and 77.3.
						if ((lati == 0) && (longi == 0)) {
							lati = MyPreferences.latitude;
							longi = MyPreferences.longitude;
						}
						latitude = lati + "";
						longitude = longi + "";
						// Both coordinates must be non-zero, so nothing is sent or stored while no
						// location has ever been known.
						if ((lati != 0) && (longi != 0)) {
							try {
								if (utilityDAO.isNetworkAvailable()) {
									// getting lat long from mobile & setting into session and
									// calling api to set into database
									MyPreferences.latitude = Double.parseDouble(latitude);
									MyPreferences.longitude = Double.parseDouble(longitude);
									appSession.setUserLatitude(MyPreferences.latitude + "");
									appSession.setUserLongitude(MyPreferences.longitude + "");
									new UpdateUserLocation(UpdateService.this).execute(user_id, MyPreferences.latitude + "", MyPreferences.longitude + "");
								} else { // if internet is not found then pick last lat long from session
									latitude = MyPreferences.latitude + "";
									longitude = MyPreferences.longitude + "";
									// Reloads the session values only when memory holds none; a
									// session value parseDouble cannot read throws and is caught
									// below.
									if (MyPreferences.latitude == 0.0 && MyPreferences.longitude == 0.0) {
										MyPreferences.latitude = Double.parseDouble(new AppSession(UpdateService.this).getUserLatitude());
										MyPreferences.longitude = Double.parseDouble(new AppSession(UpdateService.this).getUserLongitude());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					if (gps != null) {
						gps.stopUsingGPS();
					}
					stopService();
				}
			} else {
				if (gps != null) {
					gps.stopUsingGPS();
				}
				stopService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cancels only the alarm whose intent matches this one, data URI included, since PendingIntent
	 * lookup compares it.
	 */
	public void stopService() {
		try {
			Intent intent = new Intent(getBaseContext(), UpdateService.class);
			intent.setData(Uri.parse("SERVICE_N1002"));
			PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
