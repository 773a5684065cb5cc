/*
 * Exercises Setting, ContactUs, the in-app WebViewClass browser and GCM push handling. Tests
 * register users through UserDAOmy, act on the screens through an AppDriver, and check both the
 * screen (toasts, dialogs, current activity, status-bar notifications) and the backend, through
 * DAO reads or files under stubs/run. Pushes come from the app's own actions (a mutual like) or
 * from a POST to the admin push endpoint. deliverLatestPush then hands the app the newest entry in
 * the push log for a notification id. Faked ActivityManager process lists decide whether a push
 * counts as arriving in front or in the background.
 */
package com.it.hitchupnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.it.hitchupnew.DAO.ProfileViewDAO;
import com.it.hitchupnew.DAO.SearchDAO;
import com.it.hitchupnew.DAO.SearchUserByNameDAO;
import com.it.hitchupnew.DAO.UserDAO;
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ProfileViewDTO;
import com.it.hitchupnew.utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

/** Settings, Contact us, the in-app browser and GCM pushes, run against the stand-ins. */
@RunWith(AppRunner.class)
public class SettingsPushTest {
	/**
	 * Push log read by deliverLatestPush; each push the backend sends is expected to land here.
	 */
	static final String PUSHES = "stubs/run/pushes.jsonl";
	AppDriver d;
	/**
	 * Serves as device id, as part of the user name, and in some tests inside the notification id
	 * "gcm-" + dev.
	 */
	String dev = "settings-" + UUID.randomUUID().toString().substring(0, 8);

	@Before
	public void setUp() {
		d = new AppDriver(dev, 51.5, -0.12, System.out);
		// Set in every setUp because the static field is shared, and other tests point it at an
		// unreachable host.
		MyPreferences.BASE_URL = "http://service.example/app-admin/SocialServices/servicesv3/";
	}

	/** A user registered as Registration does it; with session, its session is stored on this device. */
	CheckDeviceDTO register(String device, String notificationId, boolean session) {
		// The device string is passed as both device identifiers, so checkDevice(dev, dev, "")
		// finds this user again. An empty notificationId leaves the user without pushes until GCM
		// registration supplies one.
		CheckDeviceDTO u = new UserDAOmy().register("settings-" + device, "0", "25", "0", "1", "50", "18-40", "0", "51.5", "-0.12",
				"1", device, device, notificationId, "1.0", "1", new String[] { "", "", "", "", "" }, "1").get(0);
		// Second users are registered without a session so the device session stays with the first
		// user.
		if (session)
			new AppSession(d.app).setUserSession(u);
		return u;
	}

	String toast() {
		// Toasts here use a custom layout, so the message is read from tv_toast_message. With no
		// toast shown, getLatestToast returns null and the call throws.
		return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
	}

