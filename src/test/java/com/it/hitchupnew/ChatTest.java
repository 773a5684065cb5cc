/*
 * Drives chat scenarios between two matched users. start registers the users through the app's
 * DAOs and stores A's session in the static MyPreferences fields and AppSession. It then logs B in
 * with a Smack connection whose listener pushes each message body into bInbox, and starts the
 * app's chat service, which opens A's connection. Tests make B send messages, wait through
 * UtilityDAO.getCount for A's unread rows, and read screens through AppDriver's current() and
 * texts(). tearDown closes both connections, since MyPreferences.xmppConnection is static and
 * would otherwise outlive the test; the tests that skip start build their own driver.
 */
package com.it.hitchupnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.it.hitchupnew.DAO.ChatUserDAO;
import com.it.hitchupnew.DAO.SearchDAO;
import com.it.hitchupnew.DAO.SettingDAO;
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.ChatDTO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.adapter.ChatAdapter;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.RemoteRequestResponse;
import com.it.hitchupnew.utils.UpdateService;

import org.apache.http.NameValuePair;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat between two matched users through prosody: A is the app under test, B a plain XMPP client. */
@RunWith(AppRunner.class)
public class ChatTest {
	/**
	 * Base URL of the web service; tests point MyPreferences.BASE_URL elsewhere to make calls
	 * fail, then set it back to this value.
	 */
	static final String SVC = "http://service.example/app-admin/SocialServices/servicesv3/";
	AppDriver d;
	CheckDeviceDTO a, a2, b;
	String aChat;
	XMPPTCPConnection bConn;
	/**
	 * Filled from Smack's listener thread, so tests read it with a timed poll, which yields null
	 * instead of hanging when nothing arrives.
	 */
	final BlockingQueue<String> bInbox = new LinkedBlockingQueue<>();
	/**
	 * Local part of the last sender's JID; tells which of A's accounts replied.
	 */
	String bFrom;

