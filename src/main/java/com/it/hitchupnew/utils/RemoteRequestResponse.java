/*
 * Sends a blocking HTTP POST and returns the response body as a UTF-8 string, built either from
 * form fields or from a multipart entity. Each call creates its own DefaultHttpClient with the
 * timeouts from setHttpPostRequestTimeOut and shuts its connection manager down in finally, so no
 * client is reused across calls. Any exception or OutOfMemoryError is printed and turns into a
 * null result, while the last body read stays in the response field.
 */
package com.it.hitchupnew.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RemoteRequestResponse {

	private final int TIMEOUT_CONNECTION = 20000;  //20 seconds
	private final int TIMEOUT_SOCKET = 20000;
	/**
	 * Body of the most recent successful request; it starts as an empty string and a failed call
	 * leaves it unchanged.
	 */
	private String response;

	public RemoteRequestResponse() {
		response = "";
	}
	
	/**
	 * Form-encodes the pairs as UTF-8 and returns null when sending the request or reading the
	 * body fails.
	 */
	public String doPostAndExecute(final String URL, ArrayList<NameValuePair> nameValuePairs) {
		String result = null;
		DefaultHttpClient client = new DefaultHttpClient(setHttpPostRequestTimeOut());
		try {
			HttpPost post = new HttpPost(URL);
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			// Check your parameter making sure it's correct format required by a webservice
			HttpResponse response = client.execute(post);
			this.response = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			// Empties the caller's list, but only after a response body was read; on failure the
			// pairs stay in the list.
			nameValuePairs.clear();
			result = this.response;
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		} catch (MalformedURLException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connections of this call's client.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Same flow as the form overload, sending the multipart entity as given; unlike that overload,
	 * nothing passed in is cleared.
	 */
	@SuppressWarnings("unused")
	public String doPostAndExecute(final String URL, MultipartEntity reqEntity) {
		String result = null;
		DefaultHttpClient client = new DefaultHttpClient(setHttpPostRequestTimeOut());
		try {
			HttpPost post = new HttpPost(URL);
			post.setEntity(reqEntity);
			// Check your parameter making sure it's correct format required by a webservice
			HttpResponse response = client.execute(post);
			this.response = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			result = this.response;
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		} catch (MalformedURLException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Both limits are in milliseconds, 20000 each: one for opening the connection and one for
	 * waiting on socket data.
	 */
	public HttpParams setHttpPostRequestTimeOut(){
		HttpParams httpPostParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpPostParams, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpPostParams, TIMEOUT_SOCKET);
		return httpPostParams;
	}	
}
