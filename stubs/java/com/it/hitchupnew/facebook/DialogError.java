package com.it.hitchupnew.facebook;

/**
 * Stand-in for the Facebook Android SDK (sign-in service): the old SDK's DialogError, a dialog
 * that could not be completed.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
