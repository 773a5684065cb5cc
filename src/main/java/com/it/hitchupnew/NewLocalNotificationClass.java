/*
 * Shows a transparent popup at the top of the screen that announces a chat item sent from the
 * "from" user to the "to" user, both read from the launching intent's extras. When the receiver is
 * the session user, only the sender's profile is loaded. Otherwise the receiver's profile is
 * loaded first and, on success, the sender's. The two background tasks fill the shared lists that
 * onPostExecute and onClick read later. The text stays hidden until the sender's profile arrives,
 * and a 10-second timer then closes the popup unless isClose was cleared; tapping the text opens
 * MyChat with the sender.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.ProfileViewDAO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ProfileViewDTO;
import com.it.hitchupnew.utils.AppSession;

import java.util.List;

public class NewLocalNotificationClass extends Activity implements
		View.OnClickListener {

	TextView message;
	ImageView ivCancel;
	Typeface tfh, tfm, age;
	/**
	 * Receiver id from the "to" extra; when it is still "" after reading the extras, onCreate
	 * finishes at once without loading anything.
	 */
	String uid = "";
	/**
	 * Sender id from the "from" extra; TaskForMatchUser looks it up to fill listMatchUser.
	 */
	String mid="";
	String toname = "";
	String fromname = "";
	/**
	 * Chooses the popup wording: "1" image, "2" audio, "3" video, any other value a plain message.
	 */
	String mediaType="";
	/**
	 * listMainUser holds the receiver's profile and is filled only when the receiver is not the
	 * session user; listMatchUser holds the sender's. All reads use index 0 only.
	 */
	List<ProfileViewDTO> listMainUser, listMatchUser;
	/**
	 * When true, the delayed runnable finishes the popup; every path that finishes the activity
	 * itself clears it first, so the timer then does nothing.
	 */
	boolean isClose=true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newlocalnotification);

		if (!MyPreferences.AndroidKey.equals("")) {
			FlurryAgent.onStartSession(this, MyPreferences.AndroidKey);
			FlurryAgent.onStartSession(this, MyPreferences.AndroidKey);

			FlurryAgent.setLogEvents(true);
			FlurryAgent.logEvent("NewLocalNotificationClass");
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.onEvent("NewLocalNotificationClass");
			FlurryAgent.onError("NewLocalNotificationClass", "ON ERROR",
					"NewLocalNotificationClass");
		}

		// A fully transparent window background plus top gravity make the activity show as a
		// banner over whatever screen is underneath.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getAttributes().gravity = Gravity.TOP;
		
		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
		age = Typeface.createFromAsset(getAssets(), "fonts/age.ttf");

		Bundle b = this.getIntent().getExtras();

		message = (TextView) findViewById(R.id.tv_title_2_local_notification);
		message.setTypeface(tfh);

		ivCancel = (ImageView) findViewById(R.id.iv_cancle);
		ivCancel.setOnClickListener(this);
		message.setOnClickListener(this);

		// Both views stay GONE, and so take no clicks, until TaskForMatchUser gets a successful
		// sender profile; this keeps onClick from running before listMatchUser is filled.
		ivCancel.setVisibility(View.GONE);
		message.setVisibility(View.GONE);

		if (b != null) {
			uid = b.getString("to");
			mid = b.getString("from");
			mediaType = b.getString("type");
		}
		
		// If the receiver is the session user, only the sender's profile is needed; otherwise
		// TaskForMainUser loads the receiver and then chains the sender lookup.
		if(!uid.equals("")){
			if(uid.equals(new AppSession(NewLocalNotificationClass.this).getUserId())){
				new TaskForMatchUser().execute();
			}
			else{
				new TaskForMainUser().execute();
				
			}
		}
		else{
			// No timer has been posted yet here, so clearing the flag only keeps the state
			// consistent with the other explicit closes.
			isClose=false;
    		finish();
		}
		


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!MyPreferences.AndroidKey.equals("")) {
			FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * Loads the receiver's profile off the main thread and, on success, starts TaskForMatchUser,
	 * so listMainUser is filled before the sender lookup begins.
	 */
	private class TaskForMainUser extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on the background thread; the result is only stored in the field, and the main
			// thread reads it in onPostExecute.
			listMainUser = new ProfileViewDAO().profileView(uid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			// Anything but success "1", a null or empty result included, closes the popup.
			if (listMainUser != null) {
				if (listMainUser.size() > 0) {
					if (listMainUser.get(0).getSuccess().equals("1")) {
						

							new TaskForMatchUser().execute();
						

					} else {
						finish();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the sender's profile; on success it reveals the text, fills in the wording and starts
	 * the auto-close timer.
	 */
	private class TaskForMatchUser extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			listMatchUser = new ProfileViewDAO().profileView(mid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			// A null or empty result closes the popup like a failed one.
			if (listMatchUser != null && listMatchUser.size() > 0) {
				if (listMatchUser.get(0).getSuccess().equals("1")) {
					ivCancel.setVisibility(View.VISIBLE);
					message.setVisibility(View.VISIBLE);
					message = (TextView) findViewById(R.id.tv_title_2_local_notification);
					message.setTypeface(tfh);
					fromname = listMatchUser.get(0).getUserName();
					
					// The wording depends on the receiver: the session user gets a media-specific
					// line, e.g. mediaType "2" gives "You got an audio file from <sender name>. ",
					// while another receiver gets "<receiver name> got a message from <sender
					// name>. ".
					if(uid.equals(new AppSession(NewLocalNotificationClass.this).getUserId())){
						toname = new AppSession(NewLocalNotificationClass.this).getUserName();
						
						if (mediaType.equals("1")) {
							message.setText("You got an image from "+ fromname + ". ");
						}
						else if(mediaType.equals("2")){
							message.setText("You got an audio file from "+ fromname + ". ");
						}
						else if(mediaType.equals("3")){
							message.setText("You got an video file from "+ fromname + ". ");
						}
						else{
							message.setText("You got a message from "+ fromname + ". ");
						}
						
					}
					else{
						// This branch runs only after TaskForMainUser saw success "1" on a
						// non-empty list, so index 0 of listMainUser exists.
						toname = listMainUser.get(0).getUserName();
						message.setText(toname
								+ " got a message from " + fromname + ". ");
					}

					
					// Close the popup automatically after 10 seconds unless the user acted on it
					Handler h=new Handler();
					// The Handler is created in onPostExecute on the main thread, so the runnable
					// also runs there. It checks isClose when it fires, not when it is posted.
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try{
								if(isClose){
									finish();
								}
								}catch(Exception e){
									e.printStackTrace();
								}
						}
					}, 10000);

				} else {
					finish();
				}
			} else {
				finish();
			}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Both cases read listMatchUser.get(0) and are reachable only after the views were made
		// visible by a successful sender lookup.
		switch (v.getId()) {

		case R.id.iv_cancle:

		{	
			isClose=false;
				finish();
			
		}

			break;
			
		case R.id.tv_title_2_local_notification:
		{
			
			// The session user is the receiver, so the chat opens directly under the current
			// session.
			if(uid.equals(new AppSession(NewLocalNotificationClass.this).getUserId())){
				Intent i = new Intent(NewLocalNotificationClass.this,MyChat.class);
	    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		i.putExtra("to", listMatchUser.get(0).getUserChatName());
	    		i.putExtra("id", listMatchUser.get(0).getUserId());
					String matchUserImage = "";
					// The loop body reads only index 0 and breaks on the first hit, so it runs at
					// most once with any effect. matchUserImage stays "" when the sender has no images.
					for (int j = 0; j < listMatchUser.size(); j++) {
						if (listMatchUser.get(0).getImagesDTOs() != null && listMatchUser.get(0).getImagesDTOs().size() > 0) {
							matchUserImage = listMatchUser.get(0).getImagesDTOs().get(0).getName();
							break;
						}
					}
					
					
					i.putExtra("matchUserImage",matchUserImage);
					i.putExtra("matchUserName",listMatchUser.get(0).getUserName());
	    		i.putExtra("className", "ChatUser");
	    		i.putExtra("position", 0);
	    		i.putExtra("BlockedByMe", "0");
	    		i.putExtra("UserUpdateTimeStamp", listMatchUser.get(0).getUserUpdateTimeStamp());
	    		
		        Intent intent = new Intent();
		        // Sends an app-wide broadcast with action CLEAR_TASK just before the chat activity
		        // starts.
		        intent.setAction("CLEAR_TASK");
		        sendBroadcast(intent);			      
	    		
		    	startActivity(i);
		    	
		    	isClose=false;
		    	finish();
			}
			else{
				
		    // Flag sent to the session as "1" when the receiver's search distance is null, "" or
		    // "0"; for example "25" leaves it "0".
		    String searchdistancestatus = "0";
		    String distance=listMainUser.get(0).getUserSearchDistance();
			if(distance!=null){
				if(distance.equals("") || distance.equals("0")){
					searchdistancestatus="1";
				}
			}
			else{
				searchdistancestatus="1";
			}
		    
			AppSession appSession=new AppSession(NewLocalNotificationClass.this);
			// Replaces the stored session with the receiver's profile before the chat opens, so
			// MyChat runs as that user. A profile without images gets "" as its image name.
			CheckDeviceDTO checkDeviceDTO=new CheckDeviceDTO("1", "aa", listMainUser.get(0).getUserId(), listMainUser.get(0).getUserFakeStatus(), listMainUser.get(0).getUserName(), 
					listMainUser.get(0).getUserChatName(), listMainUser.get(0).getUserGender(), listMainUser.get(0).getUserAge(), listMainUser.get(0).getUserEmailOnNotificationStatus(), 
					listMainUser.get(0).getUserRank(), listMainUser.get(0).getUserPoint(), listMainUser.get(0).getUserManualPoint(), listMainUser.get(0).getUserSearchType(), 
					listMainUser.get(0).getUserSearchDistance(), searchdistancestatus, listMainUser.get(0).getUserSearchAge(), listMainUser.get(0).getUserSearchRank(), 
					listMainUser.get(0).getUserLatitude(), listMainUser.get(0).getUserLongitude(), listMainUser.get(0).getUserLoginStatus(), listMainUser.get(0).getUserDeviceType(), 
					listMainUser.get(0).getUserDeviceId(), listMainUser.get(0).getUserNotificationId(), listMainUser.get(0).getUserAppVersion(), listMainUser.get(0).getUserRegistationDate(), 
					listMainUser.get(0).getUserStatus(), listMainUser.get(0).getUserDeleteStatus(), listMainUser.get(0).getUserUpdateTimeStamp(), listMainUser.get(0).getImagesDTOs() != null && listMainUser.get(0).getImagesDTOs().size() > 0 ? listMainUser.get(0).getImagesDTOs().get(0).getName() : "",
					listMainUser.get(0).getUserNotificationsEmail(), listMainUser.get(0).getUserBlockAllMessagesStatus(),
					listMainUser.get(0).getUserChatForeverDeleteStatus(),listMainUser.get(0).getUserFacebookAuthorizedStatus(),listMainUser.get(0).getUserTwitterAuthorizedStatus(),
					listMainUser.get(0).getUserProfileHideStatus(), listMainUser.get(0).getImagesDTOs());
					appSession.setUserSession(checkDeviceDTO);
			
		    	
		    	// Unlike the other branch, this intent sets no FLAG_ACTIVITY_CLEAR_TOP; the extras
		    	// are otherwise built the same way from listMatchUser.
		    	Intent i = new Intent(NewLocalNotificationClass.this,MyChat.class);
	    		
	    		i.putExtra("to", listMatchUser.get(0).getUserChatName());
	    		i.putExtra("id", listMatchUser.get(0).getUserId());
				String matchUserImage = "";
				for (int j = 0; j < listMatchUser.size(); j++) {
					if (listMatchUser.get(0).getImagesDTOs() != null && listMatchUser.get(0).getImagesDTOs().size() > 0) {
						matchUserImage = listMatchUser.get(0).getImagesDTOs().get(0).getName();
						break;
					}
				}
				
				
				i.putExtra("matchUserImage",matchUserImage);
				i.putExtra("matchUserName",listMatchUser.get(0).getUserName());
	    		i.putExtra("className", "ChatUser");
	    		i.putExtra("position", 0);
	    		i.putExtra("BlockedByMe", "0");
	    		i.putExtra("UserUpdateTimeStamp", listMatchUser.get(0).getUserUpdateTimeStamp());
	    		
		        Intent intent = new Intent();
		        intent.setAction("CLEAR_TASK");
		        sendBroadcast(intent);			      
	    		
		    	startActivity(i);
		    	
		    	isClose=false;
		    	finish();
			}
		}
			break;
		default:
			break;
		}
	}

}
