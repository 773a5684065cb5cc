package com.it.hitchupnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays the host's part for the app under Robolectric: the device (id, GPS fix), the screen stack
 * (starting what the app starts, handing results back) and a user's taps. Used by the start and the tests.
 */
public class AppDriver {
	public final Application app = RuntimeEnvironment.getApplication();
	public final Deque<Activity> stack = new ArrayDeque<>();
	/** Each screen's lifecycle, the request code it was started for (-1: none), and the screens that are stopped. */
	final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	final Map<Activity, Integer> requestCodes = new HashMap<>();
	final Set<Activity> stopped = new HashSet<>();
	/** The device's wall clock (the app sets its alarms on it): real time, moved on by the time each settle lets pass. */
	long clock = System.currentTimeMillis();
	PrintStream out;
	/** The newest outside activity (gallery, crop, settings) the app started for a result, not answered yet. */
	ShadowActivity.IntentForResult outside;

	public AppDriver(String deviceId, double lat, double lon, PrintStream out) {
		this.out = out;
		resetStatics();
		// AsyncTask work runs in order as soon as it is started; its results still arrive through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	public Activity current() {
		return stack.peek();
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null)
			intent = new Intent(app, cls);
		T a = cls.cast(open(intent, -1));
		settle(300);
		return a;
	}

	/** Starts a screen over the current one, which is paused, and stopped unless the new one floats over it. */
	Activity open(Intent intent, int requestCode) {
		Activity below = current();
		if (below != null)
			pause(below, false);
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			Activity a = c.setup().get();
			if (below != null && !a.getWindow().isFloating())
				pause(below, true);
			stack.push(a);
			controllers.put(a, c);
			requestCodes.put(a, requestCode);
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	void pause(Activity a, boolean stop) {
		ActivityController<? extends Activity> c = controllers.get(a);
		if (c != null && a.isResumed())
			c.pause();
		if (c != null && stop && stopped.add(a))
			c.stop();
	}

	/** The screen comes back to the front: restarted if it was stopped, handed a result if one waits, resumed. */
	void resume(Activity a, Intent request, int resultCode, Intent result) {
		ActivityController<? extends Activity> c = controllers.get(a);
		if (c != null && stopped.remove(a))
			c.restart();
		if (request != null)
			shadowOf(a).receiveResult(request, resultCode, result);
		if (c != null && !a.isResumed())
			c.resume();
	}

	/** Runs the main looper and background threads for the given time of the app's clock, following screens. */
	public void settle(long millis) {
		for (long t = 0; t <= millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			clock = Math.max(clock + 100, System.currentTimeMillis());
			fireDueAlarms();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			follow();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the screens the app asked for, in the order it asked, runs the services it started, and
	 * destroys the screens that finished; a finished top screen hands its result to the one below.
	 */
	void follow() {
		Deque<Intent> started = new ArrayDeque<>();
		Deque<ShadowActivity.IntentForResult> forResults = new ArrayDeque<>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			started.push(i);
		for (ShadowActivity.IntentForResult r; current() != null && (r = shadowOf(current()).getNextStartedActivityForResult()) != null;)
			forResults.push(r);
		for (Intent next : started) {
			ShadowActivity.IntentForResult forResult = forResults.peek() != null && forResults.peek().intent.filterEquals(next) ? forResults.poll() : null;
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				open(next, forResult != null ? forResult.requestCode : -1);
				print("== Screen: " + current().getClass().getSimpleName());
			} else {
				print("(outside app) " + next);
				if (forResult != null) { // it covers the screen until it answers
					outside = forResult;
					pause(current(), true);
				}
			}
		}
		Intent svc;
		while ((svc = shadowOf(app).getNextStartedService()) != null)
			runService(svc);
		while (current() != null && current().isFinishing()) {
			Activity done = current();
			pause(done, false);
			stack.pop();
			int code = requestCodes.get(done);
			Activity back = current();
			if (back != null && !back.isFinishing()) {
				resume(back, code >= 0 ? done.getIntent() : null, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				print("== Back to: " + back.getClass().getSimpleName());
			}
			destroy(done);
		}
		for (Activity a : new ArrayList<>(stack))
			if (a.isFinishing()) {
				stack.remove(a);
				destroy(a);
			}
	}

	void destroy(Activity a) {
		pause(a, true);
		stopped.remove(a);
		requestCodes.remove(a);
		ActivityController<? extends Activity> c = controllers.remove(a);
		if (c != null)
			c.destroy();
	}

	/** Each alarm whose time has come goes off (a repeating one is set again for its next time); the service it names runs. */
	void fireDueAlarms() {
		org.robolectric.shadows.ShadowAlarmManager am = shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms())
			if (a.getTriggerAtMs() <= clock && am.getScheduledAlarms().contains(a))
				am.fireAlarm(a);
	}

	/** Runs a service the app started: an IntentService handles the intent, another gets onStartCommand. */
	void runService(Intent svc) {
		try {
			Class<?> cls = Class.forName(svc.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(cls)) {
				IntentService s = (IntentService) Robolectric.buildIntentService(cls.asSubclass(IntentService.class), svc).create().get();
				java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				m.setAccessible(true);
				m.invoke(s, svc);
			} else {
				Robolectric.buildService(cls.asSubclass(Service.class), svc).create().startCommand(0, 1);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public View view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		View v = null;
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			v = d.findViewById(id);
		if (v == null)
			v = current().findViewById(id);
		if (v == null)
			throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getSimpleName());
		return v;
	}

	public void click(String idName) {
		view(idName).performClick();
		settle(500);
	}

	public void type(String idName, String text) {
		((TextView) view(idName)).setText(text);
		settle(100);
	}

	public void item(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		if (list instanceof android.widget.AbsSpinner)
			list.setSelection(position);
		else
			list.performItemClick(null, position, list.getAdapter().getItemId(position));
		settle(500);
	}

	/** A finger drags across the view (or the child under it) from one fraction of its width to another. */
	public void drag(String idName, float from, float to) {
		View v = view(idName);
		float y = v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from * v.getWidth(), y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, to * v.getWidth(), y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, to * v.getWidth(), y, 0));
		settle(100);
	}

	/** The outside activity the current screen started for a result answers with this result. */
	public void answer(int resultCode, Intent data) {
		ShadowActivity.IntentForResult r = outside;
		if (r == null)
			throw new IllegalStateException("no outside activity waits for a result");
		outside = null;
		print("(outside app answers " + resultCode + ") " + r.intent);
		resume(current(), r.intent, resultCode, data);
		settle(500);
	}

	/** The user picks a file in the gallery; where the app then asks for a crop, the crop answers too. */
	public void pick(String file) throws Exception {
		answer(Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(file))));
		if (outside != null && "com.android.camera.action.CROP".equals(outside.intent.getAction()))
			crop();
	}

	/** The crop the app asked for returns the picture the app handed it, squared and scaled as the app asked. */
	public void crop() throws Exception {
		Intent crop = outside.intent;
		java.io.InputStream in = app.getContentResolver().openInputStream(crop.getData());
		android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
		in.close();
		int side = Math.min(b.getWidth(), b.getHeight());
		b = android.graphics.Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
		b = android.graphics.Bitmap.createScaledBitmap(b, crop.getIntExtra("outputX", side), crop.getIntExtra("outputY", side), true);
		answer(Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	/** Resets the app's statics that Robolectric keeps from one test to the next. */
	void resetStatics() {
		MyPreferences.BASE_URL = "";
		MyPreferences.latitude = 0;
		MyPreferences.longitude = 0;
		MyPreferences.open = false;
		com.it.hitchupnew.utils.UpdateService.gps = null;
		MyPreferences.fake_status = "0";
		MyPreferences.fakeuserlist = new java.util.ArrayList<>();
		TutorialScreen.deviceDTOs = null;
		MyPreferences.registrationId = MyPreferences.type = MyPreferences.title = MyPreferences.msg = "";
		MyPreferences.mFacebook = null;
		com.it.hitchupnew.DAO.UtilityDAO.database = null;
		if (MyPreferences.xmppConnection != null)
			MyPreferences.xmppConnection.disconnect();
		MyPreferences.xmppConnection = null;
		for (org.jivesoftware.smack.tcp.XMPPTCPConnection c : com.it.hitchupnew.task.XMPPConnectionRequestTask.connections.values())
			c.disconnect();
		com.it.hitchupnew.task.XMPPConnectionRequestTask.connections.clear();
	}

	/** Settles until the condition holds (background threads get real time), at most about 10 s. */
	public void settleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			settle(100);
			Thread.sleep(50);
		}
		settle(300);
	}

	/** The WebView in the dialog that shows, or null. */
	public android.webkit.WebView dialogWebView() {
		Dialog d = ShadowDialog.getLatestDialog();
		Deque<View> views = new ArrayDeque<>();
		if (d != null && d.isShowing())
			views.add(d.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof android.webkit.WebView)
				return (android.webkit.WebView) v;
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
				views.add(((ViewGroup) v).getChildAt(i));
		}
		return null;
	}

	/**
	 * Plays the browser of the dialog's WebView (a WebView loads nothing here): fetches the page it was
	 * asked to load and hands the URL the page redirects to (e.g. an OAuth callback) to its WebViewClient.
	 */
	public void browse() throws Exception {
		settleUntil(() -> dialogWebView() != null);
		android.webkit.WebView w = dialogWebView();
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(shadowOf(w).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		print("(browser) " + shadowOf(w).getLastLoadedUrl() + " -> " + location);
		if (!shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, location))
			w.loadUrl(location);
		settle(500);
	}

	/** Presses a button of the dialog that shows: AlertDialog.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2). */
	public void dialogButton(int which) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(which).performClick();
		settle(500);
	}

	public void back() {
		current().onBackPressed();
		settle(500);
	}

	/** Delivers the newest push the backend recorded for this app's GCM id as GCM's receive intent. */
	public void deliverLatestPush(String pushesFile, String notificationId) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(pushesFile));
		for (int i = lines.size() - 1; i >= 0; i--) {
			org.json.JSONObject p = new org.json.JSONObject(lines.get(i));
			if (!p.optString("to").equals(notificationId))
				continue;
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
			push.addCategory(app.getPackageName());
			for (java.util.Iterator<String> k = p.keys(); k.hasNext();) {
				String key = k.next();
				push.putExtra(key, p.getString(key));
			}
			push.setComponent(new ComponentName(app, "com.google.android.gcm.GCMBroadcastReceiver"));
			app.sendBroadcast(push);
			settle(500);
			return;
		}
		throw new IllegalStateException("no push for " + notificationId);
	}

	/** Every text that shows on the current screen and on a dialog over it. */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		if (current() != null)
			collect(current().getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.getWindow() != null) {
			sb.append("[dialog]");
			collect(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String name = v.getId() > 0 ? safeName(v.getId()) : "";
			sb.append(' ').append(name).append('"').append(((TextView) v).getText()).append('"');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	String safeName(int id) {
		try {
			return app.getResources().getResourceEntryName(id) + "=";
		} catch (Exception e) {
			return "";
		}
	}

	void print(String s) {
		if (out != null)
			out.println(s);
	}

	android.widget.Toast shownToast;

	public void show() {
		print("   " + (current() == null ? "(no screen)" : current().getClass().getSimpleName()) + ":" + texts());
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t != null && t != shownToast) {
			shownToast = t;
			StringBuilder sb = new StringBuilder();
			if (t.getView() != null)
				collect(t.getView(), sb);
			else
				sb.append(' ').append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			print("   [toast]" + sb);
		}
	}

	static Path stubs(String name) {
		return Paths.get("stubs", name);
	}
}
