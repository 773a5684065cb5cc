/*
 * Signs in to Facebook through the SDK object held in MyPreferences.mFacebook, fetches the user's
 * profile, and then runs one follow-up action chosen by the case code passed to login. login
 * either reuses a stored token or opens the authorize dialog. Both paths end in an asynchronous
 * "me" request, and its IDRequestListener fills the profile fields and dispatches on CASE. The
 * actions are loading albums, loading friends, posting invitations, posting to the feed, or
 * reporting login status to the app server. AsyncTasks do the blocking work and start the next
 * screen in onPostExecute. Results pass through static lists on MyPreferences, and the
 * ProgressDialog pd, shown before the "me" request, is dismissed by whichever branch follows.
 */
package com.it.hitchupnew.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.it.hitchupnew.DAO.InviteDAO;
import com.it.hitchupnew.DAO.RankingDAO;
import com.it.hitchupnew.DTO.AlbumDTO;
import com.it.hitchupnew.DTO.ContactDTO;
import com.it.hitchupnew.FacebookAlbum;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.Ranking;
import com.it.hitchupnew.ShareOnTwitter;
import com.it.hitchupnew.utils.AppSession;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnector {

	/**
	 * Shown by login or LoginDialogListener before the "me" request and dismissed by the follow-up
	 * branch, so any branch that reads it assumes one of those ran first.
	 */
	ProgressDialog pd;
	private SharedPreferences sharedPrefs;

	/**
	 * Profile values filled by IDRequestListener from the "me" reply; a key missing from the reply
	 * leaves the field's previous value, which is "" on a new connector.
	 */
	String id = "";
	String email = "";
	String fname = "";
	String lname = "";
	String name = "";
	String gender = "";

	/**
	 * Codes compared against CASE; only these five strings lead IDRequestListener to a follow-up
	 * action.
	 */
	private String POST_TO_ALL = "0";
	private String GET_FRIENDS = "1";
	private String ALBUM = "2";
	private String POST_A_FRIEND = "3";

	private String CASE = "";
	private String LOGIN = "4";

	private Activity activity;

	private AsyncFacebookRunner mAsyncRunner;

	private Handler mHandler;
	private Context context;
	private String[] permissions;

	/**
	 * Creates the shared Facebook object only when none exists, so later connectors reuse it and
	 * its token; a null or empty appId raises an alert but construction still goes on.
	 */
	public FacebookConnector(String appId, Activity activity, Context context,
			String[] permissions) {

		if (appId == null || appId.equals(""))
			Util.showAlert(
					context,
					"Warning",
					"Facebook Applicaton ID must be specified before running");
		if (MyPreferences.mFacebook == null) {
			MyPreferences.mFacebook = new Facebook(appId);
		}
		this.mAsyncRunner = new AsyncFacebookRunner(MyPreferences.mFacebook);

		// Bound to the thread that builds the connector; listener callbacks post UI work through
		// it.
		mHandler = new Handler();
		this.context = context;
		this.permissions = permissions;
		this.activity = activity;
	}

	/**
	 * Reads the token and expiry saved by LoginDialogListener and pushes them into the shared
	 * object before asking the SDK whether the session is valid. After clearSession the stored
	 * pair is "x" and -1, so nothing is restored and the answer depends only on the in-memory
	 * token.
	 */
	public boolean isSession() {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String access_token = sharedPrefs.getString("access_token", "x");
		Long expires = sharedPrefs.getLong("access_expires", -1);

		// Restore the stored token when an expiry has been saved
		if (access_token != null && expires != -1) {
			MyPreferences.mFacebook.setAccessToken(access_token);
			MyPreferences.mFacebook.setAccessExpires(expires);
		}
		return MyPreferences.mFacebook.isSessionValid();
	}

	/**
	 * Writes the same "x" token and -1 expiry that isSession uses as defaults, so the next
	 * isSession call skips restoring a stored token, and clears the in-memory token, so the login
	 * is forgotten and the next login signs in anew.
	 */
	public boolean clearSession() {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPrefs.edit().putLong("access_expires", -1).commit();
		sharedPrefs.edit().putString("access_token", "x").commit();
		MyPreferences.mFacebook.setAccessToken(null);
		return MyPreferences.mFacebook.isSessionValid();
	}

	/**
	 * CASE is stored before either path because IDRequestListener reads it later, when the
	 * asynchronous reply arrives.
	 */
	public void login(String selectCase) {
		CASE = selectCase;
		if (isSession()) {
			pd = ProgressDialog.show(activity, "", "Please wait...");
			mAsyncRunner.request("me", new IDRequestListener());
		} else {
			// In this SDK an activity code of -1 forces the in-app login dialog;
			// LoginDialogListener then stores the token and makes the same "me" request.
			MyPreferences.mFacebook.authorize(activity, permissions, -1,
					new LoginDialogListener());
		}
	}

	public void logout() {

		// A separate runner over the shared object; its listener ignores every outcome, so logout
		// shows nothing to the user.
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(
				MyPreferences.mFacebook);
		asyncRunner.logout(context, new LogoutRequestListener());
	}

	/**
	 * AsyncFacebookRunner delivers these callbacks off the UI thread, which is why toasts and some
	 * dismissals are posted to mHandler; every transport or API failure ends in requestFailed.
	 */
	private class IDRequestListener implements AsyncFacebookRunner.RequestListener {
		public void onComplete(String response, Object state) {
			try {

				// An error reply of the Graph API throws FacebookError here.
				JSONObject json = Util.parseJson(response);

				if (json.has("id")) {
					id = json.getString("id");
				}

				if (json.has("name")) {
					name = json.getString("name");
				}

				if (json.has("email")) {
					email = json.getString("email");
				}

				if (json.has("gender")) {
					gender = json.getString("gender");
				}

				if (json.has("first_name")) {
					fname = json.getString("first_name");
				}

				if (json.has("last_name")) {
					lname = json.getString("last_name");
				}

				if (CASE.equals(ALBUM)) {
					TaskForAlbum task = new TaskForAlbum();
					task.execute();
				} else if (CASE.equals(GET_FRIENDS)) {
					TaskForFriends task = new TaskForFriends();
					task.execute();
				} else if (CASE.equals(POST_A_FRIEND)) {
					mHandler.post(new Runnable() {
						public void run() {
					pd.dismiss();

					// One feed dialog per selected contact, with the user's id as sender; three
					// contacts in MyPreferences.contactDTOs open three dialogs.
					for (int i = 0; i < MyPreferences.contactDTOs.size(); i++) {
						postToWall(id, MyPreferences.contactDTOs.get(i).getId(), MyPreferences.InviteMessage, MyPreferences.InviteLink, MyPreferences.InviteLink);
					}
						}
					});
				} else if (CASE.equals(POST_TO_ALL)) {
					pd.dismiss();
					// Posts MyPreferences.feedmessage straight to the user's feed, with no dialog.
					postToWall(MyPreferences.feedmessage);
				}

				else if (CASE.equals(LOGIN)) {
					// The LOGIN case dismisses pd in TaskForFacebookTwitter.onPostExecute, or here
					// with no network.
					if (isNetworkAvailable()) {
						TaskForFacebookTwitter task = new TaskForFacebookTwitter();
						task.execute();
					} else {
						mHandler.post(new Runnable() {
							public void run() {
						pd.dismiss();
						Toast.makeText(context,
								"Please establish network connection", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} catch (JSONException e) {
				// A malformed reply only closes pd; unlike the FacebookError path, no toast is
				// shown.
				pd.dismiss();
			} catch (FacebookError e) {
				requestFailed();
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onIOException(IOException e, Object state) {
			requestFailed();
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			requestFailed();
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			requestFailed();
		}

		public void onFacebookError(FacebookError e, Object state) {
			requestFailed();
		}

		/** The profile could not be had: pd closes and the user is told; CASE's action does not run. */
		private void requestFailed() {
			mHandler.post(new Runnable() {
				public void run() {
					pd.dismiss();
					Toast.makeText(context,
							"Problem retrieving data from servers due to connectivity issue.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * True only when an active network exists and reports itself connected; a missing service or
	 * any thrown exception or error gives false.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error r) {
			r.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads friends off the UI thread, then sorts them and opens ShareOnTwitter with the user's
	 * id, name and type "10".
	 */
	private class TaskForFriends extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				getFriends();
			} catch (MalformedURLException e) {

				e.printStackTrace();
				pd.dismiss();
			} catch (IOException e) {

				e.printStackTrace();
				pd.dismiss();
			} catch (FacebookError e) {

				e.printStackTrace();
				pd.dismiss();
			} catch (JSONException e) {

				e.printStackTrace();
				pd.dismiss();
			}		
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// Dismissed again here, since getFriends already dismisses pd at its end.
			pd.dismiss();

			// Sorting is skipped for a null list or one with fewer than two entries;
			// String.compareTo is case-sensitive, so "Zoe" sorts before "bob".
			if (MyPreferences.contactDTOs != null) {
				if (MyPreferences.contactDTOs.size() > 1) {
					Collections.sort(MyPreferences.contactDTOs,
							new Comparator<ContactDTO>() {
								public int compare(ContactDTO contact1,
										ContactDTO contact2) {
									return contact1.getName().compareTo(
											contact2.getName());
								}
							});
				}
			}
			Intent intent = new Intent(context, ShareOnTwitter.class);
			intent.putExtra("id", id);
			intent.putExtra("type", "10");
			intent.putExtra("name", name);
			activity.startActivity(intent);

		}
	}

	/**
	 * Fills MyPreferences.albumList in the background, then starts FacebookAlbum with request code
	 * 4.
	 */
	private class TaskForAlbum extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getAlbum();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			pd.dismiss();
			Intent intent = new Intent(context, FacebookAlbum.class);
			activity.startActivityForResult(intent, 4);
		}
	}

	/**
	 * Replaces albumList and photosList with new empty lists, then adds one AlbumDTO for each
	 * entry of the "data" array of "me/albums". The id, name and picture URL are declared outside
	 * the loop, so an entry without one of them reuses the previous entry's value, while count
	 * resets to "0" for each entry. Any failure is printed and leaves the albums added so far.
	 */
	private void getAlbum() {
		String AlbumName = "";
		String imageUrl = "";
		String wallAlbumID = null;

		MyPreferences.albumList = new ArrayList<AlbumDTO>();
		MyPreferences.photosList = new ArrayList<String>();

		try {
			String responsealbums = MyPreferences.mFacebook
					.request("me/albums");

			JSONArray albums = null;

			try {

				JSONObject json = Util.parseJson(responsealbums);

				albums = json.getJSONArray("data");

				for (int i = 0; i < albums.length(); i++) {
					String count = "0";
					JSONObject a = albums.getJSONObject(i);
					if (a.has("id")) {
						wallAlbumID = a.getString("id");
						// The URL carries the current access token as a query parameter.
						imageUrl = "https://graph.facebook.com/" + wallAlbumID
								+ "/picture?type=album&access_token="
								+ MyPreferences.mFacebook.getAccessToken();
					}
					if (a.has("name")) {
						AlbumName = a.getString("name");
					}
					if (a.has("count")) {
						count = a.getString("count");
					}

					MyPreferences.albumList.add(new AlbumDTO(wallAlbumID,
							AlbumName, imageUrl, count, null));

				}

			} catch (FacebookError e) {
				e.printStackTrace();
				pd.dismiss();
			}
			
			catch (Exception e) {
				e.printStackTrace();
			}
		} 		
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static, blocking call that fetches "<albumId>/photos" and collects each photo's "source"
	 * both into a new list and onto MyPreferences.photosList, which getAlbum resets. A failed
	 * request or parse leaves json or photos null, and the loop guard then yields an empty list.
	 * For example, a reply of three photos, one lacking "source", returns two URLs.
	 */
	public static List<String> parsePhotos(String wallAlbumID) {
		JSONObject json = null;

		List<String> Albumphotos = new ArrayList<String>();
		try {
			String response = MyPreferences.mFacebook.request(wallAlbumID
					+ "/photos");

			try {
				json = Util.parseJson(response);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FacebookError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray photos = null;
		try {
			photos = json.getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; photos != null && i < photos.length(); i++) {
			JSONObject a;
			try {
				a = photos.getJSONObject(i);
				String photo;
				if (a.has("source")) {
					photo = a.getString("source");
					Albumphotos.add(photo);
					MyPreferences.photosList.add(photo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return Albumphotos;
	}

	private void getFriends() throws MalformedURLException, IOException,
			FacebookError, JSONException {

		// Replaced before the request, so a failure leaves an empty list rather than the previous
		// friends.
		MyPreferences.contactDTOs = new ArrayList<ContactDTO>();

		try {
			String res = MyPreferences.mFacebook.request("me/friends");
			JSONObject json = Util.parseJson(res);
			// optJSONArray gives null when "data" is absent; the loop then throws a
			// NullPointerException, which is caught and leaves the list empty.
			JSONArray friendsArray = json.optJSONArray("data");

			for (int i = 0; i < friendsArray.length(); i++) {
				String friendid = "";
				String friendname = "";

				JSONObject a = friendsArray.getJSONObject(i);

				if (a.has("id")) {
					friendid = a.getString("id");
				}

				if (a.has("name")) {
					friendname = a.getString("name");
				}

				// Only the friend's id and name come from the reply; the other ContactDTO fields
				// are fixed values.
				MyPreferences.contactDTOs.add(new ContactDTO(friendid, "",
						friendname, "0", ""));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			pd.dismiss();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every caught outcome, so the dialog closes whether or not friends were
		// loaded.
		pd.dismiss();
	}


	/**
	 * On success, saves the token and expiry under the keys isSession reads, then takes the same
	 * "me" path as a stored session. Errors and cancel do nothing, and pd is not shown on those
	 * paths.
	 */
	private class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			String token = MyPreferences.mFacebook.getAccessToken();
			long token_expires = MyPreferences.mFacebook.getAccessExpires();

			sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			sharedPrefs.edit().putLong("access_expires", token_expires)
					.commit();
			sharedPrefs.edit().putString("access_token", token).commit();

			pd = ProgressDialog.show(activity, "", "Please wait...");
			mAsyncRunner.request("me", new IDRequestListener());
		}

		public void onFacebookError(FacebookError e) {

		}

		public void onError(DialogError e) {

		}

		public void onCancel() {

		}

	}

	private class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {
		public void onComplete(String response, Object state) {
			mHandler.post(new Runnable() {
				public void run() {
				}
			});
		}

		public void onIOException(IOException e, Object state) {
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
		}

		public void onFacebookError(FacebookError e, Object state) {
		}
	}

	/**
	 * Blocking POST to "me/feed" made on the caller's thread, which is the runner's callback
	 * thread when reached from IDRequestListener; failures are only printed.
	 */
	public void postToWall(String message) {

		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("description", "topic share");
		try {
			String response = MyPreferences.mFacebook.request("me/feed",
					parameters, "POST");
			if (response != null)
				System.out.println("FACEBOOK RESPONSE : " + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the interactive feed dialog rather than posting directly.
	 */
	public void postToWall(String from, String to, String msg, String caption, String link) {
		// post on user's wall.
		Bundle params = new Bundle();
		params.putString("from", from);
		params.putString("to", to);
		// The profile name read by IDRequestListener, so it stays empty until a "me" reply has
		// been parsed.
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", "Personal invitation to download a safe dating app: www.invite-app.example");
		params.putString("link", link);

		// Only a completed dialog, with a network present, records the invitation of the friend id
		// in `to` on the app server; errors and cancel record nothing.
		MyPreferences.mFacebook.dialog(context, "feed", params, new Facebook.DialogListener() {
			@Override
			public void onFacebookError(FacebookError e) {
			}

			@Override
			public void onComplete(Bundle values) {
				if(isNetworkAvailable()){					
					TaskForSetInviteUser inviteUserSet = new TaskForSetInviteUser();
					inviteUserSet.execute(to);
				}else{
					Toast.makeText(context,"Please establish network connection", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(DialogError e) {
				
			}

			@Override
			public void onCancel() {
				
			}
		});
	}

	/**
	 * Sends the user's id, the invited friend's id and MyPreferences.AdapterType to the server. A
	 * null response shows the connectivity toast; any other response shows nothing.
	 */
	private class TaskForSetInviteUser extends AsyncTask<String, Void, Void>{

		String[] response = null;
		@Override
		protected Void doInBackground(String ... params) {
			AppSession appSession = new AppSession(context);
			InviteDAO inviteDAO = new InviteDAO();
			response = inviteDAO.setInviteUser(appSession.getUserId(), params[0], MyPreferences.AdapterType);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(response!=null){			
					if(response[0].equals("1")){
					}
				}else{
					Toast.makeText(context,"Please establish network connection", Toast.LENGTH_SHORT).show();					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}



	/**
	 * Reports status "1" together with Ranking.tweetStatus for the current user. When response[0]
	 * is "1", it marks the user as Facebook-authorized and opens Ranking; otherwise it stays put.
	 * In both cases response[1] is shown as the message. appSession is built when the task object
	 * is created, on the listener's thread.
	 */
	private class TaskForFacebookTwitter extends AsyncTask<Void, Void, Void>{

		String[] response = null;
		AppSession appSession = new AppSession(context);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void ... params) {
			RankingDAO ranking = new RankingDAO();
			response = ranking.setFacebookTwitterStatus(appSession.getUserId(), "1", Ranking.tweetStatus);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the dialog shown before the "me" request; the LOGIN case waits until here.
			pd.dismiss();
			try{
				if(response!=null){			
					if(response[0].equals("1")){							
						new AppSession(context).setUserFacebookAuthorizedStatus("1");
						Toast.makeText(context,response[1], Toast.LENGTH_LONG).show();						
						Intent intent = new Intent(context, Ranking.class);
						activity.startActivity(intent);
					}else{
						Toast.makeText(context,response[1], Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context,"Problem retrieving data from servers due to connectivity issue.", Toast.LENGTH_LONG).show();					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


}
