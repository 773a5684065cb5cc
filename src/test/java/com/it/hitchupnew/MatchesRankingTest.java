/*
 * Drives the Favourites, Ranking, Matches and Invite screens through an AppDriver, as a user
 * would. Each test seeds users and likes directly through the DAO classes, then launches an
 * activity and reads back views, list adapters, toasts, dialogs and started intents. Every
 * registered name carries the per-test suffix s, so assertions can match exact names while users
 * from other tests share the same backend. Some tests point the static MyPreferences.BASE_URL at
 * an unreachable host to force failed requests.
 */
package com.it.hitchupnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.it.hitchupnew.DAO.ProfileViewDAO;
import com.it.hitchupnew.DAO.SearchDAO;
import com.it.hitchupnew.DAO.UrlDAO;
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.RankingDTO;
import com.it.hitchupnew.adapter.RankingAdapter;
import com.it.hitchupnew.utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Favourites, Ranking, Matches (from a match push) and Invite, run as a user would against the stand-ins. */
@RunWith(AppRunner.class)
public class MatchesRankingTest {
	/**
	 * Replaced in setUp for every test, so no screen state carries over between tests.
	 */
	AppDriver d;
	/**
	 * JUnit builds a new instance per test, so each test gets its own six-character suffix for
	 * user names and the device id.
	 */
	String s = UUID.randomUUID().toString().substring(0, 6);

	@Before
	public void setUp() {
		// These coordinates match the "51.5", "-0.12" passed to every registration, which is why
		// Favourites shows "Distance Away: 0 km".
		d = new AppDriver("matches-" + s, 51.5, -0.12, null);
		new UrlDAO().getUrls(d.app);
	}

	/** A user registered as Registration does (one photo); gender "0" male, "1" female. */
	CheckDeviceDTO register(String name, String gender) throws Exception {
		// Writes a blank 8x8 JPEG to a temp file so the registration uploads one real image;
		// Favourites then holds exactly one image (imgList size 1).
		File jpg = File.createTempFile("matches-", ".jpg");
		javax.imageio.ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		return register(name, gender, jpg.getPath());
	}

	/** photo "": a user without photos. */
	CheckDeviceDTO register(String name, String gender, String photo) {
		// Device and notification ids get a fresh UUID per call, so no two users share a device.
		// Only the first of the five photo slots is filled. The fifth argument is the opposite of
		// gender: "1" for "0" and "0" otherwise.
		CheckDeviceDTO u = new UserDAOmy().register(name + s, "0", "25", gender, gender.equals("0") ? "1" : "0", "50", "18-40", "0",
				"51.5", "-0.12", "android", "matches-" + UUID.randomUUID(), "", "gcm-matches-" + UUID.randomUUID(), "1.0", "1",
				new String[] { photo, "", "", "", "" }, "0").get(0);
		// Fails the test at once if the backend refused the registration, before any screen work.
		assertEquals("1", u.getSuccess());
		return u;
	}

	void like(CheckDeviceDTO from, CheckDeviceDTO to) {
		// The first element of Like's result must be "1", otherwise the seeding failed.
		assertEquals("1", new SearchDAO().Like(from.getUserId(), to.getUserId(), "1")[0]);
	}

	String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	boolean shows(String id) {
		// GONE and INVISIBLE both count as not shown.
		return d.view(id).getVisibility() == View.VISIBLE;
	}

	/** The user taps whichever Next button shows. */
	void next() {
		// Two Next buttons exist. The test below shows btn_likes_user_next only on the last user
		// of a full page, where it loads the next page.
		d.click(shows("btn_likes_user_next1") ? "btn_likes_user_next1" : "btn_likes_user_next");
	}

