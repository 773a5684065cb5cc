package com.it.hitchupnew.DTO;

/**
 * One chat line of the wiink_chat table for ChatAdapter: the message (text, or the local file path
 * of an image, audio or video), who wrote it (user type "1" = me, "2" = the partner) and its date.
 */
public class ChatDTO {

	String Message = "";
	String UserType = "";
	String Date = "";

	/**
	 * Keep this order at call sites: message, user type, date.
	 */
	public ChatDTO(String message, String userType, String date) {
		super();
		Message = message;
		UserType = userType;
		Date = date;
	}

	public String getMessage() {
		return Message;
	}

	public String getUserType() {
		return UserType;
	}

	public String getDate() {
		return Date;
	}

}
