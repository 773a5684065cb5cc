/*
 * Sends user registration and profile-edit requests to the server as multipart POSTs and turns the
 * JSON reply into a CheckDeviceDTO list. register and editProfile each set the shared method and
 * json fields, fill a MultipartEntity with text fields and up to five image files, and call
 * doPostAndExecute from CallingServer. Each then hands the stored reply to parseUserResponse. The
 * parser reads the first UserInformation record, rebuilds the search age in "min-max" form, and
 * orders the image list so the profile image comes first. Both public methods expect SearchAge to
 * contain a hyphen and images to hold at least five entries.
 */
package com.it.hitchupnew.DAO;

import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ImagesDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.CallingServer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserDAOmy extends CallingServer {

	/**
	 * Relative endpoint path with its method query; each public call overwrites it before posting.
	 */
	private String method = "";
	/**
	 * Raw reply text from the latest doPostAndExecute call, starting empty; parseUserResponse
	 * reads it after each request.
	 */
	private String json = "";
	

	// For Register
	public List<CheckDeviceDTO> register(String UserName,String UserFakeStatus,
			String UserAge, String UserGender, String SearchType,
			String SearchDistance,String SearchAge, String SearchRank,
			String UserLatitude, String UserLongitude, String DeviceType,
			String userDeviceId1, String userDeviceId2, String NotificationId,
			String UserAppVersion, String ProfileImageNo,String images[], String UserSearchDistanceStatus) {

		method = "userRegistration.php?method=userRegistrations";
		
		// SearchAge comes as "min-max"
		String splittedArray[] = SearchAge.split("-");
		// The split runs before the try, so a value without a hyphen ends the call with
		// ArrayIndexOutOfBoundsException and no request is sent; "18 - 40" yields min "18" and max
		// "40" after trimming.
		String SearchMinAge =splittedArray[0].trim();
		String SearchMaxAge =splittedArray[1].trim(); 

		try {
			
			// BROWSER_COMPATIBLE mode writes only minimal headers for each part, in the way
			// browser form posts do.
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("UserName", new StringBody(UserName));
			reqEntity.addPart("UserFakeStatus", new StringBody(UserFakeStatus));
			reqEntity.addPart("UserAge", new StringBody(UserAge));
			reqEntity.addPart("UserGender", new StringBody(UserGender));
			reqEntity.addPart("SearchType", new StringBody(SearchType));
			reqEntity.addPart("SearchDistance", new StringBody(SearchDistance));
			reqEntity.addPart("UserLatitude", new StringBody(UserLatitude));
			reqEntity.addPart("UserLongitude", new StringBody(UserLongitude));
			// The server's SearchAge field takes the upper bound and SearchAgeMinimum the lower,
			// so "18-40" sends 40 and 18.
			reqEntity.addPart("SearchAge", new StringBody(SearchMaxAge));
			reqEntity.addPart("SearchAgeMinimum", new StringBody(SearchMinAge));
			reqEntity.addPart("SearchRank", new StringBody(SearchRank));
			reqEntity.addPart("UserLatitude", new StringBody(UserLatitude));
			reqEntity.addPart("UserLongitude", new StringBody(UserLongitude));
			reqEntity.addPart("DeviceType", new StringBody(DeviceType));
			reqEntity.addPart("DeviceId", new StringBody(userDeviceId1));
			reqEntity.addPart("UserDeviceId2", new StringBody(userDeviceId2));
			reqEntity.addPart("NotificationId", new StringBody(NotificationId));
			reqEntity.addPart("UserAppVersion", new StringBody(UserAppVersion));
			reqEntity.addPart("ProfileImageNo", new StringBody(ProfileImageNo));
			reqEntity.addPart("UserSearchDistanceStatus", new StringBody(UserSearchDistanceStatus));
			

			// Each slot of images is a local file path or empty. A non-empty slot n is sent as
			// UserImage(n+1), and each upload also adds a request_type part of INSERT. The array
			// needs at least five entries, or indexing throws outside the caught exception.
			if (!images[0].equals("")) {
				reqEntity.addPart("UserImage1", new FileBody(new File(
						images[0])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[1].equals("")) {
				reqEntity.addPart("UserImage2", new FileBody(new File(
						images[1])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[2].equals("")) {
				reqEntity.addPart("UserImage3", new FileBody(new File(
						images[2])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[3].equals("")) {
				reqEntity.addPart("UserImage4", new FileBody(new File(
						images[3])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[4].equals("")) {
				reqEntity.addPart("UserImage5", new FileBody(new File(
						images[4])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			
			
			// The reply text is stored in the json field, which is what parseUserResponse receives
			// below.
			json = doPostAndExecute(method, reqEntity);

		} catch (UnsupportedEncodingException e1) {

			// StringBody constructors declare UnsupportedEncodingException; it is only printed,
			// and the method still goes on to parse json.
			e1.printStackTrace();
		}

		return parseUserResponse(json);
	}

	/**
	 * Builds at most one CheckDeviceDTO. It returns none when the reply is not a JSON object or
	 * parsing throws; otherwise the DTO carries success and msg plus any user fields found.
	 */
	private List<CheckDeviceDTO> parseUserResponse(String json) {
		
		
		List<CheckDeviceDTO> devDetailsList = new ArrayList<CheckDeviceDTO>();
		List<ImagesDTO> ImgDetailsList = new ArrayList<ImagesDTO>();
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
		String UserProfileHideStatus = "";
		String UserNotificationsEmail = "";
		String UserBlockAllMessagesStatus = "";
		String UserChatForeverDeleteStatus = "";
		String UserFacebookAuthorizedStatus = "";
		String UserTwitterAuthorizedStatus = "";
		
		
		String id = "";
		String name = "";
		String profile_status = "";
		
		String UserSearchDistanceStatus="";
		// Defaults to "18" when the reply has no UserSearchMinimumAge, while every other field
		// defaults to empty.
		String UserSearchMinimumAge="18";
		String ProfileImage="";

		try {
			// nextValue inspects the top-level value, so an array or bare string reply yields an
			// empty list rather than a DTO.
			Object json1 = new JSONTokener(json).nextValue();
			if (json1 instanceof JSONObject) {

				JSONObject jsonObject = new JSONObject(json);

				if (jsonObject.has("success"))
					success = jsonObject.getString("success");
				if (jsonObject.has("msg"))
					msg = jsonObject.getString("msg");
				// User fields are read only when success is exactly the string "1"; otherwise the
				// DTO carries success and msg with every other field at its default.
				if (success.equals("1")) {
					if (jsonObject.has("UserInformation")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("UserInformation");

						if (jsonArray.length() != 0) {
							// Only the first element of UserInformation is read; any further
							// records are ignored.
							JSONObject jObject1 = jsonArray.getJSONObject(0);
							if (jObject1.has("UserId"))
								UserId = jObject1.getString("UserId");
							if (jObject1.has("UserFakeStatus"))
								UserFakeStatus = jObject1.getString("UserFakeStatus");
							if (jObject1.has("UserName"))
								UserName = jObject1.getString("UserName");
							if (jObject1.has("UserChatName"))
								UserChatName = jObject1.getString("UserChatName");
							if (jObject1.has("UserGender"))
								UserGender = jObject1.getString("UserGender");
							if (jObject1.has("UserAge"))
								UserAge = jObject1.getString("UserAge");
							if (jObject1.has("UserEmailOnNotificationStatus"))
								UserEmailOnNotificationStatus = jObject1.getString("UserEmailOnNotificationStatus");
							if (jObject1.has("UserNotificationsEmail"))
								UserNotificationsEmail = jObject1.getString("UserNotificationsEmail");
							if (jObject1.has("UserRank"))
								UserRank = jObject1.getString("UserRank");
							if (jObject1.has("UserPoint"))
								UserPoint = jObject1.getString("UserPoint");
							if (jObject1.has("UserManualPoint"))
								UserManualPoint = jObject1.getString("UserManualPoint");
							if (jObject1.has("UserSearchType"))
								UserSearchType = jObject1.getString("UserSearchType");
							if (jObject1.has("UserSearchDistance"))
								UserSearchDistance = jObject1.getString("UserSearchDistance");
							if (jObject1.has("UserSearchDistanceStatus"))
								UserSearchDistanceStatus = jObject1.getString("UserSearchDistanceStatus");
							if (jObject1.has("UserSearchAge"))
								UserSearchAge = jObject1.getString("UserSearchAge");
							if (jObject1.has("UserSearchMinimumAge"))
								UserSearchMinimumAge = jObject1.getString("UserSearchMinimumAge");
							if (jObject1.has("UserSearchRank"))
								UserSearchRank = jObject1.getString("UserSearchRank");
							if (jObject1.has("UserLatitude"))
								UserLatitude = jObject1.getString("UserLatitude");
							if (jObject1.has("UserLongitude"))
								UserLongitude = jObject1.getString("UserLongitude");
							if (jObject1.has("UserLoginStatus"))
								UserLoginStatus = jObject1.getString("UserLoginStatus");
							if (jObject1.has("UserDeviceType"))
								UserDeviceType = jObject1.getString("UserDeviceType");
							if (jObject1.has("UserDeviceId"))
								UserDeviceId = jObject1.getString("UserDeviceId");
							if (jObject1.has("UserNotificationId"))
								UserNotificationId = jObject1.getString("UserNotificationId");
							if (jObject1.has("UserAppVersion"))
								UserAppVersion = jObject1.getString("UserAppVersion");
							if (jObject1.has("UserRegistationDate"))
								UserRegistationDate = jObject1.getString("UserRegistationDate");
							if (jObject1.has("UserStatus"))
								UserStatus = jObject1.getString("UserStatus");
							if (jObject1.has("UserProfileHideStatus"))
								UserProfileHideStatus = jObject1.getString("UserProfileHideStatus");
							if (jObject1.has("UserBlockAllMessagesStatus"))
								UserBlockAllMessagesStatus = jObject1.getString("UserBlockAllMessagesStatus");
							if (jObject1.has("UserChatForeverDeleteStatus"))
								UserChatForeverDeleteStatus = jObject1.getString("UserChatForeverDeleteStatus");
							if (jObject1.has("UserFacebookAuthorizedStatus"))
								UserFacebookAuthorizedStatus = jObject1.getString("UserFacebookAuthorizedStatus");
							if (jObject1.has("UserTwitterAuthorizedStatus"))
								UserTwitterAuthorizedStatus = jObject1.getString("UserTwitterAuthorizedStatus");
							if (jObject1.has("UserDeleteStatus"))
								UserDeleteStatus = jObject1.getString("UserDeleteStatus");
							if (jObject1.has("UserUpdateTimeStamp"))
								UserUpdateTimeStamp = jObject1.getString("UserUpdateTimeStamp");
							
							if (jObject1.has("images")) {
								JSONArray jsonImageArray = jObject1.getJSONArray("images");
								// A fresh list replaces the one from the declaration, so only this
								// record's images are returned.
								ImgDetailsList = new ArrayList<ImagesDTO>();
								
								if (jsonImageArray.length() != 0) {
									for (int i = 0; i < jsonImageArray.length(); i++) {
										// jObject1 is reused for each image. The user fields were
										// all read above, so overwriting it here does not affect
										// them.
										jObject1 = jsonImageArray
												.getJSONObject(i);
										
										// id, name and profile_status are declared outside the
										// loop, so a key absent from one image keeps the value
										// from the image before it.
										if (jObject1.has("id"))
											id = jObject1
													.getString("id");
	
										if (jObject1.has("name")) {
											name = jObject1
													.getString("name");
											// A non-empty name becomes a full path by prefixing
											// MyPreferences.userImagePath; an empty name stays
											// empty.
											if(!name.equals(""))
												name = MyPreferences.userImagePath+name;
										}
	
										if (jObject1.has("profile_status")){
											profile_status = jObject1
													.getString("profile_status");
											// If several images have profile_status "1", the last
											// one sets ProfileImage and also goes to the front.
											// With statuses 0, 1, 0 for images A, B, C, the list
											// grows [A], then [B, A], then [B, A, C].
											if(profile_status.equals("1")){
												ProfileImage = name;
											}
										}
										// the profile image is kept first in the list
										if(profile_status.equals("1"))
											ImgDetailsList.add(0,new ImagesDTO(id, name, profile_status));
										else
											ImgDetailsList.add(new ImagesDTO(id, name, profile_status));
									}								
								}
							}
						}
					}
				}
				
				// The min and max ages are joined back into the "min-max" form that register and
				// editProfile accept, such as "18-40". With no UserSearchAge in the reply, the
				// value becomes "18-". This DTO is added whether or not success was "1".
				devDetailsList.add(new CheckDeviceDTO(success, msg, UserId,
						UserFakeStatus, UserName, UserChatName, UserGender, UserAge,
						UserEmailOnNotificationStatus, UserRank, UserPoint,
						UserManualPoint, UserSearchType, UserSearchDistance,UserSearchDistanceStatus, (UserSearchMinimumAge+"-"+UserSearchAge),
						UserSearchRank, UserLatitude, UserLongitude,
						UserLoginStatus, UserDeviceType, UserDeviceId,
						UserNotificationId, UserAppVersion,
						UserRegistationDate, UserStatus, UserDeleteStatus,
						UserUpdateTimeStamp,ProfileImage,UserNotificationsEmail,UserBlockAllMessagesStatus,UserChatForeverDeleteStatus,
						UserFacebookAuthorizedStatus, UserTwitterAuthorizedStatus ,UserProfileHideStatus, ImgDetailsList));

			}
		}

		catch (JSONException e) {
			// Every failure is only printed. The single add above is the try's last step, so after
			// any exception the caller receives an empty list.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return devDetailsList;
	}


	/**
	 * Follows the same flow as register against the edit endpoint. UserId identifies the account,
	 * DeleteImageId is passed through, and an image status is chosen from ProfileImageId.
	 */
	public List<CheckDeviceDTO> editProfile(String UserName ,
			String UserAge, String UserGender, String SearchType,
			String SearchDistance, String SearchAge, String SearchRank,
			String UserLatitude, String UserLongitude, String DeviceType,
			String userDeviceId1, String userDeviceId2, String NotificationId,
			String UserAppVersion,String UserId,String ProfileImageNo,String images[], String DeleteImageId ,String ProfileImageId,String UserSearchDistanceStatus) {

		method="editProfile.php?method=editProfile";
		String ImageStatus="";
		String ProfileImgNO="";
		
		// Same "min-max" split as in register, also done before the try, so SearchAge must contain
		// a hyphen.
		String splittedArray[] = SearchAge.split("-");
		String SearchMinAge = splittedArray[0].trim();
		String SearchMaxAge = splittedArray[1].trim(); 

		// An empty ProfileImageId sends ImageStatus "0" with the ProfileImageNo argument.
		// Otherwise ImageStatus is "1" and the id itself goes in the ProfileImageNo field, so
		// ProfileImageId "57" sends ProfileImageNo "57".
		if(ProfileImageId.equals("")){
			ImageStatus="0";  //0 for No profile image is there
			ProfileImgNO = ProfileImageNo;
		}
		else{
			ImageStatus="1"; // 1 for profile image is selected
			ProfileImgNO=ProfileImageId;
		}
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("UserName", new StringBody(UserName));
			reqEntity.addPart("UserId", new StringBody(UserId));
			reqEntity.addPart("UserAge", new StringBody(UserAge));
			reqEntity.addPart("UserGender", new StringBody(UserGender));
			reqEntity.addPart("SearchType", new StringBody(SearchType));
			reqEntity.addPart("SearchDistance", new StringBody(SearchDistance));
			reqEntity.addPart("UserLatitude", new StringBody(UserLatitude));
			reqEntity.addPart("UserLongitude", new StringBody(UserLongitude));
			reqEntity.addPart("SearchAge", new StringBody(SearchMaxAge));
			reqEntity.addPart("SearchAgeMinimum", new StringBody(SearchMinAge));
			reqEntity.addPart("SearchRank", new StringBody(SearchRank));
			reqEntity.addPart("UserLatitude", new StringBody(UserLatitude));
			reqEntity.addPart("UserAppVersion", new StringBody(UserAppVersion));
			reqEntity.addPart("UserLongitude", new StringBody(UserLongitude));
			reqEntity.addPart("DeviceType", new StringBody(DeviceType));
			reqEntity.addPart("DeviceId", new StringBody(userDeviceId1));
			reqEntity.addPart("UserDeviceId2", new StringBody(userDeviceId2));
			reqEntity.addPart("NotificationId", new StringBody(NotificationId));
			reqEntity.addPart("UserAppVersion", new StringBody(UserAppVersion));
			reqEntity.addPart("ProfileImageNo",new StringBody(ProfileImgNO));
			// DeleteImageId is sent exactly as given, so the caller decides its format.
			reqEntity.addPart("DeleteImageId",new StringBody(DeleteImageId));
			reqEntity.addPart("ImageStatus",new StringBody(ImageStatus));
			reqEntity.addPart("UserSearchDistanceStatus", new StringBody(UserSearchDistanceStatus));
			
			
			// images already on the server (http:// URLs) are not uploaded again
			if (!images[0].equals("") && !images[0].startsWith("http://")) {
				reqEntity.addPart("UserImage1", new FileBody(new File(
						images[0])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[1].equals("") && !images[1].startsWith("http://")) {
				reqEntity.addPart("UserImage2", new FileBody(new File(
						images[1])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[2].equals("") && !images[2].startsWith("http://")) {
				reqEntity.addPart("UserImage3", new FileBody(new File(
						images[2])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[3].equals("") && !images[3].startsWith("http://")) {
				reqEntity.addPart("UserImage4", new FileBody(new File(
						images[3])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			if (!images[4].equals("") && !images[4].startsWith("http://")) {
				reqEntity.addPart("UserImage5", new FileBody(new File(
						images[4])));
				reqEntity.addPart("request_type", new StringBody("INSERT"));
			}
			
			
			// As in register, the reply lands in the json field before parsing.
			json = doPostAndExecute(method, reqEntity);
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}catch (NullPointerException e) {
			// A NullPointerException raised while building or posting, such as from a null image
			// slot, is printed here. json then keeps the value it held before this call, and that
			// value is what gets parsed.
			e.printStackTrace();
		}

		return parseUserResponse(json);
	}

}
