/*
 * Runs the app's first start under Robolectric: Splash, then the tutorial's Start button, then
 * Registration, the account list or SearchUser, depending on what the backend's device check
 * returns. Each test uses a device id with a random suffix and sets MyPreferences.BASE_URL first,
 * so the DAO helpers can register users and query the device directly. The tests check both the
 * screen reached and what the backend stored. They also cover the error panel and retry when the
 * service stops answering, and the refusal when age is missing.
 */
package com.it.hitchupnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.it.hitchupnew.DAO.UrlDAO;
import com.it.hitchupnew.DAO.UserDAO;
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;

/** The start: Splash, the tutorial, the account choice and registration, against the stand-ins. */
@RunWith(AppRunner.class)
public class StartTest {
	/**
	 * Random device id used by both register and checkDevice, so only this test's users belong to
	 * the device.
	 */
	String dev = "start-" + UUID.randomUUID().toString().substring(0, 8);
	AppDriver d;

	@Before
	public void setUp() {
		d = new AppDriver(dev, 51.5, -0.12, System.out);
		// Set before the test body runs; configurationComesOverTls empties it to check that
		// getUrls fills it back.
		MyPreferences.BASE_URL = "http://service.example/app-admin/SocialServices/servicesv3/";
	}

	/**
	 * Registers a user bound to this device, with no photos and a push id built from the name, and
	 * returns the first entry of the reply.
	 */
	CheckDeviceDTO register(String name) {
		return new UserDAOmy().register(name, "0", "25", "1", "0", "50", "18-40", "1", "51.5", "-0.12", "android",
				dev, "", "gcm-" + name, "1.0", "1", new String[] { "", "", "", "", "" }, "0").get(0);
	}

	List<CheckDeviceDTO> checkDevice() {
		// Lists the users the backend holds for this device; the tests read getSuccess as "1"
		// after a registration and "2" when there is none.
		return new UserDAO().checkDevice(dev, dev, "");
	}

	/** Splash, then the tutorial's Start button: the screen the device check leads to. */
	void startThroughTutorial() {
		d.launch(Splash.class, null);
		// Six seconds let Splash's animation and tasks finish before the screen is checked.
		d.settle(6000);
		// On this device's first start, Splash leads to the tutorial.
		assertTrue(d.current() instanceof TutorialScreen);
		d.click("startbtn");
	}

	static String photo() throws Exception {
		File f = File.createTempFile("start-photo", ".jpg");
		// A 400x300 picture with a filled circle drawn on it, so the saved JPEG is not one flat
		// colour.
		java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		b.getGraphics().fillOval(100, 50, 200, 200);
		javax.imageio.ImageIO.write(b, "jpg", f);
		return f.getPath();
	}

