/*
 * An Android screen that searches other users by a typed name and shows one result at a time:
 * rank, age, distance, last-active time and an image pager, with like and dislike actions. The
 * search button hides the keyboard and starts TaskForSearchUser, which runs RadarTask on its own
 * thread to cycle background frames while the name search runs in the background, then shows
 * record 0 through setValue. Like and dislike run TaskForLikeUnlike for the record at position. On
 * success it may tweet or start a Facebook login with a share message, then shows the next record;
 * once position reaches ten it resets and searches again. The tasks share position, searchDTOs,
 * the radar flag and the static page; coordinates come from GPS, with session values as a
 * fallback.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.it.hitchupnew.DAO.SearchDAO;
import com.it.hitchupnew.DAO.SearchUserByNameDAO;
import com.it.hitchupnew.DTO.SearchDTO;
import com.it.hitchupnew.adapter.MyProfileFragmentAdapter;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.lazyloader.ImageLoader;
import com.it.hitchupnew.twitter.TwitterApp;
import com.it.hitchupnew.twitter.TwitterConnector;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchUserByName extends MyPreferences implements
		View.OnClickListener {
	AppSession appSession;
	String sName;
	Button btn_search_user_by_name;
	EditText et_search_user_by_name;
	TextView tv_search_user_name, tv_search_user_rank, tv_search_user_age,
			tv_search_user_km_away, tv_search_user_days, tv_search_user_like,
			tv_search_user_dislike;
	ProgressDialog mProgressDialog;
	ImageLoader imageLoader;
	ImageView iv_cross;
	int height, width;
	private Button _btn1, _btn2, _btn3, _btn4, _btn5;
	public ViewPager _mViewPager;
	List<String> imgList;
	private MyProfileFragmentAdapter myprofadapter;
	/**
	 * Index into searchDTOs of the record the like and dislike actions target; it rises after each
	 * successful like or dislike and goes back to 0 once it reaches 10.
	 */
	private int position = 0;
	private Handler handler;
	/**
	 * Set true just before the radar thread starts and false when the search returns; RadarTask
	 * reads it after each 500 ms frame and returns once it is false.
	 */
	boolean radar = false;
	Context mContext = this;
	/**
	 * Static, so every instance of this screen shares it; sent as the page argument of the search
	 * and only ever set to 1 here.
	 */
	static int page = 1;
	String UserSearchDistanceStatus = "";
	LinearLayout ll_searchUser_main;
	public Typeface tfh, tfm;
	ScrollView SV_search_user_by_name;

	/**
	 * Replaced as a whole by each search; the success and msg of element 0 decide how the whole
	 * result is handled.
	 */
	List<SearchDTO> searchDTOs = new ArrayList<SearchDTO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchuserbyname);
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();

		fConnector = new FacebookConnector(getString(R.string.app_id), this,
				getApplicationContext(), PERMS);

		twitterApp = new TwitterApp(this, getString(R.string.TWITTER_CONSUMER_KEY), getString(R.string.TWITTER_CONSUMER_SECRET), "");

			tConnector = new TwitterConnector(getString(R.string.TWITTER_CONSUMER_KEY),
					getString(R.string.TWITTER_CONSUMER_SECRET), this, "");

		// The typefaces must be loaded before initView, which applies tfh to the text views and
		// the search button.
		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
		initView();
		initButton();

		initHeaderSlide("");

		handler = new Handler();
		appSession = new AppSession(mContext);
		imageLoader = new ImageLoader(mContext);

		if (gpsTracker == null) {
			gpsTracker = new GPSTracker(this);
		}
		// A reading of exactly 0.0 for both coordinates is treated as no fix, and the coordinates
		// stored in the session are parsed instead.
		latitude = gpsTracker.getLatitude();
		longitude = gpsTracker.getLongitude();
		if(latitude==0.0&&longitude==0.0){
			latitude = Double.parseDouble(new AppSession(this).getUserLatitude());
			longitude = Double.parseDouble(new AppSession(this).getUserLongitude());
		}
		Log.i("SearchUser latitude", "latitude ==> " + latitude);
		Log.i("SearchUser longitude", "longitude ==> " + longitude);
		UserSearchDistanceStatus = appSession.getUserSearchDistanceStatus();

		// An empty stored distance status is sent to the search as "0".
		if (UserSearchDistanceStatus.equals("")) {
			UserSearchDistanceStatus = "0";
		}
		// Raw display pixels; the picture and the pager both take half the height minus 50, so a
		// 1280 px high display gives 590 px.
		width = mDisplay.getWidth();
		height = mDisplay.getHeight();
		ImageView iv = (ImageView) findViewById(R.id.iv_search_pic_search_user_by_name);
		iv.getLayoutParams().height = (height / 2) - 50;

		iv_cross = (ImageView) findViewById(R.id.crosssearchuser);
		iv_cross.setOnClickListener(this);

		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");

	}

	/**
	 * The parent handles the back press, then the SearchUser screen is started explicitly.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, SearchUser.class));
	}

	/**
	 * Replaces the placeholder picture with the pager at the same height and builds a new adapter
	 * over the current imgList, so imgList must be filled before this runs.
	 */
	private void setUpView() {

		ImageView iv = (ImageView) findViewById(R.id.iv_search_pic_search_user_by_name);
		iv.getLayoutParams().height = (height / 2) - 50;

		iv.setVisibility(View.GONE);

		_mViewPager = (ViewPager) findViewById(R.id.viewPager_mysearch_by_name);
		_mViewPager.getLayoutParams().height = (height / 2) - 50;
		_mViewPager.setVisibility(View.VISIBLE);
		myprofadapter = new MyProfileFragmentAdapter(this,
				getSupportFragmentManager(), imgList);
		_mViewPager.setAdapter(myprofadapter);
		_mViewPager.setCurrentItem(0);
	}

	/**
	 * Enlarges the dot for the selected page to 25 and shrinks the other four to 15; an index
	 * outside 0 to 4 changes nothing.
	 */
	public void btnAction(int i) {
		switch (i) {
		case 0:
			setButton(_btn1, "", 25, 25);
			setButton(_btn2, "", 15, 15);
			setButton(_btn3, "", 15, 15);
			setButton(_btn4, "", 15, 15);
			setButton(_btn5, "", 15, 15);
			break;
		case 1:
			setButton(_btn2, "", 25, 25);
			setButton(_btn1, "", 15, 15);
			setButton(_btn3, "", 15, 15);
			setButton(_btn4, "", 15, 15);
			setButton(_btn5, "", 15, 15);
			break;
		case 2:
			setButton(_btn3, "", 25, 25);
			setButton(_btn1, "", 15, 15);
			setButton(_btn2, "", 15, 15);
			setButton(_btn4, "", 15, 15);
			setButton(_btn5, "", 15, 15);
			break;
		case 3:
			setButton(_btn4, "", 25, 25);
			setButton(_btn1, "", 15, 15);
			setButton(_btn2, "", 15, 15);
			setButton(_btn3, "", 15, 15);
			setButton(_btn5, "", 15, 15);
			break;
		case 4:
			setButton(_btn5, "", 25, 25);
			setButton(_btn1, "", 15, 15);
			setButton(_btn2, "", 15, 15);
			setButton(_btn3, "", 15, 15);
			setButton(_btn4, "", 15, 15);
			break;
		}
	}

	/**
	 * Looks up the five page dots and marks the first as selected; setValue calls it again so each
	 * new record starts on dot one.
	 */
	private void initButton() {
		_btn1 = ((Button) findViewById(R.id.btn1));
		_btn2 = ((Button) findViewById(R.id.btn2));
		_btn3 = ((Button) findViewById(R.id.btn3));
		_btn4 = ((Button) findViewById(R.id.btn4));
		_btn5 = ((Button) findViewById(R.id.btn5));
		setButton(_btn1, "", 25, 25);
		setButton(_btn2, "", 15, 15);
		setButton(_btn3, "", 15, 15);
		setButton(_btn4, "", 15, 15);
		setButton(_btn5, "", 15, 15);
	}

	/**
	 * This shows the first count dots and hides the rest, so zero or a negative count hides all
	 * five.
	 */
	private void setBtn(int count) {
		if (1 <= count) {
			_btn1.setVisibility(View.VISIBLE);
		} else {
			_btn1.setVisibility(View.GONE);
		}
		if (2 <= count) {
			_btn2.setVisibility(View.VISIBLE);
		} else {
			_btn2.setVisibility(View.GONE);
		}
		if (3 <= count) {
			_btn3.setVisibility(View.VISIBLE);
		} else {
			_btn3.setVisibility(View.GONE);
		}
		if (4 <= count) {
			_btn4.setVisibility(View.VISIBLE);
		} else {
			_btn4.setVisibility(View.GONE);
		}
		if (5 <= count) {
			_btn5.setVisibility(View.VISIBLE);
		} else {
			_btn5.setVisibility(View.GONE);
		}
	}

	/**
	 * The arguments come in the order height, then width, while the calls set width first.
	 */
	private static void setButton(Button btn, String text, int height, int widht) {
		btn.setWidth(widht);
		btn.setHeight(height);
		btn.setText(text);
	}

	/**
	 * Each call installs a new listener, so the dots follow the pager's current page through
	 * btnAction.
	 */
	private void setTab() {
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int page) {
				btnAction(page);
			}
		});
	}

	private void initView() {
		SV_search_user_by_name = (ScrollView) findViewById(R.id.SV_search_user_by_name);
		ll_searchUser_main = (LinearLayout) findViewById(R.id.ll_searchUser_by_name_main);
		tv_search_user_name = (TextView) findViewById(R.id.tv_search_user_name_by_name);
		tv_search_user_name.setTypeface(tfh);
		tv_search_user_rank = (TextView) findViewById(R.id.tv_search_user_rank_by_name);
		tv_search_user_rank.setTypeface(tfh);
		tv_search_user_age = (TextView) findViewById(R.id.tv_search_user_age_by_name);
		tv_search_user_age.setTypeface(tfh);
		tv_search_user_km_away = (TextView) findViewById(R.id.tv_search_user_km_away_by_name);
		tv_search_user_km_away.setTypeface(tfh);
		tv_search_user_days = (TextView) findViewById(R.id.tv_search_user_days_by_name);
		tv_search_user_days.setTypeface(tfh);
		ImageView iv = (ImageView) findViewById(R.id.iv_search_pic_search_user_by_name);
		iv.setVisibility(View.GONE);
		et_search_user_by_name = (EditText) findViewById(R.id.et_search_user_by_name);
		et_search_user_by_name.setTypeface(tfh);
		btn_search_user_by_name = (Button) findViewById(R.id.btn_search_user_by_name);
		btn_search_user_by_name.setTypeface(tfh);
		tv_search_user_like = (TextView) findViewById(R.id.tv_search_user_like_by_name);
		tv_search_user_like.setTypeface(tfh);
		tv_search_user_dislike = (TextView) findViewById(R.id.tv_search_user_dislike_by_name);
		tv_search_user_dislike.setTypeface(tfh);
		tv_search_user_like.setOnClickListener(this);
		tv_search_user_dislike.setOnClickListener(this);
		btn_search_user_by_name.setOnClickListener(this);
	}

	/**
	 * The search, clear, like and dislike views all route their clicks here by view id.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_search_user_by_name:
			hide_keyboard((Activity) mContext);
			SV_search_user_by_name.setVisibility(View.GONE);

			// With no network the screen shows a toast and finishes instead of searching.
			if (isNetworkAvailable()) {
				new TaskForSearchUser().execute();
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
				finish();
			}
			break;

		case R.id.crosssearchuser:
			et_search_user_by_name = (EditText) findViewById(R.id.et_search_user_by_name);
			et_search_user_by_name.setText("");
			break;

		// Like sends "1" and dislike sends "0", with the signed-in user's id and the id of the
		// record at position; like also builds a new FacebookConnector before the task starts, and
		// onPostExecute may call login on it.
		case R.id.tv_search_user_like_by_name:
			fConnector = new FacebookConnector(getString(R.string.app_id), this,
					getApplicationContext(), PERMS);

			if (isNetworkAvailable()) {
				new TaskForLikeUnlike().execute(appSession.getUserId(),
						searchDTOs.get(position).getUserId(), "1");
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.tv_search_user_dislike_by_name:

			if (isNetworkAvailable()) {
				new TaskForLikeUnlike().execute(appSession.getUserId(),
						searchDTOs.get(position).getUserId(), "0");
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}

			break;

		}
	}

	private void setValue(int pos) {

		// The raw image count sets dot visibility first, but the final setBtn call with the
		// filtered list count decides what stays visible.
		setBtn(searchDTOs.get(pos).getImagesDTO().size());
		initButton();

		// rank suffix: 11, 12 and 13 (also as last two digits) take "th"
		int rank = Integer.parseInt(searchDTOs.get(pos).getUserRank());
		// Worked examples: 112 keeps 112 because 112 % 100 is 12, so it gets "th"; 21 becomes 1
		// and gets "st"; 102 becomes 2 and gets "nd". A non-numeric rank throws here, and the
		// calling task's catch prints the exception.
		if (rank == 11 || rank == 12 || rank == 13 || rank % 100 == 11
				|| rank % 100 == 12 || rank % 100 == 13) {

		} else {
			rank = rank % 10;
		}
		if (rank == 1) {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "st ");
		} else if (rank == 2) {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "nd ");
		} else if (rank == 3) {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "rd ");
		} else {
			tv_search_user_rank.setText("Rank: "
					+ searchDTOs.get(pos).getUserRank() + "th ");
		}

		tv_search_user_name.setText(searchDTOs.get(pos).getUserName() + ", "
				+ searchDTOs.get(pos).getUserAge());
		Log.v("UserUpdateTimeStamp", "UserUpdateTimeStamp "
				+ searchDTOs.get(pos).getUserUpdateTimeStamp());

		tv_search_user_days
				.setText("Last Active: "
						+ getUpdateTime(searchDTOs.get(pos)
								.getLastLoginActivity()));

		// Distance code

		double lat1 = latitude;
		double lng1 = longitude;
		// The other user's coordinates arrive as strings and are parsed before the distance is
		// computed.
		double lat2 = Double.valueOf(searchDTOs.get(pos).getUserLatitude());
		double lng2 = Double.valueOf(searchDTOs.get(pos).getUserLongitude());

		int distance = distance(lat1, lng1, lat2, lng2);

		// Only a fake status of "0" shows the computed distance; any other value shows a random
		// one.
		if (searchDTOs.get(pos).getUserFakeStatus().equals("0"))
			tv_search_user_km_away.setText("Distance Away: " + distance + " km");
		else {
			// fake users get a random distance rounded up to a multiple of 5
			Random random = new Random();
			int random_int = random.nextInt(30);
			// nextInt(30) gives 0 to 29, and the step always moves up to the next multiple of 5:
			// 12 gives 15, 10 also gives 15, and 29 gives 30, so the range is 5 to 30.
			random_int = random_int + 5 - random_int % 5;
			tv_search_user_km_away.setText("Distance Away: " + random_int
					+ " km");
		}

		// profile images first, then the rest
		imgList = new ArrayList<String>();
		// Two passes over the same list put images with profile status "1" ahead of the rest;
		// images with an empty name are left out of both.
		if (searchDTOs.get(pos).getImagesDTO() != null) {

			for (int i = 0; i < searchDTOs.get(pos).getImagesDTO().size(); i++) {
				if (!searchDTOs.get(pos).getImagesDTO().get(i)
						.getUserImageName().equals("")) {

					if (searchDTOs.get(pos).getImagesDTO().get(i)
							.getUserImageProfileStatus().equals("1")) {
						imgList.add(searchDTOs.get(pos).getImagesDTO().get(i)
								.getUserImageName());
					}
				}

			}

			for (int i = 0; i < searchDTOs.get(pos).getImagesDTO().size(); i++) {
				if (!searchDTOs.get(pos).getImagesDTO().get(i)
						.getUserImageName().equals("")) {

					if (!searchDTOs.get(pos).getImagesDTO().get(i)
							.getUserImageProfileStatus().equals("1")) {
						imgList.add(searchDTOs.get(pos).getImagesDTO().get(i)
								.getUserImageName());
					}
				}

			}
		}

		// The pager and its listener are rebuilt for the new imgList, then the dots are limited to
		// the number of images actually shown.
		setUpView();
		setTab();
		setBtn(imgList.size());
	}

	/**
	 * Haversine distance on a sphere of radius 6371 km, rounded to two decimals, truncated to
	 * whole kilometres and then snapped to a multiple of 5.
	 */
	private int distance(double lat1, double lng1, double lat2, double lng2) {
		double earthRadius = 6371; // in kilometers

		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);

		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);

		double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
				* Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));

		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		double dist = Math.round((earthRadius * c) * 100) / 100.0;

		// round to the nearest multiple of 5
		int no = (int) dist;
		// Remainders 1 and 2 round down and 3 and 4 round up: 12.7 km truncates to 12 and gives
		// 10, while 13.4 km truncates to 13 and gives 15.
		if (no % 5 == 1) {
			no = no - 1;
		} else if (no % 5 == 2) {
			no = no - 2;
		} else if (no % 5 == 3) {
			no = no + 2;
		} else if (no % 5 == 4) {
			no = no + 1;
		}
		return no;
	}

	public static void hide_keyboard(Activity activity) {

		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View currentFocusedView = activity.getCurrentFocus();

		// Check if no view has focus:
		if (currentFocusedView == null) {
			// A new, unattached view stands in when nothing has focus, so the hide call still gets
			// a view to take a window token from.
			currentFocusedView = new View(activity);
		}

		inputManager.hideSoftInputFromWindow(
				currentFocusedView.getWindowToken(), 0);

	}

	/**
	 * Requests "me", then posts the message with a fixed description to "me/feed"; any exception
	 * is printed and not rethrown.
	 */
	public void postToWall(String message) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("description", "topic share");
		try {
			mFacebook.request("me");
			mFacebook.request("me/feed", parameters, "POST");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cycles four radar background frames, posting each one to the main thread through handler
	 * because the layout must be changed there.
	 */
	class RadarTask implements Runnable {

		@Override
		public void run() {
			while (true) {
				for (int i = 0; i < 4; i++) {
					final int value = i;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (value == 0) {
								ll_searchUser_main
										.setBackgroundResource(R.drawable.radar_bg01);
							}
							if (value == 1) {
								ll_searchUser_main
										.setBackgroundResource(R.drawable.radar_bg02);
							}
							if (value == 2) {
								ll_searchUser_main
										.setBackgroundResource(R.drawable.radar_bg03);
							}
							if (value == 3) {
								ll_searchUser_main
										.setBackgroundResource(R.drawable.radar_bg04);
							}
						}
					});
					try {
						// Each frame stays for 500 ms, and radar is checked after the sleep, so
						// the loop stops within about half a second of the search finishing.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!radar) {
						return;
					}
				}
			}
		}

	}

	/**
	 * Parameters are the signed-in user's id, the target user's id, and "1" for like or "0" for
	 * dislike.
	 */
	public class TaskForLikeUnlike extends AsyncTask<String, Void, Void> {

		String[] response = new String[3];
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(SearchUserByName.this, "",
					mContext.getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(String... params) {
			// A null result from the DAO is treated as a server failure in onPostExecute.
			response = new SearchDAO().Like(params[0], params[1], params[2]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				if (response != null) {
					// Element 0 equal to "1" means success; otherwise element 1 holds the message
					// shown in a toast.
					if (response[0].equals("1")) {

						// The share text names both users and ends with InviteLink on a new line;
						// it is tweeted and stored in feedmessage only when the matching session
						// flag is "1".
						String msg = appSession.getUserName()
								+ " hitched "
								+ searchDTOs.get(position).getUserName()
								+ " on hitchUp"
								+ "\n" + InviteLink;

						if (appSession.getUserTwitterAuthorizedStatus()
								.equals("1")) {

							if (isNetworkAvailable()) {
								tConnector.tweetToTwitter(msg);
							} else {
								Toast.makeText(SearchUserByName.this, "Please establish network connection",
												Toast.LENGTH_SHORT).show();
							}
						}

						if (appSession.getUserFacebookAuthorizedStatus()
								.equals("1")) {
							feedmessage = msg;
							if (isNetworkAvailable()) {
								fConnector.login("0");
							} else {
								Toast.makeText(
										SearchUserByName.this,
										"Please establish network connection",
										Toast.LENGTH_SHORT).show();

							}
						}

						// With 4 records, the fourth success leaves position at 4 and shows "No
						// more Records Found" with both buttons hidden; with 10 or more, the tenth
						// success moves position to 10 and starts a new search.
						position++;

						if (position < 10) {
							if (position < searchDTOs.size()) {
								setValue(position);
							} else {
								myDialogNoFinish("No more Records Found");
								tv_search_user_like.setVisibility(View.INVISIBLE);
								tv_search_user_dislike
										.setVisibility(View.INVISIBLE);
							}
						} else {
							// page is set back to 1 and position to 0, so the repeated search asks
							// for page 1 and its results start from record 0.
							page = 1;
							position = 0;

							if (isNetworkAvailable()) {
								new TaskForSearchUser().execute();
							} else {
								Toast.makeText(mContext,
										getResources().getString(
												R.string.network_error),
										Toast.LENGTH_LONG).show();
								finish();
							}
						}
					} else {
						toastMessage(mContext, response[1]);
					}
				} else {
					toastServerMessage(mContext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class TaskForSearchUser extends AsyncTask<Void, Void, Void> {

		/**
		 * AsyncTask instances run only once, so each search creates its own RadarTask thread.
		 */
		RadarTask radarTask = new RadarTask();
		Thread thread = new Thread(radarTask);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			TextView tv = (TextView) findViewById(R.id.searchtextview);
			tv.setVisibility(View.GONE);
			// radar must be true before the thread starts, or RadarTask would return after its
			// first frame.
			radar = true;
			thread.start();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The name is read when the task runs; the coordinates, page and session filters are
			// sent as strings.
			sName = et_search_user_by_name.getText().toString();

			searchDTOs = new SearchUserByNameDAO().searchUser(appSession
					.getUserId(), sName, latitude + "", longitude + "",
					appSession.getUserSearchType(), appSession
							.getUserSearchDistance(), appSession
							.getUserSearchAge(), appSession.getUserSearchRank(),
					page + "", UserSearchDistanceStatus);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clearing radar stops the animation thread, and the plain background replaces the
			// last radar frame.
			radar = false;
			ll_searchUser_main.setBackgroundResource(R.drawable.bg);
			try {
				// A null or empty list shows the server toast; a failure status shows the server's
				// msg and brings back the search text view; success hides the search bar and shows
				// record 0.
				if (searchDTOs != null && searchDTOs.size() > 0) {
					if (searchDTOs.get(0).getSuccess().equals("1")) {

						SV_search_user_by_name.setVisibility(View.VISIBLE);
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.searchedittext);
						rl.setVisibility(View.GONE);
						setValue(0);
					} else {
						myDialogNoFinish(searchDTOs.get(0).getMsg());
						TextView tv = (TextView) findViewById(R.id.searchtextview);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					toastServerMessage(mContext);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
