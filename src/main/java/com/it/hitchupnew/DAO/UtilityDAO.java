package com.it.hitchupnew.DAO;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.it.hitchupnew.ChatUser;
import com.it.hitchupnew.DTO.ProfileViewDTO;
import com.it.hitchupnew.IFSocialApp;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.R;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.Mail;
import com.it.hitchupnew.utils.SService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/******
 * @description For saving the chat data
 * 
 ******/
@SuppressLint("Wakelock")
public class UtilityDAO implements IFSocialApp{
	public static MediaPlayer mMediaPlayer;
	public static SQLiteDatabase database;
	Context context;
	List<ProfileViewDTO> listMainUser;
	List<ProfileViewDTO> listMatchUser;
	String uid;
	String mid;
	String mediaType="";
	int n = 0;
	private ConnectivityManager cm;
	AudioManager am;
	String toname="";
	String fromname="";
	String emailMessage="";
	
	public UtilityDAO(Context context)
	{
		this.context=context;
		try {
			if(database==null)
			{
				// The database handle is static, so the file is opened and the table created only
				// once per process, and every instance shares it.
				database=context.openOrCreateDatabase("Wiink", SQLiteDatabase.OPEN_READWRITE+SQLiteDatabase.CREATE_IF_NECESSARY,null);
				// Rows hold their time as text, so ordering and comparisons on date_time are
				// string comparisons.
				database.execSQL("CREATE TABLE IF NOT EXISTS wiink_chat"
						+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,user_name varchar,"
						+ "from_name varchar,"
						+ "message varchar,type varchar,date_time varchar,"
						+ "status varchar)");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//user_name is the receiver, from_name the sender; status stays '0' until update() sets it to '1'
	public void addEntry(String user_name,String from_name,String message,String type,String date_time,String status)
	{
		
		ContentValues values=new ContentValues();
		values.put("user_name", user_name);
		values.put("from_name", from_name);
		values.put("message", message);
		values.put("type", type);
		values.put("date_time", date_time);
		values.put("status", status);
		
		try {
			database.insert("wiink_chat", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts rows for this receiver with type '2' that are still unread (status '0'). Returns 0 if
	 * the query throws.
	 */
	public int getCount(String userName)
	{
		int cursor_count=0;
		
		try {
			Cursor cursor =database.rawQuery("SELECT * FROM wiink_chat"
					+ " where user_name=? and type='2' and status='0' COLLATE NOCASE",
					new String[]{String.valueOf(userName)});
			cursor_count=cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor_count;
	}
	
	/**
	 * Returns null if the query throws. The caller owns the cursor and must close it.
	 */
	public Cursor getUser(String userName)
	{
		Cursor cursor=null;
		
		try {
			cursor =database.rawQuery("SELECT * FROM wiink_chat"
					+ " where user_name=? COLLATE NOCASE", new String[]{String.valueOf(userName)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	/**
	 * Returns null on failure. The caller must close the returned cursor.
	 */
	public Cursor getUserChat(String userName,String to)
	{
		Cursor cursor=null;
		try {
			cursor =database.rawQuery("SELECT * FROM wiink_chat"
					+ " where user_name=? and from_name=? COLLATE NOCASE",
					new String[]{String.valueOf(userName), String.valueOf(to)});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * Removes only rows already marked read (status '1'), so unread messages survive. Returns the
	 * number of rows deleted.
	 */
	public int delete(String userName)
	{
		int success=0;
		try {
			
			success=database.delete("wiink_chat", "user_name= ? and status='1'", new String[]{userName});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public int update(String userName,String to)
	{
		int success=0;
		try{
			ContentValues values=new ContentValues();
			values.put("status", "1");
			// Marks every message from this sender to this receiver as read, and returns how many
			// rows changed.
			success=database.update("wiink_chat", values, "user_name=? and from_name=?",
			          new String[]{userName,to});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	/**
	 * Any failure while querying connectivity is reported as no network.
	 */
	public boolean isNetworkAvailable() {
		try {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected();
		if (isConnected)
			return true;
		else
			return false;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void showPopup(String message, String button) {
		
	}

	public void setSound() {
		try {
			am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			// The current music volume, not the maximum, is read and written back unchanged.
			int musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume,
					0);

			// The player is static and built only once, then reused for every later ring.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setVolume(musicVolume, musicVolume);
				// This replaces the player configured above with one loaded from the raw ringtone
				// resource.
				mMediaPlayer = MediaPlayer.create(this.context, R.raw.phonering11);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * this method will play ringtone.depend upon which kind of setting user
	 * have done from settings
	 */
	public void playSound() {
		try
		{
			// "1" enables the sound; any other value plays nothing.
			String notification= new AppSession(context).getSoundNotification();
			if (notification.equals("1")) {
				setSound();
				if (mMediaPlayer != null) {
					// The sound plays only in normal ringer mode, never in silent or vibrate mode.
					if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						mMediaPlayer.start();
					}
				}
			} else if (notification.equals("0")) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void vibrate() {
		try {
				am = (AudioManager) this.context
						.getSystemService(Context.AUDIO_SERVICE);
				// Vibration is allowed in vibrate or normal ringer mode, and then only if the
				// preference is "1".
				if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
						|| am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					Vibrator v = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					
					String vibrate= new AppSession(context).getVibrateNotification();
					if (vibrate.equals("1")) {
						// The vibration lasts 800 ms.
						v.vibrate(800);
					} else if (vibrate.equals("0")) {
						
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both chat names must contain an underscore, and the part after the first one is used as the
	 * id. For example, "u_42" gives "42". A name without an underscore throws
	 * ArrayIndexOutOfBoundsException, which the catch below swallows, so no notification is shown
	 * and no wake lock is taken.
	 */
	public void showNotification(String title,String desc,int number,String fromchatname,String tochatname,String type) {
		int icon = R.drawable.appicon;
		try {
			long when = System.currentTimeMillis();
			CharSequence contentTitle = "HitchUp Message";
			CharSequence contentText = "You have a message on HitchUp ";
			
			String[] from = fromchatname.split("_");
			String[] to = tochatname.split("_");
			mediaType=type;
			Intent notificationIntent = new Intent(this.context,ChatUser.class);
            notificationIntent.putExtra("from", from[1]);
            notificationIntent.putExtra("to", to[1]);
            notificationIntent.putExtra("type",mediaType);
			// Request code 0 reuses the earlier PendingIntent; FLAG_UPDATE_CURRENT gives it this
			// message's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, contentTitle,
					when);
			notification.setLatestEventInfo(this.context, contentTitle,
					contentText, pendingIntent);
			notification.number = number;
			
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed id 1 makes each new message replace the previous notification instead of
			// stacking.
			notificationManager.notify(1, notification);

			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			// uid is the receiver's id and mid is the sender's id. The tasks below read these
			// fields after this method returns.
			uid=to[1];
			mid=from[1];
			mediaType=type;
			if (!uid.equals("")) {
				AppSession appsession = new AppSession(context);
				// The cached session values are copied into the static preferences before the
				// profile lookups run.
				MyPreferences.BASE_URL = appsession.getBaseURL();
				MyPreferences.usermaxrank = appsession.getUserMaxRank();
				MyPreferences.InviteMessage = appsession.getInviteMessage();
				MyPreferences.InviteLink = appsession.getInviteLink();
				MyPreferences.userImagePath = appsession.getUserImagePath();
				MyPreferences.bannerImagePath = appsession.getBannerImagePath();
				MyPreferences.AndroidKey = appsession.getAndroidKey();
				MyPreferences.bannerList = appsession.getBannerList();
				// If the receiver is the logged-in user, only the sender's profile is fetched.
				// Otherwise the receiver's profile is fetched first and then chains to the
				// sender's. Both paths run only when the session's fake status is "1".
				if (uid.equals(new AppSession(this.context).getUserId())) {
					if ("1".equals(new AppSession(context).getUserFakeStatus())){
					new TaskForMatchUser().execute();
					}
				} else {
					if ("1".equals(new AppSession(context).getUserFakeStatus())) {
						new TaskForMainUser().execute();
					}
				}
			}
			// The screen wake lock is acquired only after the notification is posted, and is
			// released after 10 seconds.
			wl.acquire(10000);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends emailMessage as both the subject and the body. The field is read when the task runs,
	 * so a later assignment before execution changes the mail.
	 */
	public class AsyncTask4Mail extends AsyncTask<Void, Void, Void> {
		Mail m;
		ProgressDialog mProgressDialog;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				m = new Mail("sender@mailer.example", "<MAIL_PASSWORD>");
				List<String> toLists = new ArrayList<String>();
				toLists.add("inbox@mailer.example ");
				String[] toArray = toLists.toArray(new String[toLists.size()]);
				m.setTo(toArray);// to email address
				m.setFrom("sender@mailer.example"); // sender email address
				String messageText = emailMessage;
				m.setSubject(messageText); // email Subject
				m.setBody(messageText); // Email body
				m.send();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Loads the receiver's profile into listMainUser, and only on success "1" starts the sender
	 * lookup.
	 */
	private class TaskForMainUser extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This runs off the main thread. The outer fields are written without synchronization.
			listMainUser = new ProfileViewDAO()
					.profileView(uid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (listMainUser != null && listMainUser.size() > 0) {
					if (listMainUser.get(0).getSuccess().equals("1")) {
						new TaskForMatchUser().execute();
					}
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the sender's profile into listMatchUser, then builds and mails the notice.
	 */
	private class TaskForMatchUser extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			listMatchUser = new ProfileViewDAO()
					.profileView(mid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (listMatchUser != null && listMatchUser.size() > 0) {
					if (listMatchUser.get(0).getSuccess().equals("1")) {
						fromname=listMatchUser.get(0).getUserName();
						if (uid.equals(new AppSession(context).getUserId())) {
							toname=new AppSession(context).getUserName();
							if(mediaType.equals("1")){
								emailMessage = new AppSession(context).getUserName()+" got an image from "+fromname+". ";
								emailMessage = fromname+" message "+new AppSession(context).getUserName();
								// Only the last assignment in each branch reaches the mail, so
								// every media type sends the same "User X sent Fake Y a message"
								// text.
								emailMessage ="User "+fromname+" sent Fake "+new AppSession(context).getUserName()+" a message";
								new AsyncTask4Mail().execute();
							}else if(mediaType.equals("2")){
								emailMessage = new AppSession(context).getUserName()+"got an audio file from "+fromname+". ";
								emailMessage ="User "+fromname+" sent Fake "+new AppSession(context).getUserName()+" a message";
								new AsyncTask4Mail().execute();
							}else if(mediaType.equals("3")){
								emailMessage = new AppSession(context).getUserName()+" got an video file from "+fromname+". ";
								emailMessage ="User "+fromname+" sent Fake "+new AppSession(context).getUserName()+" a message";
								new AsyncTask4Mail().execute();
							}else{
								emailMessage = new AppSession(context).getUserName()+" got a message from "+fromname+". ";
								emailMessage ="User "+fromname+" sent Fake "+new AppSession(context).getUserName()+" a message";
								new AsyncTask4Mail().execute();
							}
						} else {
							// The receiver's name comes from listMainUser, which is set only when
							// TaskForMainUser ran first on this instance.
							toname=listMainUser.get(0).getUserName();
							if(mediaType.equals("1")){
								emailMessage = toname+" got an image from "+fromname+". ";
								emailMessage ="User "+fromname+" sent Fake "+toname+" a message";
								new AsyncTask4Mail().execute();
							}else if(mediaType.equals("2")){
								emailMessage = toname+"got an audio file from "+fromname+". ";
								emailMessage ="User "+fromname+" sent Fake "+toname+" a message";
								new AsyncTask4Mail().execute();
							}else if(mediaType.equals("3")){
								emailMessage = toname+" got an video file from "+fromname+". ";
								emailMessage ="User "+fromname+" sent Fake "+toname+" a message";
								new AsyncTask4Mail().execute();
							}else{
								emailMessage = toname+" got a message from "+fromname+". ";
								emailMessage ="User "+fromname+" sent Fake "+toname+" a message";
								new AsyncTask4Mail().execute();
							}
						}
						
					}
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the empty string if the lookup throws. It may also return null when the device
	 * reports no id.
	 */
	public String getIMEI() {
		String deviceId ="";
		try
		{
		TelephonyManager telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}
	
	public void startService(){
		try
		{
		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(context, SService.class);
		// The data URI is part of intent equality, so stopService builds a matching PendingIntent
		// and cancels the same alarm.
		intent.setData(Uri.parse("SERVICE_N1001"));
		PendingIntent pintent = PendingIntent.getService(context, 0, 
		                                                 intent, 0);

		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first alarm fires immediately, then repeats every 30 000 ms and wakes the device.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),30*1000, pintent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void stopService(){
		try {
		Intent intent = new Intent(context, SService.class);
		intent.setData(Uri.parse("SERVICE_N1001"));
		PendingIntent pintent = PendingIntent.getService(context, 0, 
		                                                 intent, 0);

		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getCurrentTime()
	{
		String date="";
		try
		{
		Date c = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		date = df.format(c);
		}catch (Exception e) {
			e.printStackTrace();
			// If formatting fails, a fixed fallback timestamp is returned instead of the empty
			// string.
			date="2013-01-01 00:00:00";
		}
		return date;
	}
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" string into a relative phrase. For example, 90 s gives "1
	 * minute ago", 7 200 s gives "2 hours ago", and 400 days gives "1 year ago". A date in the
	 * future gives a negative difference and "a moment ago". An unparseable date returns a single
	 * space.
	 */
	public static String getUpdateTime(String date){
		SimpleDateFormat format;
		String outs=" ";
		Date now = new Date();
		try {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			Date upDate = format.parse(date);

		      long diff = now.getTime() - upDate.getTime();

		      // total elapsed time in each unit, not the remainder within the larger unit
		      long diffSeconds = diff / 1000;
		      long diffMinutes = diffSeconds / 60;
		      long diffHours = diffMinutes / 60;
		      long diffDays = diffHours / 24;
		      // Years use 365-day blocks, so 729 days still counts as 1 year.
		      long diffYears = diffDays / 365;
		      if(diffSeconds <= 59){
		    	  // A difference of 0 or 1 second shows "a moment ago", never "1 seconds ago".
		    	  if(diffSeconds <= 1){
		    		  outs = "a moment ago";
		    	  }else{
		    		  outs = diffSeconds+" seconds ago";
		    	  }
		      }else if(diffMinutes <= 59){
		    	  if(diffMinutes == 1){
		    		  outs = diffMinutes+" minute ago";
		    	  }else{
		    		  outs = diffMinutes+" minutes ago";
		    	  }
		      }else if(diffHours <= 23){
		    	  if(diffHours == 1){
		    		  outs = diffHours+" hour ago";
		    	  }else{
		    		  outs = diffHours+" hours ago";
		    	  }
		      }else if(diffDays <= 364){
		    	  if(diffDays == 1){
		    		  outs = diffDays+" day ago";
		    	  }else{
		    		  outs = diffDays+" days ago";
		    	  }
		      }else if(diffYears == 1){
		    	  outs = diffYears+" year ago";
		      }else{
		    	  outs = diffYears+" years ago";
		      }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outs;
	}
}
