/*
 * Wraps a TwitterApp to log in, log out, post status updates and report a Twitter authorization to
 * the server. Every entry point first sets mTwLoginDialogListener on the TwitterApp. When no
 * access token is stored it calls authorize(), and the listener's onComplete resumes the work
 * afterwards. If authorize is "1", onComplete starts TaskForFacebookTwitter; otherwise it posts
 * the tweet held in the tweet field. Posting runs on a new thread that sends 0 or 1 to mHandler.
 */
package com.it.hitchupnew.twitter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.it.hitchupnew.DAO.RankingDAO;
import com.it.hitchupnew.Ranking;
import com.it.hitchupnew.utils.AppSession;

@SuppressLint({ "NewApi", "SdCardPath" })
public class TwitterConnector {
	
	protected static final String TAG = "TwitterConnector ";
	private Context context;
	private TwitterApp twitterApp;
	public static String imgUrl="";
	String callbackUrl="";

	// Holds a message waiting for a login to finish; postToTwitter sets it to null once it posts.
	private String tweet;
	// "1" makes a completed login run the server task instead of posting a tweet; it is set back
	// to "0" after the server reports success.
	String authorize = "0";
	

	public TwitterConnector(String twitterConsumerKey,String twitterConsumerSecret, Context context , String  callbackUrl) {
		this.context = context;
		this.callbackUrl=callbackUrl;
		twitterApp = new TwitterApp(context, twitterConsumerKey,twitterConsumerSecret, callbackUrl);
	}

	/** check net connection **/
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Gives false when there is no active network or it is not connected; any exception or
			// Error also ends in false.
			if ((networkInfo != null) && (networkInfo.isConnected())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error error){
			error.printStackTrace();
		}
		
		return false;
	}

	/** This is Login for Twitter **/
	public void loginToTwitter() {
		
		// The listener must be set before authorize() so that onComplete can resume the pending
		// work.
		twitterApp.setListener(mTwLoginDialogListener);
		if (twitterApp.hasAccessToken()) {
			if(!twitterApp.getUsername().equals("")){

			}
		} else {
			twitterApp.authorize();
		}
	}
	
	public void loginForAuthorizeTwitter(String fb, String Tw){
	
		// Only the Tw argument is used; the fb argument is ignored here.
		authorize = Tw;
		
		twitterApp.setListener(mTwLoginDialogListener);
		if (twitterApp.hasAccessToken()) {
			if(!twitterApp.getUsername().equals("")){

			}
			
			// With a token already stored, the server task runs at once with no login round trip.
			if (isNetworkAvailable()) {
				new TaskForFacebookTwitter().execute();
			} else {
				Toast.makeText(context,
						"Please establish network connection", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			twitterApp.authorize();
		}
	}

	/** This is logout for Twitter **/
	public void logoutToTwitter() {
		twitterApp.resetAccessToken();
	}

	public void tweetToTwitter(String msgText) {

		// Kept so that onComplete can post it if a login is needed first.
		tweet= msgText;
		
		twitterApp.setListener(mTwLoginDialogListener);

		if (twitterApp.hasAccessToken()) {
			try {
				postToTwitter(msgText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			twitterApp.authorize();
		}
	}

	/** Listener for the Success and Failure of Login **/
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onComplete(String value) {
			// The authorize flag is checked before the pending tweet, so while it is "1" a stored
			// tweet is not posted.
			if (authorize.equals("1")) {
				if (isNetworkAvailable()) {
					new TaskForFacebookTwitter().execute();
				} else {
					Toast.makeText(context,
							"Please establish network connection", Toast.LENGTH_SHORT)
							.show();
				}
			}else if (tweet != null) {
				// tweet is null when no tweet waits for this login (none asked for, or already posted).
				postToTwitter(tweet);
			}
		}

		@Override
		public void onError(String value) {

		}

	};

	/** This Method is Used for Update Status of the User's **/
	private void postToTwitter(String msgText) {
		// The message is posted now, so no tweet waits for a later login.
		tweet = null;

		new Thread() {
			@Override
			public void run() {
				// 0 marks success and 1 marks a failed updateStatus; the result goes to mHandler
				// as Message.what.
				int what = 0;

				try {
					twitterApp.updateStatus(msgText);
				} catch (Exception e) {
					what = 1;
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}
		}.start();

	}

	/** Message Handler after Updating Status **/
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

		}

	};
	
	private class TaskForFacebookTwitter extends AsyncTask<Void, Void, Void> {

		String[] response =null;
		AppSession appSession=new AppSession(context);
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Sends the session user id, Ranking.fbStatus unchanged, and "1"; the returned array
			// is read in onPostExecute.
			response = new RankingDAO().setFacebookTwitterStatus(appSession.getUserId(), Ranking.fbStatus, "1");
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (response != null) {
					// response[0] "1" means success; response[1] is the text shown in both cases.
					// A shorter array throws, and the catch below absorbs it.
					if (response[0].equals("1")) {
						
						new AppSession(context).setUserTwitterAuthorizedStatus("1");
						// Clears the flag so that later logins go back to posting tweets.
						authorize = "0";

						Toast.makeText(context, response[1], Toast.LENGTH_LONG)
								.show();

						
						Intent intent = new Intent(context,Ranking.class );
						context.startActivity(intent);
						

					} else {
						Toast.makeText(context, response[1], Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// A null response from the DAO is reported as a connectivity problem.
					Toast.makeText(
							context,
							"Problem retrieving data from servers due to connectivity issue.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	

}