	@Test
	public void newDeviceRegistersThroughTutorialToSearchUser() throws Exception {
		startThroughTutorial();
		assertTrue(d.current() instanceof Registration);
		d.type("et_name_registration", "Ana" + dev);
		// Position 8 in the age list; the stored age checked at the end is 25.
		d.item("spinner_age_registration", 8);
		d.click("iv_female_registration");
		d.click("iv_search_male_reg");
		// Dragging the age range handles leads to the stored search age "18-39".
		d.drag("ll_registration_age", 0.06f, 0.5f);
		d.drag("seekbar_reg_rank", 0, 0.5f);
		d.click("iv_serch_by_registration");
		// After the search-by click the distance row is hidden, and the stored distance at the end
		// is 0.
		assertEquals(View.GONE, d.view("lloutdistanceseekbarregistration").getVisibility());
		d.click("iv_1_registration");
		d.click("gallary_popup");
		d.pick(photo());
		// Uploading the first photo makes the second slot visible.
		d.click("tv_upload_registration");
		assertEquals(View.VISIBLE, d.view("rl2_layout_reg").getVisibility());
		d.click("iv_2_registration");
		d.click("gallary_popup");
		d.pick(photo());
		d.click("iv_2_registration"); // make the second photo the profile photo
		d.dialogButton(android.app.AlertDialog.BUTTON_POSITIVE);
		d.click("iv_1_registration"); // and keep it: NO to the first
		d.dialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
		// a crop that answers with its file, no inline bitmap: the photo goes to the third slot
		d.click("iv_3_registration");
		d.click("gallary_popup");
		String third = photo();
		// The first answer is for the gallery pick and the second for the crop; both carry only
		// the file URI.
		d.answer(android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(new File(third))));
		d.answer(android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(new File(third))));
		assertNotNull(((android.widget.ImageView) d.view("iv_3_registration")).getDrawable());
		d.click("tv_term_and_con_registration");
		WebView terms = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.Wb_terms_conditions);
		// The terms dialog loads its text as data, which is read through the WebView shadow.
		assertTrue(shadowOf(terms).getLastLoadData().data.contains("You must be 18 years or older"));
		d.click("iv_tc_cross");
		d.click("iv_term_and_con_registration");
		// The terms are ticked on the line before, then done completes the registration.
		d.click("btn_done_registration");
		assertTrue(d.current() instanceof SearchUser);

		AppSession s = new AppSession(d.app);
		CheckDeviceDTO u = checkDevice().get(0);
		assertEquals("1", u.getSuccess());
		assertEquals(s.getUserId(), u.getUserId());
		// One string compares all the fields at once: name, age 25, gender 1, search type 0,
		// search age 18-39, distance status 1 and distance 0.
		assertEquals("Ana" + dev + "|25|1|0|18-39|1|0", u.getUserName() + "|" + u.getUserAge() + "|" + u.getUserGender() + "|"
				+ u.getUserSearchType() + "|" + u.getUserSearchAge() + "|" + u.getUserSearchDistanceStatus() + "|" + u.getUserSearchDistance());
		// Three photos are stored, one for each filled slot.
		assertEquals(3, u.getImagesDTO().size());
		// the photo chosen as profile photo (the second) comes first in the session
		assertEquals(s.getUserProfileImage(), s.getImage1());
		// The second photo was stored later and so has the higher id; as the profile photo it is
		// still Image1.
		assertTrue(Integer.parseInt(s.getImageId1()) > Integer.parseInt(s.getImageId2()));
	}

	@Test
	public void configurationComesOverTls() {
		// Emptying BASE_URL shows that getUrls both returns "1" and sets the URL again.
		MyPreferences.BASE_URL = "";
		assertEquals("1", new UrlDAO().getUrls(d.app));
		assertEquals("http://service.example/app-admin/SocialServices/servicesv3/", MyPreferences.BASE_URL);
	}

	@Test
	public void knownDeviceGoesToSearchUser() {
		CheckDeviceDTO me = register("Kim" + dev);
		startThroughTutorial();
		assertTrue(d.current() instanceof SearchUser);
		assertEquals(me.getUserId(), new AppSession(d.app).getUserId());
		// the next start finds the stored user and goes straight on
		d.launch(Splash.class, null);
		d.settle(6000);
		assertTrue(d.current() instanceof SearchUser);
	}

	@Test
	public void deviceWithSeveralAccountsPicksOne() throws Exception {
		register("One" + dev);
		CheckDeviceDTO two = register("Two" + dev);
		// Device ids listed in this file get the account list. The test appends its own id and
		// writes the old bytes back in finally, even if an assert fails.
		Path admin = Paths.get("stubs", "fake-devices.txt");
		byte[] kept = Files.readAllBytes(admin);
		try {
			Files.write(admin, ("\n" + dev + "\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);
			startThroughTutorial();
			assertTrue(d.current() instanceof LoginWithOption);
			assertTrue(d.texts().contains("One" + dev) && d.texts().contains("Two" + dev));
			// The list follows the order of TutorialScreen.deviceDTOs, so Two's position is looked
			// up rather than assumed.
			int pos = TutorialScreen.deviceDTOs.get(0).getUserId().equals(two.getUserId()) ? 0 : 1;
			d.item("fakeuserlist", pos);
		} finally {
			Files.write(admin, kept);
		}
		assertTrue(d.current() instanceof SearchUser);
		assertEquals(two.getUserId(), new AppSession(d.app).getUserId());
	}

	@Test
	public void serverDownShowsErrorPanelAndRetryWorks() {
		AppSession s = new AppSession(d.app);
		s.setUserSession(register("Sam" + dev));
		// Splash is built by hand so the URL can be broken between onCreate and start.
		org.robolectric.android.controller.ActivityController<Splash> c = org.robolectric.Robolectric.buildActivity(Splash.class).create();
		// the config came (TaskForBaseURL in onCreate); then the service stops answering: nothing listens at its URL
		String base = MyPreferences.BASE_URL;
		// Nothing listens on port 9; both the static field and the session's copy are changed.
		MyPreferences.BASE_URL = "http://service.example:9/";
		s.setBaseURL(MyPreferences.BASE_URL);
		// The hand-built Splash goes onto the stack with its controller and request code -1, as a
		// launched screen would.
		d.stack.push(c.start().postCreate(null).resume().visible().get());
		d.controllers.put(c.get(), c);
		d.requestCodes.put(c.get(), -1);
		d.settle(6000);
		assertTrue(d.current() instanceof Splash);
		assertEquals(View.VISIBLE, d.view("ll_error").getVisibility());
		assertTrue(d.texts().contains("Server is not responding"));
		// With the URL restored, retry goes on to SearchUser because the session already holds a
		// user.
		MyPreferences.BASE_URL = base;
		s.setBaseURL(base);
		d.click("b_retry");
		assertTrue(d.current() instanceof SearchUser);
	}

	@Test
	public void registrationMissingAgeIsRefused() {
		startThroughTutorial();
		d.type("et_name_registration", "Noage" + dev);
		d.click("btn_done_registration");
		// The refusal happens in the app before anything is sent, so the device check still gives
		// "2".
		assertEquals("Please Select Age", ShadowToast.getTextOfLatestToast());
		assertTrue(d.current() instanceof Registration);
		assertEquals("2", checkDevice().get(0).getSuccess());
	}
}
