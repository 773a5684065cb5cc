/*
 * Holds a large flat set of user-related values, all strings, together with a list of ImagesDTO
 * objects. The only constructor fills every field at once by position, and afterwards each field
 * is read or replaced independently through its getter and setter. No value is parsed, validated
 * or derived from another, so setting one field never changes another, and any rules about allowed
 * values must live in the callers.
 */
package com.it.hitchupnew.DTO;

import java.util.List;

public class CheckDeviceDTO {

	/**
	 * Fields have package access, so classes in this package can read and write them without the
	 * setters. Only the fields written with = "" start as empty strings and the rest start as
	 * null, but the single constructor assigns every field, so these defaults never survive and a
	 * null argument stays null.
	 */
	String success, msg, UserId, UserFakeStatus, UserName, UserChatName, UserGender, UserAge,
			UserEmailOnNotificationStatus, UserRank, UserPoint, UserManualPoint, UserSearchType,
			UserSearchDistance, UserSearchDistanceStatus, UserSearchAge, UserSearchRank, UserLatitude, UserLongitude,
			UserLoginStatus, UserDeviceType, UserDeviceId, UserNotificationId, UserAppVersion, UserRegistationDate,
			UserStatus, UserDeleteStatus, UserUpdateTimeStamp, UserProfileImage,UserNotificationsEmail = "",
			UserBlockAllMessagesStatus = "",UserChatForeverDeleteStatus = "",UserFacebookAuthorizedStatus = "",
			UserTwitterAuthorizedStatus = "";
	
	/**
	 * Declared on its own line but treated exactly like the fields above: the constructor
	 * overwrites its empty default.
	 */
	String UserProfileHideStatus = "";
	
	public String getUserProfileHideStatus() {
		return UserProfileHideStatus;
	}

	public void setUserProfileHideStatus(String userProfileHideStatus) {
		UserProfileHideStatus = userProfileHideStatus;
	}

	/**
	 * Stored by reference; neither the constructor, getter nor setter copies the list, so adding
	 * to or removing from it elsewhere changes what this object holds.
	 */
	List<ImagesDTO> imagesDTO;

	public String getUserNotificationsEmail() {
		return UserNotificationsEmail;
	}

	public void setUserNotificationsEmail(String userNotificationsEmail) {
		UserNotificationsEmail = userNotificationsEmail;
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

	/**
	 * Arguments match purely by position and every one but the last is a String, so swapping two
	 * compiles without complaint and puts values in the wrong fields. The order follows the field
	 * declarations, then UserProfileHideStatus, then the image list; check it carefully when
	 * adding a parameter.
	 */
	public CheckDeviceDTO(String success, String msg, String UserId, String UserFakeStatus, String UserName,
			String UserChatName, String UserGender, String UserAge, String UserEmailOnNotificationStatus,
			String UserRank, String UserPoint, String UserManualPoint, String UserSearchType, String UserSearchDistance,
			String UserSearchDistanceStatus, String UserSearchAge, String UserSearchRank, String UserLatitude,
			String UserLongitude, String UserLoginStatus, String UserDeviceType, String UserDeviceId,
			String UserNotificationId, String UserAppVersion, String UserRegistationDate, String UserStatus,
			String UserDeleteStatus, String UserUpdateTimeStamp, String UserProfileImage, String UserNotificationsEmail,
			String UserBlockAllMessagesStatus, String UserChatForeverDeleteStatus, String UserFacebookAuthorizedStatus,
			String UserTwitterAuthorizedStatus, String UserProfileHideStatus, List<ImagesDTO> imagesDTO) {
		// Each parameter has the same name as its field and hides it, so the this. prefix is what
		// makes these lines store into the object; without it each line would assign a parameter
		// to itself and leave the field at its initial value.
		this.success = success;
		this.msg = msg;
		this.UserId = UserId;
		this.UserFakeStatus = UserFakeStatus;
		this.UserName = UserName;
		this.UserChatName = UserChatName;
		this.UserGender = UserGender;
		this.UserAge = UserAge;
		this.UserEmailOnNotificationStatus = UserEmailOnNotificationStatus;
		this.UserRank = UserRank;
		this.UserPoint = UserPoint;
		this.UserManualPoint = UserManualPoint;
		this.UserSearchType = UserSearchType;
		this.UserSearchDistance = UserSearchDistance;
		this.UserSearchDistanceStatus = UserSearchDistanceStatus;
		this.UserSearchAge = UserSearchAge;
		this.UserSearchRank = UserSearchRank;
		this.UserLatitude = UserLatitude;
		this.UserLongitude = UserLongitude;
		this.UserLoginStatus = UserLoginStatus;
		this.UserDeviceType = UserDeviceType;
		this.UserDeviceId = UserDeviceId;
		this.UserNotificationId = UserNotificationId;
		this.UserAppVersion = UserAppVersion;
		this.UserRegistationDate = UserRegistationDate;
		this.UserStatus = UserStatus;
		this.UserDeleteStatus = UserDeleteStatus;
		this.UserUpdateTimeStamp = UserUpdateTimeStamp;
		this.UserProfileImage = UserProfileImage;
		this.UserNotificationsEmail = UserNotificationsEmail;
		this.UserBlockAllMessagesStatus = UserBlockAllMessagesStatus;
		this.UserChatForeverDeleteStatus = UserChatForeverDeleteStatus;
		this.UserFacebookAuthorizedStatus = UserFacebookAuthorizedStatus;
		this.UserTwitterAuthorizedStatus = UserTwitterAuthorizedStatus;
		this.UserProfileHideStatus = UserProfileHideStatus;
		this.imagesDTO = imagesDTO;
	}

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
		// Here the parameter starts with a lower-case letter, a different name to Java, so the
		// unqualified name already means the field; renaming the parameter to UserId would
		// silently turn this into a self-assignment.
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

	public void setUserEmailOnNotificationStatus(String userEmailOnNotificationStatus) {
		UserEmailOnNotificationStatus = userEmailOnNotificationStatus;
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
		// UserPoint and UserManualPoint are independent strings; nothing in this class adds,
		// compares or syncs them.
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

	public String getUserSearchDistanceStatus() {
		return UserSearchDistanceStatus;
	}

	public void setUserSearchDistanceStatus(String userSearchDistanceStatus) {
		UserSearchDistanceStatus = userSearchDistanceStatus;
	}

	/**
	 * This setter only touches UserSearchDistance; UserSearchDistanceStatus keeps whatever value
	 * it had.
	 */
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
		// Coordinates are stored as raw text with no range or number check, so a malformed value
		// is returned exactly as given.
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
		// The registration date is kept as a String, not a date type, so its format is whatever
		// the caller supplied.
		UserRegistationDate = userRegistationDate;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		// UserStatus and UserDeleteStatus are separate strings; nothing here keeps them consistent
		// with each other.
		UserStatus = userStatus;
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

	public List<ImagesDTO> getImagesDTO() {
		return imagesDTO;
	}

	public void setImagesDTO(List<ImagesDTO> imagesDTO) {
		// Replaces the reference only; the previous list is left unchanged, and passing null makes
		// getImagesDTO return null.
		this.imagesDTO = imagesDTO;
	}

	public String getUserProfileImage() {
		return UserProfileImage;
	}

	public void setUserProfileImage(String userProfileImage) {
		// The single profile image string is separate from imagesDTO; setting one has no effect on
		// the other.
		UserProfileImage = userProfileImage;
	}

}
