/*
 * Requests a page of the user's likes from the remote service and turns the JSON reply into
 * FevouritesDTO objects, each carrying that user's images as ImagesDTO objects. getFavouritesUsers
 * posts the form parameters through the inherited doPostAndExecute and passes the reply to the
 * private parser. Errors are printed, not thrown.
 */
package com.it.hitchupnew.DAO;

import com.it.hitchupnew.DTO.FevouritesDTO;
import com.it.hitchupnew.DTO.ImagesDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FevouritesDAO extends RemoteRequestResponse {
	private String response = null;
	private String serviceUrl = null;

	/**
	 * Only NullPointerException and Error are caught here, so any other runtime exception from the
	 * request reaches the caller.
	 */
	public List<FevouritesDTO> getFavouritesUsers(String UserId, String page) {
		try {
			serviceUrl = MyPreferences.BASE_URL + "likes.php?method=get_likes";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs.add(new BasicNameValuePair("page", page));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
			// A null reply returns null straight away, before the parser sees it.
			if (response == null)
				return null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return parseFavouritesUsers(response);
	}

	/**
	 * Returns null for a non-object reply. Returns an empty list when success is "1" but all_users
	 * is missing or empty, or when parsing throws before anything was added. On success it holds
	 * one entry per user. For any other success value it holds a single entry with only success
	 * and msg set and a null image list.
	 */
	private List<FevouritesDTO> parseFavouritesUsers(String json) {
		List<FevouritesDTO> favouriteDTOs = new ArrayList<FevouritesDTO>();
		List<ImagesDTO> imagesDTOs = null;

		// Declared outside the loop, so a user entry lacking a key keeps the previous user's value
		// for that field.
		String success = "", msg = "", UserId = "", UserFakeStatus = "";
		String UserName = "", UserChatName = "", UserGender = "", UserAge = "";
		String UserRank = "", UserPoint = "";
		String UserLatitude = "";
		String UserLongitude = "";
		String UserLoginStatus = "";
		String UserUpdateTimeStamp = "";
		String LastLoginActivity = "";

		// Image fields live outside both loops, so an image lacking a key repeats the value from
		// the image before, even one that belongs to an earlier user.
		String id = "", name = "", profile_status = "";

		try {
			Object json1 = new JSONTokener(json).nextValue();
			if (json1 instanceof JSONObject) {
				JSONObject jObject = new JSONObject(json);
				if (jObject.has("success"))
					success = jObject.getString("success");
				if (jObject.has("msg"))
					msg = jObject.getString("msg");
				if (success.equals("1") == true) {
					if (jObject.has("all_users")) {
						JSONArray jArray = jObject.getJSONArray("all_users");
						if (jArray.length() != 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject myObject = jArray.getJSONObject(i);

								if (myObject.has("UserId"))
									UserId = myObject.getString("UserId");
								if (myObject.has("UserFakeStatus"))
									UserFakeStatus = myObject.getString("UserFakeStatus");
								if (myObject.has("UserName"))
									UserName = myObject.getString("UserName");
								if (myObject.has("UserChatName"))
									UserChatName = myObject.getString("UserChatName");
								if (myObject.has("UserGender"))
									UserGender = myObject.getString("UserGender");
								if (myObject.has("UserAge"))
									UserAge = myObject.getString("UserAge");
								if (myObject.has("UserRank"))
									UserRank = myObject.getString("UserRank");
								if (myObject.has("UserPoint"))
									UserPoint = myObject.getString("UserPoint");

								if (myObject.has("UserLatitude"))
									UserLatitude = myObject.getString("UserLatitude");
								if (myObject.has("UserLongitude"))
									UserLongitude = myObject.getString("UserLongitude");
								if (myObject.has("UserLoginStatus"))
									UserLoginStatus = myObject
											.getString("UserLoginStatus");
								if (myObject.has("UserUpdateTimeStamp"))
									UserUpdateTimeStamp = myObject
											.getString("UserUpdateTimeStamp");
								if (myObject.has("LastLoginActivity"))
									LastLoginActivity = myObject
											.getString("LastLoginActivity");

								// A fresh list for each user means a user without an images key
								// gets an empty list, not the previous user's images.
								imagesDTOs = new ArrayList<ImagesDTO>();
								if (myObject.has("images")) {
									JSONArray sArray = myObject
											.getJSONArray("images");
									imagesDTOs = new ArrayList<ImagesDTO>();
									if (sArray.length() != 0) {
										for (int j = 0; j < sArray.length(); j++) {
											JSONObject imageObject = sArray
													.getJSONObject(j);

											if (imageObject.has("id"))
												id = imageObject.getString("id");
											if (imageObject.has("name")) {
												name = imageObject
														.getString("name");
												// Only non-empty names get the image path prefix, so
												// an empty name stays "" instead of becoming the
												// prefix alone.
												if (!name.equals("")) {
													name = MyPreferences.userImagePath
															+ name;
												}
											}
											if (imageObject
													.has("profile_status"))
												profile_status = imageObject
														.getString("profile_status");
											imagesDTOs.add(new ImagesDTO(id,name, profile_status));

										}
									}
								}
								favouriteDTOs.add(new FevouritesDTO(success, msg,
										UserId, UserFakeStatus, UserName, UserChatName,
										UserGender, UserAge, UserRank, UserPoint, UserLatitude,
										UserLongitude, UserLoginStatus,
										UserUpdateTimeStamp, LastLoginActivity,imagesDTOs));
							}
							return favouriteDTOs;
						}
					}
				} else {
					favouriteDTOs.add(new FevouritesDTO(success, msg,
							UserId, UserFakeStatus, UserName, UserChatName, UserGender,
							UserAge, UserRank, UserPoint, UserLatitude,
							UserLongitude, UserLoginStatus, UserUpdateTimeStamp,
							LastLoginActivity,imagesDTOs));
				}
			} else {
				favouriteDTOs = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a caught exception the list holds only the users added before the failure.
		return favouriteDTOs;
	}
}
