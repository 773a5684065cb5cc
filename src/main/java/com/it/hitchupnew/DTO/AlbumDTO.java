package com.it.hitchupnew.DTO;

import java.util.List;

/**
 * A Facebook album: id, name, cover image URL, photo count and its photo URLs (null until
 * loaded).
 */
public class AlbumDTO {

	String Id = "";
	String Name = "";
	String Image = "";
	String Count = "";
	List<String> Photos;

	/**
	 * Keep this order at call sites: id, name, image, count, photos.
	 */
	public AlbumDTO(String id, String name, String image, String count,
			List<String> photos) {
		super();
		Id = id;
		Name = name;
		Image = image;
		Count = count;
		Photos = photos;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getImage() {
		return Image;
	}

	public String getCount() {
		return Count;
	}

}
