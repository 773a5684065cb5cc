package com.it.hitchupnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.AlbumDTO;
import com.it.hitchupnew.DTO.BannerDTO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ContactDTO;
import com.it.hitchupnew.facebook.Facebook;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.twitter.TwitterApp;
import com.it.hitchupnew.twitter.TwitterConnector;
import com.it.hitchupnew.utils.GPSTracker;
import com.it.hitchupnew.utils.UpdateService;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Base activity of the app's screens: the values shared between screens (base URLs, position,
 * push, chat connection), the header with its slide menu, the message dialogs and toasts, and the
 * device and image helpers.
 */
public class MyPreferences extends FragmentActivity {

	// Server paths and invite text, filled from baseUrl.php (DAO/UrlDAO) or the session.
	public static String BASE_URL = "";
	public static String webServicesDirectory = "";
	public static String userImagePath = "";
	public static String bannerImagePath = "";
	public static String InviteMessage = "";
	public static String InviteLink = "";
	// Flurry key: read with equals(), so it is never null.
	public static String AndroidKey = "";
	public static int usermaxrank;
	public static List<BannerDTO> bannerList = new ArrayList<BannerDTO>();
	public static double latitude, longitude;
	// GCM registration id.
	public static String registrationId = "";
	// "1" when the device holds several accounts (set by UserDAO, sent by UserDAOmy).
	public static String fake_status = "0";
	public static List<CheckDeviceDTO> fakeuserlist = new ArrayList<CheckDeviceDTO>();
	// Last push (GCMIntentService).
	public static String type = "", title = "", msg = "";
	public static XMPPTCPConnection xmppConnection;
	public static Facebook mFacebook;
	// Wall post waiting for the Facebook sign-in.
	public static String feedmessage = "";
	public static List<ContactDTO> contactDTOs = new ArrayList<ContactDTO>();
	public static List<AlbumDTO> albumList = new ArrayList<AlbumDTO>();
	public static List<String> photosList = new ArrayList<String>();
	// "9" picks the second share row layout.
	public static String AdapterType = "";
	// Slide menu state and the view it slides.
	public static boolean open = false;
	public static View layout;
	// CustomCamera writes its photo here.
	public static File outputfile;

	public GPSTracker gpsTracker;
	public FacebookConnector fConnector;
	public TwitterApp twitterApp;
	public TwitterConnector tConnector;
	public UtilityDAO utilityDAO;
	// Facebook permissions: wall posts, albums, friends.
	public String[] PERMS = new String[] { "publish_stream", "user_photos", "user_friends" };
	public String selectedImagePath = "";
	public String TAG = getClass().getSimpleName();

