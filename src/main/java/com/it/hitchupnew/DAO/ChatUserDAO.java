/*
 * Fetches data from the remote service and turns the JSON replies into objects: a page of chat
 * users, and the result of a user-sharing request. Each public method clears the shared response
 * field, posts form parameters through the inherited doPostAndExecute, then passes the reply to
 * its private parser. The chat-user parser also joins each server entry with the local chat store
 * for the conversation between the session's chat name and that user's chat name. Failures are
 * printed, not thrown, so callers must handle null and a single status-only entry.
 */
package com.it.hitchupnew.DAO;

import android.content.Context;
import android.database.Cursor;

import com.it.hitchupnew.DTO.ChatUserDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatUserDAO extends RemoteRequestResponse {
	/**
	 * Both request methods write these instance fields, so concurrent calls on one instance
	 * overwrite each other's values.
	 */
	private String response = null;
	private String serviceUrl = null;

	/**
	 * Posts UserId and page to getChatUsers.php; the Context is used only by the parser, for the
	 * session's chat name and the local chat store.
	 */
	public List<ChatUserDTO> getChatUsers(String UserId, String page, Context context) {
		response = null;
		try {
			serviceUrl = MyPreferences.BASE_URL + "getChatUsers.php?method=getChatUsers";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs.add(new BasicNameValuePair("page", page));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		// Runs even when the request failed; response was cleared first, so null, never an
		// earlier call's response, gets parsed.
		return parseChatUsers(response, context);
	}

	/**
	 * Returns null when the reply is not a JSON object. Returns an empty list when success is "1"
	 * but UserInformation is missing or empty, or when parsing throws before anything was added.
	 * On success it holds one entry per user. For any other success value it holds a single entry
	 * with only success and msg set, blank strings elsewhere, Count "0" and a null date.
	 */
	private List<ChatUserDTO> parseChatUsers(String json, Context context) {
		List<ChatUserDTO> chatUserDTOs = new ArrayList<ChatUserDTO>();

		// Declared outside the loop, so an entry lacking a key keeps the previous entry's value
		// for that field.
		String success = "", msg = "", FriendChatStatus = "", UserId = "", UserFakeStatus = "";
		String UserName = "", UserChatName = "", UserAge = "", UserLatitude = "";
		String UserLongitude = "";
		String UserBlockAllMessagesStatus = "";
		String UserChatForeverDeleteStatus = "";

		String ProfileImage = "";
		String UserLastMessage = "";
		Date date = null;
		String BlockedByMe = "";
		String UserUpdateTimeStamp = "";
		int Count = 0;

		AppSession appSession = new AppSession(context);
		try {
			Object json1 = new JSONTokener(json).nextValue();
			if (json1 instanceof JSONObject) {
				JSONObject jObject = new JSONObject(json);
				if (jObject.has("success"))
					success = jObject.getString("success");
				if (jObject.has("msg"))
					msg = jObject.getString("msg");

				// A missing success key leaves it "", which goes to the else branch.
				if (success.equals("1")) {
					if (jObject.has("UserInformation")) {
						JSONArray jArray = jObject.getJSONArray("UserInformation");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject myObject = jArray.getJSONObject(i);
								if (myObject.has("FriendChatStatus"))
									FriendChatStatus = myObject.getString("FriendChatStatus");
								if (myObject.has("UserId"))
									UserId = myObject.getString("UserId");
								if (myObject.has("UserFakeStatus"))
									UserFakeStatus = myObject.getString("UserFakeStatus");
								if (myObject.has("UserName"))
									UserName = myObject.getString("UserName");
								if (myObject.has("UserAge"))
									UserAge = myObject.getString("UserAge");
								if (myObject.has("UserChatName"))
									UserChatName = myObject.getString("UserChatName");
								if (myObject.has("UserLatitude"))
									UserLatitude = myObject.getString("UserLatitude");
								if (myObject.has("UserLongitude"))
									UserLongitude = myObject.getString("UserLongitude");
								if (myObject.has("BlockedByMe"))
									BlockedByMe = myObject.getString("BlockedByMe");
								if (myObject.has("UserUpdateTimeStamp"))
									UserUpdateTimeStamp = myObject.getString("UserUpdateTimeStamp");
								if (myObject.has("UserBlockAllMessagesStatus"))
									UserBlockAllMessagesStatus = myObject.getString("UserBlockAllMessagesStatus");
								if (myObject.has("UserChatForeverDeleteStatus"))
									UserChatForeverDeleteStatus = myObject.getString("UserChatForeverDeleteStatus");

								if (myObject.has("name"))
									ProfileImage = MyPreferences.userImagePath + myObject.getString("name");

								// Reset for each user, so a user with no local chat rows gets an
								// empty message and a zero count rather than the previous user's.
								UserLastMessage = "";
								String UpdateTimeStamp = "";
								Count = 0;

								// Last message, its time and the unread count come from the local chat store
								UtilityDAO utilityDAO = new UtilityDAO(context);
								Cursor cursor = utilityDAO.getUserChat(
										appSession.getUserChatName().toLowerCase(),
										UserChatName.toLowerCase());
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									// Each row overwrites the message and the time, so the last
									// row visited supplies both, while Count adds up rows whose
									// column 6 is "0". Example: three rows with statuses "1", "0",
									// "0" give Count 2 and the third row's message.
									while (!cursor.isAfterLast()) {
										UserLastMessage = cursor.getString(3);
										UpdateTimeStamp = cursor.getString(5);
										String Status = cursor.getString(6);

										if (Status.equals("0")) {
											Count++;
										}

										cursor.moveToNext();
									}
								}
								cursor.close();

								// With no local rows the timestamp is still "", so a fixed
								// fallback value is parsed instead and every user gets a non-null
								// date.
								if (UpdateTimeStamp == null || UpdateTimeStamp.isEmpty()) {
									UpdateTimeStamp = "2013-01-01 00:00:00";
								}
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
								// A stored time that does not match the pattern throws
								// ParseException. The catch below ends the loop, and only the
								// users added before it are returned.
								date = formatter.parse(UpdateTimeStamp);

								chatUserDTOs.add(new ChatUserDTO(success, msg,
										FriendChatStatus, UserId, UserFakeStatus, UserName,
										UserChatName, UserAge, UserLatitude,
										UserLongitude,
										UserBlockAllMessagesStatus,
										UserChatForeverDeleteStatus, ProfileImage,
										UserLastMessage, String.valueOf(Count), date, BlockedByMe,
										UserUpdateTimeStamp));
							}
							return chatUserDTOs;
						}
					}
				} else {
					chatUserDTOs.add(new ChatUserDTO(success, msg,
							FriendChatStatus, UserId, UserFakeStatus, UserName,
							UserChatName, UserAge, UserLatitude, UserLongitude,
							UserBlockAllMessagesStatus,
							UserChatForeverDeleteStatus, ProfileImage,
							UserLastMessage, String.valueOf(Count), date, BlockedByMe,
							UserUpdateTimeStamp));
				}
			} else {
				chatUserDTOs = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatUserDTOs;
	}

	public String[] shareUser(String UserId, String CategoryId, String EmailId) {
		response = null;
		try {
			serviceUrl = MyPreferences.BASE_URL + "sharing.php?method=shareuser";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs.add(new BasicNameValuePair("CategoryId", CategoryId));
			nameValuePairs.add(new BasicNameValuePair("EmailId", EmailId));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return parseShareUser(response);
	}

	/**
	 * Slot 0 holds success, slot 1 msg and slot 2 InsertedId, and an absent key leaves its slot
	 * null. The array is null only when the reply is not a JSON object; after a thrown exception
	 * it is returned with whatever slots were filled.
	 */
	private String[] parseShareUser(String json) {
		String result[] = new String[3];

		try {
			Object json1 = new JSONTokener(json).nextValue();
			if (json1 instanceof JSONObject) {
				JSONObject jObject = new JSONObject(json);
				if (jObject.has("success"))
					result[0] = jObject.getString("success");
				if (jObject.has("msg"))
					result[1] = jObject.getString("msg");
				if (jObject.has("InsertedId"))
					result[2] = jObject.getString("InsertedId");
			} else {
				result = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
