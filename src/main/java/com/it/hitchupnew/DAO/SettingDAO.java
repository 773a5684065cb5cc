package com.it.hitchupnew.DAO;

import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Saves the user's privacy and notification settings. Returns {success, msg}, or null when there
 * is no reply.
 */
public class SettingDAO extends RemoteRequestResponse {
	private String response = null;
	private String serviceUrl = null;

	public String[] setProfileStatus(String UserId, String UserHideProfileStatus,
			String UserBlockAllMessagesStatus, String UserEmailOnNotificationStatus,
			String UserNotificationsEmail) {
		try {
			serviceUrl = MyPreferences.BASE_URL + "setting.php?method=setProfileStatus";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs.add(new BasicNameValuePair("UserHideProfileStatus", UserHideProfileStatus));
			nameValuePairs.add(new BasicNameValuePair("UserBlockAllMessagesStatus", UserBlockAllMessagesStatus));
			nameValuePairs.add(new BasicNameValuePair("UserEmailOnNotificationStatus", UserEmailOnNotificationStatus));
			nameValuePairs.add(new BasicNameValuePair("UserNotificationsEmail", UserNotificationsEmail));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return ContactUsDAO.parseResponse(response);
	}
}
