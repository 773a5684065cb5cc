/*
 * Stores a Twitter access token, its secret, the user name and the user id in private
 * SharedPreferences. storeAccessToken writes all four values and commits. resetAccessToken writes
 * null to each value, and the getters read them back with defaults.
 */
package com.it.hitchupnew.twitter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Stored access token and secret
 */

@SuppressLint("CommitPrefEdits")
public class TwitterSession {
	
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;
	private static final String SHARED = "Twitter_Preferences";
	private static final String TWEET_AUTH_KEY = "auth_key";
	private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
	private static final String TWEET_USER_NAME = "user_name";
	private static final String TWEET_USER_ID = "user_id";
	
	
	public TwitterSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
		// One editor is made here and reused by every write; each write method ends with a
		// synchronous commit().
		editor = sharedPref.edit();
	}
	
	
	/*Save AccessToken*/
	public void storeAccessToken(AccessToken accessToken, String username, String id) {
		editor.putString(TWEET_AUTH_KEY, accessToken.getToken());
		editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
		editor.putString(TWEET_USER_NAME, username);
		editor.putString(TWEET_USER_ID, id);
		editor.commit();
	}

	/*Reset Access Token*/
	public void resetAccessToken() {

		// Putting null removes the key, so afterwards the getters return their defaults.
		editor.putString(TWEET_AUTH_KEY, null);
		editor.putString(TWEET_AUTH_SECRET_KEY, null);
		editor.putString(TWEET_USER_NAME, null);
		editor.putString(TWEET_USER_ID, null);
		editor.commit();
	}

	/*Get Username*/

	public String getUsername() {
		// Returns "" when no name was stored or after a reset.
		return sharedPref.getString(TWEET_USER_NAME, "");
	}
	
	public String getUserID() {
		return sharedPref.getString(TWEET_USER_ID, "");
	}

	/*Get AccessToken*/
	public AccessToken getAccessToken() {
		String token = sharedPref.getString(TWEET_AUTH_KEY, null);
		String secret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);

		// Both the token and the secret are required; if either is missing, the result is null.
		if (token != null && secret != null)
			return new AccessToken(token, secret);
		else
			return null;
	}

}
