/*
 * Holds one user-and-chat record as strings plus a single Date, with no parsing, checking or logic
 * of its own. The only constructor fills every field at once by position, after which each field
 * has a plain getter and setter that reads or replaces it in place.
 */
package com.it.hitchupnew.DTO;

import java.util.Date;

public class ChatUserDTO {

	/**
	 * Fields have package access, so classes in this package can bypass the setters. The
	 * empty-string defaults on success and msg never survive, because the constructor assigns
	 * both, so a null argument leaves them null.
	 */
	String success = "", msg = "", FriendChatStatus, UserId, UserFakeStatus, UserName, UserChatName, UserAge, UserLatitude,
			UserLongitude, UserBlockAllMessagesStatus, UserChatForeverDeleteStatus, ProfileImage,
			UserLastMessage, Count, BlockedByMe, UserUpdateTimeStamp;
	
	/**
	 * The constructor, getter and setter pass this Date object through without copying it, so
	 * changing it outside changes this record too.
	 */
	Date date;

	/**
	 * Arguments match by position and all but date are String, so swapping two compiles silently;
	 * date sits between Count and BlockedByMe, not in field order.
	 */
	public ChatUserDTO(String success, String msg, String FriendChatStatus, String UserId, String UserFakeStatus,
			 String UserName,  String UserChatName,  String UserAge,
			 String UserLatitude,  String UserLongitude,
			 String UserBlockAllMessagesStatus, String UserChatForeverDeleteStatus,  String ProfileImage,
			 String UserLastMessage,  String Count, Date date, String BlockedByMe, String UserUpdateTimeStamp) {
		
		this.success = success;
		this.msg = msg;
		this.FriendChatStatus = FriendChatStatus;
		this.UserId = UserId;
		this.UserFakeStatus = UserFakeStatus;
		this.UserName = UserName;
		this.UserChatName = UserChatName;
		this.UserAge = UserAge;
		this.UserLatitude = UserLatitude;
		this.UserLongitude = UserLongitude;
		this.UserBlockAllMessagesStatus = UserBlockAllMessagesStatus;
		this.UserChatForeverDeleteStatus = UserChatForeverDeleteStatus;
		this.ProfileImage = ProfileImage;
		this.UserLastMessage = UserLastMessage;
		this.Count = Count;
		this.date = date;
		this.BlockedByMe = BlockedByMe;
		this.UserUpdateTimeStamp = UserUpdateTimeStamp;
		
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

	public String getFriendChatStatus() {
		return FriendChatStatus;
	}

	public void setFriendChatStatus(String friendChatStatus) {
		// The parameter differs from the field only in the case of its first letter, which Java
		// treats as a different name; giving it the field's exact name would make this a
		// self-assignment, and the same holds for the other setters.
		FriendChatStatus = friendChatStatus;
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

	public String getUserAge() {
		return UserAge;
	}

	public void setUserAge(String userAge) {
		UserAge = userAge;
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

	public String getProfileImage() {
		return ProfileImage;
	}

	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
	}

	public String getUserLastMessage() {
		return UserLastMessage;
	}

	public void setUserLastMessage(String userLastMessage) {
		UserLastMessage = userLastMessage;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		// Count is kept as text; nothing here checks that it is numeric, so callers doing
		// arithmetic must parse it and handle null.
		Count = count;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getBlockedByMe() {
		return BlockedByMe;
	}

	public void setBlockedByMe(String blockedByMe) {
		BlockedByMe = blockedByMe;
	}

	public String getUserUpdateTimeStamp() {
		return UserUpdateTimeStamp;
	}

	public void setUserUpdateTimeStamp(String userUpdateTimeStamp) {
		UserUpdateTimeStamp = userUpdateTimeStamp;
	}

}
