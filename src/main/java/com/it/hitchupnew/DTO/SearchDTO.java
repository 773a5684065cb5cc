/*
 * Holds the same text fields as RankingDTO minus YourRank and YourStatus, plus a list of
 * SearchImagesDTO. All values come in through the single constructor, in field order. The get/set
 * pairs then expose or replace each one unchanged.
 */
package com.it.hitchupnew.DTO;

import java.util.List;

public class SearchDTO {

	String success;
	String msg;
	String UserId;
	String UserFakeStatus;
	String UserName;
	String UserChatName;
	String UserGender;
	String UserAge;
	String UserRank;
	String UserPoint;
	String UserLatitude;
	String UserLongitude;
	String UserLoginStatus;
	String UserUpdateTimeStamp;
	String LastLoginActivity;
	/**
	 * This field is named in the singular, and so are its accessors, getImagesDTO/setImagesDTO.
	 * Code moved between SearchDTO and RankingDTO must therefore change the accessor name as well.
	 */
	List<SearchImagesDTO> imagesDTO;
	
	/**
	 * Compared with RankingDTO's constructor, this one drops yourRank after msg and yourStatus
	 * after userUpdateTimeStamp. An argument list written for one therefore cannot be reused for
	 * the other, and a wrong one may still compile because the parameters are all Strings.
	 */
	public SearchDTO(String success, String msg, String userId,
			String userFakeStatus, String userName, String userChatName,
			String userGender, String userAge, String userRank,
			String userPoint, String userLatitude, String userLongitude,
			String userLoginStatus, String userUpdateTimeStamp,
			String lastLoginActivity, List<SearchImagesDTO> imagesDTO) {
		super();
		this.success = success;
		this.msg = msg;
		UserId = userId;
		UserFakeStatus = userFakeStatus;
		UserName = userName;
		UserChatName = userChatName;
		UserGender = userGender;
		UserAge = userAge;
		UserRank = userRank;
		UserPoint = userPoint;
		UserLatitude = userLatitude;
		UserLongitude = userLongitude;
		UserLoginStatus = userLoginStatus;
		UserUpdateTimeStamp = userUpdateTimeStamp;
		LastLoginActivity = lastLoginActivity;
		// The list is kept by reference, not copied.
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
		LastLoginActivity = lastLoginActivity;
	}
	/**
	 * Returns the stored list itself, so changes made through it alter this DTO. It is null if
	 * null was stored.
	 */
	public List<SearchImagesDTO> getImagesDTO() {
		return imagesDTO;
	}
	public void setImagesDTO(List<SearchImagesDTO> imagesDTO) {
		this.imagesDTO = imagesDTO;
	}
	
	
}