	@Test
	public void favouritesShowLikedUsersNewestFirstAndLoadTheNextPage() throws Exception {
		CheckDeviceDTO me = register("Me", "0");
		List<CheckDeviceDTO> liked = new ArrayList<CheckDeviceDTO>();
		// Twenty-one likes is one more than a page of 20, so page 2 holds only F0. The likes are
		// made F0 to F20, so newest-first puts F20 on top.
		for (int i = 0; i < 21; i++) {
			liked.add(register("F" + i + "-", "1"));
			like(me, liked.get(i));
		}
		new AppSession(d.app).setUserSession(me);
		d.launch(SearchUser.class, null);
		// Menu position 3 opens Favourites.
		d.item("listMenu", 3);
		assertTrue(d.current() instanceof Favourites);
		assertEquals("F20-" + s, text("tv_likes_user_name"));
		assertTrue(text("tv_likes_user_rank").startsWith("Rank: "));
		assertEquals("25 years old", text("tv_likes_user_age"));
		assertEquals("Distance Away: 0 km", text("tv_likes_user_km_away"));
		assertEquals(1, ((Favourites) d.current()).imgList.size());
		d.click("btn_likes_user_next1");
		assertEquals("F19-" + s, text("tv_likes_user_name"));
		d.click("btn_likes_user_Prev");
		assertEquals("F20-" + s, text("tv_likes_user_name"));
		// F20 is already shown, so stepping through F19 to F1 walks the rest of the first page of
		// 20.
		for (int i = 19; i >= 1; i--) {
			next();
			assertEquals("F" + i + "-" + s, text("tv_likes_user_name"));
		}
		// the last of a full page of 20: Next loads page 2
		assertTrue(shows("btn_likes_user_next"));
		next();
		assertEquals("F0-" + s, text("tv_likes_user_name"));
		// F0 is the only user on page 2, so neither Next button may show.
		assertFalse(shows("btn_likes_user_next") || shows("btn_likes_user_next1"));
		d.back();
		assertTrue(d.current() instanceof SearchUser);
	}

	@Test
	public void favouritesEdgesShowTheirDialogs() throws Exception {
		CheckDeviceDTO me = register("Me", "0");
		new AppSession(d.app).setUserSession(me);
		d.launch(Favourites.class, null);
		// With no likes, the dialog's OK leads to MyProfile rather than back to the caller.
		assertTrue(d.texts().contains("You have not liked anyone yet"));
		d.click("btn_ok_dialog");
		assertTrue(d.current() instanceof MyProfile);

		CheckDeviceDTO a = register("A", "1");
		like(me, a);
		d.launch(Favourites.class, null);
		// The first liked user has no previous user, so Prev1 shows the "No old data" message.
		d.click("btn_likes_user_Prev1");
		assertTrue(d.texts().contains("No old data"));
	}

	List<RankingDTO> rows() {
		// Reads the adapter rather than the visible child views, so rows that are not laid out
		// still count.
		RankingAdapter a = (RankingAdapter) ((ListView) d.view("lv_ranking_users")).getAdapter();
		List<RankingDTO> l = new ArrayList<RankingDTO>();
		for (int i = 0; i < a.getCount(); i++)
			l.add(a.getItem(i));
		return l;
	}

	static void assertByPoints(List<RankingDTO> l) {
		// Points must not increase down the list. A non-numeric point string throws
		// NumberFormatException and fails the test.
		for (int i = 1; i < l.size(); i++)
			assertTrue(Integer.parseInt(l.get(i - 1).getUserPoint()) >= Integer.parseInt(l.get(i).getUserPoint()));
	}

