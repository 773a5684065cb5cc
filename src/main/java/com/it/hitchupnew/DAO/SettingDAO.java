package com.it.hitchupnew.DAO;

/**
 * Saves the user's privacy and notification settings. Returns {success, msg}, or null when there
 * is no reply.
 */
public class SettingDAO {

	public String[] setProfileStatus(String UserId, String UserHideProfileStatus,
			String UserBlockAllMessagesStatus, String UserEmailOnNotificationStatus,
			String UserNotificationsEmail) {
		return ContactUsDAO.post("setting.php?method=setProfileStatus", "UserId", UserId,
				"UserHideProfileStatus", UserHideProfileStatus,
				"UserBlockAllMessagesStatus", UserBlockAllMessagesStatus,
				"UserEmailOnNotificationStatus", UserEmailOnNotificationStatus,
				"UserNotificationsEmail", UserNotificationsEmail);
	}
}
