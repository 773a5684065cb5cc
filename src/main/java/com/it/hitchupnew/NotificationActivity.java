/*
 * Shows a notification dialog whose type, title and text come from static MyPreferences fields,
 * while only uid and mid are taken from the intent for later use. Pressing OK copies stored
 * settings from AppSession into MyPreferences. If no base URL is known, TaskForUrls fetches the
 * URLs first and dispatches when it gets success; otherwise it dispatches at once. Dispatch opens
 * Matches for MATCH_USER, stores the chat-forever delete status "1" or "0" for the block and
 * unblock types, and finishes in every branch.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.UrlDAO;
import com.it.hitchupnew.utils.AppSession;

public class NotificationActivity extends Activity implements IFSocialApp {
	Typeface tfh, tfm, age;
	/**
	 * type, title and msg are read from the extras but nothing below uses them; the display and
	 * dispatch use the MyPreferences fields instead.
	 */
	String type,title,msg,uid,mid;
	/**
	 * Written by TaskForUrls on its background thread; "1" means the URL fetch succeeded.
	 */
	String response = "";
	/**
	 * Set only when a session is actually started, so onDestroy ends only a session that exists.
	 */
	boolean flurryStarted = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notificationdialog);


		if (!MyPreferences.AndroidKey.equals("")) {
			FlurryAgent.onStartSession(this, MyPreferences.AndroidKey);
			flurryStarted = true;
			FlurryAgent.setLogEvents(true);
			FlurryAgent.logEvent("NotificationActivity");
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.onEvent("NotificationActivity");
			FlurryAgent.onError("NotificationActivity", "ON ERROR",
					"NotificationActivity");
			
		}
		
		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
		age = Typeface.createFromAsset(getAssets(), "fonts/age.ttf");
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			 type = getIntent().getExtras().getString("type");
			 title = getIntent().getExtras().getString("title");
			 msg = getIntent().getExtras().getString("msg");
			 uid = getIntent().getExtras().getString("uid");
			 mid = getIntent().getExtras().getString("mid");
			 
			 
		}
		
		// A null or empty MyPreferences.type closes the dialog at once without showing anything.
		if(MyPreferences.type!=null && !MyPreferences.type.equals("")){
			
			TextView tv_title = (TextView) findViewById(R.id.tv_title_1_notification);
			tv_title.setTypeface(age);
			TextView tv_msg = (TextView) findViewById(R.id.tv_title_2_notification);
			tv_msg.setTypeface(tfh);
			
			tv_title.setText(MyPreferences.title);
			tv_msg.setText(MyPreferences.msg);
			
			

			Button btn_ok = (Button) findViewById(R.id.btn_yes_notification);
			btn_ok.setTypeface(tfh);

			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					AppSession appSession = new AppSession(
							NotificationActivity.this);
					// Restores the static settings from stored values, since MyPreferences may
					// have been cleared while the app was in the background; BASE_URL decides the
					// branch below.
					MyPreferences.BASE_URL = appSession.getBaseURL();
					MyPreferences.usermaxrank = appSession.getUserMaxRank();
					MyPreferences.InviteMessage = appSession.getInviteMessage();
					MyPreferences.InviteLink = appSession.getInviteLink();
					MyPreferences.userImagePath = appSession.getUserImagePath();
					MyPreferences.bannerImagePath = appSession
							.getBannerImagePath();
					MyPreferences.AndroidKey=appSession.getAndroidKey();
					MyPreferences.bannerList = appSession.getBannerList();
					
					
					
					// Without a base URL, the URLs must be fetched first. With no network, a toast
					// shows and the dialog stays open, so the user can press OK again.
					if (MyPreferences.BASE_URL == null
							|| MyPreferences.BASE_URL.equals("")) {
						if (isNetworkAvailable()) {
							new TaskForUrls().execute();
						} else {
							Toast.makeText(
									NotificationActivity.this,
									"Please establish network connection",
									Toast.LENGTH_SHORT).show();
						}
					}
					else{
						// The same type dispatch is repeated in TaskForUrls.onPostExecute, so any
						// change to it must be made in both places.
						if (MyPreferences.type.equals("ADMIN_NOTIFICATION")) {
							
							finish();
							
							
						} else if (MyPreferences.type.equals("MATCH_USER")) {
							Intent i = new Intent(
									NotificationActivity.this,
									Matches.class);
							i.putExtra("uid",uid);
							i.putExtra("mid",mid);
							startActivity(i);
							finish();
						
						} else if (MyPreferences.type.equals("CHAT_FOREVER_BLOCK")) {
							
							new AppSession(NotificationActivity.this).setUserChatForeverDeleteStatus("1");
							
							finish();
						} else if (MyPreferences.type.equals("CHAT_FOREVER_UNBLOCK")) {
							new AppSession(NotificationActivity.this).setUserChatForeverDeleteStatus("0");
							finish();
						} else if (MyPreferences.type.equals("SINGLE_CHAT_BLOCK")) {
							finish();
						
						} else {
							finish();
						}
												}
				}
			});
		}
		else{
			finish();
		}
	}
	
	/**
	 * Fetches the app's URLs behind a modal "Please wait..." dialog, then runs the same dispatch
	 * as the OK button.
	 */
	public class TaskForUrls extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = ProgressDialog.show(NotificationActivity.this,
					"", "Please wait...");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			response = new UrlDAO().getUrls(NotificationActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mProgressDialog.dismiss();
			// A null response dismisses the progress dialog but leaves the notification dialog
			// open. Any value other than "1" closes it.
			if (response != null) {
				if (response.equals("1")) {
					if (MyPreferences.type.equals("ADMIN_NOTIFICATION")) {
						
						finish();
					
					} else if (MyPreferences.type.equals("MATCH_USER")) {
						Intent i = new Intent(
								NotificationActivity.this,
								Matches.class);
						i.putExtra("uid",uid);
						i.putExtra("mid",mid);
						startActivity(i);
						finish();
						
					} else if (MyPreferences.type.equals("CHAT_FOREVER_BLOCK")) {
						new AppSession(NotificationActivity.this).setUserChatForeverDeleteStatus("1");
						finish();
						
						
					} else if (MyPreferences.type.equals("CHAT_FOREVER_UNBLOCK")) {
						new AppSession(NotificationActivity.this).setUserChatForeverDeleteStatus("0");
						finish();
					
					} else if (MyPreferences.type.equals("SINGLE_CHAT_BLOCK")) {
						
						finish();
					
					} else {
						finish();
					}

				} else {
					finish();
				}
			}
		}
	}

	
	/**
	 * Returns true only for an active network that reports itself connected; any Exception or
	 * Error during the check counts as no network.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the session only if onCreate started one.
		if (flurryStarted) {
			FlurryAgent.onEndSession(this);
			
		}
	}
}