	@Test
	public void rankingOrdersEachGenderByPointsAndLoadsMoreOnScroll() throws Exception {
		List<CheckDeviceDTO> men = new ArrayList<CheckDeviceDTO>();
		// Twenty-one men cannot fit on a first page of 20. M0 gets two likes (fa, fb) and M1 gets
		// one, so M0 should rank above M1.
		for (int i = 0; i < 21; i++)
			men.add(register("M" + i + "-", "0"));
		CheckDeviceDTO fa = register("Fa", "1"), fb = register("Fb", "1");
		like(fa, men.get(0));
		like(fb, men.get(0));
		like(fa, men.get(1));
		// The session is M0's, so the rank header shows M0's own rank, and its points read "2",
		// one for each like received.
		new AppSession(d.app).setUserSession(men.get(0));
		d.launch(SearchUser.class, null);
		// Menu position 4 opens Ranking.
		d.item("listMenu", 4);
		assertTrue(d.current() instanceof Ranking);
		assertEquals(20, rows().size());
		// scrolling to the end loads the next page into the same list (until both users show)
		ListView lv = (ListView) d.view("lv_ranking_users");
		List<RankingDTO> male;
		int mine, other;
		// Each pass scrolls to the last row, waits 500 ms and requires the list to grow with no
		// repeated user id. A page that adds nothing fails the assertion instead of looping
		// forever. Men from other tests may outrank M1, so more than one page may be needed before
		// it appears.
		do {
			int n = rows().size();
			lv.setSelection(n - 1);
			d.settle(500);
			male = rows();
			assertTrue(male.size() > n);
			List<String> ids = male.stream().map(RankingDTO::getUserId).collect(java.util.stream.Collectors.toList());
			assertEquals(ids.size(), ids.stream().distinct().count());
			mine = ids.indexOf(men.get(0).getUserId());
			other = ids.indexOf(men.get(1).getUserId());
		} while (other < 0);
		// M0 must appear, and ahead of M1, since 2 points beat 1.
		assertTrue(mine >= 0 && mine < other);
		assertByPoints(male);
		for (RankingDTO r : male)
			assertEquals("0", r.getUserGender());
		assertEquals(male.get(mine).getUserRank(), text("tv_rank_ranking"));
		assertEquals("2", text("tv_rank_pointssssss"));

		// The female tab must replace the list, not append to it: every row's gender is then "1".
		d.click("btn_female_ranking");
		assertEquals(d.app.getString(R.string.list_of_top_girl_rank), text("tv_list_ranking_blank"));
		List<RankingDTO> female = rows();
		assertByPoints(female);
		for (RankingDTO r : female)
			assertEquals("1", r.getUserGender());
		d.item("lv_ranking_users", 0);
		assertTrue(d.current() instanceof ProfileView);
		// A tapped row opens ProfileView with that row's UserId and from "Ranking".
		assertEquals(female.get(0).getUserId(), d.current().getIntent().getStringExtra("UserId"));
		assertEquals("Ranking", d.current().getIntent().getStringExtra("from"));
	}

	@Test
	public void rankingRowTappedAfterAFailedRefreshOpensTheRowShown() throws Exception {
		new AppSession(d.app).setUserSession(register("Me", "0"));
		d.launch(Ranking.class, null);
		List<RankingDTO> shown = rows();
		// An .invalid host never resolves, so the female refresh fails and the male rows stay on
		// screen.
		MyPreferences.BASE_URL = "http://nohost.invalid/";
		d.click("btn_female_ranking");
		assertEquals(shown.size(), rows().size());
		// The tap must open the row that is shown, not an item from the failed refresh.
		d.item("lv_ranking_users", 0);
		assertTrue(d.current() instanceof ProfileView);
		assertEquals(shown.get(0).getUserId(), d.current().getIntent().getStringExtra("UserId"));
	}

	@Test
	public void rankingTabSwitchedWhileTheNextPageLoadsShowsOnlyTheNewGender() throws Exception {
		// Twenty-one men without photos fill more than the first page of 20, so scrolling to row
		// 19 asks for a second male page.
		for (int i = 0; i < 21; i++)
			register("N" + i + "-", "0", "");
		new AppSession(d.app).setUserSession(register("Me", "1", ""));
		d.launch(Ranking.class, null);
		assertEquals(20, rows().size());
		ListView lv = (ListView) d.view("lv_ranking_users");
		lv.setSelection(19);
		// laid out at once: the scroll to the end starts the next male page, whose rows are not in yet
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		assertEquals(View.VISIBLE, d.view("ll_load_more").getVisibility());
		// The male page that arrives late must not be added to the female list.
		d.click("btn_female_ranking");
		assertFalse(rows().isEmpty());
		for (RankingDTO r : rows())
			assertEquals("1", r.getUserGender());
	}

