/*
 * Shows nearby users one profile card at a time and lets the signed-in user like, dislike or
 * report each one. TaskForSearchUser fetches a page of results into searchDTOs while a RadarTask
 * thread animates the waiting panel, then setValue fills the card (name, ordinal rank, age,
 * rounded distance, photo pager with dot indicators) for the entry at position. Each vote runs a
 * background task that sends it through SearchDAO, and hitchDitch or the Facebook-login task
 * advances position, asking for the next page once 20 cards have been seen. Successful likes can
 * be shared to Facebook and Twitter through the shared message field.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.SearchDAO;
import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.SearchDTO;
import com.it.hitchupnew.adapter.MyProfileFragmentAdapter;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.lazyloader.ImageLoader;
import com.it.hitchupnew.twitter.TwitterApp;
import com.it.hitchupnew.twitter.TwitterConnector;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;
import com.it.hitchupnew.utils.UpdateService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class SearchUser extends MyPreferences implements View.OnClickListener {
	public Typeface tfh;
	public Typeface age;
	public Typeface tfm;
	int width;
	int height;
	Context mContext = this;
	/**
	 * Animation stop flag shared with the RadarTask thread: set true before a search starts and
	 * false when it ends, and the radar loop exits on the first check that sees false.
	 */
	boolean radar = false;
	/**
	 * Passed as the last search argument; an empty stored value is replaced by "0" in onCreate.
	 */
	String UserSearchDistanceStatus = "";
	AppSession appSession;
	/**
	 * Whole result page from the last search, replaced on every search and possibly null when the
	 * call fails; cards and votes index it by position.
	 */
	List<SearchDTO> searchDTOs = new ArrayList<SearchDTO>();
	public ViewPager _mViewPager;
	private MyProfileFragmentAdapter myprofadapter;
	/**
	 * Image names for the current card, rebuilt by setValue before setUpView hands it to a new
	 * pager adapter.
	 */
	List<String> imgList;
	private Button _btn1;
	private Button _btn2;
	private Button _btn3;
	private Button _btn4;
	private Button _btn5;
	TextView tv_search_user_name;
	TextView tv_search_user_rank;
	TextView tv_search_user_age;
	TextView abusecontent;
	TextView tv_search_user_km_away;
	TextView tv_search_user_days;
	/**
	 * Share text for the social posts, written by the vote tasks on both background and UI
	 * threads; postToWallTask only builds a fresh one when this is empty.
	 */
	String message = "";
	String id;
	ProgressDialog mProgressDialog;
	Button bRetry;
	TextView tvMessage;
	LinearLayout ll_searchUser_main;
	LinearLayout ll_searchUser_main1;
	LinearLayout ll_searchUser_main2;
	TextView tv_search_user_like;
	TextView tv_search_user_dislike;
	String name;
	/**
	 * Created on the UI thread in onCreate, so runnables that RadarTask posts to it change views
	 * on that thread.
	 */
	private Handler handler;

	// Current result page requested from the server
	int page = 1;
	/**
	 * Index into searchDTOs of the card on screen; reset to 0 whenever a new page is loaded.
	 */
	private int position = 0;

	ImageLoader imageLoader;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.search_user);

			// Analytics are only started when a key is configured, and onDestroy ends the session
			// under the same test.
			if (!MyPreferences.AndroidKey.equals("")) {
				FlurryAgent.onStartSession(this, MyPreferences.AndroidKey);
				FlurryAgent.setLogEvents(true);// enable or disable flurry event
				FlurryAgent.logEvent("SearchUser");
				FlurryAgent.setLogEnabled(true);
				FlurryAgent.setLogEvents(true);
				FlurryAgent.onEvent("SearchUser");
				FlurryAgent.onError("SearchUser", "ON ERROR", "SearchUser");
				FlurryAgent.setVersionName(getAppVersion());// set version name
															// in flurry
															// reporting
			}

			if (gpsTracker == null) {
				gpsTracker = new GPSTracker(this);
			}

			// Getting latitude of the current location
			MyPreferences.latitude = gpsTracker.getLatitude();

			// Getting longitude of the current location
			MyPreferences.longitude = gpsTracker.getLongitude();

			// A fix of exactly 0,0 is taken as no GPS fix, and the position stored in AppSession
			// is used instead; if that stored text is not a number, parseDouble throws and the
			// outer catch skips the rest of onCreate.
			if (MyPreferences.latitude == 0 && MyPreferences.longitude == 0) {
				MyPreferences.latitude = Double.parseDouble(new AppSession(
						SearchUser.this).getUserLatitude());
				MyPreferences.longitude = Double.parseDouble(new AppSession(
						SearchUser.this).getUserLongitude());
			}

			fConnector = new FacebookConnector(getString(R.string.app_id),
					SearchUser.this, getApplicationContext(), PERMS);
			twitterApp = new TwitterApp(SearchUser.this,
					getString(R.string.TWITTER_CONSUMER_KEY),
					getString(R.string.TWITTER_CONSUMER_SECRET), "");
			tConnector = new TwitterConnector(
					getString(R.string.TWITTER_CONSUMER_KEY),
					getString(R.string.TWITTER_CONSUMER_SECRET),
					SearchUser.this, "");
			handler = new Handler();

			// Screen size in pixels; half the height sizes the placeholder image here and the
			// photo pager later in setUpView.
			Display display = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();

			ImageView iv = (ImageView) findViewById(R.id.iv_search_pic_search_user);
			iv.getLayoutParams().height = height / 2;
			// Fonts must exist before initView, which applies them with setTypeface; creating them
			// after it would leave the labels with null typefaces.
			tfh = Typeface
					.createFromAsset(getAssets(), "fonts/helv.ttf");
			age = Typeface
					.createFromAsset(getAssets(), "fonts/age.ttf");
			tfm = Typeface.createFromAsset(this.getAssets(),
					"fonts/myriad.otf");

			initView();
			initButton();
			initHeaderSlide("Search User");

			appSession = new AppSession(mContext);
			imageLoader = new ImageLoader(mContext);

			// Read before the first search starts because doInBackground sends it with every
			// request, including later pages.
			UserSearchDistanceStatus = appSession.getUserSearchDistanceStatus();
			if (UserSearchDistanceStatus.equals("")) {
				UserSearchDistanceStatus = "0";
			}

			tfh = Typeface.createFromAsset(getAssets(),
					"fonts/helv.ttf");
			tfm = Typeface.createFromAsset(getAssets(),
					"fonts/myriad.otf");

			// With no network the search is not attempted; the plain background, message and retry
			// button are shown, and b_retry restarts this same path.
			if (isNetworkAvailable()) {
				new TaskForSearchUser().execute();
			} else {
				ll_searchUser_main1.setBackgroundResource(R.drawable.bg);
				ll_searchUser_main2.setVisibility(View.GONE);
				ll_searchUser_main1.setVisibility(View.VISIBLE);
				tvMessage.setText(getString(R.string.network_error));
				bRetry.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.VISIBLE);
			}

			// start updation service
			utilityDAO = new UtilityDAO(mContext);
			utilityDAO.startService();

			if (appSession == null) {
				appSession = new AppSession(SearchUser.this);
			}

			// Schedules UpdateService to run now and then repeat every getUpdateTime() seconds;
			// the 1000L multiply converts seconds to milliseconds in long arithmetic, so 300
			// seconds becomes 300000 ms without int overflow.
			UpdateService.isAppOpen = true;
			Calendar cal = Calendar.getInstance();
			Intent intentService = new Intent(SearchUser.this,
					UpdateService.class);
			intentService.setData(Uri.parse("SERVICE_N1002"));
			PendingIntent pendingIntent = PendingIntent.getService(
					SearchUser.this, 0, intentService, 0);
			AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
					appSession.getUpdateTime() * 1000L, pendingIntent);

		}

		catch (NullPointerException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not simply pop this screen; it goes through the inherited exit helper.
		SearchUser.this.exit(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (!MyPreferences.AndroidKey.equals("")) {
			FlurryAgent.onEndSession(this);// Flurry Analytic
		}

	}

	/**
	 * Replaces the static placeholder with the swipeable photo pager, both 25 px shorter than half
	 * the screen, and always shows the first photo. A new adapter is built on every call, so
	 * imgList must already hold the current card's images.
	 */
	private void setUpView() {
		ImageView iv = (ImageView) findViewById(R.id.iv_search_pic_search_user);
		iv.getLayoutParams().height = (height / 2) - 25;
		iv.setVisibility(View.GONE);
		_mViewPager = (ViewPager) findViewById(R.id.viewPager_mysearch);
		_mViewPager.getLayoutParams().height = (height / 2) - 25;
		_mViewPager.setVisibility(View.VISIBLE);
		myprofadapter = new MyProfileFragmentAdapter(this,
				getSupportFragmentManager(), imgList);
		_mViewPager.setAdapter(myprofadapter);
		_mViewPager.setCurrentItem(0);
	}

	/**
	 * Draws the page dots: the dot for page i becomes 20x20 and the other four 10x10. For example,
	 * page 2 enlarges _btn3. An i outside 0 to 4 leaves every dot as it was.
	 */
	public void btnAction(int i) {
		switch (i) {
		case 0:
			setButton(_btn1, "", 20, 20);
			setButton(_btn2, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		case 1:
			setButton(_btn2, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		case 2:
			setButton(_btn3, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn2, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		case 3:
			setButton(_btn4, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn2, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		case 4:
			setButton(_btn5, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn2, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			break;
		}
	}

	/**
	 * Finds the dots that btnAction resizes from the page listener and resets the selection to the
	 * first dot.
	 */
	private void initButton() {
		_btn1 = (Button) this.findViewById(R.id.btn1);
		_btn2 = (Button) this.findViewById(R.id.btn2);
		_btn3 = (Button) this.findViewById(R.id.btn3);
		_btn4 = (Button) this.findViewById(R.id.btn4);
		_btn5 = (Button) this.findViewById(R.id.btn5);

		setButton(_btn1, "", 20, 20);
		setButton(_btn2, "", 10, 10);
		setButton(_btn3, "", 10, 10);
		setButton(_btn4, "", 10, 10);
		setButton(_btn5, "", 10, 10);
	}

	/**
	 * Shows the first i dots and hides the rest; for example, i = 3 shows _btn1 to _btn3 and hides
	 * _btn4 and _btn5. Zero hides all of them, and any count of 5 or more shows all five.
	 */
	private void setBtn(int i) {
		if (1 <= i) {
			_btn1.setVisibility(View.VISIBLE);
		} else {
			_btn1.setVisibility(View.GONE);
		}
		if (2 <= i) {
			_btn2.setVisibility(View.VISIBLE);
		} else {
			_btn2.setVisibility(View.GONE);
		}
		if (3 <= i) {
			_btn3.setVisibility(View.VISIBLE);
		} else {
			_btn3.setVisibility(View.GONE);
		}
		if (4 <= i) {
			_btn4.setVisibility(View.VISIBLE);
		} else {
			_btn4.setVisibility(View.GONE);
		}
		if (5 <= i) {
			_btn5.setVisibility(View.VISIBLE);
		} else {
			_btn5.setVisibility(View.GONE);
		}
	}

	/**
	 * Width and height go through Button.setWidth/setHeight, which take pixels, and the text is
	 * cleared so only the background shows.
	 */
	private static void setButton(Button btn, String txt, int h, int w) {
		btn.setWidth(w);
		btn.setHeight(h);
		btn.setText(txt);
	}

	/**
	 * Keeps the dots in step with swipes by passing the selected page index to btnAction;
	 * setOnPageChangeListener replaces any earlier listener, so calling this once per card does
	 * not stack listeners.
	 */
	private void setTab() {
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				btnAction(arg0);
			}
		});

	}

	/**
	 * Looks up the card views, applies the fonts loaded in onCreate, and routes like, dislike,
	 * report and retry clicks to onClick; the retry button and message start hidden until a
	 * failure shows them.
	 */
	private void initView() {

		tv_search_user_name = (TextView) findViewById(R.id.tv_search_user_name);
		tv_search_user_name.setTypeface(age);
		tv_search_user_rank = (TextView) findViewById(R.id.tv_search_user_rank);
		tv_search_user_rank.setTypeface(tfh);
		tv_search_user_age = (TextView) findViewById(R.id.tv_search_user_age);
		tv_search_user_age.setTypeface(tfh);
		abusecontent = (TextView) findViewById(R.id.abusecontent);
		abusecontent.setTypeface(tfh);
		abusecontent.setOnClickListener(this);
		tv_search_user_km_away = (TextView) findViewById(R.id.tv_search_user_km_away);
		tv_search_user_km_away.setTypeface(tfh);
		tv_search_user_days = (TextView) findViewById(R.id.tv_search_user_days);
		tv_search_user_days.setTypeface(tfh);
		ll_searchUser_main = (LinearLayout) findViewById(R.id.ll_searchUser_main);
		ll_searchUser_main1 = (LinearLayout) findViewById(R.id.ll_searchUser_main1);
		ll_searchUser_main2 = (LinearLayout) findViewById(R.id.ll_searchUser_main2);

		tv_search_user_like = (TextView) findViewById(R.id.tv_search_user_like);
		tv_search_user_like.setTypeface(tfh);
		tv_search_user_dislike = (TextView) findViewById(R.id.tv_search_user_dislike);
		tv_search_user_dislike.setTypeface(tfh);
		tv_search_user_like.setOnClickListener(this);
		tv_search_user_dislike.setOnClickListener(this);

		bRetry = (Button) findViewById(R.id.b_retry);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		bRetry.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);

		bRetry.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Vote codes sent to the server are "1" for like, "0" for dislike and "2" for report.
		// Every vote branch reads searchDTOs.get(position), so it needs a loaded card at that
		// index.
		switch (v.getId()) {

		case R.id.b_retry:
			if (isNetworkAvailable()) {
				new TaskForSearchUser().execute();
			} else {
				ll_searchUser_main1.setBackgroundResource(R.drawable.bg);
				ll_searchUser_main2.setVisibility(View.GONE);
				ll_searchUser_main1.setVisibility(View.VISIBLE);
				tvMessage.setText(getString(R.string.network_error));
				bRetry.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.abusecontent:

			if (isNetworkAvailable()) {

				new TaskForLikeUnlike().execute(appSession.getUserId(),
						searchDTOs.get(position).getUserId(), "2", "",
						searchDTOs.get(position).getUserName());
				hitchDitch();
			} else {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.network_error), Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.tv_search_user_like:

			fConnector = new FacebookConnector(getString(R.string.app_id),
					SearchUser.this, getApplicationContext(), PERMS);

			if (isNetworkAvailable()) {

				// With Facebook linked but no valid session, the login task sends the vote and
				// advances the card itself once the reply arrives, so hitchDitch is not called on
				// that path. Otherwise the vote is sent and the next card is shown at once,
				// without waiting for the server.
				if (appSession.getUserFacebookAuthorizedStatus().equals("1")) {

					if ((mFacebook == null) || !mFacebook.isSessionValid()) {
						new TaskForLikeUnlikeFBLogin().execute(
								appSession.getUserId(),
								searchDTOs.get(position).getUserId(), "1",
								"like", searchDTOs.get(position).getUserName());
					} else {
						new TaskForLikeUnlike().execute(appSession.getUserId(),
								searchDTOs.get(position).getUserId(), "1",
								"like", searchDTOs.get(position).getUserName());
						hitchDitch();
					}

				}

				else {
					new TaskForLikeUnlike()
							.execute(appSession.getUserId(), searchDTOs.get(
									position).getUserId(), "1", "like",
									searchDTOs.get(position).getUserName());
					hitchDitch();
				}

			} else {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.network_error), Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.tv_search_user_dislike:

			if (isNetworkAvailable()) {
				new TaskForLikeUnlike()
						.execute(appSession.getUserId(), searchDTOs.get(
								position).getUserId(), "0", "dislike",
								searchDTOs.get(position).getUserName());
				hitchDitch();
			} else {
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.network_error), Toast.LENGTH_LONG)
						.show();
			}

			break;

		}

	}

	private void setValue(int pos) {

		// The dots are first sized from the raw image count and reset to the first dot selected;
		// the final count is set again from the filtered imgList at the end of this method.
		setBtn(searchDTOs.get(pos).getImagesDTO().size());
		initButton();

		// Picks the English ordinal suffix from the rank. For example, 111 keeps 11 as its last
		// two digits and gets "th"; 23 reduces to 3 and gets "rd"; 2 gets "nd". A rank that is not
		// an integer makes parseInt throw.
		int rankcon = Integer.parseInt(searchDTOs.get(pos).getUserRank());
		if ((rankcon == 11) || (rankcon == 12) || (rankcon == 13)) {
			// Last 2 Digits are 11,12,13 so write "th"
		} else if ((rankcon % 100 == 11) || (rankcon % 100 == 12)
				|| (rankcon % 100 == 13)) {
			// Last 2 Digits are 11,12,13 so "th"
		} else {
			// Check last digit
			rankcon = rankcon % 10;
		}
		if (rankcon == 1) {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "st ");
		} else if (rankcon == 2) {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "nd ");
		} else if (rankcon == 3) {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "rd ");
		} else {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "th ");
		}

		abusecontent.setVisibility(View.VISIBLE);
		tv_search_user_name.setText(searchDTOs.get(pos).getUserName());
		tv_search_user_age.setText(searchDTOs.get(pos).getUserAge()
				+ " years old");
		tv_search_user_days.setText("Last Active: "
				+ getUpdateTime(searchDTOs.get(pos)
						.getLastLoginActivity()));
		// The last-active text is filled in but the label is kept hidden.
		tv_search_user_days.setVisibility(View.GONE);
		// Distance runs from this device's stored position to the profile's coordinates, rounded
		// to a multiple of 5 km by distance().
		double lat1 = MyPreferences.latitude;
		double lon1 = MyPreferences.longitude;
		double lat2 = Double.valueOf(searchDTOs.get(pos)
				.getUserLatitude());
		double lon2 = Double.valueOf(searchDTOs.get(pos)
				.getUserLongitude());
		int distanceInKiloMeter = distance(lat1, lon1, lat2, lon2);

		// Fake-status "0" shows the real distance and the server's age; any other value replaces
		// both with values derived from the viewer's own age filter and a random distance.
		if (searchDTOs.get(pos).getUserFakeStatus()
				.equals("0")) {
			tv_search_user_km_away.setText("Distance Away: "
					+ distanceInKiloMeter + " km");
		} else {
			// user displays fake
			String[] searchAgeRange = appSession.getUserSearchAge().split("-");

			// The stored search age must look like "start-end" with two integers on either side of
			// a single dash.
			int startingAge = Integer.parseInt(searchAgeRange[0]);
			int endingAge = Integer.parseInt(searchAgeRange[1]);
			Random randomAge = new Random();

			int shownAge = randomAge.nextInt(endingAge - startingAge + 1)
					+ startingAge;

			// The shown age becomes start plus the span minus one, capped at 5 and never below 0.
			// For example, 18-30 shows 23, 18-21 shows 20 and 25-25 shows 25.
			if (endingAge - startingAge > 5) {
				shownAge = startingAge + 5;
			} else if (endingAge - startingAge > 4) {
				shownAge = startingAge + 4;
			} else if (endingAge - startingAge > 3) {
				shownAge = startingAge + 3;
			} else if (endingAge - startingAge > 2) {
				shownAge = startingAge + 2;
			} else if (endingAge - startingAge > 1) {
				shownAge = startingAge + 1;
			} else {
				shownAge = startingAge;
			}

			// random distance of 5, 10 or 15 km
			Random randomDistance = new Random();
			int distance = randomDistance.nextInt(15);
			// Moves 0-14 up to the next multiple of 5 above it, for example 7 + 5 - 2 = 10, so the
			// result is 5, 10 or 15.
			distance = distance + 5 - (distance % 5);

			tv_search_user_km_away.setText("Distance Away: " + distance + " km");
			tv_search_user_age.setText("" + shownAge + " years old");
		}

		imgList = new ArrayList<String>();

		if (searchDTOs.get(pos).getImagesDTO() != null)

		{
			// profile images first, then the remaining ones
			for (int i1 = 0; i1 < searchDTOs.get(pos).getImagesDTO()
					.size(); i1++) {

				// Two passes keep the server order within each group and skip empty names; for
				// example, images a(0), b(1) and c(0) give [b, a, c].
				if (!searchDTOs.get(pos).getImagesDTO().get(i1)
						.getUserImageName().equals("")
						&& searchDTOs.get(pos).getImagesDTO().get(i1)
								.getUserImageProfileStatus().equals("1")) {
					imgList.add(searchDTOs.get(pos).getImagesDTO()
							.get(i1).getUserImageName());

				}
			}

			for (int i1 = 0; i1 < searchDTOs.get(pos).getImagesDTO()
					.size(); i1++) {

				if (!searchDTOs.get(pos).getImagesDTO().get(i1)
						.getUserImageName().equals("")
						&& !searchDTOs.get(pos).getImagesDTO().get(i1)
								.getUserImageProfileStatus().equals("1")) {
					imgList.add(searchDTOs.get(pos).getImagesDTO()
							.get(i1).getUserImageName());

				}
			}

		}

		// Order matters: the pager needs the finished imgList, the page listener needs the pager,
		// and the dot count comes from the filtered list.
		setUpView();
		setTab();

		setBtn(imgList.size());

	}

	/**
	 * Great-circle (haversine) distance on a sphere of radius 6371 km, rounded to two decimals and
	 * then truncated to whole kilometres.
	 */
	private int distance(double lat1, double lon1, double lat2, double lon2) {
		Double distance = 0.0;
		double earthRadius = 6371;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lon2 - lon1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = Math.pow(sindLat, 2)
				+ Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		distance = earthRadius * c;

		distance = Math.round(distance * 100.0) / 100.0;
		int DistanceInkm = distance.intValue();

		// round to the nearest multiple of 5
		if ((DistanceInkm % 5) == 1) {
			DistanceInkm--;
		} else if ((DistanceInkm % 5) == 2) {
			DistanceInkm = DistanceInkm - 2;
		} else if ((DistanceInkm % 5) == 3) {
			DistanceInkm = DistanceInkm + 2;
		} else if ((DistanceInkm % 5) == 4) {
			DistanceInkm++;
		}

		return DistanceInkm;
	}

	/**
	 * SubTask to search
	 * */
	private class TaskForSearchUser extends AsyncTask<Void, Void, Void> {

		/**
		 * Each search gets its own animation thread, started in onPreExecute and stopped by
		 * clearing radar in onPostExecute.
		 */
		RadarTask radarTask = new RadarTask();
		Thread thread = new Thread(radarTask);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			radar = true;

			ll_searchUser_main2.setVisibility(View.GONE);
			ll_searchUser_main1.setVisibility(View.VISIBLE);
			bRetry.setVisibility(View.GONE);
			tvMessage.setVisibility(View.GONE);

			thread.start();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Sends the current page number with the stored filters and coordinates; the result
			// replaces searchDTOs even when it is null or empty.
			searchDTOs = new SearchDAO().searchUser(
					appSession.getUserId(),
					"",
					"" + MyPreferences.latitude,
					"" + MyPreferences.longitude,
					appSession.getUserSearchType(),
					appSession.getUserSearchDistance(),
					appSession.getUserSearchAge(),
					appSession.getUserSearchRank(),
					String.valueOf(page),
					UserSearchDistanceStatus);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			radar = false;

			ll_searchUser_main2.setVisibility(View.VISIBLE);
			ll_searchUser_main1.setVisibility(View.GONE);

			try {
				// The first entry's success flag stands for the whole reply: "1" shows card 0, any
				// other value shows its message in a dialog, and a null or empty list shows the
				// server error with retry.
				if (searchDTOs != null && searchDTOs.size() > 0) {
					if (searchDTOs.get(0).getSuccess().equals("1")) {
						ll_searchUser_main.setVisibility(View.VISIBLE);
						position = 0;
						setValue(0);
					} else {
						ll_searchUser_main1.setBackgroundResource(R.drawable.bg);
						ll_searchUser_main1.setVisibility(View.GONE);
						myDialogForProfile(searchDTOs.get(0).getMsg());
					}
				} else {
					ll_searchUser_main1.setBackgroundResource(R.drawable.bg);
					ll_searchUser_main2.setVisibility(View.GONE);
					ll_searchUser_main1.setVisibility(View.VISIBLE);
					tvMessage.setText(getString(R.string.server_error));
					bRetry.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cycles the waiting panel through four radar frames every 500 ms. The index wraps 0 to 3 and
	 * never ends the loop, so the only exit is radar turning false, seen after a sleep. Because
	 * the frames are posted through handler, the view changes run on the UI thread.
	 */
	class RadarTask implements Runnable {

		@Override
		public void run() {

			// cycles through the radar frames until the search finishes
			for (int i = 0; i < 4; i = (i + 1) % 4) {
				final int value = i;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (value == 0) {
							ll_searchUser_main1
									.setBackgroundResource(R.drawable.radar_bg01);
						}
						if (value == 1) {
							ll_searchUser_main1
									.setBackgroundResource(R.drawable.radar_bg02);
						}
						if (value == 2) {
							ll_searchUser_main1
									.setBackgroundResource(R.drawable.radar_bg03);
						}
						if (value == 3) {
							ll_searchUser_main1
									.setBackgroundResource(R.drawable.radar_bg04);
						}
					}
				});

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!radar) {
					break;
				}
			}
		}
	}

	/**
	 * Task first check then hit
	 * */

	public class TaskForLikeUnlike extends AsyncTask<String, Void, Void> {
		/**
		 * Parameters are own id, target id, vote code, a type label ("like" marks a like) and the
		 * target's name; response[0] equal to "1" means the server accepted the vote.
		 */
		String[] response = new String[3];
		String type = "like";
		String userName = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... param) {
			// 0 - my id, 1- friend id

			type = param[3];
			userName = param[4];

			// Runs off the UI thread, so the Facebook post below, a blocking request, also happens
			// here; only the toast is sent back to the UI thread.
			response = new SearchDAO().Like(param[0], param[1], param[2]);

			if (response != null && response[0].equals("1")) {

				if (type != null && type.equals("like")) {

					if (appSession.getUserFacebookAuthorizedStatus().equals("1")) {
						if (isNetworkAvailable()) {
							if (mFacebook.isSessionValid()) {
								message = appSession.getUserName()
										+ " \"Hitch\" "
										+ userName
										+ " on HitchUp."
										+ "\n"
										+ "http://www.matchsite.example/"
										+ "  #HitchUpIndia";

								MyPreferences.feedmessage = message;
								postToWall(message);
							}
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(SearchUser.this,
											"Please establish network connection",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (response != null && response[0].equals("1")) {

					message = appSession.getUserName() + " \"Hitch\" "
							+ userName + " on HitchUp." + "\n"
							+ "http://www.matchsite.example/" + "  #HitchUpIndia";

					if (type != null && type.equals("like")) {

						// The tweet is sent from onPostExecute, after the background Facebook
						// step, and only for accepted likes with Twitter linked.
						if (appSession.getUserTwitterAuthorizedStatus().equals(
								"1")) {

							if (isNetworkAvailable()) {
								tConnector.tweetToTwitter(message);
							} else {
								Toast.makeText(SearchUser.this,
										"Please establish network connection",
										Toast.LENGTH_SHORT).show();
							}
						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Advances to the next card after a vote. Pages are treated as 20 entries: position 20 loads
	 * the next page from index 0, while a shorter list, for example 12 entries, shows the
	 * end-of-results dialog at position 12 and hides the vote buttons.
	 */
	void hitchDitch() {
		position = position + 1;

		if (position < 20) {
			if (position < searchDTOs.size()) {
				setValue(position);
			} else {
				myDialogForProfile("No more Records Found");
				tv_search_user_like.setVisibility(View.INVISIBLE);
				tv_search_user_dislike.setVisibility(View.INVISIBLE);
				abusecontent.setVisibility(View.INVISIBLE);

			}
		} else {
			page = page + 1;
			position = 0;
			if (isNetworkAvailable()) {
				new TaskForSearchUser().execute();
			} else {
				ll_searchUser_main1.setBackgroundResource(R.drawable.bg);
				ll_searchUser_main2.setVisibility(View.GONE);
				ll_searchUser_main1.setVisibility(View.VISIBLE);
				tvMessage.setText(getString(R.string.network_error));
				bRetry.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.VISIBLE);
			}
		}

	}

	// ************************************** FACEBOOK POST SECTION
	// *******************************//

	public void postToWall(String msg) {

		Log.i(getClass().getName(), "FACEBOOK... " + msg);

		// mFacebook.request is a blocking network call to the Graph "me/feed" endpoint, so callers
		// run this from background tasks.
		Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("description", "topic share");

		try {

			String response = mFacebook.request("me/feed", params, "POST");
			if (response != null) {
				System.out.println("FACEBOOK RESPONSE : " + response);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the shared message, building it from param[0] (the target's name) only when it is
	 * empty, and stores it in MyPreferences.feedmessage first.
	 */
	private class postToWallTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... param) {

			if (message != null) {
				if (message.equals("")) {
					message = appSession.getUserName() + " \"Hitch\" "
							+ param[0] + " on HitchUp." + "\n"
							+ "http://www.matchsite.example/" + "  #HitchUpIndia";
				}

				MyPreferences.feedmessage = message;
				postToWall(message);
			}

			return null;
		}
	}

	/**
	 * Task first check then hit for facebook user not logged in
	 * */

	public class TaskForLikeUnlikeFBLogin extends AsyncTask<String, Void, Void> {
		/**
		 * Vote task used when Facebook is linked but its session is not valid; a progress dialog
		 * blocks the screen until the server replies.
		 */
		String[] response = new String[3];
		String type = "like";
		String userName = "";
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(SearchUser.this, "",
					SearchUser.this.mContext.getString(R.string.PLZ));

		}

		@Override
		protected Void doInBackground(String... param) {
			// 0 - my id, 1- friend id

			type = param[3];
			userName = param[4];

			response = new SearchDAO().Like(param[0], param[1], param[2]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				if (response != null) {

					if (response[0].equals("1")) {

						// HITCH / DITCH SUCCESSFUL
						message = appSession.getUserName() + " \"Hitch\" "
								+ userName + " on HitchUp." + "\n"
								+ "http://www.matchsite.example/" + "  #HitchUpIndia";

						if (type != null && type.equals("like")) {
							if (appSession.getUserFacebookAuthorizedStatus()
									.equals("1")) {

								if (isNetworkAvailable()) {
									// A valid session posts now through postToWallTask; otherwise
									// the text is saved in MyPreferences.feedmessage before the
									// Facebook login starts.
									if (mFacebook.isSessionValid()) {
										new postToWallTask()
												.execute(userName);
									} else {
										MyPreferences.feedmessage = message;
										fConnector.login("0");

									}
								} else {
									Toast.makeText(SearchUser.this,
											"Please establish network connection",
											Toast.LENGTH_SHORT).show();
								}
							}
							if (appSession.getUserTwitterAuthorizedStatus()
									.equals("1")) {

								if (isNetworkAvailable()) {
									tConnector.tweetToTwitter(message);
								} else {
									Toast.makeText(SearchUser.this,
											"Please establish network connection",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						// Same card-advance rules as hitchDitch, applied only after the server
						// accepts the vote, but the end-of-results dialog here is
						// myDialogNoFinish.
						position = position + 1;

						if (position < 20) {
							if (position < searchDTOs.size()) {
								setValue(position);
							} else {

								myDialogNoFinish("No more Records Found");
								tv_search_user_like
										.setVisibility(View.INVISIBLE);
								tv_search_user_dislike
										.setVisibility(View.INVISIBLE);
								abusecontent.setVisibility(View.INVISIBLE);

							}
						} else {
							page = page + 1;
							position = 0;
							if (isNetworkAvailable()) {
								new TaskForSearchUser().execute();
							} else {
								ll_searchUser_main1
										.setBackgroundResource(R.drawable.bg);
								ll_searchUser_main2.setVisibility(View.GONE);
								ll_searchUser_main1
										.setVisibility(View.VISIBLE);
								tvMessage.setText(getString(R.string.network_error));
								bRetry.setVisibility(View.VISIBLE);
								tvMessage.setVisibility(View.VISIBLE);
							}
						}
					}

					else {
						// A rejected vote shows the server's text from response[1] and keeps the
						// current card.
						toastMessage(mContext, response[1]);
					}
				} else {
					// NO RESPONSE
					toastServerMessage(mContext);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