	/**
	 * Registers A (this app, fake status as given; with fake status "1" the device holds a second account, A2,
	 * as LoginWithOption leaves it) and B through the app's DAO; A and B like each other.
	 */
	void start(String aFake) throws Exception {
		// An 8-character random suffix gives each run its own user names and device ids.
		String s = UUID.randomUUID().toString().substring(0, 8);
		d = new AppDriver("chat-a-" + s, 51.5, -0.12, System.out);
		// With this true, an incoming message opens the popup; awayFakeAccountNotifiesAndMails
		// clears it after start to get the away behaviour.
		UpdateService.isAppOpen = true;
		MyPreferences.BASE_URL = SVC;
		MyPreferences.userImagePath = "http://service.example/app-admin/images/users/";
		// A's device id matches the driver's, so A is the account of the device under test; B's
		// device id differs.
		a = register("Ann" + s, "chat-a-" + s, aFake, "");
		b = register("Bob" + s, "chat-b-" + s, "0", "");
		// Unread counts and chat queries in this test always use the lowercase chat name.
		aChat = a.getUserChatName().toLowerCase();
		MyPreferences.fakeuserlist = new ArrayList<>(Arrays.asList(a));
		if (aFake.equals("1")) {
			// A2 shares A's device id and alone gets a photo.
			a2 = register("Amy" + s, "chat-a-" + s, "1", StartTest.photo()); // the popup reads its first photo
			MyPreferences.fakeuserlist.add(a2);
		}
		// Likes with status "1" in both directions make A and B a match, which puts B in A's chat
		// list.
		new SearchDAO().Like(a.getUserId(), b.getUserId(), "1");
		new SearchDAO().Like(b.getUserId(), a.getUserId(), "1");
		// The session must be set before startService below, or the service would not log in as A.
		new AppSession(d.app).setUserSession(a);
		new AppSession(d.app).setBaseURL(SVC); // as UrlDAO keeps them
		new AppSession(d.app).setUserImagePath(MyPreferences.userImagePath);
		// B's password is its chat name; the connection uses plain TCP on 5222 with security
		// disabled.
		bConn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setUsernameAndPassword(b.getUserChatName(), b.getUserChatName()).setXmppDomain("service.example")
				.setHost("service.example").setPort(5222).setSecurityMode(SecurityMode.disabled).build());
		bConn.connect().login();
		// Runs on Smack's threads, not the test thread.
		ChatManager.getInstanceFor(bConn).addIncomingListener((from, msg, chat) -> {
			bFrom = from.getLocalpart().toString();
			bInbox.add(msg.getBody());
		});
		// as SearchUser does: the chat service's alarm goes off at once, and its SService opens A's connection
		new UtilityDAO(d.app).startService();
		// A's login is asynchronous; checking it here fails early instead of letting later unread
		// waits time out.
		d.settle(200);
		assertTrue(MyPreferences.xmppConnection.isAuthenticated());
	}

	@After
	public void tearDown() {
		// Tests that skip start leave bConn null.
		if (bConn != null)
			bConn.disconnect();
		if (MyPreferences.xmppConnection != null)
			MyPreferences.xmppConnection.disconnect();
	}

	/** photo: a file for the first photo slot, or "" for none. */
	CheckDeviceDTO register(String name, String device, String fake, String photo) {
		// The second argument is the fake status; of the five photo slots only the first is
		// filled; the first returned DTO is the new user.
		return new UserDAOmy().register(name, fake, "25", "1", "2", "50", "18-40", "1", "51.5", "-0.12", "android",
				device, "", "gcm-" + device, "1.0", "1", new String[] { photo, "", "", "", "" }, "0").get(0);
	}

	void bSends(String text) throws Exception {
		bSends(aChat, text);
	}

	void bSends(String to, String text) throws Exception {
		ChatManager.getInstanceFor(bConn).chatWith(JidCreate.entityBareFrom(to + "@service.example")).send(text);
	}

	int unread() {
		return new UtilityDAO(d.app).getCount(aChat);
	}

	/** Lets the app run until A holds the given number of unread rows (XMPP arrives on Smack's threads). */
	void awaitUnread(int count) {
		awaitUnread(aChat, count);
	}

	void awaitUnread(String chatName, int count) {
		// At most 50 rounds of 200 ms, about 10 s; the final assert also fails when the count
		// overshoots, e.g. 2 rows while waiting for 1.
		for (int i = 0; i < 50 && new UtilityDAO(d.app).getCount(chatName) < count; i++)
			d.settle(200);
		assertEquals(count, new UtilityDAO(d.app).getCount(chatName));
	}

	String toast() {
		// Reads the custom toast layout's text view; throws if no toast was shown.
		return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
	}

	String post(String url) {
		// POST with no parameters; tests use it to change backend state directly, as B or as an
		// admin would.
		return new RemoteRequestResponse().doPostAndExecute(url, new ArrayList<NameValuePair>());
	}

	@Test
	public void matchedUsersChat() throws Exception {
		start("0");
		bSends("hello Ann");
		awaitUnread(1);
		d.settle(1000);
		// The popup for the new message is the current screen, not the chat list.
		assertTrue(d.texts(), d.current() instanceof NewLocalNotificationClass);
		assertTrue(d.texts(), d.texts().contains("You got a message from " + b.getUserName()));
		d.settle(10500); // the popup closes itself

		d.launch(ChatUser.class, null);
		assertTrue(d.texts(), d.texts().contains("tv_user_name_messages=\"" + b.getUserName() + "\" tv_msg_messages=\"hello Ann\""));
		assertTrue(d.texts().contains("tv_msg_count_messages=\"1\""));
		bSends("are you there?");
		awaitUnread(2);
		// Covers both the 10 s list refresh and the popup's own close.
		d.settle(11000); // the list refreshes every 10 s while open; the popup closes
		assertTrue(d.texts(), d.texts().contains("tv_msg_messages=\"are you there?\""));
		assertTrue(d.texts().contains("tv_msg_count_messages=\"2\""));

		// Tapping the row opens MyChat, which marks the rows it shows as read, hence unread()
		// drops to 0.
		d.item("lv_messages", 0);
		assertTrue(d.current() instanceof MyChat);
		assertTrue(d.texts(), d.texts().contains("header_uname=\"" + b.getUserName() + "\""));
		assertTrue(d.texts().contains("msg_txt2=\"hello Ann\""));
		assertEquals(0, unread()); // shown rows are read
		d.type("msg_edt", "hi Bob");
		d.click("btn_send");
		// Null after 10 s fails the equality, so a lost message fails here.
		assertEquals("hi Bob", bInbox.poll(10, TimeUnit.SECONDS));
		assertTrue(d.texts(), d.texts().contains("user_name_txt1=\"Me\" msg_txt1=\"hi Bob\""));

		// The className extra set by ChatUser makes Back return to the list.
		d.back(); // className "ChatUser": my own row is the last message, and it is not unread
		assertTrue(d.current() instanceof ChatUser);
		assertTrue(d.texts(), d.texts().contains("tv_msg_messages=\"hi Bob\""));
		assertTrue(d.texts().contains("tv_msg_count_messages=\"0\""));
		// the chat left with Back is gone: it no longer marks new messages read
		bSends("later");
		// One new row arrives and is still unread 4 s later, proving no open chat consumed it.
		awaitUnread(1);
		d.settle(4000);
		assertEquals(1, unread());
	}

	@Test
	public void fileTravelsAsFile() throws Exception {
		start("0");
		// a camera photo of about 2 MB, picked in the gallery
		File jpg = new File(d.app.getFilesDir(), "pic.jpg");
		// Seeded random noise barely compresses, so a 2400×1800 JPEG stays above 1 MiB (1 << 20 =
		// 1,048,576 bytes), as the next assert checks.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(2400, 1800, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.util.Random r = new java.util.Random(1);
		for (int y = 0; y < 1800; y++)
			for (int x = 0; x < 2400; x++)
				img.setRGB(x, y, r.nextInt(1 << 24));
		javax.imageio.ImageIO.write(img, "jpg", jpg);
		byte[] photo = Files.readAllBytes(jpg.toPath());
		assertTrue(photo.length > 1 << 20);
		File png = new File(d.app.getFilesDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(png);
		// A 4×4 PNG keeps B's reply small.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		byte[] bytes = Files.readAllBytes(png.toPath());
		// The same extras ChatUser passes when a row is tapped.
		Intent open = new Intent(d.app, MyChat.class).putExtra("to", b.getUserChatName()).putExtra("id", b.getUserId())
				.putExtra("matchUserName", b.getUserName()).putExtra("className", "ChatUser");
		d.launch(MyChat.class, open);
		d.click("btn_upload");
		d.pick(jpg.getPath());
		String got = bInbox.poll(20, TimeUnit.SECONDS);
		// Files travel as text "file:<name>;<base64 bytes>"; the bytes after the first ';' must
		// decode to the exact JPEG.
		assertTrue(got, got.startsWith("file:pic.jpg;"));
		assertArrayEquals(photo, Base64.getDecoder().decode(got.substring(got.indexOf(';') + 1)));
		// A large send must not drop A's connection.
		assertTrue(MyPreferences.xmppConnection.isConnected());

		bSends("file:back.png;" + Base64.getEncoder().encodeToString(bytes));
		awaitUnread(1);
		d.settle(11000);
		ListView lv = (ListView) d.current().findViewById(R.id.my_list_view);
		// Row 0 is A's photo (msg_img1 side), row 1 B's PNG (msg_img2 side).
		assertEquals(2, lv.getAdapter().getCount());
		View mine = lv.getAdapter().getView(0, null, lv), theirs = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.msg_img1).getVisibility());
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.msg_img2).getVisibility());
		// Column 3 of the last row holds the local path where the received file was written; its
		// bytes must equal what B sent.
		android.database.Cursor c = new UtilityDAO(d.app).getUserChat(aChat, b.getUserChatName().toLowerCase());
		c.moveToLast();
		assertTrue(c.getString(3), c.getString(3).endsWith("back.png"));
		assertArrayEquals(bytes, Files.readAllBytes(new File(c.getString(3)).toPath()));
		c.close();
	}

	/** Opening the chat in ChatUser; the first check that holds wins. */
	String openChat() {
		// Opens the first row, keeps its texts, then clears the activity stack so each call starts
		// from a fresh ChatUser.
		d.launch(ChatUser.class, null);
		d.item("lv_messages", 0);
		String t = d.texts();
		d.stack.clear();
		return t;
	}

	@Test
	public void blockRulesRefuseChat() throws Exception {
		start("0");
		// Admin push URL for B; each use appends its block type.
		String admin = "http://service.example/admin/push?UserId=" + b.getUserId();
		// A blocks B in MyChat's info popup: A may not send, B is told A blocked B
		Intent open = new Intent(d.app, MyChat.class).putExtra("to", b.getUserChatName()).putExtra("id", b.getUserId());
		d.launch(MyChat.class, open);
		// Blocking is done from the info popup inside MyChat.
		d.click("btn_info");
		d.click("tv_block_user");
		assertEquals("User blocked", toast());
		d.type("msg_edt", "hi");
		d.click("btn_send");
		assertTrue(d.texts(), d.texts().contains("You have blocked this user."));
		assertNull(bInbox.poll(2, TimeUnit.SECONDS));
		// From B's side A's FriendChatStatus is "0"; from A's side BlockedByMe is "1".
		assertEquals("0", new ChatUserDAO().getChatUsers(b.getUserId(), "1", d.app).get(0).getFriendChatStatus());
		assertEquals("1", new ChatUserDAO().getChatUsers(a.getUserId(), "1", d.app).get(0).getBlockedByMe());
		d.stack.clear();
		// With BlockedByMe "1" the info popup offers unblocking through tv_request_user.
		d.launch(MyChat.class, open.putExtra("BlockedByMe", "1"));
		d.click("btn_info");
		d.click("tv_request_user");
		assertEquals("User unblocked", toast());
		d.stack.clear();

		assertTrue(openChat().contains("header_uname"));
		// B blocks A through the service directly; none of the later steps undoes a block, so the
		// conditions pile up.
		post(SVC + "getChatUsers.php?method=blockUser&UserId=" + b.getUserId() + "&FriendId=" + a.getUserId() + "&BlockStatus=1");
		assertTrue(openChat().contains("You have been blocked by this user."));
		post(admin + "&type=SINGLE_CHAT_BLOCK&FriendId=" + a.getUserId());
		assertTrue(openChat().contains("Admin has blocked this user. You can't chat with this user."));
		new SettingDAO().setProfileStatus(b.getUserId(), "1", "0", "0", "");
		assertTrue(openChat().contains("This user is not able to receive your message."));
		post(admin + "&type=CHAT_FOREVER_BLOCK");
		assertTrue(openChat().contains(" Admin has blocked this user."));
		// Marks A's own session as deleted for chat.
		new AppSession(d.app).setUserChatForeverDeleteStatus("1");
		assertTrue(openChat().contains("Admin has blocked you."));
	}

	@Test
	public void otherAccountOfTheDeviceGetsItsMessageAndItsChat() throws Exception {
		start("1");
		String a2Chat = a2.getUserChatName().toLowerCase();
		bSends(a2Chat, "hi Amy");
		// The row is counted under A2's chat name only; A has none.
		awaitUnread(a2Chat, 1);
		assertEquals(0, unread());
		d.settleUntil(() -> d.texts().contains(" got a message from "));
		assertTrue(d.texts(), d.texts().contains(a2.getUserName() + " got a message from " + b.getUserName()));
		// Tapping the popup title switches the session to A2 before opening the chat.
		d.click("tv_title_2_local_notification");
		assertTrue(d.current() instanceof MyChat);
		assertEquals(a2.getUserId(), new AppSession(d.app).getUserId());
		assertTrue(d.texts(), d.texts().contains("msg_txt2=\"hi Amy\""));
		d.type("msg_edt", "hi Bob");
		d.click("btn_send");
		assertEquals("hi Bob", bInbox.poll(10, TimeUnit.SECONDS));
		// The reply leaves from A2's connection, not A's.
		assertEquals(a2Chat, bFrom);
	}

	/**
	 * Loopback port 9 refuses connections, so each call fails fast.
	 */
	static final String DOWN = "http://127.0.0.1:9/"; // the web service can't be reached

	@Test
	public void chatListRowOpensItsChatAfterAFailedRefresh() throws Exception {
		start("0");
		d.launch(ChatUser.class, null);
		// Only the refresh that runs while BASE_URL points here fails; the URL is restored before
		// the row is tapped.
		MyPreferences.BASE_URL = DOWN;
		d.settle(10500); // the refresh fails
		MyPreferences.BASE_URL = SVC;
		d.item("lv_messages", 0);
		assertTrue(d.texts(), d.current() instanceof MyChat);
		assertTrue(d.texts().contains("header_uname=\"" + b.getUserName() + "\""));
	}

	/** The popup closes when a profile can't be had; its tap opens the chat of an account without photos. */
	@Test
	public void popupClosesOnFailedLoadAndOpensChatOfAccountWithoutPhoto() throws Exception {
		// No start: no XMPP, no chat service, only registration and a session.
		String s = UUID.randomUUID().toString().substring(0, 8);
		d = new AppDriver("chat-p-" + s, 51.5, -0.12, System.out);
		MyPreferences.BASE_URL = SVC;
		a = register("Ann" + s, "chat-p-" + s, "1", "");
		a2 = register("Amy" + s, "chat-p-" + s, "1", "");
		b = register("Bob" + s, "chat-q-" + s, "0", "");
		new AppSession(d.app).setUserSession(a);
		Intent popup = new Intent(d.app, NewLocalNotificationClass.class).putExtra("to", a2.getUserId())
				.putExtra("from", b.getUserId()).putExtra("type", "0");
		MyPreferences.BASE_URL = DOWN;
		// With the service unreachable the popup finishes at once, so no activity is current.
		d.launch(NewLocalNotificationClass.class, popup);
		assertNull(d.current());
		MyPreferences.BASE_URL = SVC;
		d.launch(NewLocalNotificationClass.class, popup);
		d.click("tv_title_2_local_notification");
		assertTrue(d.current() instanceof MyChat);
		assertEquals(a2.getUserId(), new AppSession(d.app).getUserId());
	}

	/** A recycled row that now holds a picture that can't be read shows and opens nothing; no viewer is no crash. */
	@Test
	public void imageRowOpensOnlyItsOwnPicture() throws Exception {
		d = new AppDriver("chat-i", 51.5, -0.12, System.out);
		// Without this Robolectric would decode the missing file into a bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a missing picture decodes to null
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		File png = new File(d.app.getFilesDir(), "pic.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		// Row 0 points at a readable PNG, row 1 at a path that doesn't exist.
		ChatAdapter ad = new ChatAdapter(act, Arrays.asList(new ChatDTO(png.getPath(), "1", ""),
				new ChatDTO(png.getPath() + ".gone.png", "1", "")), "", "Bob");
		ListView lv = new ListView(act);
		View row = ad.getView(0, null, lv), img = row.findViewById(R.id.msg_img1);
		// startActivity now throws when nothing resolves the intent; the click must not crash.
		shadowOf(d.app).checkActivities(true); // no image viewer on this device
		assertTrue(img.performClick());
		// Recycling row 0's view for row 1 must clear its picture and its click listener, hence
		// null background and performClick false.
		ad.getView(1, row, lv);
		assertNull(img.getBackground());
		assertFalse(img.performClick());
	}

	@Test
	public void notificationOpensNewestSenderAndLetsScreenSleep() {
		d = new AppDriver("chat-n", 51.5, -0.12, System.out);
		UtilityDAO u = new UtilityDAO(d.app);
		// Two messages from different senders to the same recipient.
		u.showNotification("HitchUp Message", "hi", 1, "hitchup_1", "hitchup_9", "0");
		u.showNotification("HitchUp Message", "hi", 2, "hitchup_2", "hitchup_9", "0");
		NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification kept under id 1 carries "2" as its from extra, so the second call
		// replaced the first one's intent.
		assertEquals("2", shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getStringExtra("from"));
		d.settle(11000);
		// After 11 s the wake lock taken for the notification is released.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void awayFakeAccountNotifiesAndMails() throws Exception {
		start("1");
		UpdateService.isAppOpen = false;
		// Snapshot of mail files already present; File.equals compares paths, so only new files
		// are read.
		File[] before = new File("stubs/run/mail").listFiles();
		bSends(a2.getUserChatName().toLowerCase(), "psst");
		awaitUnread(a2.getUserChatName().toLowerCase(), 1);
		NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Up to 20 rounds of 200 ms for the notification to appear.
		for (int i = 0; i < 20 && shadowOf(nm).getAllNotifications().isEmpty(); i++)
			d.settle(200);
		// The notification counts one message.
		assertEquals(1, shadowOf(nm).getAllNotifications().get(0).number);
		assertNull(d.current()); // no popup while away
		String expect = "User " + b.getUserName() + " sent Fake " + a2.getUserName() + " a message";
		// Up to about 10 s; returns on the first new mail file that contains the expected text.
		for (int i = 0; i < 50; i++) {
			for (File f : new File("stubs/run/mail").listFiles())
				if (!Arrays.asList(before).contains(f) && new String(Files.readAllBytes(f.toPath())).contains(expect))
					return;
			d.settle(200);
		}
		fail("no mail: " + expect);
	}
}
