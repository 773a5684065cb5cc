/*
 * Shows the launch animation and then decides which screen comes next. onCreate copies stored
 * session values into inherited fields, starts the base-URL task and analytics, reads a location
 * and, when a user ID is stored, gathers device IDs. The animation's end checks GPS and then
 * either opens the tutorial or runs TaskForCheckDevice. That task stores the server reply in the
 * static TutorialScreen.deviceDTOs and routes on the first entry's success code. The GPS dialog,
 * onActivityResult and the retry button all lead back into the same tutorial-or-device-check
 * branch.
 */
package com.it.hitchupnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.UserDAO;
import com.it.hitchupnew.task.TaskForBaseURL;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;
import com.it.hitchupnew.utils.TelephonyInfo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only to serve the retry button wired in initlayout.
 */
public class Splash extends MyPreferences implements IFSocialApp,
		View.OnClickListener {

	Animation fadein;
	ImageView boy, girl, both, circle, text;
	Intent intent;
	TranslateAnimation boy_move, girl_move;
	AppSession appSession;
	/**
	 * Captured at construction so the inner listeners and the task can reach the activity without
	 * qualifying this.
	 */
	Context context = this;
	/**
	 * Starts empty and is filled from the stored notification ID only when a user ID exists; it is
	 * sent with the device check.
	 */
	String notificationId = "";
	/**
	 * Set in onCreate only for a stored user, which is also the only case in which the device
	 * check runs and sends both.
	 */
	String userDeviceId1, userDeviceId2;
	TextView tvMessage;
	Button bRetry;
	/**
	 * Set from the first reply entry: true only when its success code is "1".
	 */
	boolean resultActivity = false;
	/**
	 * llLoading is shown while the check runs; llError, with tvMessage and bRetry, is shown when
	 * the network or server fails.
	 */
	LinearLayout llError, llLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.splash);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			appSession = new AppSession(Splash.this);

			// Loads stored values into fields inherited from MyPreferences before TaskForBaseURL
			// starts.
			BASE_URL = appSession.getBaseURL();
			usermaxrank = appSession.getUserMaxRank();
			InviteMessage = appSession.getInviteMessage();
			InviteLink = appSession.getInviteLink();
			userImagePath = appSession.getUserImagePath();
			bannerImagePath = appSession.getBannerImagePath();
			AndroidKey = appSession.getAndroidKey();
			bannerList = appSession.getBannerList();

			initlayout();

			TutorialScreen.ifinish = 0;
			// Runs alongside the animation; onCreate does not wait for its result.
			new TaskForBaseURL(Splash.this).execute();

			// Analytics starts only when a key is stored, and onDestroy ends the session under the
			// same test.
			if (!AndroidKey.equals("")) {
				FlurryAgent.onStartSession(Splash.this, AndroidKey);
				FlurryAgent.setLogEvents(true);
				FlurryAgent.logEvent("Splash");
				FlurryAgent.setLogEnabled(true);
				FlurryAgent.setLogEvents(true);

				FlurryAgent.onEvent("Splash");
				FlurryAgent.onError("Splash", "ON ERROR", "Splash");
			}
			// The registration ID is saved before the stored notification ID is read back below.
			registrationId = getGCMId();
			appSession.setUserNotId(registrationId);
			// Reuses a tracker kept in the inherited field and creates one only on first use.
			if (gpsTracker == null) {
				gpsTracker = new GPSTracker(Splash.this);
			}
			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();
			// fall back to the last stored position when no fix is available
			if (latitude == 0 && longitude == 0) {
				// If a stored value does not parse, the position stays at 0,0.
				try {
					latitude = Double.parseDouble(appSession.getUserLatitude());
					longitude = Double.parseDouble(appSession
							.getUserLongitude());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// Device IDs are gathered only for a user already stored in the session.
			if (appSession.getUserId() != null
					&& !appSession.getUserId().equals("")) {
				notificationId = appSession.getUserNotId();
				TelephonyInfo telephonyInfo = TelephonyInfo
						.getInstance(this.context);

				userDeviceId1 = telephonyInfo.getImeiSIM1();
				userDeviceId2 = telephonyInfo.getImeiSIM2();
				// A null or empty SIM1 IMEI falls back to getDeviceId, and a null or empty SIM2
				// IMEI reuses the SIM1 value.
				if (userDeviceId1 == null || userDeviceId1.equals("")) {
					userDeviceId1 = getDeviceId(this);
				}
				if (userDeviceId2 == null || userDeviceId2.equals("")) {
					userDeviceId2 = userDeviceId1;
				}
			}
			// Runs last so that the layout and device IDs are ready when the animation ends and
			// the device check starts.
			splashanim();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before any path that toggles the error or loading panels, since those paths use
	 * these views.
	 */
	void initlayout() {
		llError = (LinearLayout) findViewById(R.id.ll_error);
		llLoading = (LinearLayout) findViewById(R.id.ll_loading);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		bRetry = (Button) findViewById(R.id.b_retry);
		bRetry.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (!AndroidKey.equals("")) {
				FlurryAgent.onEndSession(Splash.this);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slides the boy and girl images toward each other, swaps them for the combined image, fades
	 * in the circle and text, and spins the combined image; the spin's end is where navigation
	 * starts.
	 */
	void splashanim() {
		try{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;

			boy = (ImageView) findViewById(R.id.boy);
			girl = (ImageView) findViewById(R.id.girl);

			both = (ImageView) findViewById(R.id.both);
			circle = (ImageView) findViewById(R.id.circle);
			text = (ImageView) findViewById(R.id.text);
			boy.setVisibility(View.VISIBLE);
			girl.setVisibility(View.VISIBLE);
			both.setVisibility(View.INVISIBLE);
			circle.setVisibility(View.INVISIBLE);

			text.setVisibility(View.INVISIBLE);

			// distance each figure travels so that both meet near the centre
			if (width <= 320)
				width = width / 2 - 40;
			else if (width > 640)
				width = width / 2 - 60;
			else
				width = width / 2 - 50;

			// Worked example: a 480-pixel-wide screen gives 480 / 2 - 50 = 190, so the boy moves
			// 190 px right and the girl 190 px left; a width of 320 gives 120 and 720 gives 300.
			boy_move = new TranslateAnimation(0, width, 0, 0);
			boy_move.setDuration(1700);
			boy.startAnimation(boy_move);

			girl_move = new TranslateAnimation(0, -width, 0, 0);
			girl_move.setDuration(1700);
			girl.startAnimation(girl_move);

			// Only the girl's animation has a listener; both last 1700 ms, so its end marks the
			// meeting.
			girl_move.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {

					// Cancelling and clearing leaves no transform on the views before they are
					// hidden and replaced by the combined image.
					boy_move.cancel();
					boy.clearAnimation();
					girl_move.cancel();
					girl.clearAnimation();
					boy.setVisibility(View.INVISIBLE);
					girl.setVisibility(View.INVISIBLE);

					both.setVisibility(View.VISIBLE);
					// One fade-in animation object drives both the circle and the text.
					fadein = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fade_in);
					circle.setVisibility(View.VISIBLE);
					circle.setAnimation(fadein);
					text.setVisibility(View.VISIBLE);
					text.setAnimation(fadein);

					ViewPropertyAnimator.animate(both).rotationYBy(360);
					ViewPropertyAnimator.animate(both).setDuration(1500)
							.setListener(new Animator.AnimatorListener() {

								public void onAnimationStart(Animator animation) {
								}

								public void onAnimationRepeat(Animator animation) {
								}

								public void onAnimationEnd(Animator animation) {
									// With GPS off, the dialog is shown, and the flow resumes from
									// its buttons or on return from settings.
									LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
									if (!manager
											.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
										buildAlertMessageNoGps();

									} else {
										// A session without a user ID goes to the tutorial;
										// otherwise the device check runs if the network is up, or
										// the error panel with retry is shown.
										if (appSession == null)
											appSession = new AppSession(
													Splash.this);
										if (appSession.getUserId() != null
												&& !appSession.getUserId()
														.equals("")) {
											if (isNetworkAvailable()) {
												new TaskForCheckDevice()
														.execute();
											} else {
												llLoading
														.setVisibility(View.GONE);
												llError.setVisibility(View.VISIBLE);
												tvMessage
														.setText(getString(R.string.network_error));
											}

										} else {
											intent = new Intent(Splash.this,
													TutorialScreen.class);
											startActivity(intent);
											finish();
										}
									}

								}

								public void onAnimationCancel(Animator animation) {
								}
							});

				}
			});
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The dialog cannot be dismissed without a choice. Yes opens location settings and the flow
	 * resumes in onActivityResult; No continues at once with the same branch as the animation end.
	 */
	void buildAlertMessageNoGps() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
		builder.setMessage(
				"Your GPS seems to be disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {

								Intent scrollGPS = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(scrollGPS, 777);

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (appSession == null)
							appSession = new AppSession(Splash.this);
						if (appSession.getUserId() != null
								&& !appSession.getUserId().equals("")) {
							if (isNetworkAvailable()) {
								new TaskForCheckDevice().execute();
							} else {
								llLoading.setVisibility(View.GONE);
								llError.setVisibility(View.VISIBLE);
								tvMessage
										.setText(getString(R.string.network_error));
							}

						} else {
							intent = new Intent(Splash.this,
									TutorialScreen.class);
							startActivity(intent);
							finish();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Runs for any request code and result, so the flow continues whether or not GPS was turned on
	 * in settings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (appSession == null)
			appSession = new AppSession(Splash.this);
		if (appSession.getUserId() != null
				&& !appSession.getUserId().equals("")) {
			if (isNetworkAvailable()) {
				new TaskForCheckDevice().execute();
			} else {
				llLoading.setVisibility(View.GONE);
				llError.setVisibility(View.VISIBLE);
				tvMessage.setText(getString(R.string.network_error));
			}

		} else {
			intent = new Intent(Splash.this, TutorialScreen.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Sends the IDs gathered in onCreate and keeps the reply in the static
	 * TutorialScreen.deviceDTOs, which onPostExecute then reads.
	 */
	private class TaskForCheckDevice extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				// A failure is only logged and leaves deviceDTOs unchanged.
				TutorialScreen.deviceDTOs = new UserDAO().checkDevice(
						userDeviceId1, userDeviceId2, notificationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading panel and hides any earlier error, including when started from
			// retry.
			llError.setVisibility(View.GONE);
			llLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				llError.setVisibility(View.GONE);
				llLoading.setVisibility(View.GONE);

				// A null or empty reply shows the server error with the retry button.
				if (TutorialScreen.deviceDTOs != null
						&& TutorialScreen.deviceDTOs.size() > 0) {

					if (TutorialScreen.deviceDTOs.get(0).getSuccess()
							.equals("1")) {
						resultActivity = true;
					} else {
						resultActivity = false;
					}

					if (resultActivity) {
							
							// fake_status is inherited: "0" copies the whole reply into
							// MyPreferences.fakeuserlist, saves its first entry as the session and
							// opens SearchUser; "1" opens LoginWithOption; any other value opens
							// nothing.
							if(fake_status.equals("0"))
								
							{
								
								appSession = new AppSession(context);
								MyPreferences.fakeuserlist=new ArrayList<>();
								MyPreferences.fakeuserlist.addAll(TutorialScreen.deviceDTOs);
								appSession.setUserSession(TutorialScreen.deviceDTOs.get(0));
								Intent intent = new Intent(context,SearchUser.class);
							startActivity(intent);
							finish();
							}
							
							else if(fake_status.equals("1")){
								
							  Intent	intent = new Intent(context,LoginWithOption.class);
							  startActivity(intent);
							  finish();
								
								
							}

					} else {

						String suc = TutorialScreen.deviceDTOs.get(0)
								.getSuccess();

						String msg = TutorialScreen.deviceDTOs.get(0).getMsg();

						// Success "0" shows the server message and closes the splash, "2" opens
						// Registration, and "3" passes the message to myDialogFinish; other codes
						// leave the splash open with both panels hidden.
						if (suc.equals("0")) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
							finish();
						} else if (suc.equals("2")) {

							Intent intent = new Intent(context,
									Registration.class);

							startActivity(intent);
							
							finish();
						} else if (suc.equals("3")) {

							myDialogFinish(msg);
						}

					}

				} else {
					llError.setVisibility(View.VISIBLE);
					tvMessage.setText(getString(R.string.server_error));
				}

			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the retry button is handled; it repeats the device check or shows the network error
		// again.
		switch (v.getId()) {
		case R.id.b_retry:
			if (isNetworkAvailable()) {
				new TaskForCheckDevice().execute();
			} else {
				llLoading.setVisibility(View.GONE);
				llError.setVisibility(View.VISIBLE);
				tvMessage.setText(getString(R.string.network_error));
			}
			break;
		default:
			break;
		}
	}

}
