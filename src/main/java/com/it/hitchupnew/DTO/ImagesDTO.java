package com.it.hitchupnew.DTO;

/**
 * One image of a user as the profile, favourites and device replies list it: its id, its file
 * name (or URL) and whether it is the profile image ("1").
 */
public class ImagesDTO {

	String Id = "";
	String Name = "";
	String ProfileStatus = "";

	public ImagesDTO(String id, String name, String profileStatus) {
		super();
		Id = id;
		Name = name;
		ProfileStatus = profileStatus;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getProfileStatus() {
		return ProfileStatus;
	}

}
