/*
 * Shows the match screen for two profiles: the signed-in user (uid) and the matched user (mid),
 * each fetched through ProfileViewDAO in its own AsyncTask whose post-execute step fills the
 * views. The main-user task runs first. When it succeeds, it stores that profile in AppSession,
 * restarts the UtilityDAO service and chains the match-user task, which reads listMainUser and so
 * relies on that order. The match task builds a congratulation text, shares it on Facebook or
 * Twitter where the main user has authorized them, and shows the match's picture. userType tells
 * the Retry button which load to repeat, and the chat button runs session, connection and block
 * checks before opening MyChat.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.ProfileViewDAO;
import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ImagesDTO;
import com.it.hitchupnew.DTO.ProfileViewDTO;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;
import com.it.hitchupnew.task.XMPPConnectionRequestTask;
import com.it.hitchupnew.twitter.TwitterApp;
import com.it.hitchupnew.twitter.TwitterConnector;
import com.it.hitchupnew.utils.AppSession;

import java.util.List;

public class Matches extends MyPreferences implements OnClickListener {
	ImageView iv_you_matches, iv_your_friend_matches;
	TextView tv_its_a_match, tv_me_you_matches, tv_chat_now;
	public Typeface tfhPalace, tfhHelv, tfm;
	LinearLayout llChat, llError;
	TextView tvMessage;
	Button bRetry;
	List<ProfileViewDTO> listMainUser;
	List<ProfileViewDTO> listMatchUser;
	/**
	 * Defaults used only when the launching intent has no extras; otherwise both are replaced from
	 * the "uid" and "mid" extras in onCreate.
	 */
	String uid = "3420";
	String mid = "8";
	/**
	 * Records which load Retry must repeat. It is MAIN_USER until the main profile returns success
	 * "1", then MATCH_USER. If onCreate fails before setting it, it stays empty and Retry falls
	 * back to Splash.
	 */
	String userType = "";
	final String MAIN_USER = "main_user";
	final String MATCH_USER = "match_user";
	Context context = this;
	ImageLoaderProgressBar ilpb = null;
	ProgressBar pb1_profile_image, pb2_profile_image;
	/**
	 * Share text built by the match task; postToWallTask rebuilds it when it is still empty.
	 */
	String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matches);
		try {
			// The analytics session starts only with a non-empty key; onDestroy ends it under the
			// same test, so starts and ends stay paired.
			if (!AndroidKey.equals("")) {
				FlurryAgent.onStartSession(this,AndroidKey);
			    FlurryAgent.setLogEvents(true);
		        FlurryAgent.logEvent("Matches");
		        FlurryAgent.setLogEnabled(true);
			    FlurryAgent.setLogEvents(true);
			    FlurryAgent.onEvent("Matches");
			    FlurryAgent.onError("Matches", "ON ERROR", "Matches");
			    FlurryAgent.setVersionName(getAppVersion());
			}
			initHeaderSlide("Matches");
			initViews();
			// Created after initViews() and before either load task, since both post-execute steps
			// call ilpb.DisplayImage.
			ilpb = new ImageLoaderProgressBar(context, "");
			Bundle b = getIntent().getExtras();
			if (b != null) {
				uid = getIntent().getExtras().getString("uid");
				mid = getIntent().getExtras().getString("mid");
			}
			// Both branches set MAIN_USER, so a later Retry always begins with the main profile.
			if (isNetworkAvailable()) {
				userType = MAIN_USER;
				new TaskForMainUser().execute();
			} else {
				userType = MAIN_USER;
				llError.setVisibility(View.VISIBLE);
				tvMessage.setText(getString(R.string.network_error));
				llChat.setVisibility(View.GONE);
			}
			// Stops the background service and drops any chat connection while the screen loads;
			// the main-user task starts the service again once the session is stored.
			new UtilityDAO(getBaseContext()).stopService();
			if (xmppConnection != null) {
				xmppConnection.disconnect();
				xmppConnection = null;
			}
			tv_chat_now.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AppSession appSession = new AppSession(Matches.this);
					// The network and chat-connection checks run only when the session has both a
					// user id and a chat name; otherwise control goes straight to the match checks
					// below.
					if (appSession != null && appSession.getUserId() != null
							&& !appSession.getUserId().equals("")
							&& appSession.getUserChatName() != null
							&& !appSession.getUserChatName().equals("")) {
						try {
							if (!new UtilityDAO(getBaseContext())
									.isNetworkAvailable()) {
								Toast.makeText(Matches.this,
										"Please establish network connection",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// When the connection is missing, disconnected or unauthenticated, a
							// connect task is started and the tap is abandoned, so the user must
							// tap again once it is connected.
							if (xmppConnection == null
									|| !xmppConnection.isConnected()
									|| !xmppConnection.isAuthenticated()) {
								new XMPPConnectionRequestTask(getBaseContext())
										.execute();
								Toast.makeText(Matches.this,
										"Connecting to chat server! please try again.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// With no match profile loaded there is nobody to chat with, so the user goes
					// back to Splash.
					if (listMatchUser == null || listMatchUser.size() == 0) {
						Intent intent = new Intent(Matches.this, Splash.class);
						startActivity(intent);
						finish();
					} else {
						AppSession appSession1 = new AppSession(Matches.this);
						// Checks in order: own forever-delete flag "1", the match's forever-delete
						// flag "1", then the match's block-all-messages flag "0". Only when none
						// applies is the chat opened.
						if (appSession1.getUserChatForeverDeleteStatus()
								.equals("1")) {
							myDialogNoFinish("Admin has blocked you. You can't chat with any user.");
						} else if (listMatchUser.get(0)
								.getUserChatForeverDeleteStatus().equals("1")) {
							myDialogNoFinish("Admin has blocked this user. You can't chat with this user.");
						} else if (listMatchUser.get(0)
								.getUserBlockAllMessagesStatus().equals("0")) {
							myDialogNoFinish("This user is not able to receive your message.");
						} else {
							Intent intent = new Intent(context, MyChat.class);
							// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
							// MyChat in the task instead of stacking another copy.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("to", listMatchUser.get(0)
									.getUserChatName());
							intent.putExtra("id", listMatchUser.get(0)
									.getUserId());
							// Ends as the name of the match's first image, or "" when the match
							// has none.
							String url = "";
							for (int i = 0; i < listMatchUser.size(); i++) {
								if (listMatchUser.get(0).getImagesDTOs() != null
										&& listMatchUser.get(0).getImagesDTOs()
												.size() > 0) {
									url = listMatchUser.get(0).getImagesDTOs()
											.get(0).getName();
									break;
								}
							}
							intent.putExtra("matchUserImage", url);
							intent.putExtra("matchUserName", listMatchUser
									.get(0).getUserName());
							intent.putExtra("className", "ChatUser");
							intent.putExtra("position", 0);
							intent.putExtra("BlockedByMe", "0");
							intent.putExtra("UserUpdateTimeStamp",listMatchUser.get(0).getUserUpdateTimeStamp());
							startActivity(intent);
							finish();
						}
					}
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!AndroidKey.equals("")) {
		    FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * Must run before any load task starts, because the match task uses fConnector, tConnector and
	 * mFacebook, and both tasks write into these views.
	 */
	private void initViews() {
		llChat = (LinearLayout) findViewById(R.id.ll_chat);
		llError = (LinearLayout) findViewById(R.id.ll_error);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		bRetry = (Button) findViewById(R.id.b_retry);
		bRetry.setOnClickListener(this);
		fConnector = new FacebookConnector(
				getString(R.string.app_id), this,
				getApplicationContext(), PERMS);
		twitterApp = new TwitterApp(
				this,
				getString(R.string.TWITTER_CONSUMER_KEY),
				getString(R.string.TWITTER_CONSUMER_SECRET), "");
		tConnector = new TwitterConnector(
				getString(R.string.TWITTER_CONSUMER_KEY),
				getString(R.string.TWITTER_CONSUMER_SECRET), this, "");
		tfhPalace = Typeface.createFromAsset(getAssets(), "fonts/Palace.ttf");
		tfhHelv = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface
				.createFromAsset(getAssets(), "fonts/lastinglove.ttf");
		tv_its_a_match = (TextView) findViewById(R.id.tv_its_a_match);
		tv_its_a_match.setTypeface(tfhPalace);
		tv_me_you_matches = (TextView) findViewById(R.id.tv_me_you_matches);
		tv_me_you_matches.setTypeface(tfhHelv);
		tv_chat_now = (TextView) findViewById(R.id.tv_chat_now);
		tv_chat_now.setTypeface(tfm);
		iv_you_matches = (ImageView) findViewById(R.id.iv_you_matches);
		iv_your_friend_matches = (ImageView) findViewById(R.id.iv_your_friend_matches);
		pb1_profile_image = (ProgressBar)findViewById(R.id.pb1_profile_image);
		pb2_profile_image = (ProgressBar)findViewById(R.id.pb2_profile_image);
	}

	/**
	 * Requests "me" and then POSTs the text to "me/feed" with a fixed description. It runs on
	 * postToWallTask's background thread, and any exception is only printed.
	 */
	public void postToWall(String message) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("description", "topic share");
		try {
			mFacebook.request("me");
			mFacebook.request("me/feed", parameters, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_retry:
			// Repeats whichever load last failed, or shows the network error again while still
			// offline.
			if (userType.equals(MAIN_USER)) {
				if (isNetworkAvailable()) {
					new TaskForMainUser().execute();
				} else {
					llError.setVisibility(View.VISIBLE);
					tvMessage.setText(getString(R.string.network_error));
					llChat.setVisibility(View.GONE);
				}
			} else if (userType.equals(MATCH_USER)) {
				if (isNetworkAvailable()) {
					new TaskForMatchUser().execute();
				} else {
					llError.setVisibility(View.VISIBLE);
					tvMessage.setText(getString(R.string.network_error));
					llChat.setVisibility(View.GONE);
				}
			} else {
				Intent intent = new Intent(this, Splash.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Fetches the uid profile off the UI thread into listMainUser; onPostExecute reads that list
	 * on the UI thread after the fetch ends.
	 */
	private class TaskForMainUser extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;

		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Matches.this, "",
					context.getString(R.string.PLZ));
			llError.setVisibility(View.GONE);
		}

		protected Void doInBackground(Void... params) {
			listMainUser = new ProfileViewDAO().profileView(uid);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				// A null or empty list means no usable reply. The branch below shows the server
				// error and keeps MAIN_USER for Retry.
				if (listMainUser != null && listMainUser.size() > 0) {
					// A non-empty list can still be a failure. Success "1" decides between loading the
					// match and storing the session, and showing the server's message.
					if (listMainUser.get(0).getSuccess().equals("1")) {
					llError.setVisibility(View.GONE);
					llChat.setVisibility(View.VISIBLE);
					// Set before the match load starts, so if that load fails, Retry refetches
					// only the match and not the main profile again.
					userType = MATCH_USER;
					if (isNetworkAvailable()) {
						new TaskForMatchUser().execute();
					} else {
						llError.setVisibility(View.VISIBLE);
						tvMessage.setText(getString(R.string.network_error));
						llChat.setVisibility(View.GONE);
					}
						// Picks the first image whose profile status is "1". If no image has that
						// status, url stays "".
						String url = "";
						for (int i = 0; i < listMainUser.get(0).getImagesDTOs()
								.size(); i++) {
							if (listMainUser.get(0).getImagesDTOs().get(i)
									.getProfileStatus().equals("1")) {
								url = listMainUser.get(0).getImagesDTOs()
										.get(i).getName();
								break;
							}
						}
						ilpb.DisplayImage((Activity)context, url, iv_you_matches, pb1_profile_image,60,4,-1,R.drawable.circle_frame,70);
						// store the main user's profile in the session for chat
						String searchdistancestatus="0";
						String searchdistance = listMainUser.get(0).getUserSearchDistance();
						if(searchdistance == null || searchdistance.equals("") || searchdistance.equals("0")) {
							searchdistancestatus="1";
						}
						AppSession appSession = new AppSession(Matches.this);
						// This fills the session that tv_chat_now checks before it opens a chat.
						// The picture field is the first image name ("" without images), not the
						// profile-status image above.
						CheckDeviceDTO deviceDTO = new CheckDeviceDTO(
								"1",
								"aa",
								listMainUser.get(0).getUserId(),
								listMainUser.get(0).getUserFakeStatus(),
								listMainUser.get(0).getUserName(),
								listMainUser.get(0).getUserChatName(),
								listMainUser.get(0).getUserGender(),
								listMainUser.get(0).getUserAge(),
								listMainUser.get(0)
										.getUserEmailOnNotificationStatus(),
								listMainUser.get(0).getUserRank(),
								listMainUser.get(0).getUserPoint(),
								listMainUser.get(0).getUserManualPoint(),
								listMainUser.get(0).getUserSearchType(),
								listMainUser.get(0).getUserSearchDistance(),
								searchdistancestatus,
								listMainUser.get(0).getUserSearchAge(),
								listMainUser.get(0).getUserSearchRank(),
								listMainUser.get(0).getUserLatitude(),
								listMainUser.get(0).getUserLongitude(),
								listMainUser.get(0).getUserLoginStatus(),
								listMainUser.get(0).getUserDeviceType(),
								listMainUser.get(0).getUserDeviceId(),
								listMainUser.get(0).getUserNotificationId(),
								listMainUser.get(0).getUserAppVersion(),
								listMainUser.get(0).getUserRegistationDate(),
								listMainUser.get(0).getUserStatus(),
								listMainUser.get(0).getUserDeleteStatus(),
								listMainUser.get(0).getUserUpdateTimeStamp(),
								listMainUser.get(0).getImagesDTOs().isEmpty() ? "" : listMainUser.get(0).getImagesDTOs().get(0)
										.getName(), listMainUser.get(0)
										.getUserNotificationsEmail(),
								listMainUser.get(0)
										.getUserBlockAllMessagesStatus(),
								listMainUser.get(0)
										.getUserChatForeverDeleteStatus(),
										listMainUser.get(0).getUserFacebookAuthorizedStatus(),
										listMainUser.get(0).getUserTwitterAuthorizedStatus(),
										listMainUser.get(0).getUserProfileHideStatus(),
										listMainUser.get(0).getImagesDTOs()
								);
						appSession.setUserSession(deviceDTO);
						
						// Started only after setUserSession, so the service sees the freshly
						// stored profile.
						new UtilityDAO(getBaseContext()).startService();
					} else {
						// Success other than "1" shows the server's own message.
						myDialogForProfile(listMainUser.get(0).getMsg());
					}
				} else {
					userType = MAIN_USER;
					llError.setVisibility(View.VISIBLE);
					tvMessage.setText(getString(R.string.server_error));
					llChat.setVisibility(View.GONE);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the mid profile into listMatchUser. Its post-execute step reads listMainUser.get(0),
	 * so it must only start after the main profile has loaded with success "1", as both call sites
	 * ensure.
	 */
	private class TaskForMatchUser extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd = null;

		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Matches.this, "",
					context.getString(R.string.PLZ));
			llError.setVisibility(View.GONE);
		}

		protected Void doInBackground(Void... params) {
			listMatchUser = new ProfileViewDAO().profileView(mid);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				if (listMatchUser != null && listMatchUser.size() > 0) {
					llError.setVisibility(View.GONE);
					llChat.setVisibility(View.VISIBLE);
					// Sharing depends only on the main user's authorization flags, not on the
					// match's success flag checked below.
					message = "Congratulations "+listMainUser.get(0).getUserName()+"! You are matched with "+listMatchUser.get(0).getUserName() + " on HitchUp.\n http://www.matchapp.example/ #HitchUpIndia";
					
					// With a valid Facebook session the post runs in postToWallTask. Otherwise a
					// login starts, with feedmessage already holding the text.
					if(listMainUser.get(0).getUserFacebookAuthorizedStatus().equals("1")) {
						feedmessage = message;
						if(isNetworkAvailable()) {
							if(mFacebook.isSessionValid()) {
								new postToWallTask().execute();
							} else {
								feedmessage = message;
								fConnector.login("0");
							}
						} else {
							Toast.makeText(Matches.this, "Please establish network connection", Toast.LENGTH_SHORT).show();
						}
					}
					// The Twitter share is sent directly through tConnector with the same text.
					if(listMainUser.get(0).getUserTwitterAuthorizedStatus().equals("1")) {
						if(isNetworkAvailable()) {
							tConnector.tweetToTwitter(message);
						} else {
							Toast.makeText(Matches.this, "Please establish network connection", Toast.LENGTH_SHORT).show();
						}
					}
					
					// Success "1" fills the names line and the match's profile-status picture; any
					// other value shows a "not found" dialog.
					if (listMatchUser.get(0).getSuccess().equals("1")) {
						tv_me_you_matches.setText("You and "
								+ listMatchUser.get(0).getUserName()
								+ " \"hitch\" each other!");
						String url = "";
						for (int i = 0; i < listMatchUser.get(0)
								.getImagesDTOs().size(); i++) {
							if (listMatchUser.get(0).getImagesDTOs().get(i)
									.getProfileStatus().equals("1")) {
								url = listMatchUser.get(0).getImagesDTOs()
										.get(i).getName();
								break;
							}
						}
						ilpb.DisplayImage((Activity)context, url, iv_your_friend_matches, pb2_profile_image,60,4,-1,R.drawable.circle_frame,70);
					} else {
						myDialogForProfile("Match user not found");
					}
				} else {
					// Keeps MATCH_USER so Retry reloads only the match profile.
					userType = MATCH_USER;
					llError.setVisibility(View.VISIBLE);
					tvMessage.setText(getString(R.string.server_error));
					llChat.setVisibility(View.GONE);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs the Facebook post off the UI thread. A null message skips posting, and an empty one is
	 * rebuilt from both loaded profiles first.
	 */
	private class postToWallTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... params) {
			if (message != null) {
				if (message.equals("")) {
					message = "Congratulations "+listMainUser.get(0).getUserName()+"! You are matched with " + listMatchUser.get(0).getUserName() + " on HitchUp.\n www.matchapp.example #HitchUpIndia";
				}
				feedmessage = message;
				postToWall(message);
			}
			return null;
		}
	}
}
