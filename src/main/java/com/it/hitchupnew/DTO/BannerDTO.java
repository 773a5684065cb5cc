package com.it.hitchupnew.DTO;

/**
 * One banner from the base URL reply (BannerList): title, full image URL and show time. Kept in
 * AppSession as Gson JSON, so the field names are the stored keys.
 */
public class BannerDTO {

	String Title = "";
	String BannerImage = "";
	String BannerShowTime = "";

	public BannerDTO(String title, String bannerImage, String bannerShowTime) {
		super();
		Title = title;
		BannerImage = bannerImage;
		BannerShowTime = bannerShowTime;
	}

}
