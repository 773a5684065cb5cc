/*
 * Keeps the signed-in user's profile, search settings, photo slots, notification switches and
 * app-wide server values in one private SharedPreferences file, so screens can read them across
 * launches. The constructor opens the file and keeps a single Editor that every setter reuses.
 * Each setter puts one value and commits at once, and each getter reads straight from the file,
 * with a fallback value when the key is absent. setUserSession copies a whole CheckDeviceDTO in
 * one commit and rebuilds the five image slots. The banner list and the image Uri are stored as
 * text and turned back into objects on read.
 */
package com.it.hitchupnew.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.it.hitchupnew.DTO.BannerDTO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ImagesDTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppSession {
	
	/**
	 * Every key below is the literal text stored in the file, so changing a key string leaves
	 * values saved under the old one unreadable through this class.
	 */
	private static String SHARED = "Socialapp_Preferences";
	private static final String VIBRATE="vibrate";
	private static final String AUDIO="audio";
	private static String UserProfileHideStatus="UserProfileHideStatus";
	private static String UserNotificationsEmail="UserNotificationsEmail";
	private static String UserBlockAllMessagesStatus="UserBlockAllMessagesStatus";
	private static String UserChatForeverDeleteStatus="UserChatForeverDeleteStatus";
	private static String UserFacebookAuthorizedStatus="UserFacebookAuthorizedStatus";
	private static String UserTwitterAuthorizedStatus="UserTwitterAuthorizedStatus";
	private static final String EmailCheck="EmailCheck";
	private static String UserId ="UserId";
	private static String UserNotId ="UserNotId"; 
	private static String UserFakeStatus = "UserFakeStatus";
	private static String UserName ="UserName";
	private static String UserChatName ="UserChatName";
	private static String UserGender ="UserGender";
	private static String UserAge ="UserAge";
	private static String UserEmailOnNotificationStatus ="UserEmailOnNotificationStatus";
	private static String UserRank ="UserRank";
	private static String UserPoint ="UserPoint";
	private static String UserManualPoint ="UserManualPoint";
	private static String UserSearchType ="UserSearchType";
	private static String UserSearchDistance ="UserSearchDistance";
	private static String UserSearchDistanceStatus ="UserSearchDistanceStatus";
	private static String UserSearchAge ="UserSearchAge";
	private static String UserSearchRank ="UserSearchRank";
	private static String UserLatitude ="UserLatitude";
	private static String UserLongitude ="UserLongitude";
	private static String UserLoginStatus ="UserLoginStatus";
	private static String UserDeviceType="UserDeviceType";
	private static String UserNotificationId ="UserNotificationId";
	private static String UserAppVersion ="UserAppVersion";
	private static String UserRegistationDate ="UserRegistationDate";
	private static String UserStatus ="UserStatus";
	private static String UserDeleteStatus ="UserDeleteStatus";
	private static String UserUpdateTimeStamp ="UserUpdateTimeStamp";
	private static String UserProfileImage ="UserProfileImage";
	private static String Image1 ="Image1";
	private static String Image2 ="Image2";
	private static String Image3 ="Image3";
	private static String Image4 ="Image4";
	private static String Image5 ="Image5";
	private static String ImageId1 ="ImageId1";
	private static String ImageId2 ="ImageId2";
	private static String ImageId3 ="ImageId3";
	private static String ImageId4 ="ImageId4";
	private static String ImageId5 ="ImageId5";
	
	/**
	 * Both are set in the constructor. editor is one shared Editor whose puts reach the file only
	 * when some method calls commit, which every setter here does straight after its put.
	 */
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;
	
	
	
	/**
	 * MODE_PRIVATE keeps the file to this app. All AppSession objects opened on the same name read
	 * and write the same data, so a value committed through one is seen by getters on another.
	 */
	public AppSession(Context context) {
		sharedPref = context.getSharedPreferences(SHARED,Context.MODE_PRIVATE);
		editor=sharedPref.edit();
		
	}
	
	/**
	 * Overwrites the profile fields with the values in deviceDTO, rebuilds the photo slots, then
	 * writes everything with a single commit. A DTO getter returning null makes putString drop
	 * that key, so the matching getter falls back to its default afterwards. Keys not set here,
	 * such as UserNotId, EmailCheck, the vibrate and sound switches, BaseUrl and the banner data,
	 * keep their earlier values.
	 */
	public void setUserSession(CheckDeviceDTO deviceDTO){
		editor.putString(UserId, deviceDTO.getUserId());
		editor.putString(UserFakeStatus, deviceDTO.getUserFakeStatus());
		editor.putString(UserName, deviceDTO.getUserName());
		editor.putString(UserChatName, deviceDTO.getUserChatName());
		editor.putString(UserGender, deviceDTO.getUserGender());
		editor.putString(UserAge, deviceDTO.getUserAge());
		editor.putString(UserEmailOnNotificationStatus, deviceDTO.getUserEmailOnNotificationStatus());
		editor.putString(UserRank, deviceDTO.getUserRank());
		editor.putString(UserPoint, deviceDTO.getUserPoint());
		editor.putString(UserManualPoint, deviceDTO.getUserManualPoint());
		editor.putString(UserSearchType, deviceDTO.getUserSearchType());
		editor.putString(UserSearchDistance, deviceDTO.getUserSearchDistance());
		editor.putString(UserSearchDistanceStatus, deviceDTO.getUserSearchDistanceStatus());
		editor.putString(UserSearchAge, deviceDTO.getUserSearchAge());
		editor.putString(UserSearchRank, deviceDTO.getUserSearchRank());
		editor.putString(UserLatitude, deviceDTO.getUserLatitude());
		editor.putString(UserLongitude, deviceDTO.getUserLongitude());
		editor.putString(UserLoginStatus, deviceDTO.getUserLoginStatus());
		editor.putString(UserDeviceType, deviceDTO.getUserDeviceType());
		editor.putString(UserNotificationId, deviceDTO.getUserNotificationId());
		editor.putString(UserAppVersion, deviceDTO.getUserAppVersion());
		editor.putString(UserRegistationDate, deviceDTO.getUserRegistationDate());
		editor.putString(UserStatus, deviceDTO.getUserStatus());
		editor.putString(UserDeleteStatus, deviceDTO.getUserDeleteStatus());
		editor.putString(UserUpdateTimeStamp, deviceDTO.getUserUpdateTimeStamp());
		editor.putString(UserProfileImage, deviceDTO.getUserProfileImage());	
		editor.putString(UserProfileHideStatus, deviceDTO.getUserProfileHideStatus());	
		editor.putString(UserNotificationsEmail, deviceDTO.getUserNotificationsEmail());	
		editor.putString(UserBlockAllMessagesStatus, deviceDTO.getUserBlockAllMessagesStatus());
		editor.putString(UserChatForeverDeleteStatus, deviceDTO.getUserChatForeverDeleteStatus());	
		editor.putString(UserFacebookAuthorizedStatus, deviceDTO.getUserFacebookAuthorizedStatus());	
		editor.putString(UserTwitterAuthorizedStatus, deviceDTO.getUserTwitterAuthorizedStatus());
		// All ten slot keys are blanked first, so photos from an earlier session do not linger in
		// slots that a shorter new list cannot fill.
		editor.putString(Image1, "");
		editor.putString(Image2, "");
		editor.putString(Image3, "");
		editor.putString(Image4, "");
		editor.putString(Image5, "");
		editor.putString(ImageId1, "");
		editor.putString(ImageId2, "");
		editor.putString(ImageId3, "");
		editor.putString(ImageId4, "");
		editor.putString(ImageId5, "");
		// A null or empty list leaves every slot blank.
		if(deviceDTO.getImagesDTO()!=null && deviceDTO.getImagesDTO().size()!=0){
			// j counts filled slots. Keys are built as "Image"+(j+1) and "ImageId"+(j+1), which
			// match the constants Image1 to Image5.
			int j=0;
			// the profile image always goes into the first slot
			for (int i = 0; i < deviceDTO.getImagesDTO().size(); i++) {
				// Only the first entry whose profile status is "1" is taken, because of the break.
				// If no entry has it, slot 1 goes to the first of the other images.
				if(deviceDTO.getImagesDTO().get(i).getProfileStatus().equals("1")){
					// Appending "" turns a null name or id into the text "null" rather than
					// removing the key.
					editor.putString("Image"+(j+1), deviceDTO.getImagesDTO().get(i).getName()+"");
					editor.putString("ImageId"+(j+1), deviceDTO.getImagesDTO().get(i).getId()+"");
					j++;
					break;
				}
			}
			// The rest follow in list order. For [A:"0", B:"1", C:"0"] the result is Image1=B,
			// Image2=A, Image3=C. A second entry with status "1" is skipped by both loops and gets
			// no slot. With more than five images j passes 5 and writes keys such as Image6, which
			// no getter here reads.
			for (int i = 0; i < deviceDTO.getImagesDTO().size(); i++) {
				if(!deviceDTO.getImagesDTO().get(i).getProfileStatus().equals("1")){
					editor.putString("Image"+(j+1), deviceDTO.getImagesDTO().get(i).getName()+"");
					editor.putString("ImageId"+(j+1), deviceDTO.getImagesDTO().get(i).getId()+"");
					j++;
				}
			}
		}
		
		// commit blocks until the file is written; its returned success flag is not checked here.
		editor.commit();
		
	}
	
	/**
	 * Only setUserSession writes this key; there is no setter for it in this class.
	 */
	public String getUserProfileImage(){
		return sharedPref.getString(UserProfileImage, "");
	}
	
	/**
	 * Stored as an int under the literal key "imgcount"; getCount returns 0 until a value has been
	 * set. setCount1 works the same way with "imgcount1".
	 */
	public void setCount(int id){
		editor.putInt("imgcount", id);
		editor.commit();
	}
	
	public int getCount(){
		return sharedPref.getInt("imgcount", 0);
	}
	
	public void setCount1(int id){
		editor.putInt("imgcount1", id);
		editor.commit();
	}
	
	public int getCount1(){
		return sharedPref.getInt("imgcount1", 0);
	}

	/**
	 * getBaseURL returns "" to any caller that reads it before this has run.
	 */
	public void setBaseURL(String id){
		editor.putString("BaseUrl", id);
		editor.commit();
	}
	
	public String getBaseURL(){
		return sharedPref.getString("BaseUrl", "");
	}
	
	public void setUserId(String id){
		editor.putString(UserId, id);
		editor.commit();
	}
	
	public String getUserId(){
		return sharedPref.getString(UserId, "");
	}
	
	
	public void setUserFakeStatus(String id){
		editor.putString(UserFakeStatus, id);
		editor.commit();
	}
	
	/**
	 * UserNotId is a separate key from UserNotificationId, and setUserSession never writes it.
	 */
	public String getUserNotId(){
		return sharedPref.getString(UserNotId, "");
	}
	public void setUserNotId(String id){
		editor.putString(UserNotId, id);
		editor.commit();
	}
	
	public String getUserFakeStatus(){
		return sharedPref.getString(UserFakeStatus, "");
	}
	
	public void setUserName(String id){
		editor.putString(UserName, id);
		editor.commit();
	}
	
	public String getUserName(){
		return sharedPref.getString(UserName, "");
	}
	
	
	public void setUserChatName(String id){
		editor.putString(UserChatName, id);
		editor.commit();
	}
	
	public String getUserChatName(){
		return sharedPref.getString(UserChatName, "");
	}
	
	public void setUserGender(String id){
		editor.putString(UserGender, id);
		editor.commit();
	}
	
	public String getUserGender(){
		return sharedPref.getString(UserGender, "");
	}
	
	
	public void setUserAge(String id){
		editor.putString(UserAge, id);
		editor.commit();
	}
	
	public String getUserAge(){
		return sharedPref.getString(UserAge, "");
	}
	
	public void setUserEmailOnNotificationStatus(String id){
		editor.putString(UserEmailOnNotificationStatus, id);
		editor.commit();
	}
	
	public String getUserEmailOnNotificationStatus(){
		return sharedPref.getString(UserEmailOnNotificationStatus, "");
	}
	
	public void setUserRank(String id){
		editor.putString(UserRank, id);
		editor.commit();
	}
	
	public String getUserRank(){
		return sharedPref.getString(UserRank, "");
	}
	
	
	public void setUserPoint(String id){
		editor.putString(UserPoint, id);
		editor.commit();
	}
	
	public String getUserPoint(){
		return sharedPref.getString(UserPoint, "");
	}
	
	
	public void setUserManualPoint(String id){
		editor.putString(UserManualPoint, id);
		editor.commit();
	}
	
	public String getUserManualPoint(){
		return sharedPref.getString(UserManualPoint, "");
	}
	
	public void setUserSearchType(String id){
		editor.putString(UserSearchType, id);
		editor.commit();
	}
	
	public String getUserSearchType(){
		return sharedPref.getString(UserSearchType, "");
	}
	
	
	public void setUserSearchDistance(String id){
		editor.putString(UserSearchDistance, id);
		editor.commit();
	}
	
	public String getUserSearchDistance(){
		return sharedPref.getString(UserSearchDistance, "");
	}
	
	public void setUserSearchDistanceStatus(String id){
		editor.putString(UserSearchDistanceStatus, id);
		editor.commit();
	}
	
	public String getUserSearchDistanceStatus(){
		return sharedPref.getString(UserSearchDistanceStatus, "");
	}
	
	
	
	public void setUserSearchAge(String id){
		editor.putString(UserSearchAge, id);
		editor.commit();
	}
	
	public String getUserSearchAge(){
		return sharedPref.getString(UserSearchAge, "");
	}
	
	
	
	public void setUserSearchRank(String id){
		editor.putString(UserSearchRank, id);
		editor.commit();
	}
	
	public String getUserSearchRank(){
		return sharedPref.getString(UserSearchRank, "");
	}
	
	
	public void setUserLatitude(String id){
		editor.putString(UserLatitude, id);
		editor.commit();
	}
	
	/**
	 * Unlike most getters here, latitude and longitude fall back to "0" rather than "", so a
	 * missing value still parses as a number.
	 */
	public String getUserLatitude(){
		return sharedPref.getString(UserLatitude, "0");
	}
	
	
	public void setUserLongitude(String id){
		editor.putString(UserLongitude, id);
		editor.commit();
	}
	
	public String getUserLongitude(){
		return sharedPref.getString(UserLongitude, "0");
	}
	
	
	public void setUserLoginStatus(String id){
		editor.putString(UserLoginStatus, id);
		editor.commit();
	}
	
	public String getUserLoginStatus(){
		return sharedPref.getString(UserLoginStatus, "");
	}
	
	public void setUserDeviceType(String id){
		editor.putString(UserDeviceType, id);
		editor.commit();
	}
	
	public String getUserDeviceType(){
		return sharedPref.getString(UserDeviceType, "");
	}
	
	
	public void setUserNotificationId(String id){
		editor.putString(UserNotificationId, id);
		editor.commit();
	}
	
	public String getUserNotificationId(){
		return sharedPref.getString(UserNotificationId, "");
	}
	
	
	public void setUserAppVersion(String id){
		editor.putString(UserAppVersion, id);
		editor.commit();
	}
	
	public String getUserAppVersion(){
		return sharedPref.getString(UserAppVersion, "");
	}
	
public void setUserRegistationDate(String id){
		
		editor.putString(UserRegistationDate, id);
		editor.commit();
	}
	
	public String getUserRegistationDate(){
		return sharedPref.getString(UserRegistationDate, "");
	}
	
	
public void setUserStatus(String id){
		
		editor.putString(UserStatus, id);
		editor.commit();
	}
	
	public String getUserStatus(){
		return sharedPref.getString(UserStatus, "");
	}
	

public void setUserDeleteStatus(String id){
	
	editor.putString(UserDeleteStatus, id);
	editor.commit();
}

public String getUserDeleteStatus(){
	return sharedPref.getString(UserDeleteStatus, "");
}


public void setUserUpdateTimeStamp(String id){
	
	editor.putString(UserUpdateTimeStamp, id);
	editor.commit();
}

public String getUserUpdateTimeStamp(){
	return sharedPref.getString(UserUpdateTimeStamp, "");
}


/**
 * ImageId1 to ImageId5 and Image1 to Image5 hold the slots that setUserSession fills. These
 * setters change one slot without shifting the others.
 */
public void setImageId1(String id){
	editor.putString(ImageId1, id);
	editor.commit();
}

public String getImageId1(){
	return sharedPref.getString(ImageId1, "");
}



public void setImageId2(String id){
	editor.putString(ImageId2, id);
	editor.commit();
}

public String getImageId2(){
	return sharedPref.getString(ImageId2, "");
}



public void setImageId3(String id){
	editor.putString(ImageId3, id);
	editor.commit();
}

public String getImageId3(){
	return sharedPref.getString(ImageId3, "");
}
	

public void setImageId4(String id){
	editor.putString(ImageId4, id);
	editor.commit();
}

public String getImageId4(){
	return sharedPref.getString(ImageId4, "");
}


public void setImageId5(String id){
	editor.putString(ImageId5, id);
	editor.commit();
}

public String getImageId5(){
	return sharedPref.getString(ImageId5, "");
}
	
/**
 * Image1 is the slot setUserSession gives to the image with profile status "1" when the list has
 * one.
 */
public void setImage1(String id){
	editor.putString(Image1, id);
	editor.commit();
}

public String getImage1(){
	return sharedPref.getString(Image1, "");
}

public void setImage2(String id){
	editor.putString(Image2, id);
	editor.commit();
}

public String getImage2(){
	return sharedPref.getString(Image2, "");
}



public void setImage3(String id){
	editor.putString(Image3, id);
	editor.commit();
}

public String getImage3(){
	return sharedPref.getString(Image3, "");
}



public void setImage4(String id){
	editor.putString(Image4, id);
	editor.commit();
}

public String getImage4(){
	return sharedPref.getString(Image4, "");
}



public void setImage5(String id){
	editor.putString(Image5, id);
	editor.commit();
}

public String getImage5(){
	return sharedPref.getString(Image5, "");
}

public void setVibrateNotification(String vibrate){
	editor.putString(VIBRATE, vibrate);
	editor.commit();
}

/**
 * Vibrate and sound default to "1" when never set, while the other status values here default to
 * "".
 */
public String getVibrateNotification(){
	return sharedPref.getString(VIBRATE, "1");
}

public void setSoundNotification(String audio){
	editor.putString(AUDIO, audio);
	editor.commit();
}

public String getSoundNotification(){
	return sharedPref.getString(AUDIO, "1");
}
public void setUserProfileHideStatus(String profile){
	editor.putString(UserProfileHideStatus, profile);
	editor.commit();
}

public String getUserProfileHideStatus(){
	return sharedPref.getString(UserProfileHideStatus, "");
}

public void setUserNotificationsEmail(String Email){
	editor.putString(UserNotificationsEmail, Email);
	editor.commit();
}

public String getUserNotificationsEmail(){
	return sharedPref.getString(UserNotificationsEmail, "");
}

public void setUserBlockAllMessagesStatus(String Status){
	editor.putString(UserBlockAllMessagesStatus, Status);
	editor.commit();
}

public String getUserBlockAllMessagesStatus(){
	return sharedPref.getString(UserBlockAllMessagesStatus, "");
}


public void setUserChatForeverDeleteStatus(String Status){
	editor.putString(UserChatForeverDeleteStatus, Status);
	editor.commit();
}

public String getUserChatForeverDeleteStatus(){
	return sharedPref.getString(UserChatForeverDeleteStatus, "");
}

public void setUserFacebookAuthorizedStatus(String Status){
	editor.putString(UserFacebookAuthorizedStatus, Status);
	editor.commit();
}

public String getUserFacebookAuthorizedStatus(){
	return sharedPref.getString(UserFacebookAuthorizedStatus, "");
}


public void setUserTwitterAuthorizedStatus(String Status){
	editor.putString(UserTwitterAuthorizedStatus, Status);
	editor.commit();
}

public String getUserTwitterAuthorizedStatus(){
	return sharedPref.getString(UserTwitterAuthorizedStatus, "");
}
public void setEmailCheck(String Status){
	editor.putString(EmailCheck, Status);
	editor.commit();
}

 public String getEmailCheck(){
	return sharedPref.getString(EmailCheck, "");
}


	private static final String UPDATE_TIME = "getUpdateTime";
 /**
  * Stored as a long; getUpdateTime returns 60 until a value has been saved.
  */
 public void setUpdateTime(long seconds){
	 editor.putLong(UPDATE_TIME, seconds);
	 editor.commit();
 }

 public long getUpdateTime(){
	return sharedPref.getLong(UPDATE_TIME, 60);
}

	private static final String USER_MAX_RANK = "getUserMaxRank";
	/**
	 * getUserMaxRank returns 1 when nothing is stored.
	 */
	public void setUserMaxRank(int userMaxRank){
		editor.putInt(USER_MAX_RANK, userMaxRank);
		editor.commit();
	}

	public int getUserMaxRank(){
		return sharedPref.getInt(USER_MAX_RANK, 1);
	}

	private static final String INVITE_MESSAGE = "getInviteMessage";
	public void setInviteMessage(String inviteMessage){
		editor.putString(INVITE_MESSAGE, inviteMessage);
		editor.commit();
	}

	public String getInviteMessage(){
		return sharedPref.getString(INVITE_MESSAGE, "");
	}

	private static final String INVITE_LINK = "getInviteLink";
	public void setInviteLink(String inviteLink){
		editor.putString(INVITE_LINK, inviteLink);
		editor.commit();
	}

	public String getInviteLink(){
		return sharedPref.getString(INVITE_LINK, "");
	}

	private static final String USER_IMAGE_PATH = "getUserImagePath";
	public void setUserImagePath(String userImagePath){
		editor.putString(USER_IMAGE_PATH, userImagePath);
		editor.commit();
	}

	public String getUserImagePath(){
		return sharedPref.getString(USER_IMAGE_PATH, "");
	}

	private static final String BANNER_IMAGE_PATH = "getBannerImagePath";
	public void setBannerImagePath(String bannerImagePath){
		editor.putString(BANNER_IMAGE_PATH, bannerImagePath);
		editor.commit();
	}

	public String getBannerImagePath(){
		return sharedPref.getString(BANNER_IMAGE_PATH, "");
	}

	private static final String ANDROID_KEY_API = "getAndroidKey";
	public void setAndroidKey(String androidKey){
		editor.putString(ANDROID_KEY_API, androidKey);
		editor.commit();
	}

	public String getAndroidKey(){
		return sharedPref.getString(ANDROID_KEY_API, "");
	}

	private static final String BANNER_LIST = "getBannerList";
	/**
	 * A null list goes through putString(key, null), which removes the key; any other list is
	 * saved as a Gson JSON array. Any exception is printed and swallowed, and commit is skipped if
	 * toJson throws.
	 */
	public void setBannerList(List<BannerDTO> bannerList){
		try {
			if (bannerList == null){
				editor.putString(BANNER_LIST,  null);
			} else {
				String bannerJSONString = new Gson().toJson(bannerList);
				editor.putString(BANNER_LIST,  bannerJSONString);
			}
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no list is stored, because the "" default reaches Gson.fromJson, which
	 * returns null for empty text. If parsing throws, the error is printed and the empty list
	 * created at the start is returned instead.
	 */
	public List<BannerDTO> getBannerList(){
		List<BannerDTO> bannerList = new ArrayList<>();

		try{
			String bannerJSONString = sharedPref.getString(BANNER_LIST, "");

			if (bannerJSONString == null) {
				return null;
			}

			// The TypeToken subclass keeps the generic element type, so Gson builds BannerDTO
			// objects instead of plain maps.
			Type type = new TypeToken<List<BannerDTO>>(){}.getType();
			bannerList = new Gson().fromJson(bannerJSONString, type);
		} catch(Exception e){
			e.printStackTrace();
		}
		return bannerList;
	}

	private static final String IMAGE_URI = "getImageUri";
	public void setImageUri(Uri imageUri){
		// Replaces the shared editor with a fresh one from the same file, and later setters use
		// this new editor. A null imageUri throws NullPointerException on toString before anything
		// is written.
		editor = sharedPref.edit();
		editor.putString(IMAGE_URI, imageUri.toString());
		editor.commit();
	}

	/**
	 * Returns null when no Uri has been saved or the saved text is empty; otherwise it parses the
	 * stored string back into a Uri.
	 */
	public Uri getImageUri(){
		String imageUri = sharedPref.getString(IMAGE_URI, "");

		if (imageUri == null || imageUri.equals("")) {
			return null;
		}

		return Uri.parse(imageUri);
	}
	}
