/*
 * Exercises search, search by name, profile view, my profile and edit profile through AppDriver
 * clicks, then cross-checks the backend with the app's DAOs. setUp places each test at a random
 * spot and writes a 40×40 JPEG that every registered user gets as two photos. The user helpers
 * place users a given number of km north of that spot, and searchAs stores a session and opens
 * SearchUser. MyPreferences.BASE_URL is static and shared; tests that break it to force failures
 * set it back before going on.
 */
package com.it.hitchupnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.it.hitchupnew.DAO.FevouritesDAO;
import com.it.hitchupnew.DAO.ProfileViewDAO;
import com.it.hitchupnew.DAO.SearchDAO;
import com.it.hitchupnew.DAO.SearchUserByNameDAO;
import com.it.hitchupnew.DAO.SettingDAO;
import com.it.hitchupnew.DAO.UrlDAO;
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.FevouritesDTO;
import com.it.hitchupnew.DTO.ImagesDTO;
import com.it.hitchupnew.DTO.ProfileViewDTO;
import com.it.hitchupnew.utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Search, search by name, profile view, my profile and edit profile, run as a user would against the backend stand-in. */
@RunWith(AppRunner.class)
public class DiscoverTest {
	/**
	 * nanoTime modulo 2,000,000,000 in base 36 is at most six characters, since 36^6 ≈ 2.18e9; it
	 * keeps names and device ids apart between runs.
	 */
	final String s = Long.toString(System.nanoTime() % 2000000000L, 36);
	double lat, lon; // a spot of this test's own, far from other tests' users
	AppDriver d;
	String photo;

