package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent). The app only reports sessions,
 * events and errors to Flurry and reads nothing back, so every method here does nothing.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	public static void onEvent(String eventId) {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setVersionName(String versionName) {
	}
}
