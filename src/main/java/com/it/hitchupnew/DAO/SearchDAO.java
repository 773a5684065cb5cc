/*
 * Sends search, like and location requests as form-encoded POSTs to endpoints under
 * MyPreferences.BASE_URL and turns the JSON replies into SearchDTO lists or three-string arrays.
 * Each public method builds its parameter list and posts it, then hands the reply text to a
 * private parser for that endpoint. searchUser posts through the inherited doPostAndExecute, while
 * Like and updateLatLng create their own DefaultHttpClient and shut it down afterwards. The
 * serviceUrl and json fields are rewritten by every public call before use, so no result depends
 * on an earlier call. Caught failures are printed and end in an empty, null or blank result rather
 * than an exception.
 */
package com.it.hitchupnew.DAO;

import com.it.hitchupnew.DTO.SearchDTO;
import com.it.hitchupnew.DTO.SearchImagesDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchDAO extends RemoteRequestResponse{

	/**
	 * Like and updateLatLng set this anew for each request and shut it down in their finally
	 * blocks; searchUser does not use it.
	 */
	private DefaultHttpClient httpClient;
	private HttpPost httpPost;
	/**
	 * Holds the raw reply of the latest request. Each public method sets it to null first, so a
	 * failed request is parsed as null rather than as a stale reply.
	 */
	private String json = null;

	private String serviceUrl = null;

	/**
	 * Returns null only when doPostAndExecute gives null, and otherwise returns what
	 * parseSearchUser makes of the reply. UserSearchAge must contain a '-', since str[1] is read.
	 * Without one, the index error is caught and the null-reply parse below is taken.
	 */
	public List<SearchDTO> searchUser(String UserId, String SearchName,
			String UserLatitude, String UserLongitude, String UserSearchType,
			String UserSearchDistance, String UserSearchAge,
			String UserSearchRank, String page, String UserSearchDistanceStatus) {

		json = null;
		try {
			serviceUrl = MyPreferences.BASE_URL
					+ "searchUser.php?method=SearchingUsers";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			// age range arrives as "min-max"
			String[] str=UserSearchAge.split("-");
			// Example: "18 - 30" splits into "18 " and " 30", which are trimmed to "18" and "30".
			// Any part after a second '-' is ignored.
			String SearchAgeMin=str[0].trim();
			String SearchAgeMax=str[1].trim();
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs
					.add(new BasicNameValuePair("SearchName", SearchName));

			nameValuePairs.add(new BasicNameValuePair("UserLatitude", UserLatitude));
			nameValuePairs.add(new BasicNameValuePair("UserLongitude", UserLongitude));
			
			nameValuePairs.add(new BasicNameValuePair("UserSearchType",
					UserSearchType));
			nameValuePairs.add(new BasicNameValuePair("UserSearchDistance",
					UserSearchDistance));
			// The UserSearchAge key carries only the upper bound, "30" in the example above, while
			// the lower bound goes under SearchAgeMinimum.
			nameValuePairs.add(new BasicNameValuePair("UserSearchAge",
					SearchAgeMax));
			nameValuePairs.add(new BasicNameValuePair("SearchAgeMinimum",
					SearchAgeMin));
			nameValuePairs.add(new BasicNameValuePair("UserSearchRank",
					UserSearchRank));
			nameValuePairs.add(new BasicNameValuePair("page", page));
			nameValuePairs.add(new BasicNameValuePair("UserSearchDistanceStatus", UserSearchDistanceStatus));
					
			

			json = doPostAndExecute(serviceUrl, nameValuePairs);
			if (json == null) {
				return null;
			}
		} catch (Exception e) {
			// A thrown exception, including one from the age split, leaves json null. Unlike a
			// null reply, this path does not return null; it falls through to the parse below.
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		// This is reached after a caught exception too; json was cleared above, so the result is
		// then an empty list.
		return parseSearchUser(json);

	}

	/**
	 * Gives one of these results. It returns null when the reply is valid JSON but not an object.
	 * When success is "1" and data is non-empty, it returns one SearchDTO per data entry, each
	 * carrying the top-level success and msg. When success is "1" but data is missing or empty, it
	 * returns an empty list. When success is anything else, it returns a single SearchDTO holding
	 * success and msg, with blank user fields and a null image list.
	 */
	private List<SearchDTO> parseSearchUser(String json) {

		List<SearchDTO> searchDTOs = new ArrayList<SearchDTO>();
		List<SearchImagesDTO> imagesDTOs = null;

		// These locals are declared once, outside the loop, and cleared for each record, so a
		// record without a key gets "".
		String success = "", msg = "", UserId = "", UserFakeStatus="", UserName = "", UserChatName = "", UserGender = "", UserAge = "";
		String UserRank = "", UserPoint = "", UserLatitude = "", UserLongitude = "", UserLoginStatus = "", UserUpdateTimeStamp = "", LastLoginActivity = "";

		// Image fields are likewise cleared for each image.
		String UserImageId = "", UserImageUserId = "", UserImageName = "", UserImageProfileStatus = "", UserImageStatus = "";
		String UserImageDeleteStatus = "";

		try {
			// The reply is tokenized once only to check its top-level type, then parsed again as
			// an object. A JSON array or bare value leads to the null result, and text that is not
			// JSON throws and is caught below.
			Object jsonRes = new JSONTokener(json).nextValue();
			if (jsonRes instanceof JSONObject) {
				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("success"))
					success = jsonObject.getString("success");

				if (jsonObject.has("msg"))
					msg = jsonObject.getString("msg");

				// A reply without success leaves it "" and so takes the else branch. For example,
				// {"msg":"none"} yields one DTO with success "" and msg "none".
				if (success.equals("1")) {
					if (jsonObject.has("data")) {

						JSONArray jarr = jsonObject.getJSONArray("data");

						if (jarr.length() != 0) {

							for (int i = 0; i < jarr.length(); i++) {

								JSONObject j_obj = jarr.getJSONObject(i);
								UserId = UserFakeStatus = UserName = UserChatName = UserGender = UserAge = UserRank = UserPoint = "";
								UserLatitude = UserLongitude = UserLoginStatus = UserUpdateTimeStamp = LastLoginActivity = "";

								if (j_obj.has("UserId"))
									UserId = j_obj.getString("UserId");

								if (j_obj.has("UserFakeStatus"))
									UserFakeStatus = j_obj.getString("UserFakeStatus");
								
								if (j_obj.has("UserName"))
									UserName = j_obj.getString("UserName");

								if (j_obj.has("UserChatName"))
									UserChatName = j_obj
											.getString("UserChatName");

								if (j_obj.has("UserGender"))
									UserGender = j_obj.getString("UserGender");

								if (j_obj.has("UserAge"))
									UserAge = j_obj.getString("UserAge");

								if (j_obj.has("UserRank"))
									UserRank = j_obj.getString("UserRank");

								if (j_obj.has("UserPoint"))
									UserPoint = j_obj.getString("UserPoint");

								if (j_obj.has("UserLatitude"))
									UserLatitude = j_obj
											.getString("UserLatitude");

								if (j_obj.has("UserLongitude"))
									UserLongitude = j_obj
											.getString("UserLongitude");

								if (j_obj.has("UserLoginStatus"))
									UserLoginStatus = j_obj
											.getString("UserLoginStatus");

								if (j_obj.has("UserUpdateTimeStamp"))
									UserUpdateTimeStamp = j_obj
											.getString("UserUpdateTimeStamp");

								if (j_obj.has("LastLoginActivity"))
									LastLoginActivity = j_obj
											.getString("LastLoginActivity");

								// Each record gets a fresh list, so records never share images. A
								// record with no images key, or an empty images array, gets an
								// empty list rather than null.
								imagesDTOs = new ArrayList<SearchImagesDTO>();
								if (j_obj.has("images")) {
									JSONArray jsonArray = j_obj
											.getJSONArray("images");

									if (jsonArray.length() != 0) {

										for (int j = 0; j < jsonArray.length(); j++) {

											JSONObject jsonObject2 = jsonArray
													.getJSONObject(j);
												UserImageId = UserImageUserId = UserImageName = UserImageProfileStatus = "";
												UserImageStatus = UserImageDeleteStatus = "";

											if (jsonObject2.has("UserImageId"))
												UserImageId = jsonObject2
														.getString("UserImageId");

											if (jsonObject2
													.has("UserImageUserId"))
												UserImageUserId = jsonObject2
														.getString("UserImageUserId");

											// The name is prefixed with
											// MyPreferences.userImagePath, so "a.jpg" becomes that
											// path followed by "a.jpg". A missing name stays ""
											// without the prefix.
											if (jsonObject2
													.has("UserImageName"))
												UserImageName = MyPreferences.userImagePath
														+ jsonObject2
																.getString("UserImageName");

											if (jsonObject2
													.has("UserImageProfileStatus"))
												UserImageProfileStatus = jsonObject2
														.getString("UserImageProfileStatus");

											if (jsonObject2
													.has("UserImageStatus"))
												UserImageStatus = jsonObject2
														.getString("UserImageStatus");

											if (jsonObject2
													.has("UserImageDeleteStatus"))
												UserImageDeleteStatus = jsonObject2
														.getString("UserImageDeleteStatus");

											imagesDTOs
													.add(new SearchImagesDTO(
															UserImageId,
															UserImageUserId,
															UserImageName,
															UserImageProfileStatus,
															UserImageStatus,
															UserImageDeleteStatus));

										}
									}
								}

								searchDTOs.add(new SearchDTO(success, msg,
										UserId, UserFakeStatus, UserName, UserChatName,
										UserGender, UserAge, UserRank,
										UserPoint, UserLatitude, UserLongitude,
										UserLoginStatus, UserUpdateTimeStamp,
										LastLoginActivity, imagesDTOs));

							}

							// This returns from inside the try. When data is missing or empty,
							// control skips it and the empty list is returned at the end.
							return searchDTOs;
						}
					}
				} else {
					// No record has been read here, so every user field is still "" and imagesDTOs
					// is still null.
					searchDTOs.add(new SearchDTO(success, msg, UserId, UserFakeStatus, UserName,
							UserChatName, UserGender, UserAge, UserRank,
							UserPoint, UserLatitude, UserLongitude,
							UserLoginStatus, UserUpdateTimeStamp,
							LastLoginActivity, imagesDTOs));
				}

			} else
				searchDTOs = null;
		} catch (NullPointerException e) {
			// Any failure while reading ends here, and the list is returned as it stood. It is
			// either empty or holds the records added before the failing entry.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchDTOs;
	}

	/**
	 * Posts a like from UserId to ToUserId with the given status and returns {success, msg,
	 * InsertedId} from parseLike. Only the listed exception types and Errors are caught. Any other
	 * runtime exception from the request reaches the caller after the client is shut down.
	 */
	public String[] Like(String UserId, String ToUserId, String LikeStatus) {

		serviceUrl = MyPreferences.BASE_URL + "likes.php?method=likeuser";
		json = null;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("ToUserId", ToUserId));
		nameValuePairs.add(new BasicNameValuePair("LikeStatus", LikeStatus));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// On IO failure json stays null, and parseLike gives three empty strings.
			json = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, releasing the client's connections whether or not the request
			// succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		return parseLike(json);

	}

	/**
	 * Fills all three slots with "" before parsing, so a key absent from the reply leaves its slot
	 * blank. Only valid JSON that is not an object gives null. Example:
	 * {"success":"1","InsertedId":"42"} yields {"1", "", "42"}.
	 */
	private String[] parseLike(String json) {
		String result[] = new String[3];
		try {
			result[0] = "";
			result[1] = "";
			result[2] = "";
			Object jsonRes = new JSONTokener(json).nextValue();
			if (jsonRes instanceof JSONObject) {
				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("success"))
					result[0] = jsonObject.getString("success");

				if (jsonObject.has("msg"))
					result[1] = jsonObject.getString("msg");

				if (jsonObject.has("InsertedId"))
					result[2] = jsonObject.getString("InsertedId");

			} else
				result = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the user's coordinates. It returns {success, msg, UpdatedId}.
	 */
	public String[] updateLatLng(String UserId, String Lat, String Long) {

		serviceUrl = MyPreferences.BASE_URL
				+ "updateLatLong.php?method=updateUserLatLong";
		json = null;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("Lat", Lat));
		nameValuePairs.add(new BasicNameValuePair("Long", Long));

		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(serviceUrl);

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// On IO failure json stays null, and parseLatLng gives three empty strings.
			json = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			// As in Like, the client is shut down on every path, including after a caught failure.
			httpClient.getConnectionManager().shutdown();
		}
		return parseLatLng(json);

	}

	/**
	 * Uses the same scheme as parseLike but reads UpdatedId into the third slot. For example,
	 * {"success":"0","msg":"fail"} yields {"0", "fail", ""}, and a reply that fails to parse
	 * leaves all three slots "".
	 */
	private String[] parseLatLng(String json) {
		String result[] = new String[3];
		try {
			result[0] = "";
			result[1] = "";
			result[2] = "";
			Object jsonRes = new JSONTokener(json).nextValue();
			if (jsonRes instanceof JSONObject) {
				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("success"))
					result[0] = jsonObject.getString("success");

				if (jsonObject.has("msg"))
					result[1] = jsonObject.getString("msg");

				if (jsonObject.has("UpdatedId"))
					result[2] = jsonObject.getString("UpdatedId");

			} else
				result = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