	@Before
	public void setUp() throws Exception {
		Random r = new Random();
		// Latitude within ±50° and longitude within ±170° leave room for users placed up to 500 km
		// (about 4.5°) north and for the 1.8° move.
		lat = -50 + r.nextDouble() * 100;
		lon = -170 + r.nextDouble() * 340;
		d = new AppDriver("discover-" + s, lat, lon, System.out);
		// Loads the service URLs before any DAO call.
		new UrlDAO().getUrls(d.app);
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		File f = new File(d.app.getFilesDir(), "p" + s + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		photo = f.getPath();
	}

	/** Registers a user through the app's DAO; km north of this test's spot, searching with the given preferences. */
	CheckDeviceDTO user(String name, String gender, int age, double kmNorth, String searchType, String searchAge, String rank) {
		return user(name, gender, age, kmNorth, searchType, searchAge, rank, "0");
	}

	/** distanceStatus "1": search at any distance. */
	CheckDeviceDTO user(String name, String gender, int age, double kmNorth, String searchType, String searchAge, String rank,
			String distanceStatus) {
		String id = "discover-" + name + s;
		// kmNorth / 111.2 turns km into degrees of latitude, e.g. 8 km → about 0.072°; the photo
		// fills slots one and two, so each user has two photos.
		return new UserDAOmy().register(name + s, "0", "" + age, gender, searchType, "20", searchAge, rank,
				"" + (lat + kmNorth / 111.2), "" + lon, "android", id, id, "gcm-" + id, "1.0", "1",
				new String[] { photo, photo, "", "", "" }, distanceStatus).get(0);
	}

	/** The latitude the backend holds for the user. */
	double storedLatitude(CheckDeviceDTO user) {
		// Reads the latitude back as the backend returns it, a string.
		return Double.parseDouble(new ProfileViewDAO().profileView(user.getUserId()).get(0).getUserLatitude());
	}

	SearchUser searchAs(CheckDeviceDTO me) {
		new AppSession(d.app).setUserSession(me);
		return d.launch(SearchUser.class, null);
	}

	String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	/** Ditches card after card until the end-of-list dialog; the names seen. */
	List<String> ditchAll() {
		List<String> seen = new ArrayList<String>();
		// Stops when the dislike button hides after the last card; the 60-round cap ends the loop
		// if it never does.
		for (int i = 0; i < 60 && d.view("tv_search_user_dislike").getVisibility() == View.VISIBLE; i++) {
			seen.add(text("tv_search_user_name"));
			d.click("tv_search_user_dislike");
		}
		return seen;
	}

	String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog)).getText().toString();
	}

	@Test
	public void searchShowsNearestUnratedVisibleUserAndHitchMovesOnAndIsStored() {
		// Me is registered 30 km north, but the device's fix is the spot itself, and the order
		// shown follows distances from the spot.
		CheckDeviceDTO me = user("Max", "0", 30, 30, "1", "25-35", "0");
		CheckDeviceDTO hidden = user("Hid", "1", 28, 1, "0", "18-60", "0");
		// Hid is excluded by its profile status, Rat by Me's earlier dislike, leaving Near (8 km)
		// ahead of Far (12 km).
		new SettingDAO().setProfileStatus(hidden.getUserId(), "0", "1", "0", "");
		CheckDeviceDTO rated = user("Rat", "1", 28, 2, "0", "18-60", "0");
		new SearchDAO().Like(me.getUserId(), rated.getUserId(), "0");
		user("Far", "1", 29, 12, "0", "18-60", "0");
		CheckDeviceDTO near = user("Near", "1", 28, 8, "0", "18-60", "0");
		searchAs(me);
		assertEquals("Near" + s, text("tv_search_user_name"));
		assertEquals("28 years old", text("tv_search_user_age"));
		assertEquals("Distance Away: 10 km", text("tv_search_user_km_away"));
		assertTrue(text("tv_search_user_rank").matches("Rank: \\d+(st|nd|rd|th) "));
		// Liking moves on to the next card and stores Near as Me's favourite.
		d.click("tv_search_user_like");
		assertEquals("Far" + s, text("tv_search_user_name"));
		List<FevouritesDTO> liked = new FevouritesDAO().getFavouritesUsers(me.getUserId(), "1");
		assertEquals("Near" + s, liked.get(0).getUserName());
		d.click("tv_search_user_dislike");
		assertEquals("No more Records Found", dialogText());
		assertEquals(View.INVISIBLE, d.view("tv_search_user_like").getVisibility());
		// the alarm SearchUser set went off and ran UpdateService, which uploaded the GPS fix (the user registered 30 km away)
		assertEquals(lat, storedLatitude(me), 1e-6);
		assertEquals(lat, Double.parseDouble(new AppSession(d.app).getUserLatitude()), 1e-6);
		// the device moves 200 km north; the alarm goes off again after the update interval (60 s) and uploads it
		android.location.Location moved = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		// 1.8° × 111.2 km ≈ 200 km north.
		moved.setLatitude(lat + 1.8);
		moved.setLongitude(lon);
		shadowOf((android.location.LocationManager) d.app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(moved);
		// After 30 s the old latitude holds; by 61 s it has changed, so the upload interval lies
		// between the two.
		d.settle(30000);
		assertEquals(lat, storedLatitude(me), 1e-6);
		d.settle(31000);
		assertEquals(lat + 1.8, storedLatitude(me), 1e-6);
		// OK on the end-of-list dialog opens MyProfile.
		d.click("btn_ok_dialog");
		assertTrue(d.current() instanceof MyProfile);
	}

	@Test
	public void searchByNameLikesAndGoesBack() {
		CheckDeviceDTO me = user("Sam", "0", 30, 0, "1", "25-35", "0");
		CheckDeviceDTO zed = user("Zed", "1", 27, 8, "0", "18-60", "0");
		searchAs(me);
		// The second side menu item opens search by name.
		d.item("listMenu", 1);
		SearchUserByName a = (SearchUserByName) d.current();
		// Typed in lowercase; the registered name starts with a capital and is still found.
		d.type("et_search_user_by_name", "zed" + s);
		d.click("btn_search_user_by_name");
		assertEquals("Zed" + s + ", 27", text("tv_search_user_name_by_name"));
		assertEquals("Distance Away: 10 km", text("tv_search_user_km_away_by_name"));
		// The name view uses the activity's tfh typeface.
		assertEquals(a.tfh, ((TextView) d.view("tv_search_user_name_by_name")).getTypeface());
		d.click("tv_search_user_like_by_name");
		assertEquals("No more Records Found", dialogText());
		assertEquals("Zed" + s, new FevouritesDAO().getFavouritesUsers(me.getUserId(), "1").get(0).getUserName());
		d.click("btn_ok_dialog");
		// The cross clears the search box.
		d.click("crosssearchuser");
		assertEquals("", text("et_search_user_by_name"));
		d.back();
		assertTrue(d.current() instanceof SearchUser);
	}

	@Test
	public void profileViewShowsTheOtherUser() {
		CheckDeviceDTO me = user("Pia", "1", 30, 0, "0", "25-35", "0");
		CheckDeviceDTO tom = user("Tom", "0", 33, 8, "1", "18-60", "0");
		new AppSession(d.app).setUserSession(me);
		// The profile is opened as from MyChat; tapping the logo finishes it, leaving no current
		// activity.
		ProfileView v = d.launch(ProfileView.class, new Intent(d.app, ProfileView.class).putExtra("UserId", tom.getUserId()).putExtra("from", "MyChat"));
		assertEquals("Tom" + s, text("tv_profileview_user_name"));
		assertEquals("33 years old", text("tv_profileview_user_age"));
		assertEquals("Distance Away: 10 km", text("tv_profileview_user_km_away"));
		assertTrue(text("tv_profileview_user_rank").matches("Rank: \\d+(st|nd|rd|th) ?"));
		assertTrue(text("tv_profileview_user_days").startsWith("Last Active: "));
		// One pager page per photo: two.
		assertEquals(2, v._mViewPager.getAdapter().getCount());
		d.click("logo_asprofileview");
		assertTrue(d.current() == null);
	}

	/** A call that fails (no backend, or an age without a dash) right after one that succeeded on the same DAO. */
	@Test
	public void failedCallsDoNotReturnTheAnswerBefore() {
		CheckDeviceDTO me = user("Fay", "0", 30, 0, "1", "25-35", "0");
		String id = me.getUserId(), ivy = user("Ivy", "1", 28, 3, "0", "18-60", "0").getUserId(), la = "" + lat, lo = "" + lon;
		String base = MyPreferences.BASE_URL, none = "http://nohost.invalid/";
		SearchDAO search = new SearchDAO();
		// An age range without a dash ("30") gives an empty list rather than the earlier result.
		assertEquals("Ivy" + s, search.searchUser(id, "", la, lo, "1", "20", "25-35", "0", "1", "0").get(0).getUserName());
		assertTrue(search.searchUser(id, "", la, lo, "1", "20", "30", "0", "1", "0").isEmpty());
		SearchUserByNameDAO byName = new SearchUserByNameDAO();
		assertEquals("Ivy" + s, byName.searchUser(id, "ivy" + s, la, lo, "1", "20", "25-35", "0", "1", "0").get(0).getUserName());
		// The reserved .invalid domain never resolves, so each call fails; the DAO must return an
		// empty list or "" rather than the previous answer.
		MyPreferences.BASE_URL = none;
		assertTrue(byName.searchUser(id, "ivy" + s, la, lo, "1", "20", "25-35", "0", "1", "0").isEmpty());
		MyPreferences.BASE_URL = base;
		assertEquals("1", search.Like(id, ivy, "0")[0]);
		MyPreferences.BASE_URL = none;
		assertEquals("", search.Like(id, ivy, "0")[0]);
		MyPreferences.BASE_URL = base;
		assertEquals("1", search.updateLatLng(id, la, lo)[0]);
		MyPreferences.BASE_URL = none;
		assertEquals("", search.updateLatLng(id, la, lo)[0]);
		MyPreferences.BASE_URL = base;
		assertEquals("1", byName.Like(id, ivy, "0")[0]);
		MyPreferences.BASE_URL = none;
		assertEquals("", byName.Like(id, ivy, "0")[0]);
		MyPreferences.BASE_URL = base;
		ProfileViewDAO profile = new ProfileViewDAO();
		assertEquals("Fay" + s, profile.profileView(id).get(0).getUserName());
		MyPreferences.BASE_URL = none;
		assertTrue(profile.profileView(id).isEmpty());
		MyPreferences.BASE_URL = base;
	}

	@Test
	public void myProfileShowsOwnPhotosZoomsAndOpensEdit() {
		CheckDeviceDTO me = user("Mia", "1", 31, 0, "0", "25-35", "0");
		new AppSession(d.app).setUserSession(me);
		d.launch(MyProfile.class, null);
		assertEquals("Mia" + s, text("tv_profile_name"));
		assertEquals("31 years old", text("tv_profile_age"));
		assertEquals(2, MyProfile._mViewPager.getAdapter().getCount());
		// Tapping the first photo opens ZoomImage with the session's first image URL; the cross
		// returns to MyProfile.
		d.view("iv1_myprofileviewpager").performClick();
		d.settle(300);
		assertTrue(d.current() instanceof ZoomImage);
		assertEquals(new AppSession(d.app).getImage1(), d.current().getIntent().getStringExtra("Img"));
		d.click("iv_cross");
		assertTrue(d.current() instanceof MyProfile);
		d.click("myprfledit");
		assertTrue(d.current() instanceof EditProfile);
		// without the urls yet, MyProfile fetches them first (TaskForUrls) and then builds the same screen
		MyPreferences.BASE_URL = "";
		MyProfile p = d.launch(MyProfile.class, null);
		assertEquals("Mia" + s + ", 31", text("tv_profile_name"));
		// The pager takes half the screen height less 25, e.g. a height of 800 gives 375.
		assertEquals(p.height / 2 - 25, MyProfile._mViewPager.getLayoutParams().height);
		assertTrue(p.height > 0);
	}

	/** On EditProfile: a new photo in the third slot, then YES to making it the profile photo. */
	void thirdPhotoMadeProfilePhoto() throws Exception {
		// The first tap on the empty slot opens the chooser; after the pick, the second tap on the
		// filled slot asks whether to make it the profile photo.
		d.click("iv_3_edit_profile");
		d.click("gallary_popup");
		d.pick(photo);
		d.click("iv_3_edit_profile");
		d.dialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void editProfileSavesChangesAndPhotos() throws Exception {
		CheckDeviceDTO me = user("Eve", "1", 31, 0, "0", "25-35", "0");
		new AppSession(d.app).setUserSession(me);
		d.launch(EditProfile.class, null);
		assertEquals("Eve" + s, text("et_name_edit_registration"));
		d.type("et_name_edit_registration", "Eva" + s);
		// Index 23, which the later check shows is age 40.
		d.item("spinner_age_edit_registration", 40 - 17);
		// Upload reveals the third photo slot.
		d.click("tv_upload_edit_registration");
		assertEquals(View.VISIBLE, d.view("rl3_layout_edt").getVisibility());
		thirdPhotoMadeProfilePhoto();
		// Removes the second photo after confirming.
		d.click("iv_2_edit_cross");
		d.dialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
		d.click("btn_done_edit_registration");
		assertTrue(d.current() instanceof SearchUser);
		assertEquals("Eva" + s, new AppSession(d.app).getUserName());
		ProfileViewDTO back = new ProfileViewDAO().profileView(me.getUserId()).get(0);
		assertEquals("Eva" + s, back.getUserName());
		assertEquals("40", back.getUserAge());
		// The first original photo and the new one remain; only the new one carries status "1".
		assertEquals(2, back.getImagesDTOs().size());
		for (ImagesDTO i : back.getImagesDTOs())
			assertEquals(i.getId().equals(me.getImagesDTO().get(0).getId()) ? "0" : "1", i.getProfileStatus());
	}

	@Test
	public void editProfileNoOnAnotherPhotoKeepsTheChosenProfilePhoto() throws Exception {
		CheckDeviceDTO me = user("Uma", "1", 31, 0, "0", "25-35", "0");
		new AppSession(d.app).setUserSession(me);
		d.launch(EditProfile.class, null);
		d.click("tv_upload_edit_registration");
		thirdPhotoMadeProfilePhoto();
		d.click("iv_2_edit_profile");
		// NO leaves the profile photo as chosen; all three photos stay, only the new one with "1".
		d.dialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
		d.click("btn_done_edit_registration");
		List<ImagesDTO> back = new ProfileViewDAO().profileView(me.getUserId()).get(0).getImagesDTOs();
		assertEquals(3, back.size());
		for (ImagesDTO i : back) {
			boolean old = i.getId().equals(me.getImagesDTO().get(0).getId()) || i.getId().equals(me.getImagesDTO().get(1).getId());
			assertEquals(old ? "0" : "1", i.getProfileStatus());
		}
	}

	/** After its process died, the system recreates each profile photo page through the empty constructor with its arguments. */
	@Test
	public void profilePhotoPagesRecreatedAfterProcessDeathShowAndZoomTheirPhoto() throws Exception {
		new AppSession(d.app).setUserSession(user("Ria", "1", 31, 0, "0", "25-35", "0"));
		MyProfile p = d.launch(MyProfile.class, null);
		String img = new AppSession(d.app).getImage1();
		for (int n = 1; n <= 5; n++) {
			// MyprofileFragment1 to 5 are reached by reflection through their static
			// newInstance(Context, String).
			Class<?> page = Class.forName("com.it.hitchupnew.utils.MyprofileFragment" + n);
			android.support.v4.app.Fragment made = (android.support.v4.app.Fragment) page
					.getMethod("newInstance", android.content.Context.class, String.class).invoke(null, p, img);
			// Nulls the static fields, as a freshly started process would have them.
			for (String field : new String[] { "Img", "mContext", "ilpb", "ilpbsimple" }) { // a new process: the statics are unset
				java.lang.reflect.Field f = page.getDeclaredField(field);
				f.setAccessible(true);
				f.set(null, null);
			}
			// Fragment.instantiate calls the empty constructor and hands back the saved arguments,
			// as the system does on recreation.
			android.support.v4.app.Fragment back = android.support.v4.app.Fragment.instantiate(p, page.getName(), made.getArguments());
			p.getSupportFragmentManager().beginTransaction().add(back, "page" + n).commit();
			p.getSupportFragmentManager().executePendingTransactions();
			// Each page's image id, iv<n>_myprofileviewpager, is looked up by name.
			back.getView().findViewById(d.app.getResources().getIdentifier("iv" + n + "_myprofileviewpager", "id", d.app.getPackageName())).performClick();
			// The zoom intent's Img must come from the arguments, since the statics are null.
			assertEquals(img, shadowOf(d.app).getNextStartedActivity().getStringExtra("Img"));
		}
	}

	@Test
	public void searchRulesFiltersErrorPanelAndExit() {
		// Fan, 500 km away and aged 40, is outside Me's search; its like gives Top a rank.
		CheckDeviceDTO fan = user("Fan", "0", 40, 500, "1", "18-60", "0");
		CheckDeviceDTO top = user("Top", "1", 28, 5, "0", "18-60", "0");
		new SearchDAO().Like(fan.getUserId(), top.getUserId(), "1");
		// Old (36) and Young (24) fall outside 25-35, Man has the wrong gender, Far at 25 km is
		// beyond range; Min (25) and Max (35) sit on the age limits and are kept.
		user("Old", "1", 36, 3, "0", "18-60", "0");
		user("Young", "1", 24, 3, "0", "18-60", "0");
		user("Man", "0", 28, 3, "1", "18-60", "0");
		user("Far", "1", 28, 25, "0", "18-60", "0");
		user("Min", "1", 25, 6, "0", "18-60", "0");
		user("Max", "1", 35, 7, "0", "18-60", "0");
		// the backend not found: the error panel, then Retry once it answers
		CheckDeviceDTO me = user("Me", "0", 30, 0, "1", "25-35", "0");
		String base = MyPreferences.BASE_URL;
		// A path the service doesn't have gives the error panel; Retry after restoring the URL
		// loads the cards.
		MyPreferences.BASE_URL = "http://service.example/nowhere/";
		searchAs(me);
		assertEquals(d.app.getString(R.string.server_error), text("tv_message"));
		MyPreferences.BASE_URL = base;
		d.click("b_retry");
		List<String> seen = ditchAll();
		assertEquals(java.util.Arrays.asList("Top" + s, "Min" + s, "Max" + s), seen);
		assertEquals("No more Records Found", dialogText());
		// rank: only users ranked at least as high as the limit
		String rank = new ProfileViewDAO().profileView(top.getUserId()).get(0).getUserRank();
		searchAs(user("Me2", "0", 30, 0, "1", "25-35", rank));
		assertEquals(java.util.Arrays.asList("Top" + s), ditchAll());
		// any distance: the far one comes too, nearest first
		SearchUser last = searchAs(user("Me3", "0", 30, 0, "1", "25-35", "0", "1"));
		seen = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			seen.add(text("tv_search_user_name"));
			d.click("tv_search_user_dislike");
		}
		assertEquals(java.util.Arrays.asList("Top" + s, "Min" + s, "Max" + s, "Far" + s), seen);
		// Back asks to exit; YES finishes SearchUser and clears isAppOpen.
		d.back();
		d.dialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
		assertTrue(last.isFinishing());
		assertFalse(com.it.hitchupnew.utils.UpdateService.isAppOpen);
	}

	@Test
	public void searchLoadsTheNextPageAfterTwenty() {
		CheckDeviceDTO me = user("Pa", "0", 30, 0, "1", "25-35", "0");
		// 21 users from 1 to 9 km (1 + i × 0.4), named Pa to Pu ('a' + 20 = 'u').
		for (int i = 0; i < 21; i++)
			user("P" + (char) ('a' + i), "1", 28, 1 + i * 0.4, "0", "18-60", "0");
		searchAs(me);
		List<String> seen = ditchAll();
		// The 21st card comes after the first 20 are used up, from the next page.
		assertEquals(21, seen.size());
		assertEquals("Pu" + s, seen.get(20));
		assertEquals("No more Records Found", dialogText());
	}
}
