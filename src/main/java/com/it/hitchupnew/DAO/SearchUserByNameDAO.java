/*
 * Posts a user search or a like as form fields to endpoints under MyPreferences.BASE_URL and
 * parses the JSON replies into a SearchDTO list or a three-string array. Each public method
 * creates its own DefaultHttpClient, sends the request, shuts the client down in a finally block,
 * and passes the reply text to its private parser. The search passes every argument through
 * unchanged, including UserSearchAge, which is sent whole rather than split into bounds. Caught
 * failures are printed and end in an empty or blank result rather than an exception.
 */
package com.it.hitchupnew.DAO;

import com.it.hitchupnew.DTO.SearchDTO;
import com.it.hitchupnew.DTO.SearchImagesDTO;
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
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchUserByNameDAO {

	/**
	 * Replaced by each public method before use and shut down in its finally block, so no call
	 * reads a client left by an earlier one.
	 */
	private DefaultHttpClient httpClient;
	private HttpPost httpPost;
	/**
	 * Reset to null at the start of each request, so a failed request is parsed as null and never
	 * as the previous reply.
	 */
	private String json = null;
	
	private String serviceUrl = null;
	
	/**
	 * Sends the ten arguments as form fields of the same names and returns parseSearchUser's
	 * result. A failed request does not produce null here. Null comes only from a reply that is
	 * valid JSON but not an object.
	 */
	public List<SearchDTO> searchUser(String UserId,String SearchName,String UserLatitude,String UserLongitude,String UserSearchType,String UserSearchDistance,
			String UserSearchAge,String UserSearchRank,String page, String UserSearchDistanceStatus){
		
		serviceUrl = MyPreferences.BASE_URL + "searchUser.php?method=SearchingUsers";
		json = null;
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("SearchName", SearchName));
		nameValuePairs.add(new BasicNameValuePair("UserLatitude", UserLatitude));
		nameValuePairs.add(new BasicNameValuePair("UserLongitude", UserLongitude));
		nameValuePairs.add(new BasicNameValuePair("UserSearchType", UserSearchType));
		nameValuePairs.add(new BasicNameValuePair("UserSearchDistance", UserSearchDistance));
		// Sent exactly as given, so "18-30" goes out as "18-30", with no separate minimum field.
		nameValuePairs.add(new BasicNameValuePair("UserSearchAge", UserSearchAge));
		nameValuePairs.add(new BasicNameValuePair("UserSearchRank", UserSearchRank));
		nameValuePairs.add(new BasicNameValuePair("page", page));
		nameValuePairs.add(new BasicNameValuePair("UserSearchDistanceStatus", UserSearchDistanceStatus));
		
		try{
		    httpClient = new DefaultHttpClient();
		    httpPost = new HttpPost(serviceUrl);
		
		    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    HttpResponse httpResponse= httpClient.execute(httpPost);
		    HttpEntity httpEntity = httpResponse.getEntity();
		    // Only IO and encoding failures and Errors are caught here. On failure json stays null.
		    json = EntityUtils.toString(httpEntity);
	   }catch(UnsupportedEncodingException e){
	    	e.printStackTrace();
	    }catch(MalformedURLException e){
	        e.printStackTrace();
	    }catch(IOException e){
	        e.printStackTrace();
	    }catch(Error e){
	        e.printStackTrace();
	    } finally {
	        // Runs whether the request succeeded, failed with a caught exception, or threw
	        // something uncaught, so the connections are always released.
	        httpClient.getConnectionManager().shutdown();
	    }
		// When the request above failed, json is null and the result is an empty list.
		return parseSearchUser(json);
		
	}
	
	/**
	 * Returns null when the reply is valid JSON but not an object. When success is "1" and data is
	 * non-empty, it returns one SearchDTO per data entry, each carrying the top-level success and
	 * msg. When success is "1" but data is missing or empty, it returns an empty list. For any
	 * other success value it returns a single DTO with success and msg, blank user fields and a
	 * null image list.
	 */
	private List<SearchDTO> parseSearchUser(String json){
		
		List<SearchDTO> searchDTOs=new ArrayList<SearchDTO>();
		List<SearchImagesDTO> imagesDTOs=null;
		
		// Declared outside the loop and cleared for each record and image, so a missing key gives "".
		String success = "", msg="", UserId="",UserFakeStatus="",UserName = "", UserChatName = "", UserGender = "", UserAge="";
		String UserRank = "", UserPoint = "", UserLatitude = "", UserLongitude = "", UserLoginStatus= "", UserUpdateTimeStamp = "", LastLoginActivity = "";
		
		String UserImageId = "", UserImageUserId = "", UserImageName = "", UserImageProfileStatus = "", UserImageStatus="";
		String UserImageDeleteStatus = "";
		
		try{
			// Tokenizing only checks the top-level type; the reply is then parsed a second time as
			// an object. Text that is not JSON throws and is caught below.
			Object jsonRes = new JSONTokener(json).nextValue();
			if(jsonRes instanceof JSONObject){
				JSONObject jsonObject = new JSONObject(json);
				
				if(jsonObject.has("success"))
                    success = jsonObject.getString("success");
				
				if(jsonObject.has("msg"))
                    msg = jsonObject.getString("msg");
				
				// A missing success stays "" and takes the else branch. For example,
				// {"msg":"none"} gives one DTO with success "" and msg "none".
				if(success.equals("1")){
					if(jsonObject.has("data")){
						
						JSONArray jarr=jsonObject.getJSONArray("data");
						
						if(jarr.length()!=0){
							
							for(int i=0;i<jarr.length();i++){
							
							JSONObject j_obj = jarr.getJSONObject(i);
							UserId = UserFakeStatus = UserName = UserChatName = UserGender = UserAge = UserRank = UserPoint = "";
							UserLatitude = UserLongitude = UserLoginStatus = UserUpdateTimeStamp = LastLoginActivity = "";

							 if(j_obj.has("UserId")) 
		                            UserId = j_obj.getString("UserId");
							 
							 if(j_obj.has("UserFakeStatus")) 
		                            UserFakeStatus = j_obj.getString("UserFakeStatus");
							 
							 if(j_obj.has("UserName")) 
		                            UserName = j_obj.getString("UserName");
							 
							 if(j_obj.has("UserChatName")) 
		                            UserChatName = j_obj.getString("UserChatName");
							 
							 if(j_obj.has("UserGender")) 
		                            UserGender = j_obj.getString("UserGender");
							 
							 if(j_obj.has("UserAge")) 
		                            UserAge = j_obj.getString("UserAge");
							 
							 if(j_obj.has("UserRank")) 
		                            UserRank = j_obj.getString("UserRank");
							 
							 if(j_obj.has("UserPoint")) 
		                            UserPoint = j_obj.getString("UserPoint");
							 
							 if(j_obj.has("UserLatitude")) 
		                            UserLatitude = j_obj.getString("UserLatitude");
							 
							 if(j_obj.has("UserLongitude")) 
		                            UserLongitude = j_obj.getString("UserLongitude");
							 
							 if(j_obj.has("UserLoginStatus")) 
		                            UserLoginStatus = j_obj.getString("UserLoginStatus");
							 
							 if(j_obj.has("UserUpdateTimeStamp")) 
		                            UserUpdateTimeStamp = j_obj.getString("UserUpdateTimeStamp");
							 
							 if(j_obj.has("LastLoginActivity")) 
		                            LastLoginActivity = j_obj.getString("LastLoginActivity");
							 
				
							 // Each record gets a fresh list, so no two records share images. A
							 // record without images, or with an empty array, gets an empty list
							 // rather than null.
							 imagesDTOs = new ArrayList<SearchImagesDTO>();
							 if(j_obj.has("images")){
								 JSONArray jsonArray = j_obj.getJSONArray("images");
								 
								 if(jsonArray.length()!=0){
									 
									 for(int j=0;j<jsonArray.length();j++){
										 
										 JSONObject jsonObject2 = jsonArray.getJSONObject(j);
										 UserImageId = UserImageUserId = UserImageName = UserImageProfileStatus = UserImageStatus = UserImageDeleteStatus = "";
										 
										 if(jsonObject2.has("UserImageId")) 
			                                    UserImageId = jsonObject2.getString("UserImageId");
										 
										 if(jsonObject2.has("UserImageUserId")) 
			                                    UserImageUserId = jsonObject2.getString("UserImageUserId");
										 
										 // The name is prefixed with MyPreferences.userImagePath,
										 // so "a.jpg" becomes that path plus "a.jpg". A missing
										 // name stays "" with no prefix.
										 if(jsonObject2.has("UserImageName")) 
			                                    UserImageName = MyPreferences.userImagePath+jsonObject2.getString("UserImageName");
										 
										 if(jsonObject2.has("UserImageProfileStatus")) 
			                                    UserImageProfileStatus = jsonObject2.getString("UserImageProfileStatus");
										 
										 if(jsonObject2.has("UserImageStatus")) 
			                                    UserImageStatus = jsonObject2.getString("UserImageStatus");
										 
										 if(jsonObject2.has("UserImageDeleteStatus")) 
			                                    UserImageDeleteStatus = jsonObject2.getString("UserImageDeleteStatus");
										 
										 imagesDTOs.add(new SearchImagesDTO(UserImageId, UserImageUserId, UserImageName, UserImageProfileStatus,
			                                       									UserImageStatus, UserImageDeleteStatus));
										 
									 }
								 }
							 }
							 
							 searchDTOs.add(new SearchDTO(success, msg, UserId,UserFakeStatus,UserName, UserChatName, UserGender, UserAge,
			                            UserRank, UserPoint, UserLatitude, UserLongitude, UserLoginStatus, UserUpdateTimeStamp,
			                                LastLoginActivity, imagesDTOs));
							 
							}
							
							// This returns from inside the try. When data is missing or empty,
							// execution skips it and the empty list is returned at the end.
							return searchDTOs;
						}
					}
				}else{
					 // No record was read on this path, so the user fields are all "" and
					 // imagesDTOs is still null.
					 searchDTOs.add(new SearchDTO(success, msg, UserId,UserFakeStatus,UserName, UserChatName, UserGender, UserAge, UserRank, UserPoint,
			                    					     UserLatitude, UserLongitude, UserLoginStatus, UserUpdateTimeStamp, LastLoginActivity, imagesDTOs));
				}
				
			}else
				searchDTOs=null;
        }catch(NullPointerException e){
		  // Any failure while reading lands here, and the list is returned as it stood: empty, or
		  // holding the entries added before the failure.
		  e.printStackTrace();
        }catch(Exception e){
		  e.printStackTrace();
        }
		return searchDTOs;
	}
	
	/**
	 * Posts a like from UserId to ToUserId with LikeStatus and returns {success, msg, InsertedId}
	 * from parseLike. Runtime exceptions other than the caught types reach the caller once the
	 * client is shut down.
	 */
	public String[] Like(String UserId,String ToUserId,String LikeStatus){
		
		serviceUrl = MyPreferences.BASE_URL + "likes.php?method=likeuser";
		json = null;
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("UserId", UserId));
		nameValuePairs.add(new BasicNameValuePair("ToUserId", ToUserId));
		nameValuePairs.add(new BasicNameValuePair("LikeStatus", LikeStatus));
		
		try{
		    httpClient = new DefaultHttpClient();
		    httpPost = new HttpPost(serviceUrl);
		
		    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    HttpResponse httpResponse= httpClient.execute(httpPost);
		    HttpEntity httpEntity = httpResponse.getEntity();
		    // A failed request leaves json null, and parseLike gives three empty strings.
		    json = EntityUtils.toString(httpEntity);
	   }catch(UnsupportedEncodingException e){
	    	e.printStackTrace();
	    }catch(MalformedURLException e){
	        e.printStackTrace();
	    }catch(IOException e){
	        e.printStackTrace();
	    }catch(Error e){
	        e.printStackTrace();
	    } finally {
	        httpClient.getConnectionManager().shutdown();
	    }
		return parseLike(json);
		
	}
	
	/**
	 * Blanks all three slots first, so an absent key or a reply that fails to parse leaves "" in
	 * its slot. Valid JSON that is not an object gives null. Example:
	 * {"success":"1","msg":"liked"} yields {"1", "liked", ""}.
	 */
	private String[] parseLike(String json){
		String result[]=new String[3];
		try{
			result[0]="";
			result[1]="";
			result[2]="";
			Object jsonRes = new JSONTokener(json).nextValue();
			if(jsonRes instanceof JSONObject){
				JSONObject jsonObject = new JSONObject(json);
				
				if(jsonObject.has("success"))
                    result[0] = jsonObject.getString("success");

				if(jsonObject.has("msg"))
                    result[1] = jsonObject.getString("msg");

				if(jsonObject.has("InsertedId"))
                    result[2] = jsonObject.getString("InsertedId");
				
				
			}else
				result=null;
        }catch(NullPointerException e){
		  e.printStackTrace();
        }catch(Exception e){
		 e.printStackTrace();
        }
		return result;
	}
	
}
