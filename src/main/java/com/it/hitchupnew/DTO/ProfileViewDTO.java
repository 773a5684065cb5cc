/*
 * Holds one user's full profile as plain text values, together with a success value, a message and
 * a list of ImagesDTO objects. The single constructor fills every field at once, in declaration
 * order. After that, the getter and setter pairs read or overwrite one value at a time. Nothing
 * here parses, validates or copies anything: every value, including the list reference, is kept
 * exactly as it was passed in.
 */
package com.it.hitchupnew.DTO;

import java.util.List;

public class ProfileViewDTO {

	/**
	 * success and msg come first in both the field order and the constructor order, ahead of all
	 * the user fields. They are Strings like everything else, so the type system does not restrict
	 * what they contain.
	 */
	String success;
	String msg;
	/**
	 * From here to LastLoginActivity, each field name starts with a capital letter while the
	 * matching constructor and setter parameters start in lowercase. That case difference is what
	 * lets assignments like UserId = userId work without a this. prefix. If a parameter were
	 * renamed to match its field exactly, the line would assign the parameter to itself and leave
	 * the field null.
	 */
	String UserId;
	String UserFakeStatus;
	String UserName;
	String UserChatName;
	String UserGender;
	/**
	 * Age, rank, points, search bounds and coordinates are all Strings. No code here parses or
	 * range-checks them, so "abc" is stored as readily as "25", and any numeric handling falls to
	 * whoever reads them.
	 */
	String UserAge;
	String UserEmailOnNotificationStatus;
	String UserNotificationsEmail;
	String UserRank;
	String UserPoint;
	String UserManualPoint;
	String UserSearchType;
	String UserSearchDistance;
	String UserSearchAge;
	String UserSearchRank;
	/**
	 * Latitude and longitude share the String type, so passing them in swapped order anywhere
	 * still compiles and quietly stores each value in the other's field.
	 */
	String UserLatitude;
	String UserLongitude;
	String UserLoginStatus;
	String UserDeviceType;
	String UserDeviceId;
	String UserNotificationId;
	String UserAppVersion;
	String UserRegistationDate;
	String UserProfileHideStatus;
	String UserStatus;
	String UserBlockAllMessagesStatus;
	String UserChatForeverDeleteStatus;
	String UserFacebookAuthorizedStatus;
	String UserTwitterAuthorizedStatus;
	String UserDeleteStatus;
	String UserUpdateTimeStamp;
	String LastLoginActivity;
	/**
	 * This list uses ImagesDTO elements, whereas RankingDTO and SearchDTO hold SearchImagesDTO.
	 * The field keeps whatever reference the constructor or setter receives, null included.
	 */
	List<ImagesDTO> imagesDTOs;
	
