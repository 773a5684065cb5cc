/*
 * Checks a device with the server by posting two device ids and a notification id, then turns the
 * JSON reply into CheckDeviceDTO entries. A null reply gives null. A reply whose success flag is
 * not "1" gives one entry carrying only success, msg, the fake status and defaults. Otherwise each
 * UserInformation element gives one entry with its fields and an ordered image list. The field
 * values live in locals declared once, outside the loop, so they carry from one element to the
 * next, and a parse error returns the entries built before it.
 */
package com.it.hitchupnew.DAO;

import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ImagesDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserDAO extends RemoteRequestResponse {

	private String serviceUrl = null;
	private String response = null;

	/**
	 * Returns null only when doPostAndExecute returns null; an empty list means the reply had no
	 * usable entries or could not be parsed.
	 */
	public List<CheckDeviceDTO> checkDevice(String userDeviceId1, String userDeviceId2, String UserNotificationId) {
		try {
			serviceUrl = MyPreferences.BASE_URL + "userRegistration.php?method=checkDevice";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserDeviceId", userDeviceId1));
			nameValuePairs.add(new BasicNameValuePair("UserDeviceId2", userDeviceId2));
			nameValuePairs.add(new BasicNameValuePair("UserNotificationId", UserNotificationId));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
			if (response == null) {
				return null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Also reached after a caught NullPointerException or Error, in which case response holds
		// the value it had before this call.
		return parseCheckDevice(response);
	}

	private List<CheckDeviceDTO> parseCheckDevice(final String json) {
		List<CheckDeviceDTO> checkDeviceDTOList = new ArrayList<CheckDeviceDTO>();
		List<ImagesDTO> imagesDTOsList = new ArrayList<ImagesDTO>();
		String success = "";
		String msg = "";
		String UserId = "";
		String UserFakeStatus = "";
		String UserName = "";
		String UserChatName = "";
		String UserGender = "";
		String UserAge = "";
		String UserEmailOnNotificationStatus = "";
		String UserRank = "";
		String UserPoint = "";
		String UserManualPoint = "";
		String UserSearchType = "";
		String UserSearchDistance = "";
		String UserSearchDistanceStatus = "";
		String UserSearchAge = "";
		String UserSearchRank = "";
		String UserLatitude = "";
		String UserLongitude = "";
		String UserLoginStatus = "";
		String UserDeviceType = "";
		String UserDeviceId = "";
		String UserNotificationId = "";
		String UserAppVersion = "";
		String UserRegistationDate = "";
		String UserStatus = "";
		String UserDeleteStatus = "";
		String UserUpdateTimeStamp = "";

		// images array values
		String id = "";
		String name = "";

		String profile_status = "";
		String ProfileImage = "";
		String UserProfileHideStatus = "";
		String UserNotificationsEmail = "";
		String UserBlockAllMessagesStatus = "";
		String UserChatForeverDeleteStatus = "";
		String UserFacebookAuthorizedStatus = "";
		String UserTwitterAuthorizedStatus = "";
		// The minimum search age defaults to "18" and is later joined with UserSearchAge as
		// "min-max", e.g. "18-35"; with no UserSearchAge the entry receives "18-".
		String UserSearchMinimumAge = "18";

		try {
			Object object = new JSONTokener(json).nextValue();
			if (object instanceof JSONObject) {
				JSONObject jsonobj = new JSONObject(json);

				if (jsonobj.has("success")) {
					success = jsonobj.getString("success");
				}

				if (jsonobj.has("msg")) {
					msg = jsonobj.getString("msg");
				}

				// fake_status is stored in MyPreferences before the success check, so failure
				// replies update it too.
				if (jsonobj.has("fake_status")) {
					UserFakeStatus = jsonobj.getString("fake_status");
					MyPreferences.fake_status = UserFakeStatus;
				}

				// on failure a single entry carries the status and message with default values
				if (!success.equals("1")) {
					checkDeviceDTOList.add(new CheckDeviceDTO(success, msg, UserId, UserFakeStatus, UserName,
							UserChatName, UserGender, UserAge, UserEmailOnNotificationStatus, UserRank, UserPoint,
							UserManualPoint, UserSearchType, UserSearchDistance, UserSearchDistanceStatus,
							UserSearchMinimumAge + "-" + UserSearchAge, UserSearchRank, UserLatitude, UserLongitude,
							UserLoginStatus, UserDeviceType, UserDeviceId, UserNotificationId, UserAppVersion,
							UserRegistationDate, UserStatus, UserDeleteStatus, UserUpdateTimeStamp, ProfileImage, UserNotificationsEmail,
							UserBlockAllMessagesStatus, UserChatForeverDeleteStatus, UserFacebookAuthorizedStatus,
							UserTwitterAuthorizedStatus, UserProfileHideStatus, imagesDTOsList));
					return checkDeviceDTOList;
				}

				if (jsonobj.has("UserInformation")) {
					final JSONArray JarrInfo = jsonobj.getJSONArray("UserInformation");
					// An empty array returns the empty list; a success reply without
					// UserInformation also ends with an empty list.
					if (JarrInfo.length() == 0)
						return checkDeviceDTOList;

					// The locals are not reset per element, so a key missing from a later element
					// keeps the earlier element's value, and ProfileImage carries over the same
					// way.
					for (int i = 0; i < JarrInfo.length(); i++) {
						JSONObject jobjInfo = JarrInfo.getJSONObject(i);
						if (jobjInfo.has("UserId"))
							UserId = jobjInfo.getString("UserId");

						if (jobjInfo.has("UserFakeStatus"))
							UserFakeStatus = jobjInfo.getString("UserFakeStatus");

						if (jobjInfo.has("UserName"))
							UserName = jobjInfo.getString("UserName");

						if (jobjInfo.has("UserChatName"))
							UserChatName = jobjInfo.getString("UserChatName");

						if (jobjInfo.has("UserGender"))
							UserGender = jobjInfo.getString("UserGender");

						if (jobjInfo.has("UserAge"))
							UserAge = jobjInfo.getString("UserAge");

						if (jobjInfo.has("UserEmailOnNotificationStatus"))
							UserEmailOnNotificationStatus = jobjInfo.getString("UserEmailOnNotificationStatus");

						if (jobjInfo.has("UserNotificationsEmail"))
							UserNotificationsEmail = jobjInfo.getString("UserNotificationsEmail");

						if (jobjInfo.has("UserRank"))
							UserRank = jobjInfo.getString("UserRank");

						if (jobjInfo.has("UserPoint"))
							UserPoint = jobjInfo.getString("UserPoint");

						if (jobjInfo.has("UserManualPoint"))
							UserManualPoint = jobjInfo.getString("UserManualPoint");

						if (jobjInfo.has("UserSearchType"))
							UserSearchType = jobjInfo.getString("UserSearchType");

						if (jobjInfo.has("UserSearchDistance"))
							UserSearchDistance = jobjInfo.getString("UserSearchDistance");

						if (jobjInfo.has("UserSearchDistanceStatus"))
							UserSearchDistanceStatus = jobjInfo.getString("UserSearchDistanceStatus");

						if (jobjInfo.has("UserSearchAge"))
							UserSearchAge = jobjInfo.getString("UserSearchAge");

						if (jobjInfo.has("UserSearchMinimumAge"))
							UserSearchMinimumAge = jobjInfo.getString("UserSearchMinimumAge");

						if (jobjInfo.has("UserSearchRank"))
							UserSearchRank = jobjInfo.getString("UserSearchRank");

						if (jobjInfo.has("UserLatitude"))
							UserLatitude = jobjInfo.getString("UserLatitude");

						if (jobjInfo.has("UserLongitude"))
							UserLongitude = jobjInfo.getString("UserLongitude");

						if (jobjInfo.has("UserLoginStatus"))
							UserLoginStatus = jobjInfo.getString("UserLoginStatus");

						if (jobjInfo.has("UserDeviceType"))
							UserDeviceType = jobjInfo.getString("UserDeviceType");

						if (jobjInfo.has("UserDeviceId"))
							UserDeviceId = jobjInfo.getString("UserDeviceId");

						if (jobjInfo.has("UserNotificationId"))
							UserNotificationId = jobjInfo.getString("UserNotificationId");

						if (jobjInfo.has("UserAppVersion"))
							UserAppVersion = jobjInfo.getString("UserAppVersion");

						if (jobjInfo.has("UserRegistationDate"))
							UserRegistationDate = jobjInfo.getString("UserRegistationDate");

						if (jobjInfo.has("UserStatus"))
							UserStatus = jobjInfo.getString("UserStatus");

						if (jobjInfo.has("UserProfileHideStatus"))
							UserProfileHideStatus = jobjInfo.getString("UserProfileHideStatus");

						if (jobjInfo.has("UserBlockAllMessagesStatus"))
							UserBlockAllMessagesStatus = jobjInfo.getString("UserBlockAllMessagesStatus");

						if (jobjInfo.has("UserChatForeverDeleteStatus"))
							UserChatForeverDeleteStatus = jobjInfo.getString("UserChatForeverDeleteStatus");

						if (jobjInfo.has("UserFacebookAuthorizedStatus"))
							UserFacebookAuthorizedStatus = jobjInfo.getString("UserFacebookAuthorizedStatus");

						if (jobjInfo.has("UserTwitterAuthorizedStatus"))
							UserTwitterAuthorizedStatus = jobjInfo.getString("UserTwitterAuthorizedStatus");

						if (jobjInfo.has("UserDeleteStatus"))
							UserDeleteStatus = jobjInfo.getString("UserDeleteStatus");

						if (jobjInfo.has("UserUpdateTimeStamp"))
							UserUpdateTimeStamp = jobjInfo.getString("UserUpdateTimeStamp");

						if (jobjInfo.has("images")) {
							final JSONArray Jimages = jobjInfo.getJSONArray("images");

							// A fresh list is made only when images is present; an element without
							// images is given the previous element's list object.
							imagesDTOsList = new ArrayList<ImagesDTO>();
							if (Jimages.length() != 0) {
								for (int j = 0; j < Jimages.length(); j++) {
									JSONObject object2 = Jimages.getJSONObject(j);
									// Reset per image, so one image's values never leak into the
									// next.
									id = name = profile_status = "";
									if (object2.has("id"))
										id = object2.getString("id");

									if (object2.has("name")) {
										name = object2.getString("name");
										// Non-empty names become full paths by prefixing
										// userImagePath, e.g. "a.jpg" with path "imgs/" gives
										// "imgs/a.jpg"; an empty name stays empty.
										if (!name.equals(""))
											name = MyPreferences.userImagePath + name;
									}

									if (object2.has("profile_status")) {
										profile_status = object2.getString("profile_status");
										// ProfileImage takes the already-prefixed name, because
										// name is resolved before profile_status is read.
										if (profile_status.equals("1")) {
											ProfileImage = name;
										}
									}
									// Profile images go to the front, so images flagged 0, 1, 0 in
									// that order become second, first, third; with several flagged
									// images the last one ends up first and sets ProfileImage.
									if (profile_status.equals("1"))
										imagesDTOsList.add(0, new ImagesDTO(id, name, profile_status));
									else
										imagesDTOsList.add(new ImagesDTO(id, name, profile_status));
								}
							}
						}

						// Each element's entry is added only after all its fields and images are
						// read, so an exception partway through an element drops that element but
						// keeps the earlier ones.
						checkDeviceDTOList.add(new CheckDeviceDTO(success, msg, UserId, UserFakeStatus, UserName,
								UserChatName, UserGender, UserAge, UserEmailOnNotificationStatus, UserRank, UserPoint,
								UserManualPoint, UserSearchType, UserSearchDistance, UserSearchDistanceStatus,
								UserSearchMinimumAge + "-" + UserSearchAge, UserSearchRank, UserLatitude, UserLongitude,
								UserLoginStatus, UserDeviceType, UserDeviceId, UserNotificationId, UserAppVersion,
								UserRegistationDate, UserStatus, UserDeleteStatus, UserUpdateTimeStamp, ProfileImage, UserNotificationsEmail,
								UserBlockAllMessagesStatus, UserChatForeverDeleteStatus, UserFacebookAuthorizedStatus,
								UserTwitterAuthorizedStatus, UserProfileHideStatus, imagesDTOsList));
					}
				} // End of UserInformation JSON array
			} // Checking the condition weather Json have JSONObject format
		}// End of the Try Condition
		catch (JSONException e) {
			// JSONException and NullPointerException fall through to the final return and give the
			// same partial list as the catch below.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// other failures silently return the entries parsed so far
			return checkDeviceDTOList;
		}
		return checkDeviceDTOList;
	}

}