	@Test
	public void rankingUnauthorisesFacebookAfterConfirmOnly() throws Exception {
		CheckDeviceDTO me = register("Me", "0");
		// Marks Facebook as authorised and Twitter not on the backend, which is why the buttons
		// start as "unauthorize" and "authorize".
		new com.it.hitchupnew.DAO.RankingDAO().setFacebookTwitterStatus(me.getUserId(), "1", "0");
		new AppSession(d.app).setUserSession(me);
		// The session flag is set to match the backend, so both start out as "1".
		new AppSession(d.app).setUserFacebookAuthorizedStatus("1");
		d.launch(Ranking.class, null);
		assertEquals(d.app.getString(R.string.unauthorize_fb_post), text("btn_invite_fb_ranking"));
		assertEquals(d.app.getString(R.string.authorize_tweet_rank), text("btn_invite_tweet_ranking"));
		d.click("btn_invite_fb_ranking");
		assertEquals(d.app.getString(R.string.unauthorised), text("tv_title_2_authorise"));
		// Declining the dialog must leave both the button and the backend flag unchanged.
		d.click("btn_no_authorise");
		assertEquals(d.app.getString(R.string.unauthorize_fb_post), text("btn_invite_fb_ranking"));
		assertEquals("1", new ProfileViewDAO().profileView(me.getUserId()).get(0).getUserFacebookAuthorizedStatus());
		d.click("btn_invite_fb_ranking");
		// Confirming clears the flag to "0" on the backend and in the session, and flips the
		// button text.
		d.click("btn_yes_authorise");
		assertEquals(d.app.getString(R.string.authorize_fb_post), text("btn_invite_fb_ranking"));
		assertEquals("0", new ProfileViewDAO().profileView(me.getUserId()).get(0).getUserFacebookAuthorizedStatus());
		assertEquals("0", new AppSession(d.app).getUserFacebookAuthorizedStatus());
	}

	/** Chat now: the first tap may only start the chat connection and ask to tap again. */
	void chatNow() {
		d.click("tv_chat_now");
		// Compared to the exact toast text; only that message triggers the second tap.
		if ("Connecting to chat server! please try again.".equals(ShadowToast.getTextOfLatestToast()))
			d.click("tv_chat_now");
	}

