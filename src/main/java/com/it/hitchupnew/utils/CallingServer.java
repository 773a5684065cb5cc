package com.it.hitchupnew.utils;

import com.it.hitchupnew.MyPreferences;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart posts to the app's web services: the method ("x.php?method=y") is appended to
 * MyPreferences.BASE_URL. Returns the reply body, or null on failure.
 */
public class CallingServer extends RemoteRequestResponse {

	public String doPostAndExecute(String method, MultipartEntity reqEntity) {
		return super.doPostAndExecute(MyPreferences.BASE_URL + method, reqEntity);
	}
}
