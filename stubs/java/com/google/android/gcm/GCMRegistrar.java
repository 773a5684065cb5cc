package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm). There is no Google
 * service here: register() makes the registration id itself ("gcm-" + a random UUID), stores it in
 * the app's SharedPreferences and hands it to the app's GCMIntentService.onRegistered through a
 * REGISTRATION intent, as GCM's reply would. The backend sends pushes to that id (see
 * stubs/run/pushes.jsonl); a push reaches the app as a com.google.android.c2dm.intent.RECEIVE
 * broadcast that GCMBroadcastReceiver passes on.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = "gcm-" + UUID.randomUUID().toString();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
		GCMBaseIntentService.runIntentInService(context, intent,
				context.getPackageName() + ".GCMIntentService");
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
