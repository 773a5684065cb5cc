package com.it.hitchupnew.facebook;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK (sign-in service): the old SDK's Util, with the two
 * helpers the app calls.
 */
public final class Util {

	private Util() {
	}

	/** Parses a Graph API reply; an {"error":...} reply throws FacebookError with its message. */
	public static JSONObject parseJson(String response) throws JSONException,
			FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.getString("message"));
		}
		return json;
	}

	public static void showAlert(Context context, String title, String text) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(text);
		alertBuilder.create().show();
	}
}
