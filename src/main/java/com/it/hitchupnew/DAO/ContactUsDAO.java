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
public class ContactUsDAO extends RemoteRequestResponse {
	private String response = null;
	private String serviceUrl = null;

	public String[] sendMessage(String UserId, String UserEmail, String UserQuery) {
		try {
			serviceUrl = MyPreferences.BASE_URL + "contactUs.php?method=contactUs";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs.add(new BasicNameValuePair("UserEmail", UserEmail));
			nameValuePairs.add(new BasicNameValuePair("UserQuery", UserQuery));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return parseResponse(response);
	}

	public String[] termsConditions() {
		try {
			serviceUrl = MyPreferences.BASE_URL + "contactUs.php?method=termsConditions";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			response = doPostAndExecute(serviceUrl, nameValuePairs);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return parseResponse(response);
	}

	/** {success, msg}; null for no reply or a reply that is not a JSON object. */
	static String[] parseResponse(String json) {
		if (json == null) {
			return null;
		}
		String Responce[] = new String[2];
		try {
			Object json1 = new JSONTokener(json).nextValue();
			if (json1 instanceof JSONObject) {
				JSONObject jObject = new JSONObject(json);
				if (jObject.has("success"))
					Responce[0] = jObject.getString("success");
				if (jObject.has("msg"))
					Responce[1] = jObject.getString("msg");
			} else {
				Responce = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Responce = null;
		}
		return Responce;
	}
}
