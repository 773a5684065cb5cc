/*
 * Drives the app under Robolectric through its Facebook and Twitter features. Each test checks
 * what the screens show and what arrives elsewhere: posts collected in Facebook.wall, tweets read
 * back from the service's statuses.json, and invite lines in the backend's store file. setUp loads
 * the service URLs, registers a fresh user whose name carries a random suffix, and puts that user
 * in the AppSession. Helpers register a second user, like her through name search, and read the
 * wall, tweets and invites. The later tests cover the authorise and unauthorise rules, and the
 * error and limit paths these flows rest on.
 */
package com.it.hitchupnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.it.hitchupnew.DAO.UrlDAO;
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ContactDTO;
import com.it.hitchupnew.adapter.TwitterAdapter;
import com.it.hitchupnew.facebook.Facebook;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.twitter.TwitterSession;
import com.it.hitchupnew.utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** Facebook (SDK stand-in) and Twitter (API stand-in on the backend): sharing, albums, friends, authorised posting. */
@RunWith(AppRunner.class)
public class SocialTest {
	/**
	 * Eight-character random suffix added to user names and expected post texts, so searches of
	 * the wall, the tweet list and the store file match this test's entries and not those of other
	 * runs.
	 */
	String s = UUID.randomUUID().toString().substring(0, 8);
	AppDriver d;
	CheckDeviceDTO me;

	@Before
	public void setUp() throws Exception {
		// The device id carries the suffix, and the position matches the latitude and longitude
		// that register sends for every user.
		d = new AppDriver("social-" + s, 51.5, -0.12, System.out);
		// getUrls fills MyPreferences.BASE_URL (StartTest checks this), and the register call on
		// the next line needs it.
		new UrlDAO().getUrls(d.app);
		// The user registered here becomes the session user, so every screen opened later acts as
		// "Me" plus the suffix.
		me = register("Me" + s, "0");
		new AppSession(d.app).setUserSession(me);
	}

	/**
	 * Registers through the DAO with a fresh 8x8 JPEG as the only photo and a random device id,
	 * and returns the first entry of the reply. Gender "0" searches for "1" and any other gender
	 * searches for "0", so Me ("0") and Zoe ("1") each search for the other.
	 */
	static CheckDeviceDTO register(String name, String gender) throws Exception {
		File jpg = File.createTempFile("social-", ".jpg");
		javax.imageio.ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		return new UserDAOmy().register(name, "0", "25", gender, gender.equals("0") ? "1" : "0", "50", "18-40", "0", "51.5", "-0.12",
				"Android", "social-" + UUID.randomUUID(), "", "", "1.0", "1", new String[] { jpg.getPath(), "", "", "", "" }, "0").get(0);
	}

	/** Searches Zoe by name and likes her. */
	void likeZoe() throws Exception {
		// Zoe has to exist on the backend before the name search can list her.
		register("Zoe" + s, "1");
		d.launch(SearchUserByName.class, null);
		d.type("et_search_user_by_name", "Zoe" + s);
		d.click("btn_search_user_by_name");
		// The result row shows the name and the age 25 that register sends; the like is clicked
		// only once that row is there.
		d.settleUntil(() -> d.texts().contains("Zoe" + s + ", 25"));
		d.click("tv_search_user_like_by_name");
	}

	boolean onWall(String text) {
		// Matches a substring of each post's message, so a post with text around it still counts;
		// optString gives "" for a post without a message, which matches no real text.
		return Facebook.wall.stream().anyMatch(p -> p.optString("message").contains(text));
	}

	String tweets() throws Exception {
		// Fetches the whole tweet list as one string on every call; callers search it with
		// contains or split.
		return new String(new URL("http://service.example/twitter/statuses.json").openStream().readAllBytes(), "UTF-8");
	}

	/**
	 * Each toggle in Ranking, whether authorising or unauthorising, is its button followed by the
	 * yes on the confirm dialog.
	 */
	void authoriseInRanking(String button) throws Exception {
		d.click(button);
		d.click("btn_yes_authorise");
	}

