/*
 * Holds a shorter per-user record than ProfileViewDTO, made up of text values plus YourRank and
 * YourStatus, with images as SearchImagesDTO objects. As in the other DTOs, the one constructor
 * sets every field in declaration order, and the get/set pairs then read or replace single values
 * with no parsing or checks.
 */
package com.it.hitchupnew.DTO;

import java.util.List;

public class RankingDTO {

	String success;
	String msg;
	/**
	 * YourRank sits between msg and UserId, and YourStatus sits after UserUpdateTimeStamp. The
	 * constructor follows that same order, and since every neighbour is a String, a caller that
	 * drifts out of order still compiles.
	 */
	String YourRank;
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
	String YourStatus;
	String LastLoginActivity;
	/**
	 * The accessors for this list are named getImagesDTOs/setImagesDTOs, with a trailing s, unlike
	 * the singular pair in SearchDTO.
	 */
	List<SearchImagesDTO> imagesDTOs;
	
	/**
	 * This is the only constructor, so instances cannot be created empty. Every one of the values
	 * must be passed at creation, with null where none is available.
	 */
	public RankingDTO(String success, String msg, String yourRank,
			String userId, String userFakeStatus, String userName,
			String userChatName, String userGender, String userAge,
			String userRank, String userPoint, String userLatitude,
			String userLongitude, String userLoginStatus,
			String userUpdateTimeStamp, String yourStatus,
			String lastLoginActivity, List<SearchImagesDTO> imagesDTOs) {
		super();
		this.success = success;
		this.msg = msg;
		YourRank = yourRank;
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
		YourStatus = yourStatus;
		LastLoginActivity = lastLoginActivity;
		// Stores the caller's list reference directly, so both sides see the same elements.
		this.imagesDTOs = imagesDTOs;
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
	public String getYourRank() {
		return YourRank;
	}
	public void setYourRank(String yourRank) {
		YourRank = yourRank;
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
	public String getYourStatus() {
		return YourStatus;
	}
	public void setYourStatus(String yourStatus) {
		YourStatus = yourStatus;
	}
	public String getLastLoginActivity() {
		return LastLoginActivity;
	}
	public void setLastLoginActivity(String lastLoginActivity) {
		LastLoginActivity = lastLoginActivity;
	}
	/**
	 * Returns the shared list itself, so element changes made through it alter this object's data.
	 * It is null when null was stored.
	 */
	public List<SearchImagesDTO> getImagesDTOs() {
		return imagesDTOs;
	}
	public void setImagesDTOs(List<SearchImagesDTO> imagesDTOs) {
		this.imagesDTOs = imagesDTOs;
	}
	
	
	
	
}