	void adminPush(String userId, String type) throws Exception {
		// msg is form-encoded: "Note+" + type arrives as "Note CHAT_FOREVER_BLOCK", the text the
		// tests look for.
		HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/admin/push?UserId=" + userId + "&type=" + type
				+ "&msg=Note+" + type).openConnection();
		c.setRequestMethod("POST");
		// Any response body without the "success":"1" field fails the test.
		assertTrue(new String(c.getInputStream().readAllBytes()).contains("\"success\":\"1\""));
	}

	@Test
	public void settingsSavedAndSeenByBackend() throws Exception {
		CheckDeviceDTO u = register(dev, "", true);
		d.launch(Setting.class, null);
		// Turns e-mail notifications on, which is what makes the e-mail field matter on Save.
		d.click("iv_email_notifications");
		d.type("et_email_setting", "settings@example.com");
		d.click("iv_hide_profile");
		d.click("iv_block_message_notification");
		d.click("btn_save_setting");
		assertEquals("Settings saved", toast());
		assertTrue(d.current() instanceof SearchUser);
		ProfileViewDTO p = new ProfileViewDAO().profileView(u.getUserId()).get(0);
		// Fields joined in order: hide, block-all, e-mail-on, address, as the backend's profile
		// view reports them after Save.
		assertEquals("0 0 1 settings@example.com", p.getUserProfileHideStatus() + " " + p.getUserBlockAllMessagesStatus() + " "
				+ p.getUserEmailOnNotificationStatus() + " " + p.getUserNotificationsEmail());
		// The device check must carry the same saved values, looked up by device rather than user
		// id.
		CheckDeviceDTO c = new UserDAO().checkDevice(dev, dev, "").get(0);
		assertEquals("0 0 settings@example.com", c.getUserProfileHideStatus() + " " + c.getUserBlockAllMessagesStatus() + " " + c.getUserNotificationsEmail());
		// a hidden profile is left out of another user's search
		CheckDeviceDTO v = register("settings-" + UUID.randomUUID().toString().substring(0, 8), "", false);
		// The search is made as another user, by the saved user's name; success "0" means no row
		// came back.
		assertEquals("0", new SearchUserByNameDAO().searchUser(v.getUserId(), "settings-" + dev, "51.5", "-0.12", "", "50", "18-40", "0", "1", "1")
				.get(0).getSuccess());
	}

	@Test
	public void messageUsKeptByBackend() throws Exception {
		register(dev, "", true);
		d.launch(Setting.class, null);
		// Menu position 8 opens ContactUs.
		d.item("listMenu", 8);
		assertTrue(d.current() instanceof ContactUs);
		d.click("rl_message_us");
		d.type("et_email_message_dialog", "settings@example.com");
		d.type("et_query_message_dialog", "Query " + dev);
		d.click("btn_submit_message_dialog");
		assertEquals("Your message has been sent", toast());
		// The query is stored form-encoded, so its space appears as '+'.
		assertTrue(new String(Files.readAllBytes(Paths.get("stubs/run/store"))).contains("UserQuery=Query+" + dev));
	}

	@Test
	public void termsShownAndLinksOpenInAppBrowser() throws Exception {
		register(dev, "", true);
		d.launch(Setting.class, null);
		d.click("rl_terms_condition");
		String shown = shadowOf(d.dialogWebView()).getLastLoadData().data;
		assertTrue(shown, shown.contains("HitchUp Terms and Conditions") && shown.contains("<p dir=\"ltr\">By using HitchUp you agree"));
		d.click("iv_tc_cross");
		d.click("rl_like_on_facebook");
		assertTrue(d.current() instanceof WebViewClass);
		assertEquals("https://www.facebook.com/sample.page", shadowOf((android.webkit.WebView) d.view("webView1")).getLastLoadedUrl());
		assertEquals("Like on facebook", ((android.widget.TextView) d.view("tv_header_slide")).getText().toString());
		d.back();
		// a device with no store app: the market link fails and the store page opens in the app
		shadowOf(d.app).checkActivities(true);
		d.click("rl_rate_me");
		assertEquals("https://play.google.com/store/apps/details?id=com.it.hitchupnew",
				shadowOf((android.webkit.WebView) d.view("webView1")).getLastLoadedUrl());
	}

	@Test
	public void matchPushOpensDialogThenMatches() throws Exception {
		CheckDeviceDTO u = register(dev, "", true);
		d.launch(Splash.class, null);
		// Gives Splash six seconds to finish GCM registration, after which the id must be in
		// GCMRegistrar, MyPreferences and the backend's device record.
		d.settle(6000);
		String gcm = GCMRegistrar.getRegistrationId(d.app);
		assertTrue(gcm.startsWith("gcm-"));
		assertEquals(gcm, MyPreferences.registrationId);
		assertEquals(gcm, new UserDAO().checkDevice(dev, dev, "").get(0).getUserNotificationId());
		CheckDeviceDTO v = register("settings-" + UUID.randomUUID().toString().substring(0, 8), "", false);
		// Likes in both directions make a match, and the backend then sends u a match push.
		new SearchDAO().Like(v.getUserId(), u.getUserId(), "1");
		new SearchDAO().Like(u.getUserId(), v.getUserId(), "1");
		d.deliverLatestPush(PUSHES, gcm);
		assertTrue(d.current() instanceof NotificationActivity);
		assertTrue(d.texts(), d.texts().contains("You have a new match with " + v.getUserName()));
		d.click("btn_yes_notification");
		assertTrue(d.current() instanceof Matches);
		assertEquals(v.getUserId(), d.current().getIntent().getStringExtra("mid"));
	}

	@Test
	public void chatForeverPushesSetTheFlag() throws Exception {
		CheckDeviceDTO u = register(dev, "gcm-" + dev, true);
		d.launch(Setting.class, null);
		// Block then unblock: the session flag must read "1" and then "0", and closing the dialog
		// returns to Setting each time.
		for (String type : new String[] { "CHAT_FOREVER_BLOCK", "CHAT_FOREVER_UNBLOCK" }) {
			adminPush(u.getUserId(), type);
			d.deliverLatestPush(PUSHES, "gcm-" + dev);
			assertTrue(d.texts(), d.texts().contains("Note " + type));
			d.click("btn_yes_notification");
			assertEquals(type.endsWith("UNBLOCK") ? "0" : "1", new AppSession(d.app).getUserChatForeverDeleteStatus());
			assertTrue(d.current() instanceof Setting);
		}
	}

	/** Not in front: the push goes to the status bar, ringing as the Setting toggles say. */
	@Test
	public void pushInBackgroundPostsNotificationWithSettings() throws Exception {
		CheckDeviceDTO u = register(dev, "gcm-" + dev, true);
		d.launch(Setting.class, null);
		// After these two clicks the notification must have no vibration pattern and only the
		// lights default, so sound and vibration are off.
		d.click("iv_vibrate_notifications");
		d.click("iv_Sound_notifications");
		// The only running process is another app's, so the app counts as not in front and the
		// push goes to the status bar.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 1, null);
		shadowOf((ActivityManager) d.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
		adminPush(u.getUserId(), "ADMIN_NOTIFICATION");
		d.deliverLatestPush(PUSHES, "gcm-" + dev);
		assertTrue(d.current() instanceof Setting);
		// The push notification is posted under id 1, and tapping it opens NotificationActivity.
		Notification n = shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Note ADMIN_NOTIFICATION", shadowOf(n).getContentText());
		assertNull(n.vibrate);
		assertEquals(Notification.DEFAULT_LIGHTS, n.defaults);
		assertEquals(NotificationActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** In the background (the process runs only for this service): each push is a notification whose tap carries it. */
	@Test
	public void pushWithAppInBackgroundNotifiesLatestPush() throws Exception {
		CheckDeviceDTO u = register(dev, "gcm-" + dev, true);
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(d.app.getPackageName(), 1, null);
		// The app's own process is present only as a service, so no activity opens (current is
		// null).
		own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) d.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
		for (String type : new String[] { "CHAT_FOREVER_BLOCK", "CHAT_FOREVER_UNBLOCK" }) {
			adminPush(u.getUserId(), type);
			d.deliverLatestPush(PUSHES, "gcm-" + dev);
			assertNull(d.current());
			Notification n = shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
			// Each push reuses notification id 1, so the stored notification carries the latest
			// message in its tap intent's "msg" extra.
			assertEquals("Note " + type, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msg"));
		}
		// After ten seconds the wake lock taken while handling the push must be released.
		d.settle(10000);
		assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** The e-mail check and empty fields: Save in Setting and Message us in Setting and ContactUs. */
	@Test
	public void emailAndEmptyFieldsRefused() throws Exception {
		CheckDeviceDTO u = register(dev, "", true);
		d.launch(Setting.class, null);
		d.click("iv_email_notifications");
		// Each pair is the typed e-mail and the toast expected; Save must refuse both and stay on
		// Setting.
		String[][] saves = { { "", "Please enter email address" }, { "settings@example", "Please enter valid email address" } };
		for (String[] s : saves) {
			d.type("et_email_setting", s[0]);
			d.click("btn_save_setting");
			assertEquals(s[1], toast());
			assertTrue(d.current() instanceof Setting);
		}
		// The refused saves must leave the backend's e-mail-on flag at "0".
		assertEquals("0", new ProfileViewDAO().profileView(u.getUserId()).get(0).getUserEmailOnNotificationStatus());
		String[][] messages = { { "", "q", "Please enter email address" }, { "a@b", "q", "Please enter valid email address" },
				{ "a@example.com", "", "Please enter your query" } };
		// The same Message us dialog is checked on both screens. After each refusal the dialog
		// must stay open, so the next case retypes into the same fields.
		for (Class<? extends MyPreferences> screen : java.util.Arrays.asList(Setting.class, ContactUs.class)) {
			d.launch(screen, null);
			d.click("rl_message_us");
			for (String[] m : messages) {
				d.type("et_email_message_dialog", m[0]);
				d.type("et_query_message_dialog", m[1]);
				d.click("btn_submit_message_dialog");
				assertEquals(m[2], toast());
				assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			}
		}
	}
}