	@Test
	public void likeWithFacebookAuthorisedPostsToWall() throws Exception {
		// Facebook posting is switched on in the session before the like, so the like is expected
		// to post to the wall.
		new AppSession(d.app).setUserFacebookAuthorizedStatus("1");
		likeZoe();
		// The post does not arrive with the click itself, so the test waits for it before
		// asserting.
		d.settleUntil(() -> onWall("Me" + s + " hitched Zoe" + s + " on hitchUp"));
		assertTrue(onWall("Me" + s + " hitched Zoe" + s + " on hitchUp"));
	}

	@Test
	public void photoPickedFromAlbumLandsInRegistrationSlot() throws Exception {
		// The activity is kept so that its image slots can be read directly after the crop.
		Registration reg = d.launch(Registration.class, null);
		d.click("iv_1_registration");
		d.click("facebook_popup");
		d.settleUntil(() -> d.current() instanceof FacebookAlbum);
		// Row text of the second album together with its photo count; position 1 below opens that
		// album.
		assertTrue(d.texts().contains("\"Holidays\" tv_album_2=\"3 Photo's avilable\""));
		d.item("listView_album", 1);
		d.settleUntil(() -> d.current() instanceof MyFBImages);
		// The album's photos are loaded into the static MyPreferences.photosList, and 3 agrees
		// with the count shown on the album row.
		assertEquals(3, MyPreferences.photosList.size());
		d.item("myfbimagesgridview", 0);
		// The wait ends only when Registration is back on top and an outside activity has been
		// asked for.
		d.settleUntil(() -> d.current() == reg && d.outside != null);
		// the crop, an outside activity, gets the photo as a file and returns it cropped
		assertEquals(320, BitmapFactory.decodeFile(d.outside.intent.getData().getPath()).getWidth());
		// The first slot stays empty until the crop answers.
		assertEquals("", reg.imagearr[0]);
		d.crop();
		assertTrue(new File(reg.imagearr[0]).isFile());
		// After filling only the first slot, profileImageNo is 1.
		assertEquals(1, reg.profileImageNo);
	}