	// GCM sender id, the same as GCMIntentService's.
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/** NewLocalNotificationClass sends "CLEAR_TASK" before it opens MyChat: the screens close. */
	private BroadcastReceiver clearTaskReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("CLEAR_TASK");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(clearTaskReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(clearTaskReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(clearTaskReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			return activeNetwork != null && activeNetwork.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getDeviceType() {
		return "Android";
	}

	public String getDeviceId(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (id == null || id.equals("")) {
			// No ANDROID_ID: an id made once for this installation.
			android.content.SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
			id = prefs.getString("device_id", "");
			if (id.equals("")) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}

	public boolean isAndroidEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk")
				|| Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu");
	}

	/**
	 * The stored GCM id; with none yet, starts the registration (which ends in
	 * GCMIntentService.onRegistered) and returns what is stored by then, possibly "".
	 */
	public String getGCMId() {
		String regId = "";
		try {
			regId = GCMRegistrar.getRegistrationId(this);
			if (regId == null || regId.equals("")) {
				GCMRegistrar.register(this, SENDER_ID);
				regId = GCMRegistrar.getRegistrationId(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return regId == null ? "" : regId;
	}

	/*------------------------------------------------------------------------------------------
	 Header and slide menu
	-------------------------------------------------------------------------------------------*/

	private static final String[] MENU_TITLES = { "Search", "Search by name", "My profile",
			"Favourites", "Ranking", "Messages", "Invite", "Settings", "Contact us" };
	private static final int[] MENU_ICONS = { R.drawable.search_icon, R.drawable.searchbyuser,
			R.drawable.profile_icon, R.drawable.fav_icon, R.drawable.ranking_icon,
			R.drawable.msz_icon, R.drawable.invite_icon, R.drawable.setting_icon,
			R.drawable.contact_us_icon };
	private static final Class<?>[] MENU_SCREENS = { SearchUser.class, SearchUserByName.class,
			MyProfile.class, Favourites.class, Ranking.class, ChatUser.class, Invite.class,
			Setting.class, ContactUs.class };

	public void initHeaderSlide(String title) {
		open = false;
		TextView tvHeader = (TextView) findViewById(R.id.tv_header_slide);
		if (tvHeader != null) {
			tvHeader.setText(title);
		}
		View moving = findViewById(R.id.layoutToMove);
		if (moving != null) {
			layout = moving;
		}
		View menuButton = findViewById(R.id.menuButton);
		if (menuButton != null) {
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCloseMenu(v);
				}
			});
		}
		ListView listMenu = (ListView) findViewById(R.id.listMenu);
		if (listMenu != null) {
			listMenu.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return MENU_TITLES.length;
				}

				@Override
				public Object getItem(int position) {
					return MENU_TITLES[position];
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = convertView;
					if (row == null) {
						row = LayoutInflater.from(MyPreferences.this).inflate(R.layout.menu_list_row, parent, false);
					}
					((ImageView) row.findViewById(R.id.menuIcon)).setImageResource(MENU_ICONS[position]);
					((TextView) row.findViewById(R.id.menuTitle)).setText(MENU_TITLES[position]);
					return row;
				}
			});
			listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (MENU_SCREENS[position] == MyPreferences.this.getClass()) {
						openCloseMenu(view);
						return;
					}
					startActivity(new Intent(MyPreferences.this, MENU_SCREENS[position]));
					finish();
				}
			});
		}
	}

	/** Slides layout aside to show the menu list, or back; open follows. */
	public void openCloseMenu(View v) {
		if (layout == null) {
			return;
		}
		if (!open) {
			int width = layout.getWidth();
			if (width == 0) {
				width = getDeviceWidth(this);
			}
			layout.animate().translationX(width * 3 / 4).setDuration(300).start();
			open = true;
		} else {
			layout.animate().translationX(0).setDuration(300).start();
			open = false;
		}
	}

	/*------------------------------------------------------------------------------------------
	 Dialogs and toasts
	-------------------------------------------------------------------------------------------*/

	/** A message dialog whose OK dismisses it, then opens next (when given) and finishes (when asked). */
	private void messageDialog(String message, final Class<?> next, final boolean finish) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.tv_dialog)).setText(message);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok_dialog);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (next != null) {
					startActivity(new Intent(MyPreferences.this, next));
				}
				if (finish) {
					finish();
				}
			}
		});
		dialog.show();
	}

	public void myDialogNoFinish(String message) {
		messageDialog(message, null, false);
	}

	public void myDialogFinish(String message) {
		messageDialog(message, null, true);
	}

	/** OK leaves for MyProfile (no users found, profile not found): the search settings are there. */
	public void myDialogForProfile(String message) {
		messageDialog(message, MyProfile.class, true);
	}

	/** OK leaves for SearchUser (no chat partners yet). */
	public void myDialogForSearch(String message) {
		messageDialog(message, SearchUser.class, true);
	}

	public void toastMessage(Context context, String message) {
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
			((TextView) view.findViewById(R.id.tv_toast_message)).setText(message);
			Toast toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void toastServerMessage(Context context) {
		toastMessage(context, context.getString(R.string.server_error));
	}

	public boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public boolean isActivityRunning(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	/** Back on the search screen: asks, then leaves the app (UpdateService stops on its next run). */
	public void exit(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("Do you want to exit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						UpdateService.isAppOpen = false;
						activity.finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	/** "n minutes ago" for a "yyyy-MM-dd HH:mm:ss" date; the logic is UtilityDAO.getUpdateTime. */
	public static String getUpdateTime(String date) {
		return UtilityDAO.getUpdateTime(date);
	}

	public static int getDeviceWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/*------------------------------------------------------------------------------------------
	 Images
	-------------------------------------------------------------------------------------------*/

	/** Writes the bitmap as a new JPEG file in the app's files dir and returns its path. */
	public static String getFilePath(Bitmap bitmap, Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, "img_" + UUID.randomUUID() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/** The file path behind a picked image's Uri, or null when it has none. */
	public String getAbsolutePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** Decodes the file scaled down by powers of two until it is near requiredSize. */
	public Bitmap decodeFileShow(File f, int requiredSize) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			while (o.outWidth / scale / 2 >= requiredSize && o.outHeight / scale / 2 >= requiredSize) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Path of the newest image in the media store (the photo just taken or picked). */
	public String getImagePath() {
		String path = "";
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** The bitmap with corners of the given radius and, when borderWidth > 0, a border. */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap bitmap, int radius, int borderWidth, int borderColor) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		if (borderWidth > 0) {
			Paint border = new Paint();
			border.setAntiAlias(true);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(borderWidth);
			border.setColor(borderColor);
			float inset = borderWidth / 2f;
			RectF borderRect = new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
			canvas.drawRoundRect(borderRect, radius, radius, border);
		}
		return output;
	}

	public static Bitmap loadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Saves the bitmap to a file (getFilePath) and returns its Uri. */
	public static Uri getImageUri(Bitmap bitmap, Context context) {
		return Uri.fromFile(new File(getFilePath(bitmap, context)));
	}
}
