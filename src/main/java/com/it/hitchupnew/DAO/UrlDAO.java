/*
 * Fetches the app's remote configuration from a fixed endpoint and spreads it into the static
 * MyPreferences fields and the persistent AppSession: web-service base directory, image paths,
 * analytics key, banner list, refresh interval, user rank cap and invite text. Invite and rank
 * values are applied whatever the success flag says, while the link block, banners and interval
 * are applied only when success is "1". getUrls returns "1" when that block completes and "0"
 * otherwise, including after a parse error that may already have stored some values. Other
 * requests build their URLs from MyPreferences.BASE_URL, so they reach the server-given directory
 * only after this succeeds.
 */
package com.it.hitchupnew.DAO;

import android.content.Context;

import com.it.hitchupnew.DTO.BannerDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.RemoteRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UrlDAO extends RemoteRequestResponse {
	private String serviceUrl = null;
	private String response = null;

	public String getUrls(Context context) {
		serviceUrl = "https://service.example/app-admin/SocialServices/servicesv3/baseUrl.php?method=baseURL";

		try {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			response = doPostAndExecute(serviceUrl, nameValuePairs);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		// Parsing runs even if the request threw a caught NullPointerException or Error, in which
		// case response keeps whatever it held before.
		return parseUrl(response, context);
	}

	private String parseUrl(final String json, Context context) {
		String success = "";

		// Defaults are written first, so MyPreferences has invite text even when the response is
		// missing or lacks a Sharing block; these defaults are not written to AppSession.
		MyPreferences.InviteMessage = "I am on HItchUp";
		MyPreferences.InviteLink = "http://app.example/";

		String errormsg[] = { "", "" };

		try {
			Object object = new JSONTokener(json).nextValue();
			if (object instanceof JSONObject) {
				AppSession appSession = new AppSession(context);

				JSONObject jsonobj = new JSONObject(json);

				if (jsonobj.has("success")) {
					success = jsonobj.getString("success");
					errormsg[0] = success;
				}

				if (jsonobj.has("msg")) {
					String msg = jsonobj.getString("msg");
					errormsg[1] = msg;
				}

				// A non-integer UserRanks value is caught here, so it does not abort the rest of
				// the parse.
				if (jsonobj.has("UserRanks")) {
					try {
						int userMaxRank = jsonobj.getInt("UserRanks");
						MyPreferences.usermaxrank = userMaxRank;
						appSession.setUserMaxRank(userMaxRank);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (jsonobj.has("Sharing")) {
					JSONObject jobjInviteInfo = jsonobj.getJSONObject("Sharing");
					if (jobjInviteInfo.has("Message")) {
						String message = jobjInviteInfo.getString("Message");
						MyPreferences.InviteMessage = message;
						appSession.setInviteMessage(message);
					}
					if (jobjInviteInfo.has("Link")) {
						String link = jobjInviteInfo.getString("Link");
						MyPreferences.InviteLink = link;
						appSession.setInviteLink(link);
					}
				}
				// Under success "1", a response without web_service_links throws, is caught below,
				// and yields "0" after invite and rank values were already stored.
				if (success.equals("1")) {
					JSONObject jweb_service_links = jsonobj
							.getJSONObject("web_service_links");

					if (jweb_service_links.has("webServicesDirectory")) {
						String webServicesDirectory = jweb_service_links
								.getString("webServicesDirectory");
						MyPreferences.webServicesDirectory = webServicesDirectory;
						// BASE_URL changes here, so requests built after this point use the new
						// directory.
						appSession.setBaseURL(webServicesDirectory);
						MyPreferences.BASE_URL = webServicesDirectory;
					}

					if (jweb_service_links.has("userImagePath")) {
						String userImagePath = jweb_service_links
								.getString("userImagePath");
						MyPreferences.userImagePath = userImagePath;
						appSession.setUserImagePath(userImagePath);
					}
					if (jweb_service_links.has("bannerImagePath")) {
						String bannerImagePath = jweb_service_links
								.getString("bannerImagePath");
						MyPreferences.bannerImagePath = bannerImagePath;
						appSession.setBannerImagePath(bannerImagePath);
					}

					if (jsonobj.has("flurryApiKey")) {
						JSONObject jsonObject = jsonobj
								.getJSONObject("flurryApiKey");
						if (jsonObject.has("AndroidKey")) {
							String androidKey = jsonObject
									.getString("AndroidKey");
							MyPreferences.AndroidKey = androidKey;
							appSession.setAndroidKey(androidKey);
						}
					}

					if (jsonobj.has("BannerList")) {
						String title;
						String bannerImage;
						String bannerShowTime;
						List<BannerDTO> bannerList = new ArrayList<BannerDTO>();
						final JSONArray jsonArray = jsonobj
								.getJSONArray("BannerList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject objBanner = jsonArray.getJSONObject(i);
							title = "";
							bannerImage = "";
							bannerShowTime = "";
							if (objBanner.has("BannerTitle"))
								title = objBanner.getString("BannerTitle");
							// Banner image names are prefixed with bannerImagePath, which was just
							// updated above if the same response carried it; moving this loop
							// before the link block would use the older path.
							if (objBanner.has("BannerImage"))
								bannerImage = MyPreferences.bannerImagePath
										+ objBanner.getString("BannerImage");
							if (objBanner.has("BannerShowTime"))
								bannerShowTime = objBanner
										.getString("BannerShowTime");

							bannerList.add(new BannerDTO(title, bannerImage,
									bannerShowTime));
						}

						MyPreferences.bannerList = bannerList;
						appSession.setBannerList(bannerList);
					}

					if (jsonobj.has("updateInfoIn")) {
						try {
							long time = jsonobj.getLong("updateInfoIn");
							// Intervals of 10 or less are ignored, e.g. 5 is dropped and 30 is
							// stored.
							if (time > 10) {
								appSession.setUpdateTime(time);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					return "1";
				}
			} // Checking the condition weather Json have JSONObject format
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

}
