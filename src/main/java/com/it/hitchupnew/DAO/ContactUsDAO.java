package com.it.hitchupnew.DAO;

import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Contact us: sends the user's query, and fetches the terms and conditions. Each returns
 * {success, msg}, or null when there is no reply.
 */
public class ContactUsDAO {

	public String[] sendMessage(String UserId, String UserEmail, String UserQuery) {
		return post("contactUs.php?method=contactUs", "UserId", UserId, "UserEmail", UserEmail,
				"UserQuery", UserQuery);
	}

	public String[] termsConditions() {
		return post("contactUs.php?method=termsConditions");
	}

	/**
	 * Posts the name/value pairs form-encoded to BASE_URL + method; {success, msg} of the reply,
	 * null for no reply.
	 */
	static String[] post(String method, String... namesAndValues) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			nameValuePairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return parseResponse(new RemoteRequestResponse().doPostAndExecute(MyPreferences.BASE_URL + method, nameValuePairs));
	}

	/** {success, msg}; null for no reply or a reply that is not a JSON object. */
	static String[] parseResponse(String json) {
		if (json == null) {
			return null;
		}
		String response[] = new String[2];
		try {
			Object parsed = new JSONTokener(json).nextValue();
			if (parsed instanceof JSONObject) {
				JSONObject jObject = new JSONObject(json);
				if (jObject.has("success"))
					response[0] = jObject.getString("success");
				if (jObject.has("msg"))
					response[1] = jObject.getString("msg");
			} else {
				response = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
}