	/**
	 * This is the only constructor, so no no-argument constructor exists, and a caller must supply
	 * every value at once, passing null for any it lacks. All parameters except the last are
	 * Strings, so a misordered argument list compiles without complaint.
	 */
	public ProfileViewDTO(String success, String msg, String userId,
			String userFakeStatus, String userName, String userChatName,
			String userGender, String userAge,
			String userEmailOnNotificationStatus,
			String userNotificationsEmail, String userRank, String userPoint,
			String userManualPoint, String userSearchType,
			String userSearchDistance, String userSearchAge,
			String userSearchRank, String userLatitude, String userLongitude,
			String userLoginStatus, String userDeviceType,
			String userDeviceId, String userNotificationId,
			String userAppVersion, String userRegistationDate,
			String userProfileHideStatus, String userStatus,
			String userBlockAllMessagesStatus,
			String userChatForeverDeleteStatus,
			String userFacebookAuthorizedStatus,
			String userTwitterAuthorizedStatus, String userDeleteStatus,
			String userUpdateTimeStamp, String lastLoginActivity,
			List<ImagesDTO> imagesDTOs) {
		super();
		this.success = success;
		this.msg = msg;
		UserId = userId;
		UserFakeStatus = userFakeStatus;
		UserName = userName;
		UserChatName = userChatName;
		UserGender = userGender;
		UserAge = userAge;
		UserEmailOnNotificationStatus = userEmailOnNotificationStatus;
		UserNotificationsEmail = userNotificationsEmail;
		UserRank = userRank;
		UserPoint = userPoint;
		UserManualPoint = userManualPoint;
		UserSearchType = userSearchType;
		UserSearchDistance = userSearchDistance;
		UserSearchAge = userSearchAge;
		UserSearchRank = userSearchRank;
		UserLatitude = userLatitude;
		UserLongitude = userLongitude;
		UserLoginStatus = userLoginStatus;
		UserDeviceType = userDeviceType;
		UserDeviceId = userDeviceId;
		UserNotificationId = userNotificationId;
		UserAppVersion = userAppVersion;
		UserRegistationDate = userRegistationDate;
		UserProfileHideStatus = userProfileHideStatus;
		UserStatus = userStatus;
		UserBlockAllMessagesStatus = userBlockAllMessagesStatus;
		UserChatForeverDeleteStatus = userChatForeverDeleteStatus;
		UserFacebookAuthorizedStatus = userFacebookAuthorizedStatus;
		UserTwitterAuthorizedStatus = userTwitterAuthorizedStatus;
		UserDeleteStatus = userDeleteStatus;
		UserUpdateTimeStamp = userUpdateTimeStamp;
		LastLoginActivity = lastLoginActivity;
		// The list reference is stored as given rather than copied, so later changes the caller
		// makes to that list show through getImagesDTOs.
		this.imagesDTOs = imagesDTOs;
	}
	/**
	 * Each getter returns its field as stored, and each setter overwrites it with no checks. A
	 * fully built object can therefore be changed piecemeal afterwards.
	 */
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserFakeStatus() {
		return UserFakeStatus;
	}
	public void setUserFakeStatus(String userFakeStatus) {
		UserFakeStatus = userFakeStatus;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserChatName() {
		return UserChatName;
	}
	public void setUserChatName(String userChatName) {
		UserChatName = userChatName;
	}
	public String getUserGender() {
		return UserGender;
	}
	public void setUserGender(String userGender) {
		UserGender = userGender;
	}
	public String getUserAge() {
		return UserAge;
	}
	public void setUserAge(String userAge) {
		UserAge = userAge;
	}
	public String getUserEmailOnNotificationStatus() {
		return UserEmailOnNotificationStatus;
	}
	public void setUserEmailOnNotificationStatus(
			String userEmailOnNotificationStatus) {
		UserEmailOnNotificationStatus = userEmailOnNotificationStatus;
	}
	public String getUserNotificationsEmail() {
		return UserNotificationsEmail;
	}
	public void setUserNotificationsEmail(String userNotificationsEmail) {
		UserNotificationsEmail = userNotificationsEmail;
	}
	public String getUserRank() {
		return UserRank;
	}
	public void setUserRank(String userRank) {
		UserRank = userRank;
	}
	public String getUserPoint() {
		return UserPoint;
	}
	public void setUserPoint(String userPoint) {
		UserPoint = userPoint;
	}
	public String getUserManualPoint() {
		return UserManualPoint;
	}
	public void setUserManualPoint(String userManualPoint) {
		UserManualPoint = userManualPoint;
	}
	public String getUserSearchType() {
		return UserSearchType;
	}
	public void setUserSearchType(String userSearchType) {
		UserSearchType = userSearchType;
	}
	public String getUserSearchDistance() {
		return UserSearchDistance;
	}
	public void setUserSearchDistance(String userSearchDistance) {
		UserSearchDistance = userSearchDistance;
	}
	public String getUserSearchAge() {
		return UserSearchAge;
	}
	public void setUserSearchAge(String userSearchAge) {
		UserSearchAge = userSearchAge;
	}
	public String getUserSearchRank() {
		return UserSearchRank;
	}
	public void setUserSearchRank(String userSearchRank) {
		UserSearchRank = userSearchRank;
	}
	public String getUserLatitude() {
		return UserLatitude;
	}
	public void setUserLatitude(String userLatitude) {
		UserLatitude = userLatitude;
	}
	public String getUserLongitude() {
		return UserLongitude;
	}
	public void setUserLongitude(String userLongitude) {
		UserLongitude = userLongitude;
	}
	public String getUserLoginStatus() {
		return UserLoginStatus;
	}
	public void setUserLoginStatus(String userLoginStatus) {
		UserLoginStatus = userLoginStatus;
	}
	public String getUserDeviceType() {
		return UserDeviceType;
	}
	public void setUserDeviceType(String userDeviceType) {
		UserDeviceType = userDeviceType;
	}
	public String getUserDeviceId() {
		return UserDeviceId;
	}
	public void setUserDeviceId(String userDeviceId) {
		UserDeviceId = userDeviceId;
	}
	public String getUserNotificationId() {
		return UserNotificationId;
	}
	public void setUserNotificationId(String userNotificationId) {
		UserNotificationId = userNotificationId;
	}
	public String getUserAppVersion() {
		return UserAppVersion;
	}
	public void setUserAppVersion(String userAppVersion) {
		UserAppVersion = userAppVersion;
	}
	public String getUserRegistationDate() {
		return UserRegistationDate;
	}
	public void setUserRegistationDate(String userRegistationDate) {
		UserRegistationDate = userRegistationDate;
	}
	public String getUserProfileHideStatus() {
		return UserProfileHideStatus;
	}
	public void setUserProfileHideStatus(String userProfileHideStatus) {
		UserProfileHideStatus = userProfileHideStatus;
	}
	public String getUserStatus() {
		return UserStatus;
	}
	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}
	public String getUserBlockAllMessagesStatus() {
		return UserBlockAllMessagesStatus;
	}
	public void setUserBlockAllMessagesStatus(String userBlockAllMessagesStatus) {
		UserBlockAllMessagesStatus = userBlockAllMessagesStatus;
	}
	public String getUserChatForeverDeleteStatus() {
		return UserChatForeverDeleteStatus;
	}
	public void setUserChatForeverDeleteStatus(String userChatForeverDeleteStatus) {
		UserChatForeverDeleteStatus = userChatForeverDeleteStatus;
	}
	public String getUserFacebookAuthorizedStatus() {
		return UserFacebookAuthorizedStatus;
	}
	public void setUserFacebookAuthorizedStatus(String userFacebookAuthorizedStatus) {
		UserFacebookAuthorizedStatus = userFacebookAuthorizedStatus;
	}
	public String getUserTwitterAuthorizedStatus() {
		return UserTwitterAuthorizedStatus;
	}
	public void setUserTwitterAuthorizedStatus(String userTwitterAuthorizedStatus) {
		UserTwitterAuthorizedStatus = userTwitterAuthorizedStatus;
	}
	public String getUserDeleteStatus() {
		return UserDeleteStatus;
	}
	public void setUserDeleteStatus(String userDeleteStatus) {
		UserDeleteStatus = userDeleteStatus;
	}
	public String getUserUpdateTimeStamp() {
		return UserUpdateTimeStamp;
	}
	public void setUserUpdateTimeStamp(String userUpdateTimeStamp) {
		UserUpdateTimeStamp = userUpdateTimeStamp;
	}
	public String getLastLoginActivity() {
		return LastLoginActivity;
	}
	public void setLastLoginActivity(String lastLoginActivity) {
		LastLoginActivity = lastLoginActivity;
	}
	/**
	 * Returns the same list object held in the field, so a caller that adds or removes elements
	 * changes this DTO's contents as well. It returns null if null was stored.
	 */
	public List<ImagesDTO> getImagesDTOs() {
		return imagesDTOs;
	}
	/**
	 * Replaces only the reference. The previously held list is untouched, and the new list is
	 * shared with the caller, not copied.
	 */
	public void setImagesDTOs(List<ImagesDTO> imagesDTOs) {
		this.imagesDTOs = imagesDTOs;
	}
	
	
	
}
