package com.it.hitchupnew.DAO;

import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Records an invitation sent to a friend (AdapterType says through which share list). Returns
 * {success, msg}, or null when there is no reply.
 */
public class InviteDAO extends RemoteRequestResponse {
	private String response = null;
	private String serviceUrl = null;

	public String[] setInviteUser(String UserId, String FriendId, String AdapterType) {
		try {
			serviceUrl = MyPreferences.BASE_URL + "invite.php?method=inviteUser";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs.add(new BasicNameValuePair("FriendId", FriendId));
			nameValuePairs.add(new BasicNameValuePair("AdapterType", AdapterType));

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
