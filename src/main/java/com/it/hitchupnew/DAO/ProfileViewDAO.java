/*
 * Fetches one user's profile from a remote PHP service by HTTP POST and turns the JSON reply into
 * a list of profile objects. profileView builds the request URL from MyPreferences.BASE_URL, sends
 * the user id as a form field, reads the reply body into the json field, shuts the client down,
 * and passes the text to parseProfileView. The parser returns at most one ProfileViewDTO. When
 * success is "1" and a "User Information" object is present, the DTO is filled from that object.
 * For any other success value it holds only success and msg plus defaults. It returns none when
 * the reply is not a JSON object, when "User Information" is absent, or when parsing throws. The
 * json, serviceUrl, httpClient and httpPost fields are overwritten by every call, so they carry no
 * state between calls that callers can rely on.
 */
package com.it.hitchupnew.DAO;

import com.it.hitchupnew.DTO.ImagesDTO;
import com.it.hitchupnew.DTO.ProfileViewDTO;
import com.it.hitchupnew.MyPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProfileViewDAO {

    /**
     * Holds the raw body of the latest reply. profileView resets it to null before each request,
     * so a failed request parses null instead of the previous call's reply.
     */
    private String json = null;
    private String serviceUrl = null;
    /**
     * A new client is created on every call, and its connection manager is shut down in the
     * finally block, so no connection outlives a call.
     */
    private DefaultHttpClient httpClient;
    private HttpPost httpPost;

    /**
     * Does nothing; all setup happens inside each profileView call.
     */
    public ProfileViewDAO() {

    }

    /**
     * The method name travels in the query string while UserId goes in the form body. Failures are
     * printed, never thrown, so callers must treat an empty list as the failure signal.
     */
    public List<ProfileViewDTO> profileView(String UserId) {
        json = null;
        try {
            // BASE_URL is joined with no separator added, so it must end with one. For example, a
            // base of "X/" gives "X/profileView.php?method=viewProfile".
            serviceUrl = MyPreferences.BASE_URL + "profileView.php" + "?" + "method=viewProfile";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost(serviceUrl);
            // The pairs become an application/x-www-form-urlencoded body such as "UserId=42". The
            // entity constructor can throw UnsupportedEncodingException, which is caught below.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            json = EntityUtils.toString(httpEntity);

        } catch (UnsupportedEncodingException e) {
            // Every catch, up to and including Error, only prints the stack trace, so execution
            // always falls through to the parse step below.
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the request succeeded, so the connections opened for this call
            // are always released.
            httpClient.getConnectionManager().shutdown();
        }

        // Parsing runs even when the request threw. In that case json is still null, and the
        // parser catches that as an exception and returns an empty list.
        return parseProfileView(json);
    }

    /**
     * The result is either empty or holds one DTO. The DTO is added only as the last step of a
     * branch, so an exception part-way through never leaves a half-filled entry in the list.
     */
    private List<ProfileViewDTO> parseProfileView(String json) {
        List<ProfileViewDTO> profileViewDTOs = new ArrayList<ProfileViewDTO>();
        // Starts empty so that a profile without "all_images" still gets a non-null, empty image
        // list.
        List<ImagesDTO> imagesDTOs = new ArrayList<ImagesDTO>();

        // Every field defaults to "" so that a key missing from the reply reaches the DTO as an
        // empty string rather than null.
        String success = "";
        String msg = "";
        String UserId = "";
        String UserFakeStatus = "";
        String UserName = "";
        String UserChatName = "";
        String UserGender = "";
        String UserAge = "";
        String UserEmailOnNotificationStatus = "";
        String UserNotificationsEmail = "";
        String UserRank = "";
        String UserPoint = "";
        String UserManualPoint = "";
        String UserSearchType = "";
        String UserSearchDistance = "";
        String UserSearchAge = "";
        String UserSearchRank = "";
        String UserLatitude = "";
        String UserLongitude = "";
        String UserLoginStatus = "";
        String UserDeviceType = "";
        String UserDeviceId = "";
        String UserNotificationId = "";
        String UserAppVersion = "";
        String UserRegistationDate = "";
        String UserProfileHideStatus = "";
        String UserStatus = "";
        String UserBlockAllMessagesStatus = "";
        String UserChatForeverDeleteStatus = "";
        String UserFacebookAuthorizedStatus = "";
        String UserTwitterAuthorizedStatus = "";
        String UserDeleteStatus = "";
        String UserUpdateTimeStamp = "";
        String id = "";
        String name = "";
        String profile_status = "";
        String LastLoginActivity = "";
        // Serves as the lower bound of the combined age range passed to the DTO. If the reply has
        // UserSearchAge "35" but no minimum, the range is "18-35". If it has neither, the range is
        // "18-".
        String UserSearchMinimumAge = "18";

        try {
            // Reads only the first value to learn its type. A reply that is an array, a bare
            // string or a number skips all parsing and yields an empty list.
            Object jsonRes = new JSONTokener(json).nextValue();
            if (jsonRes instanceof JSONObject) {
                // The string is parsed again from the beginning as a full object; the tokener
                // above was used only for the type check.
                JSONObject jo = new JSONObject(json);

                if (jo.has("success")) {
                    success = jo.getString("success");
                }

                if (jo.has("msg")) {
                    msg = jo.getString("msg");
                }

                // Only the exact string "1" takes the full path. A missing key leaves success as
                // "", which falls to the else branch below.
                if (success.equals("1")) {
                    // With success "1" but no "User Information" key, nothing is added and the
                    // caller gets an empty list.
                    if (jo.has("User Information")) {
                        // Throws JSONException if the value is not an object. That exception is
                        // caught below and discards the whole profile.
                        JSONObject jo1 = jo.getJSONObject("User Information");

                        if (jo1.has("UserId")) {
                            UserId = jo1.getString("UserId");
                        }
                        if (jo1.has("UserFakeStatus")) {
                            UserFakeStatus = jo1.getString("UserFakeStatus");
                        }
                        if (jo1.has("UserName")) {
                            UserName = jo1.getString("UserName");
                        }
                        if (jo1.has("UserChatName")) {
                            UserChatName = jo1.getString("UserChatName");
                        }
                        if (jo1.has("UserGender")) {
                            UserGender = jo1.getString("UserGender");
                        }
                        if (jo1.has("UserAge")) {
                            UserAge = jo1.getString("UserAge");
                        }
                        if (jo1.has("UserEmailOnNotificationStatus")) {
                            UserEmailOnNotificationStatus = jo1.getString("UserEmailOnNotificationStatus");
                        }
                        if (jo1.has("UserNotificationsEmail")) {
                            UserNotificationsEmail = jo1.getString("UserNotificationsEmail");
                        }
                        if (jo1.has("UserRank")) {
                            UserRank = jo1.getString("UserRank");
                        }
                        if (jo1.has("UserPoint")) {
                            UserPoint = jo1.getString("UserPoint");
                        }
                        if (jo1.has("UserManualPoint")) {
                            UserManualPoint = jo1.getString("UserManualPoint");
                        }
                        if (jo1.has("UserSearchType")) {
                            UserSearchType = jo1.getString("UserSearchType");
                        }
                        if (jo1.has("UserSearchDistance")) {
                            UserSearchDistance = jo1.getString("UserSearchDistance");
                        }
                        if (jo1.has("UserSearchAge")) {
                            UserSearchAge = jo1.getString("UserSearchAge");
                        }
                        if (jo1.has("UserSearchMinimumAge")) {
                            // Overrides the "18" default only when the server sends a minimum.
                            UserSearchMinimumAge = jo1.getString("UserSearchMinimumAge");
                        }
                        if (jo1.has("UserSearchRank")) {
                            UserSearchRank = jo1.getString("UserSearchRank");
                        }
                        if (jo1.has("UserLatitude")) {
                            UserLatitude = jo1.getString("UserLatitude");
                        }
                        if (jo1.has("UserLongitude")) {
                            UserLongitude = jo1.getString("UserLongitude");
                        }
                        if (jo1.has("UserLoginStatus")) {
                            UserLoginStatus = jo1.getString("UserLoginStatus");
                        }
                        if (jo1.has("UserDeviceType")) {
                            UserDeviceType = jo1.getString("UserDeviceType");
                        }
                        if (jo1.has("UserDeviceId")) {
                            UserDeviceId = jo1.getString("UserDeviceId");
                        }
                        if (jo1.has("UserNotificationId")) {
                            UserNotificationId = jo1.getString("UserNotificationId");
                        }
                        if (jo1.has("UserAppVersion")) {
                            UserAppVersion = jo1.getString("UserAppVersion");
                        }
                        if (jo1.has("UserRegistationDate")) {
                            UserRegistationDate = jo1.getString("UserRegistationDate");
                        }
                        if (jo1.has("UserStatus")) {
                            UserStatus = jo1.getString("UserStatus");
                        }
                        if (jo1.has("UserProfileHideStatus")) {
                            UserProfileHideStatus = jo1.getString("UserProfileHideStatus");
                        }
                        if (jo1.has("UserBlockAllMessagesStatus")) {
                            UserBlockAllMessagesStatus = jo1
                                    .getString("UserBlockAllMessagesStatus");
                        }
                        if (jo1.has("UserChatForeverDeleteStatus")) {
                            UserChatForeverDeleteStatus = jo1
                                    .getString("UserChatForeverDeleteStatus");
                        }
                        if (jo1.has("UserFacebookAuthorizedStatus")) {
                            UserFacebookAuthorizedStatus = jo1
                                    .getString("UserFacebookAuthorizedStatus");
                        }
                        if (jo1.has("UserTwitterAuthorizedStatus")) {
                            UserTwitterAuthorizedStatus = jo1
                                    .getString("UserTwitterAuthorizedStatus");
                        }
                        if (jo1.has("UserDeleteStatus")) {
                            UserDeleteStatus = jo1.getString("UserDeleteStatus");
                        }
                        if (jo1.has("UserUpdateTimeStamp")) {
                            UserUpdateTimeStamp = jo1.getString("UserUpdateTimeStamp");
                        }
                        if (jo1.has("LastLoginActivity")) {
                            LastLoginActivity = jo1.getString("LastLoginActivity");
                        }
                        if (jo1.has("all_images")) {
                            //Checking that array is not empty...

                            String all_images = jo1.getString("all_images");

                            if (all_images.equals("")) {

                            } else {
                                // Throws JSONException if the value is not an array, for example a
                                // non-empty string. That aborts the whole parse, so a malformed
                                // image list also drops the profile.
                                JSONArray all_imagesJsonArray = jo1.getJSONArray("all_images");

                                imagesDTOs = new ArrayList<ImagesDTO>();

                                if (!(all_imagesJsonArray.length() == 0)) {
                                    // id, name and profile_status are declared outside this loop
                                    // and cleared for each image, so a missing key gives "".
                                    for (int i = 0; i < all_imagesJsonArray.length(); i++) {
                                        // An element that is not an object throws here and
                                        // likewise empties the result.
                                        JSONObject imageJson = all_imagesJsonArray.getJSONObject(i);
                                        id = name = profile_status = "";

                                        if (imageJson.has("id")) {
                                            id = imageJson.getString("id");
                                        }

                                        if (imageJson.has("name")) {
                                            name = imageJson.getString("name");
                                            // Only non-empty names get the path prefix, so a blank
                                            // name stays "" instead of becoming a bare directory
                                            // path. For example, "a.jpg" becomes userImagePath +
                                            // "a.jpg".
                                            if (!name.equals("")) {
                                                name = MyPreferences.userImagePath + name;
                                            }
                                        }

                                        if (imageJson.has("profile_status")) {
                                            profile_status = imageJson.getString("profile_status");
                                        }

                                        // Images are kept in the order the server's array lists
                                        // them.
                                        imagesDTOs.add(new ImagesDTO(id, name, profile_status));
                                    }
                                }
                            }
                        }

                        // The two age values are joined as "min-max", so the DTO receives one
                        // range string rather than two separate numbers.
                        profileViewDTOs.add(new ProfileViewDTO(success, msg, UserId, UserFakeStatus,
                                UserName, UserChatName, UserGender, UserAge,
                                UserEmailOnNotificationStatus, UserNotificationsEmail, UserRank,
                                UserPoint, UserManualPoint, UserSearchType, UserSearchDistance,
                                UserSearchMinimumAge + "-" + UserSearchAge, UserSearchRank, UserLatitude,
                                UserLongitude, UserLoginStatus, UserDeviceType, UserDeviceId,
                                UserNotificationId, UserAppVersion, UserRegistationDate,
                                UserProfileHideStatus, UserStatus, UserBlockAllMessagesStatus,
                                UserChatForeverDeleteStatus, UserFacebookAuthorizedStatus,
                                UserTwitterAuthorizedStatus, UserDeleteStatus, UserUpdateTimeStamp,
                                LastLoginActivity, imagesDTOs));
                    }
                } else {
                    // Failure reply: the DTO carries the server's success and msg with every other
                    // field at its default. The age range becomes "18-" and the image list is
                    // empty. A reply of {"success":"0","msg":"m"} gives one DTO with success "0"
                    // and msg "m", which the caller can show.
                    profileViewDTOs.add(new ProfileViewDTO(success, msg, UserId, UserFakeStatus,
                            UserName, UserChatName, UserGender, UserAge,
                            UserEmailOnNotificationStatus, UserNotificationsEmail, UserRank,
                            UserPoint, UserManualPoint, UserSearchType, UserSearchDistance,
                            UserSearchMinimumAge + "-" + UserSearchAge, UserSearchRank, UserLatitude,
                            UserLongitude, UserLoginStatus, UserDeviceType, UserDeviceId,
                            UserNotificationId, UserAppVersion, UserRegistationDate,
                            UserProfileHideStatus, UserStatus, UserBlockAllMessagesStatus,
                            UserChatForeverDeleteStatus, UserFacebookAuthorizedStatus,
                            UserTwitterAuthorizedStatus, UserDeleteStatus, UserUpdateTimeStamp,
                            LastLoginActivity, imagesDTOs));
                }
            }
        } catch (JSONException e) {
            // Parse failures are printed and swallowed, so the list built so far is returned;
            // given the add order, that list is empty.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return profileViewDTOs;
    }

}