	@Test
	public void mutualLikePushOpensMatchesWithBothUsers() throws Exception {
		// The session starts as Other, so the check that the stored user id becomes Me shows that
		// the push switches the session.
		CheckDeviceDTO other = register("Other", "0"), me = register("Me", "0"), anna = register("Anna", "1");
		// Facebook authorisation for Me is what lets the match be posted to the Facebook wall file
		// checked below.
		new com.it.hitchupnew.DAO.RankingDAO().setFacebookTwitterStatus(me.getUserId(), "1", "0");
		new AppSession(d.app).setUserSession(other);
		d.launch(SearchUser.class, null);
		like(me, anna);
		like(anna, me);
		// Delivers the newest push in the push log addressed to Me's notification id.
		d.deliverLatestPush("stubs/run/pushes.jsonl", me.getUserNotificationId());
		assertTrue(d.current() instanceof NotificationActivity);
		assertEquals("You have a new match with Anna" + s, text("tv_title_2_notification"));
		d.click("btn_yes_notification");
		assertTrue(d.current() instanceof Matches);
		Matches m = (Matches) d.current();
		assertEquals("You and Anna" + s + " \"hitch\" each other!", text("tv_me_you_matches"));
		assertEquals(me.getUserId(), m.listMainUser.get(0).getUserId());
		assertFalse(m.listMatchUser.get(0).getImagesDTOs().isEmpty());
		assertEquals(me.getUserId(), new AppSession(d.app).getUserId());
		// Opening Matches must leave at least one alarm scheduled.
		assertFalse(shadowOf((android.app.AlarmManager) d.app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		// Waits a second so the background wall post is written before the file is read.
		d.settle(1000);
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File("stubs/run/facebook-wall.jsonl").toPath()))
				.contains("Congratulations Me" + s + "! You are matched with Anna" + s));
		chatNow();
		assertTrue(d.current() instanceof MyChat);
		// The chat screen is addressed by Anna's chat name, with her display name passed
		// separately.
		assertEquals(anna.getUserChatName(), d.current().getIntent().getStringExtra("to"));
		assertEquals("Anna" + s, d.current().getIntent().getStringExtra("matchUserName"));
	}

	@Test
	public void matchesShowsErrorPanelRetriesAndChecksBlocks() throws Exception {
		CheckDeviceDTO me = register("Me", "0"), anna = register("Anna", "1");
		// The base URL is saved so it can be restored before Retry, letting the second load
		// succeed.
		String base = MyPreferences.BASE_URL;
		MyPreferences.BASE_URL = "http://nohost.invalid/";
		d.launch(Matches.class, new Intent(d.app, Matches.class).putExtra("uid", me.getUserId()).putExtra("mid", anna.getUserId()));
		assertTrue(shows("ll_error"));
		assertEquals(d.app.getString(R.string.server_error), text("tv_message"));
		assertFalse(shows("ll_chat"));
		MyPreferences.BASE_URL = base;
		d.click("b_retry");
		assertFalse(shows("ll_error"));
		assertEquals("You and Anna" + s + " \"hitch\" each other!", text("tv_me_you_matches"));
		// With the forever-delete flag "1" in the session, Chat now shows the admin-block message
		// and stays on Matches.
		new AppSession(d.app).setUserChatForeverDeleteStatus("1");
		chatNow();
		assertTrue(d.texts().contains("Admin has blocked you. You can't chat with any user."));
		assertTrue(d.current() instanceof Matches);
	}

	@Test
	public void matchesForAnUnknownMainUserShowsTheMessageAndLoadsNoMatch() throws Exception {
		CheckDeviceDTO anna = register("Anna", "1");
		// No user has the id "none", so the match load never runs and listMatchUser stays null.
		Matches m = d.launch(Matches.class, new Intent(d.app, Matches.class).putExtra("uid", "none").putExtra("mid", anna.getUserId()));
		assertTrue(d.texts().contains("User not found"));
		assertNull(m.listMatchUser);
	}

	@Test
	public void matchesForAMainUserWithoutPhotosStoresTheSessionAndRestartsTheChatService() throws Exception {
		// Me has no photos, and the screen must still store the session and schedule an alarm.
		CheckDeviceDTO me = register("Me", "0", ""), anna = register("Anna", "1");
		d.launch(Matches.class, new Intent(d.app, Matches.class).putExtra("uid", me.getUserId()).putExtra("mid", anna.getUserId()));
		assertEquals("You and Anna" + s + " \"hitch\" each other!", text("tv_me_you_matches"));
		assertEquals(me.getUserId(), new AppSession(d.app).getUserId());
		assertFalse(shadowOf((android.app.AlarmManager) d.app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void inviteByEmailOrMessageCarriesTheInviteTextAndLink() throws Exception {
		new AppSession(d.app).setUserSession(register("Me", "0"));
		d.launch(Ranking.class, null);
		d.click("btn_invite_ranking");
		assertTrue(d.current() instanceof Invite);
		// Clicks the rows directly. getNextStartedActivity returns started intents in order, so
		// the first is the e-mail send and the second the SMS.
		d.view("rl_4_share_email").performClick();
		Intent mail = shadowOf(d.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("I am on HitchUp, join me! http://service.example/", mail.getStringExtra(Intent.EXTRA_TEXT));
		d.view("rl_6_share_message").performClick();
		Intent sms = shadowOf(d.app).getNextStartedActivity();
		assertEquals("sms", sms.getData().getScheme());
		assertEquals("I am on HitchUp, join me! http://service.example/", sms.getStringExtra("sms_body"));
	}
}
