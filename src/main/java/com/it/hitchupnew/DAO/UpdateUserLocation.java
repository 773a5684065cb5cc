/*
 * Sends the user's id, latitude and longitude as a form-encoded POST on a background thread. Then,
 * on the UI thread, it reads back the coordinates the server returns and stores them in the static
 * MyPreferences fields and in AppSession. The raw response body passes from doInBackground to
 * onPostExecute through the json field, not through the task result. Failures at any step are
 * printed and leave the stored coordinates unchanged.
 */
package com.it.hitchupnew.DAO;

import android.content.Context;
import android.os.AsyncTask;

import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.AppSession;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateUserLocation extends AsyncTask<String, Void, Void>
{

	/**
	 * Response body written by the background request and read by onPostExecute; stays null if the
	 * request threw before the body was read or was never made.
	 */
	private String json = null;
	private DefaultHttpClient httpClient;
	private HttpPost httpPost;
	private String serviceUrl = null;
	Context context;
	String statusText = "";

	public UpdateUserLocation(Context mContext)
	{
		this.context = mContext;
	}

	private void updateUserLocation(String user_id, String latitude, String longitude)
	{
		// The endpoint is built from MyPreferences.BASE_URL when the task runs, so it uses
		// whatever base address was stored before then.
		serviceUrl = MyPreferences.BASE_URL + "updateLatLong.php?method=updateUserLatLong";

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserId", user_id));
		nameValuePairs.add(new BasicNameValuePair("Lat", latitude));
		nameValuePairs.add(new BasicNameValuePair("Long", longitude));

		try
		{
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			json = EntityUtils.toString(httpEntity);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure, so the client's connections are released after each
			// request.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected Void doInBackground(String... params)
	{
		// Any other argument count skips the request and leaves json null, so onPostExecute does
		// nothing; arguments must be given as user id, latitude, longitude in that order.
		if (params.length == 3)
		{
			String user_id = params[0];
			String latitude = params[1];
			String longitude = params[2];
			updateUserLocation(user_id, latitude, longitude);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		try
		{
			if (json != null && !json.equals(""))
			{
				Object object = new JSONTokener(json).nextValue();
				if (object instanceof JSONObject)
				{
					JSONObject jsonobj = new JSONObject(json);
					if (jsonobj.has("LatlongInfo"))
					{
						String latLngInfo = jsonobj.getString("LatlongInfo");
						// LatlongInfo is re-tokenized from its string form to confirm it is an
						// object before getJSONObject is called, so a string or array value is
						// ignored instead of throwing.
						object = new JSONTokener(latLngInfo).nextValue();
						if (object instanceof JSONObject)
						{
							JSONObject latLngObject = jsonobj.getJSONObject("LatlongInfo");
							if (latLngObject.has("UserLatitude") && latLngObject.has("UserLongitude"))
							{
								// The server's values, not the ones sent, become the stored
								// position; a non-numeric longitude throws after the new latitude
								// is already in MyPreferences, and nothing reaches AppSession.
								MyPreferences.latitude = Double.parseDouble(latLngObject.getString("UserLatitude"));
								MyPreferences.longitude = Double.parseDouble(latLngObject.getString("UserLongitude"));
								(new AppSession(context)).setUserLatitude(MyPreferences.latitude + "");
								(new AppSession(context)).setUserLongitude(MyPreferences.longitude + "");
							}
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