	@Test
	public void friendsInvitedAreRecordedByBackend() throws Exception {
		d.launch(Invite.class, null);
		d.click("rl_2_share_facebook");
		// Sharing from Invite opens the ShareOnTwitter list of friends, even though the Facebook
		// share row was clicked.
		d.settleUntil(() -> d.current() instanceof ShareOnTwitter);
		ListView lv = (ListView) d.view("lv_shareUsers");
		// Five friends are listed, so positions 0 and 2 below exist.
		assertEquals(5, lv.getAdapter().getCount());
		for (int i : new int[] { 0, 2 }) // Anna Berg, Chris Dunn
			lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_share).performClick();
		// Sending with two friends ticked records one invite line for each of them.
		d.click("btn_search_on_share");
		// invites() gives an empty list while the store file cannot be read, so the wait simply
		// goes on until both lines are there.
		d.settleUntil(() -> invites().size() == 2);
		// invites() sorts the ids, so the order in which the friends were ticked does not affect
		// this string.
		assertEquals("[100002, 100003]", invites().toString());
		// At least one feed post on the wall is addressed to friend 100003.
		assertTrue(Facebook.wall.stream().anyMatch(p -> p.optString("type").equals("feed") && p.optString("to").equals("100003")));
	}

	/** FriendIds of the invites the backend keeps for this user (AdapterType 10, the Facebook list). */
	List<String> invites() {
		// Store lines are tab-separated: the table name first, then Key=Value fields. The tabs on
		// both sides of UserId and AdapterType make those matches exact, so AdapterType=10 does
		// not match 100. For example, "invites\tUserId=7\tFriendId=100002\tAdapterType=10\t"
		// reduces to "100002".
		try {
			return Files.readAllLines(new File("stubs/run/store").toPath()).stream()
					.filter(l -> l.startsWith("invites\t") && l.contains("\tUserId=" + me.getUserId() + "\t") && l.contains("\tAdapterType=10\t"))
					.map(l -> l.replaceAll(".*\tFriendId=([^\t]*).*", "$1")).sorted().collect(Collectors.toList());
		} catch (Exception e) {
			// A read failure, such as the file not existing yet, counts as no invites instead of
			// failing the test.
			return new ArrayList<>();
		}
	}

	@Test
	public void likeWithTwitterAuthorisedAuthorisesThenTweets() throws Exception {
		// Only Twitter is switched on; the last assert confirms that Facebook stays untouched.
		new AppSession(d.app).setUserTwitterAuthorizedStatus("1");
		likeZoe();
		// No token is stored yet, so the tweet waits for the sign-in that browse goes through.
		d.browse();
		String text = "Me" + s + " hitched Zoe" + s + " on hitchUp";
		// tweets() can throw while the service does not answer; the wait treats that as "not yet".
		d.settleUntil(() -> { try { return tweets().contains(text); } catch (Exception e) { return false; } });
		assertTrue(tweets().contains(text));
		TwitterSession ts = new TwitterSession(d.app);
		// The sign-in stored an access token and the user name that the service returned.
		assertNotNull(ts.getAccessToken());
		assertEquals("hitchup_tester", ts.getUsername());
		assertFalse(onWall(text)); // Facebook not authorised
	}

	// ---- the rules they rest on ----

	@Test
	public void rankingAuthorisesAndUnauthorisesPosting() throws Exception {
		AppSession session = new AppSession(d.app);
		d.launch(Ranking.class, null);
		authoriseInRanking("btn_invite_fb_ranking");
		d.settleUntil(() -> d.stack.size() == 2);
		assertEquals("1", session.getUserFacebookAuthorizedStatus());
		// Pulls the button's label out of the id="label" texts dump; once authorised, it reads
		// "Stop Facebook posts".
		assertEquals("Stop Facebook posts", d.texts().replaceAll(".*btn_invite_fb_ranking=\"([^\"]*)\".*", "$1"));
		// A new connector reads the stored login, so isSession reflects what the authorise step
		// saved and what the unauthorise step clears.
		FacebookConnector fc = new FacebookConnector("", d.current(), d.app, new String[0]);
		assertTrue(fc.isSession());
		authoriseInRanking("btn_invite_fb_ranking"); // unauthorise: clearSession forgets the login
		assertEquals("0", session.getUserFacebookAuthorizedStatus());
		assertFalse(fc.isSession());

		// The first Twitter authorise needs the browser sign-in, unlike the third round below.
		authoriseInRanking("btn_invite_tweet_ranking");
		d.browse();
		d.settleUntil(() -> d.stack.size() == 3);
		assertEquals("1", session.getUserTwitterAuthorizedStatus());
		assertNotNull(new TwitterSession(d.app).getAccessToken());
		assertTrue(d.texts().contains("\"Stop tweets\""));
		authoriseInRanking("btn_invite_tweet_ranking");
		assertEquals("0", session.getUserTwitterAuthorizedStatus());
		// with tokens kept, authorising again needs no sign-in
		authoriseInRanking("btn_invite_tweet_ranking");
		d.settleUntil(() -> d.stack.size() == 4);
		// No web view dialog means no sign-in page was shown.
		assertNull(d.dialogWebView());
		assertEquals("1", session.getUserTwitterAuthorizedStatus());
	}

	@Test
	public void facebookAuthoriseWithoutNetworkWarns() throws Exception {
		d.launch(Ranking.class, null);
		// With no active network, authorising has to stop before any request is made.
		shadowOf((ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		authoriseInRanking("btn_invite_fb_ranking");
		d.settleUntil(() -> "Please establish network connection".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Please establish network connection", ShadowToast.getTextOfLatestToast());
		// The status stays "0", and the progress dialog is not left showing.
		assertEquals("0", new AppSession(d.app).getUserFacebookAuthorizedStatus());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void facebookProfileRequestFailingClosesProgressAndWarns() throws Exception {
		// The shared MyPreferences.mFacebook is replaced with one whose every Graph request
		// throws, so the profile fetch after login fails.
		MyPreferences.mFacebook = new Facebook("") { // the network to the Graph API is down
			@Override
			public String request(String graphPath, android.os.Bundle params, String httpMethod) throws java.io.IOException {
				throw new java.io.IOException("graph.facebook.com unreachable");
			}
		};
		d.launch(Ranking.class, null);
		authoriseInRanking("btn_invite_fb_ranking");
		String warning = "Problem retrieving data from servers due to connectivity issue.";
		d.settleUntil(() -> warning.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(warning, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("0", new AppSession(d.app).getUserFacebookAuthorizedStatus());
	}

	@Test
	public void twitterLoginAfterLogoutDoesNotTweetAgain() throws Exception {
		Ranking r = d.launch(Ranking.class, null);
		String text = "Once " + s;
		r.tConnector.tweetToTwitter(text); // no token yet: sent when the sign-in completes
		d.browse();
		d.settleUntil(() -> { try { return tweets().contains(text); } catch (Exception e) { return false; } });
		// Logging out and back in must not send again the tweet that was queued before the first
		// sign-in.
		r.tConnector.logoutToTwitter();
		r.tConnector.loginToTwitter();
		d.browse();
		// A fixed wait is used because the check is that nothing more arrives.
		d.settle(2000);
		// With limit -1, split keeps trailing empty parts, so the number of parts minus one is the
		// number of times the text occurs; for example, "x Once y" gives 2 parts, which counts 1.
		assertEquals(1, tweets().split(text, -1).length - 1);
	}

	@Test
	public void preselectedContactShowsTickedAndCounted() throws Exception {
		List<ContactDTO> list = new ArrayList<>();
		// This contact's fourth field is "1", where the friend picker test uses "0"; the adapter
		// shows it ticked.
		list.add(new ContactDTO("91", "", "Friend a", "1", ""));
		TwitterAdapter adapter = new TwitterAdapter(Robolectric.setupActivity(android.app.Activity.class), R.layout.list_item_share_dialog, list);
		assertTrue(((android.widget.CheckBox) adapter.getView(0, null, null).findViewById(R.id.cb_share)).isChecked());
		// tickedCount is static on ShareOnTwitter, so the adapter raises it even without that
		// activity running.
		assertEquals(1, ShareOnTwitter.tickedCount);
	}

	@Test
	public void friendPickerNeedsOneAndAllowsAtMostTen() throws Exception {
		// Eleven contacts, one more than the limit, named Friend a to Friend k, with ids 90 to 99
		// and then 910.
		MyPreferences.contactDTOs = new ArrayList<>();
		for (int i = 0; i < 11; i++)
			MyPreferences.contactDTOs.add(new ContactDTO("9" + i, "", "Friend " + (char) ('a' + i), "0", ""));
		// Type "10" is the Facebook list, the same AdapterType that invites() filters on.
		ShareOnTwitter share = d.launch(ShareOnTwitter.class, new Intent(d.app, ShareOnTwitter.class).putExtra("type", "10"));
		d.click("btn_search_on_share");
		// The refusal uses a custom toast view, so its text is read from tv_toast_message.
		assertEquals("Please select minimum one contact", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
		ListView lv = (ListView) d.view("lv_shareUsers");
		for (int i = 0; i < 11; i++)
			lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_share).performClick();
		// The eleventh click is refused, leaving 10 ticked both in the activity and in the static
		// count.
		assertEquals("You can select only 10 contacts", ShadowToast.getTextOfLatestToast());
		assertEquals(10, share.getTicked().size());
		assertEquals(10, ShareOnTwitter.tickedCount);
	}
}
