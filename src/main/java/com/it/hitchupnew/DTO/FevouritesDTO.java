/*
 * Holds a smaller set of user-related strings plus a list of ImagesDTO objects, with no logic of
 * its own. The single constructor sets every field by position, and each field is then read or
 * replaced on its own through its getter and setter.
 */
package com.it.hitchupnew.DTO;

import java.util.List;

public class FevouritesDTO {

	/**
	 * Package-access fields with no initializers, so all start null; because the only constructor
	 * assigns each one, a field is null right after construction only when null was passed for it.
	 */
	String success, msg, UserId, UserFakeStatus, UserName, UserChatName, UserGender, UserAge, UserRank, UserPoint,
			UserLatitude, UserLongitude, UserLoginStatus, UserUpdateTimeStamp, LastLoginActivity;
	List<ImagesDTO> imagesDTO;

	/**
	 * Positional arguments in field-declaration order with the list last; as all the others are
	 * String, a swapped pair compiles silently.
	 */
	public FevouritesDTO(String success, String msg, String UserId, String UserFakeStatus, String UserName,
			String UserChatName, String UserGender, String UserAge, String UserRank, String UserPoint,
			String UserLatitude, String UserLongitude, String UserLoginStatus, String UserUpdateTimeStamp,
			String LastLoginActivity, List<ImagesDTO> imagesDTO) {
		// The this. prefix is needed because each parameter shares its field's name; dropping it
		// would leave every field null.
		this.success = success;
		this.msg = msg;
		this.UserId = UserId;
		this.UserFakeStatus = UserFakeStatus;
		this.UserName = UserName;
		this.UserChatName = UserChatName;
		this.UserGender = UserGender;
		this.UserAge = UserAge;
		this.UserRank = UserRank;
		this.UserPoint = UserPoint;
		this.UserLatitude = UserLatitude;
		this.UserLongitude = UserLongitude;
		this.UserLoginStatus = UserLoginStatus;
		this.UserUpdateTimeStamp = UserUpdateTimeStamp;
		this.LastLoginActivity = LastLoginActivity;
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

	public String getUserLatitude() {
		return UserLatitude;
	}

	public void setUserLatitude(String userLatitude) {
		// Latitude is stored as text with no number or range check.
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
		// LastLoginActivity is independent of UserUpdateTimeStamp and UserLoginStatus; nothing
		// here updates one when another changes.
		LastLoginActivity = lastLoginActivity;
	}

	public List<ImagesDTO> getImagesDTO() {
		return imagesDTO;
	}

	public void setImagesDTO(List<ImagesDTO> imagesDTO) {
		// Stores the given list itself, not a copy, so later changes to that list show through
		// getImagesDTO.
		this.imagesDTO = imagesDTO;
	}

}
