/*
 * Holds one image record as six text values, namely ids, a name and three status values.
 * RankingDTO and SearchDTO keep lists of these. The constructor sets all six, and the get/set
 * pairs read or replace them with no checks.
 */
package com.it.hitchupnew.DTO;

public class SearchImagesDTO {

	/**
	 * These empty-string initializers never survive construction. The only constructor assigns all
	 * six fields, so a null argument leaves that field null.
	 */
	String UserImageId = "";
	String UserImageUserId = "";
	String UserImageName = "";
	String UserImageProfileStatus = "";
	String UserImageStatus = "";
	String UserImageDeleteStatus = "";
	
	/**
	 * All six parameters are Strings in field order, so swapping two arguments, such as the image
	 * id and the user id, compiles and stores each value in the wrong field.
	 */
	public SearchImagesDTO(String userImageId, String userImageUserId,
			String userImageName, String userImageProfileStatus,
			String userImageStatus, String userImageDeleteStatus) {
		super();
		UserImageId = userImageId;
		UserImageUserId = userImageUserId;
		UserImageName = userImageName;
		UserImageProfileStatus = userImageProfileStatus;
		UserImageStatus = userImageStatus;
		UserImageDeleteStatus = userImageDeleteStatus;
	}

	public String getUserImageId() {
		return UserImageId;
	}

	public void setUserImageId(String userImageId) {
		UserImageId = userImageId;
	}

	public String getUserImageUserId() {
		return UserImageUserId;
	}

	public void setUserImageUserId(String userImageUserId) {
		UserImageUserId = userImageUserId;
	}

	public String getUserImageName() {
		return UserImageName;
	}

	public void setUserImageName(String userImageName) {
		UserImageName = userImageName;
	}

	public String getUserImageProfileStatus() {
		return UserImageProfileStatus;
	}

	public void setUserImageProfileStatus(String userImageProfileStatus) {
		UserImageProfileStatus = userImageProfileStatus;
	}

	public String getUserImageStatus() {
		return UserImageStatus;
	}

	public void setUserImageStatus(String userImageStatus) {
		UserImageStatus = userImageStatus;
	}

	public String getUserImageDeleteStatus() {
		return UserImageDeleteStatus;
	}

	public void setUserImageDeleteStatus(String userImageDeleteStatus) {
		UserImageDeleteStatus = userImageDeleteStatus;
	}
	
	
}
