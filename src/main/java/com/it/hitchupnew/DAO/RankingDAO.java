/*
 * Fetches the male and female highest-point rankings, and sets a user's Facebook and Twitter
 * status, by POSTing form fields to server scripts under MyPreferences.BASE_URL through the
 * inherited doPostAndExecute. It then turns each JSON reply into DTOs or a string array. Each
 * public method builds its URL and parameters, stores the raw reply in the shared response field
 * and hands that reply to its private parser. The two ranking parsers use the same logic and
 * differ only in the URL method and the array key they read. A parser returns null when the
 * top-level JSON value is not an object; otherwise it returns what it built before any exception,
 * which is printed rather than thrown.
 */
package com.it.hitchupnew.DAO;

import com.it.hitchupnew.DTO.RankingDTO;
import com.it.hitchupnew.DTO.SearchImagesDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every public method sends its request through the inherited doPostAndExecute and overwrites both
 * fields below, so an instance holds only the latest call's URL and reply.
 */
public class RankingDAO extends RemoteRequestResponse {
	/**
	 * Raw reply text of the most recent request; a null reply makes the public method return null
	 * before any parsing.
	 */
	private String response = null;
	/**
	 * Full endpoint URL of the most recent request, rebuilt at the start of each public method.
	 */
	private String serviceUrl = null;

