package com.it.hitchupnew.facebook;

/**
 * Stand-in for the Facebook Android SDK (sign-in service): the old SDK's FacebookError, an error
 * reply of the Graph API (thrown by Util.parseJson).
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
