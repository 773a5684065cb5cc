/*
 * Receives GCM events for the app. onMessage passes each push to reactToNotification, which wakes
 * the screen, reads title, msg, type and id extras, and copies title, type and msg into static
 * MyPreferences fields. It then either opens NotificationActivity at once, when the app process is
 * in the foreground, or posts a notification that opens it. onRegistered stores the registration
 * id in MyPreferences.registrationId; the error and unregister callbacks do nothing.
 */
package com.it.hitchupnew;

import android.annotation.SuppressLint;
import android.app.ActivityManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.it.hitchupnew.utils.AppSession;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService implements IFSocialApp{
	static final String MY_ACTION = "MY_ACTION";
	Intent notificationIntent,dintent;
	AppSession appSession;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected void onError(Context context, String regId) {
		
		
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		reactToNotification(context, intent);
		
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		handleRegistration(context, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		
	}
	@SuppressLint("Wakelock")
	private void reactToNotification(Context context, Intent intent) {
		
		appSession = new AppSession(context);
	
		
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// The screen is woken for the message; the wake lock releases itself after 10 seconds.
		pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "MyWakeLock").acquire(10000);

		// The extras keys title, msg, type, data, userid and matchid are read as sent in the push
		// payload. data is read but not used, and the activity gets its own combined data extra.
		String title = intent.getStringExtra("title");
		
		String msg = intent.getStringExtra("msg");
		String type = intent.getStringExtra("type");
		String data = intent.getStringExtra("data");
		String uid = intent.getStringExtra("userid");
		String mid = intent.getStringExtra("matchid");
	
		int icon = R.drawable.appicon;
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();

		CharSequence contentTitle = title;
		CharSequence contentText = msg;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, tickerText, when);

		// Joins title, type and message with hyphens; for example, title "Hi", type "like" and msg
		// "Hello" give "Hi-like-Hello".
		String combinedData=title+"-"+type+"-"+msg;
		// These static fields let other screens read the latest push after this method returns.
		MyPreferences.title=title;
		MyPreferences.type=type;
		MyPreferences.msg=msg;
			
		notificationIntent = new Intent(context,NotificationActivity.class);
		
		

		notificationIntent.putExtra("type", type);
		notificationIntent.putExtra("title", title);
		notificationIntent.putExtra("msg", msg);
		notificationIntent.putExtra("uid", uid);
		notificationIntent.putExtra("mid", mid);
		
		
		notificationIntent.putExtra("data", combinedData);

		// Request code 0 matches the PendingIntent of an earlier message; FLAG_UPDATE_CURRENT gives it
		// this message's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		notification.flags = notification.flags
				| Notification.FLAG_AUTO_CANCEL;
		
		// Sound "1" adds the default sound and lights, "0" adds lights only, and any other value
		// adds neither.
		String sound=appSession.getSoundNotification();
		String vibrate=appSession.getVibrateNotification();
		
		if(sound.equals("1")){
			notification.defaults = notification.defaults | Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
		}else if(sound.equals("0")){
			notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
		}
		// The pattern waits 100 ms, vibrates 100 ms, pauses 200 ms, then vibrates 500 ms.
		if(vibrate.equals("1")){
			// Vibrate if vibrate is enabled
	        notification.vibrate = new long[] { 100, 100, 200, 500 };
		}else if(vibrate.equals("0")){
			
		}
		
		
		boolean appInForeground = false;
		
		// The app is in front when its process shows with foreground importance (this service alone
		// keeps the process listed). In that case the activity is launched directly; otherwise a
		// notification with fixed id 1 is posted, replacing any earlier one.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		 List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		 for (int i = 0; i < procInfos.size(); i++) {
		     if (procInfos.get(i).processName.equals("com.it.hitchupnew")
		    		 && procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		         appInForeground = true;
		         break;
		     }
		 }
	
		if(appInForeground){
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service,
			// which has no task of its own.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(notificationIntent);
					
		} else {
			notificationManager.notify(1, notification);			
			return;
		}
		
	}
	
	/**
	 * The id is only kept in a static field, so it lasts as long as the process.
	 */
	private void handleRegistration(final Context context, String registrationId) 
	{
		MyPreferences.registrationId = registrationId;
	
	}
	
}