	/**
	 * Posts page and UserId to the male ranking endpoint and returns the parsed list, or null when
	 * doPostAndExecute returns null. A NullPointerException or Error raised while posting is
	 * printed and swallowed, and parsing then runs on whatever the response field currently holds.
	 */
	public List<RankingDTO> getMaleHighestPoint(String page,
			String UserId) {
		try {
			serviceUrl = MyPreferences.BASE_URL
					+ "getHighestPoint.php?method=getMaleHighestPoint";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("page", page));
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
			if (response == null) {
				return null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return parseMaleHighestPoint(response);
	}

	/**
	 * Turns the ranking reply into one RankingDTO per element of the UserInformation array. It
	 * builds a single placeholder DTO instead when success is not "1" or the array key is absent.
	 * Every DTO carries the same success, msg and combined rank value.
	 */
	private List<RankingDTO> parseMaleHighestPoint(String json) {

		List<RankingDTO> rankingList = new ArrayList<RankingDTO>();
		List<SearchImagesDTO> searchImagesList = null;
		

		// Declared once outside the loops, so a key absent from a later user element leaves that
		// field holding the previous element's value rather than an empty string.
		String success = "", msg = "", YourRank = "", YourPoint = "", UserId = "", 
			UserFakeStatus = "", UserName = "", UserChatName = "", UserGender = "", UserAge = "", 
			UserRank = "", UserPoint = "", UserLatitude = "", UserLongitude = "", 
			UserLoginStatus = "", UserUpdateTimeStamp = "", YourStatus = "", 
			LastLoginActivity = "";
		
		// Image fields carry over in the same way from one image to the next, and also across
		// users, since they are not reset per user.
		String UserImageId = "", UserImageUserId = "", UserImageName = "", 
				UserImageProfileStatus = "", UserImageStatus = "", UserImageDeleteStatus = "";

		try {
			// Peeks at the first JSON value so that a reply that is an array, bare string or
			// number returns null instead of a list; the text is then parsed again as a full
			// object.
			Object jsonResponse = new JSONTokener(json).nextValue();
			if (jsonResponse instanceof JSONObject) {
				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("success")) {
					success = jsonObject.getString("success");
				}

				if (jsonObject.has("msg")) {
					msg = jsonObject.getString("msg");
				}
				if (jsonObject.has("YourRank")) {
					YourRank = jsonObject.getString("YourRank");
				}
				// The top-level UserPoint is the caller's own points, kept apart from the per-user
				// UserPoint read inside the loop.
				if (jsonObject.has("UserPoint")) {
					YourPoint = jsonObject.getString("UserPoint");
				}
				
				// Only the exact text "1" leads to the per-user list; any other or missing success
				// falls to the single placeholder DTO below.
				if (success.equals("1")) {
					
					if (jsonObject.has("UserInformation")) {
						
						JSONArray jarr = jsonObject.getJSONArray("UserInformation");
						// An empty array adds nothing, so the method returns an empty list rather
						// than a placeholder.
						if (jarr.length() != 0) {
							
							for (int i = 0; i < jarr.length(); i++) {
								// getJSONObject throws if an element is not an object, which ends
								// the whole parse through the catch below.
								JSONObject jsonObject1 = jarr.getJSONObject(i);
								
								if (jsonObject1.has("UserId")) {
									UserId = jsonObject1.getString("UserId");
								}
								if (jsonObject1.has("UserFakeStatus")) {
									UserFakeStatus = jsonObject1.getString("UserFakeStatus");
								}
								if (jsonObject1.has("UserName")) {
									UserName = jsonObject1.getString("UserName");
								}
								if (jsonObject1.has("UserChatName")) {
									UserChatName = jsonObject1.getString("UserChatName");
								}
								if (jsonObject1.has("UserGender")) {
									UserGender = jsonObject1.getString("UserGender");
								}
								
								if (jsonObject1.has("UserAge")) {
									UserAge = jsonObject1.getString("UserAge");
								}
								if (jsonObject1.has("UserRank")) {
									UserRank = jsonObject1.getString("UserRank");
								}
								if (jsonObject1.has("UserPoint")) {
									UserPoint = jsonObject1.getString("UserPoint");
								}
								
								if (jsonObject1.has("UserLatitude")) {
									UserLatitude = jsonObject1.getString("UserLatitude");
								}
								if (jsonObject1.has("UserLongitude")) {
									UserLongitude = jsonObject1.getString("UserLongitude");
								}
								if (jsonObject1.has("UserLoginStatus")) {
									UserLoginStatus = jsonObject1.getString("UserLoginStatus");
								}
								if (jsonObject1.has("UserUpdateTimeStamp")) {
									UserUpdateTimeStamp = jsonObject1.getString("UserUpdateTimeStamp");
								}
								
								if (jsonObject1.has("YourStatus")) {
									YourStatus = jsonObject1.getString("YourStatus");
								}
								if (jsonObject1.has("LastLoginActivity")) {
									LastLoginActivity = jsonObject1.getString("LastLoginActivity");
								}
								
								// A fresh image list per user, so each DTO gets its own list; it
								// stays empty when all_images is missing or empty.
								searchImagesList = new ArrayList<SearchImagesDTO>();

								if (jsonObject1.has("all_images")) {
									JSONArray jsonArray = jsonObject1.getJSONArray("all_images");
									
									if (jsonArray.length() != 0) {
										
										// Each image object becomes one SearchImagesDTO, added in
										// array order.
										for (int j = 0; j < jsonArray.length(); j++) {
											JSONObject jsonObject2 = jsonArray
													.getJSONObject(j);
											
											if(jsonObject2.has("UserImageId")){
												UserImageId = jsonObject2.getString("UserImageId");
											}
											if(jsonObject2.has("UserImageUserId")){
												UserImageUserId = jsonObject2.getString("UserImageUserId");
											}
											if(jsonObject2.has("UserImageName")){
												// The stored name becomes a path by prefixing
												// MyPreferences.userImagePath to the name sent by
												// the server.
												UserImageName = MyPreferences.userImagePath + jsonObject2.getString("UserImageName");
											}
											if(jsonObject2.has("UserImageProfileStatus")){
												UserImageProfileStatus = jsonObject2.getString("UserImageProfileStatus");
											}
											if(jsonObject2.has("UserImageStatus")){
												UserImageStatus = jsonObject2.getString("UserImageStatus");
											}
											if(jsonObject2.has("UserImageDeleteStatus")){
												UserImageDeleteStatus = jsonObject2.getString("UserImageDeleteStatus");
											}
											
											searchImagesList.add(new SearchImagesDTO(UserImageId, UserImageUserId, UserImageName, UserImageProfileStatus, UserImageStatus, UserImageDeleteStatus));
										}
									}
								}
								
								// YourRank and YourPoint are joined with a comma, so rank 5 and
								// 120 points give "5,120" and an absent pair gives ","; readers
								// must split on the comma.
								rankingList.add(new RankingDTO(success, msg, YourRank + "," + YourPoint, UserId, 
										UserFakeStatus, UserName, UserChatName, UserGender, UserAge, 
										UserRank, UserPoint, UserLatitude, UserLongitude, 
										UserLoginStatus, UserUpdateTimeStamp, YourStatus, 
										LastLoginActivity, searchImagesList));
							}
						}
					} else {
						// Success without the UserInformation key yields one DTO with empty user
						// fields and a null image list, since searchImagesList is only assigned
						// inside the loop.
						rankingList.add(new RankingDTO(success, msg, YourRank + "," + YourPoint, UserId, 
								UserFakeStatus, UserName, UserChatName, UserGender, UserAge, 
								UserRank, UserPoint, UserLatitude, UserLongitude, 
								UserLoginStatus, UserUpdateTimeStamp, YourStatus, 
								LastLoginActivity, searchImagesList));
					}
				} else {
					// A failed request still returns a one-element list, so callers can read
					// success and msg from its first entry.
					rankingList.add(new RankingDTO(success, msg, YourRank + "," + YourPoint, UserId, 
							UserFakeStatus, UserName, UserChatName, UserGender, UserAge, 
							UserRank, UserPoint, UserLatitude, UserLongitude, 
							UserLoginStatus, UserUpdateTimeStamp, YourStatus, 
							LastLoginActivity, searchImagesList));
				}
			} else {
				rankingList = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any JSON error, such as all_images not being an array, is printed and the DTOs added
			// so far are returned, so the list can be partial.
			e.printStackTrace();
		}
		return rankingList;

	}

	/**
	 * Same request flow as the male ranking, but the URL's method parameter reads
	 * getFeMaleHighestPoint with that exact capitalisation.
	 */
	public List<RankingDTO> getFemaleHighestPoint(String page,
			String UserId) {
		try {
			serviceUrl = MyPreferences.BASE_URL
					+ "getHighestPoint.php?method=getFeMaleHighestPoint";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("page", page));
			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
			if (response == null) {
				return null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return parseFemaleHighestPoint(response);
	}

	/**
	 * Mirrors the male parser step for step; only the user array key differs.
	 */
	private List<RankingDTO> parseFemaleHighestPoint(String json) {
		List<RankingDTO> rankingList = new ArrayList<RankingDTO>();
		List<SearchImagesDTO> searchImagesList = null;
		
		String success = "", msg = "", YourRank = "", YourPoint = "", UserId = "", 
				UserFakeStatus = "", UserName = "", UserChatName = "", UserGender = "", UserAge = "", 
				UserRank = "", UserPoint = "", UserLatitude = "", UserLongitude = "", 
				UserLoginStatus = "", UserUpdateTimeStamp = "", YourStatus = "", 
				LastLoginActivity = "";
			
			String UserImageId = "", UserImageUserId = "", UserImageName = "", 
					UserImageProfileStatus = "", UserImageStatus = "", UserImageDeleteStatus = "";

		try {
			Object jsonResponse = new JSONTokener(json).nextValue();
			if (jsonResponse instanceof JSONObject) {
				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("success")) {
					success = jsonObject.getString("success");
				}

				if (jsonObject.has("msg")) {
					msg = jsonObject.getString("msg");
				}
				if (jsonObject.has("YourRank")) {
					YourRank = jsonObject.getString("YourRank");
				}
				if (jsonObject.has("UserPoint")) {
					YourPoint = jsonObject.getString("UserPoint");
				}
				
				if (success.equals("1")) {
					
					// The user array is read from "User Information", with a space, so a reply
					// that uses UserInformation falls to the placeholder branch.
					if (jsonObject.has("User Information")) {
						
						JSONArray jarr = jsonObject.getJSONArray("User Information");
						if (jarr.length() != 0) {
							
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject jsonObject1 = jarr.getJSONObject(i);
								
								if (jsonObject1.has("UserId")) {
									UserId = jsonObject1.getString("UserId");
								}
								if (jsonObject1.has("UserFakeStatus")) {
									UserFakeStatus = jsonObject1.getString("UserFakeStatus");
								}
								if (jsonObject1.has("UserName")) {
									UserName = jsonObject1.getString("UserName");
								}
								if (jsonObject1.has("UserChatName")) {
									UserChatName = jsonObject1.getString("UserChatName");
								}
								if (jsonObject1.has("UserGender")) {
									UserGender = jsonObject1.getString("UserGender");
								}
								
								if (jsonObject1.has("UserAge")) {
									UserAge = jsonObject1.getString("UserAge");
								}
								if (jsonObject1.has("UserRank")) {
									UserRank = jsonObject1.getString("UserRank");
								}
								if (jsonObject1.has("UserPoint")) {
									UserPoint = jsonObject1.getString("UserPoint");
								}
								
								if (jsonObject1.has("UserLatitude")) {
									UserLatitude = jsonObject1.getString("UserLatitude");
								}
								if (jsonObject1.has("UserLongitude")) {
									UserLongitude = jsonObject1.getString("UserLongitude");
								}
								if (jsonObject1.has("UserLoginStatus")) {
									UserLoginStatus = jsonObject1.getString("UserLoginStatus");
								}
								if (jsonObject1.has("UserUpdateTimeStamp")) {
									UserUpdateTimeStamp = jsonObject1.getString("UserUpdateTimeStamp");
								}
								
								if (jsonObject1.has("YourStatus")) {
									YourStatus = jsonObject1.getString("YourStatus");
								}
								if (jsonObject1.has("LastLoginActivity")) {
									LastLoginActivity = jsonObject1.getString("LastLoginActivity");
								}
								
								searchImagesList = new ArrayList<SearchImagesDTO>();

								if (jsonObject1.has("all_images")) {
									JSONArray jsonArray = jsonObject1.getJSONArray("all_images");
									
									if (jsonArray.length() != 0) {
										
										for (int j = 0; j < jsonArray.length(); j++) {
											JSONObject jsonObject2 = jsonArray
													.getJSONObject(j);
											
											if(jsonObject2.has("UserImageId")){
												UserImageId = jsonObject2.getString("UserImageId");
											}
											if(jsonObject2.has("UserImageUserId")){
												UserImageUserId = jsonObject2.getString("UserImageUserId");
											}
											if(jsonObject2.has("UserImageName")){
												UserImageName = MyPreferences.userImagePath + jsonObject2.getString("UserImageName");
											}
											if(jsonObject2.has("UserImageProfileStatus")){
												UserImageProfileStatus = jsonObject2.getString("UserImageProfileStatus");
											}
											if(jsonObject2.has("UserImageStatus")){
												UserImageStatus = jsonObject2.getString("UserImageStatus");
											}
											if(jsonObject2.has("UserImageDeleteStatus")){
												UserImageDeleteStatus = jsonObject2.getString("UserImageDeleteStatus");
											}
											
											searchImagesList.add(new SearchImagesDTO(UserImageId, UserImageUserId, UserImageName, UserImageProfileStatus, UserImageStatus, UserImageDeleteStatus));
										}
									}
								}
								
								rankingList.add(new RankingDTO(success, msg, YourRank + "," + YourPoint, UserId, 
										UserFakeStatus, UserName, UserChatName, UserGender, UserAge, 
										UserRank, UserPoint, UserLatitude, UserLongitude, 
										UserLoginStatus, UserUpdateTimeStamp, YourStatus, 
										LastLoginActivity, searchImagesList));
							}
						}
					} else {
						rankingList.add(new RankingDTO(success, msg, YourRank + "," + YourPoint, UserId, 
								UserFakeStatus, UserName, UserChatName, UserGender, UserAge, 
								UserRank, UserPoint, UserLatitude, UserLongitude, 
								UserLoginStatus, UserUpdateTimeStamp, YourStatus, 
								LastLoginActivity, searchImagesList));
					}
				} else {
					rankingList.add(new RankingDTO(success, msg, YourRank + "," + YourPoint, UserId, 
							UserFakeStatus, UserName, UserChatName, UserGender, UserAge, 
							UserRank, UserPoint, UserLatitude, UserLongitude, 
							UserLoginStatus, UserUpdateTimeStamp, YourStatus, 
							LastLoginActivity, searchImagesList));
				}
			} else {
				rankingList = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingList;
	}
	
	/**
	 * Posts UserId and the two status strings, and returns the parsed three-element result, or
	 * null when no reply arrives. Posting errors are printed, and parsing proceeds on the current
	 * response field.
	 */
	public String[] setFacebookTwitterStatus(String UserId,
		String FacebookStatus, String TwitterStatus) {
		try {
			serviceUrl = MyPreferences.BASE_URL
					+ "setFacebookTwitterStatus.php?method=setFacebookTwitterStatus";

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
			nameValuePairs.add(new BasicNameValuePair("FacebookStatus", FacebookStatus));
			nameValuePairs.add(new BasicNameValuePair("TwitterStatus", TwitterStatus));

			response = doPostAndExecute(serviceUrl, nameValuePairs);
			if (response == null) {
				return null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return parseFacebookTwitterStatus(response);
	}

	/**
	 * Returns [success, msg, UpdatedId], each an empty string when its key is absent; for example,
	 * a reply with only success "1" gives {"1", "", ""}. A reply that is not an object gives null.
	 */
	private String[] parseFacebookTwitterStatus(String json) {
		
		String[] result = new String[3];
		try {
			// Filled before parsing, so a later exception still leaves empty strings rather than
			// nulls in the slots not yet read.
			result[0] = "";
			result[1] = "";
			result[2] = "";
			
			Object jsonResponse = new JSONTokener(json).nextValue();
			if (jsonResponse instanceof JSONObject) {
				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("success")) {
					result[0] = jsonObject.getString("success");
				}

				if (jsonObject.has("msg")) {
					result[1] = jsonObject.getString("msg");
				}
				if (jsonObject.has("UpdatedId")) {
					result[2] = jsonObject.getString("UpdatedId");
				}
			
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
