/*
 * Shows the current user's favourite users one at a time, fetched page by page from the server.
 * onCreate resolves a location, binds the views and starts TaskForLikesUser for the first page.
 * Its onPostExecute appends the results to favouriteList and calls setValue, which fills the
 * profile texts, rebuilds the photo pager and its dot indicators, and sets which navigation
 * buttons show. The previous and next clicks move the shared index pos; next on the last loaded
 * user fetches the following page. The fields pos, page and loadMore hold this paging state
 * between those calls.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.FevouritesDAO;
import com.it.hitchupnew.DTO.FevouritesDTO;
import com.it.hitchupnew.adapter.MyProfileFragmentAdapter;
import com.it.hitchupnew.lazyloader.ImageLoader;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Favourites extends MyPreferences implements View.OnClickListener {

	Context mContext;
	public ViewPager _mViewPager;
	private MyProfileFragmentAdapter myprofadapter;
	List<String> imgList;
	public Typeface tfh, tfm, age;
	int height, width;

	/********************** initialization of object **********************/
	TextView tv_likes_user_name, tv_likes_user_rank, tv_likes_user_days,
			tv_likes_user_km_away, tv_likes_user_age;
	Button btn_likes_user_next, btn_likes_user_Prev;
	/**
	 * Index into favouriteList of the user on screen; setValue reads it, and onPostExecute
	 * advances it by one after a later page arrives.
	 */
	private int pos = 0;
	private Button _btn1;
	private Button _btn2;
	private Button _btn3;
	private Button _btn4;
	private Button _btn5;
	AppSession appSession;
	ImageLoader imageLoader;
	List<FevouritesDTO> favouriteList = new ArrayList<FevouritesDTO>();
	/**
	 * Number of the next page to request; onPostExecute increments it only when a full page of 20
	 * or more results came back.
	 */
	int page = 1;
	/**
	 * Whether another page may exist. It is set false while a request started by next is pending,
	 * reset true when any reply arrives, then decided by the size of the result.
	 */
	boolean loadMore = true;
	Button btn_likes_user_next1, btn_likes_user_Prev1;
	LinearLayout ll_fav_hd_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourites);
		if(!AndroidKey.equals("")){
			FlurryAgent.onStartSession(this, AndroidKey);
		      FlurryAgent.setLogEvents(true);
		      FlurryAgent.logEvent("Favourites");

		      FlurryAgent.setLogEnabled(true);
		      FlurryAgent.setLogEvents(true);
		      FlurryAgent.onEvent("Favourites");
		      FlurryAgent.onError("Favourites", "ON ERROR",
		              "Favourites");
		      FlurryAgent.setVersionName(getAppVersion());
		}

		mContext = Favourites.this;
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		width = mDisplay.getWidth();
		height = mDisplay.getHeight();
		ImageView iv = (ImageView) findViewById(R.id.iv_likes_user_pic_likes_user);
		// The photo area takes half the screen height; setUpView later shrinks it by 25 pixels for
		// the pager.
		iv.getLayoutParams().height = height / 2;

		if (gpsTracker == null) {
			gpsTracker = new GPSTracker(Favourites.this);
		}

		latitude = gpsTracker.getLatitude();
		longitude = gpsTracker.getLongitude();

		// GPS reporting exactly 0,0 is treated as no fix, so the coordinates stored in the session
		// are parsed instead.
		if (latitude == 0 && longitude == 0) {
			latitude = Double.parseDouble(new AppSession(
					Favourites.this).getUserLatitude());
			longitude = Double.parseDouble(new AppSession(
					Favourites.this).getUserLongitude());
		}
		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
		age = Typeface.createFromAsset(getAssets(), "fonts/age.ttf");
		// initialize all views of xml
		initView();
		initButton();
		// initButton must run before initHeaderSlide and before any setValue, because setValue and
		// btnAction use the _btn fields it assigns.
		initHeaderSlide("Favourites User");

		appSession = new AppSession(mContext);
		imageLoader = new ImageLoader(mContext);
		// call asynctask
		if (isNetworkAvailable())
			new TaskForLikesUser().execute(appSession.getUserId(), page + "");
		else {
			Toast.makeText(mContext,
					getResources().getString(R.string.network_error),
					Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!AndroidKey.equals("")){
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public void onBackPressed() {
		// When open is false the screen goes to SearchUser and finishes; otherwise the back key
		// goes to openCloseMenu on layout.
		if (!open) {
			open = true;

			Intent i = new Intent(Favourites.this, SearchUser.class);

			startActivity(i);
			finish();
		} else {
			openCloseMenu(layout);
		}

	}

	/*****************************************************************************
	 * call function for set values //
	 *****************************************************************************/
	private void setUpView() {
		// The placeholder image is hidden and the pager takes its place. A new adapter is built on
		// each call so the pager shows the imgList that setValue has just built, starting at the
		// first photo.
		ImageView iv = (ImageView) findViewById(R.id.iv_likes_user_pic_likes_user);
		iv.getLayoutParams().height = (height / 2) - 25;
		iv.setVisibility(View.GONE);
		_mViewPager = (ViewPager) findViewById(R.id.viewPager_fevorites);
		_mViewPager.getLayoutParams().height = (height / 2) - 25;
		_mViewPager.setVisibility(View.VISIBLE);
		myprofadapter = new MyProfileFragmentAdapter(Favourites.this,
				getSupportFragmentManager(), imgList);
		_mViewPager.setAdapter(myprofadapter);
		myprofadapter.notifyDataSetChanged();

		_mViewPager.setCurrentItem(0);

	}

	/*****************************************************************************
	 * call function for set action on button curosoul //
	 *****************************************************************************/
	public void btnAction(int action) {
		// Enlarges the dot for the selected pager page to 20 by 20 and shrinks the other four to
		// 10 by 10. Positions above 4 match no case and leave the dots as they are, since there
		// are only five dots.
		switch (action) {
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

		default:
			break;
		}
	}

	/*****************************************************************************
	 * call function for initButton and assign id //
	 *****************************************************************************/
	private void initButton() {
		_btn1 = (Button) findViewById(R.id.btn1);
		_btn2 = (Button) findViewById(R.id.btn2);
		_btn3 = (Button) findViewById(R.id.btn3);
		_btn4 = (Button) findViewById(R.id.btn4);
		_btn5 = (Button) findViewById(R.id.btn5);
		setButton(_btn1, "", 20, 20);
		setButton(_btn2, "", 10, 10);
		setButton(_btn3, "", 10, 10);
		setButton(_btn4, "", 10, 10);
		setButton(_btn5, "", 10, 10);
	}

	/*****************************************************************************
	 * call function setBtn define how many button set visible //
	 *****************************************************************************/
	private void setBtn(int size) {

		// Shows the first size dots and hides the rest. For example, size 3 shows _btn1 to _btn3;
		// 0 hides all five, and 5 or more shows all five.
		if (1 <= size) {
			_btn1.setVisibility(View.VISIBLE);
		} else {
			_btn1.setVisibility(View.GONE);
		}

		if (2 <= size) {
			_btn2.setVisibility(View.VISIBLE);
		} else {
			_btn2.setVisibility(View.GONE);
		}
		if (3 <= size) {
			_btn3.setVisibility(View.VISIBLE);
		} else {
			_btn3.setVisibility(View.GONE);
		}
		if (4 <= size) {
			_btn4.setVisibility(View.VISIBLE);
		} else {
			_btn4.setVisibility(View.GONE);
		}
		if (5 <= size) {
			_btn5.setVisibility(View.VISIBLE);
		} else {
			_btn5.setVisibility(View.GONE);
		}

	}

	/**
	 * setWidth and setHeight take pixels, so the dot sizes do not scale with screen density.
	 */
	private static void setButton(Button btn, String str, int h, int w) {
		btn.setWidth(w);
		btn.setHeight(h);
		btn.setText(str);
	}

	/******************************************************************************
	 * call function for setOnPageChangeListener for view pager //
	 ******************************************************************************/
	private void setTab() {

		// Only page selection is handled: it moves the enlarged dot to the photo now showing.
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int pos) {
				btnAction(pos);

				}
		});
	}

	/*****************************************************************************
	 * call function for initialize all view objects of xml //
	 *****************************************************************************/
	private void initView() {

		// setValue calls this method again for every user shown, so the views are looked up and
		// their fonts and click listeners set again each time.
		tv_likes_user_name = (TextView) findViewById(R.id.tv_likes_user_name);
		tv_likes_user_name.setTypeface(age);

		tv_likes_user_rank = (TextView) findViewById(R.id.tv_likes_user_rank);
		tv_likes_user_rank.setTypeface(tfh);

		tv_likes_user_age = (TextView) findViewById(R.id.tv_likes_user_age);
		tv_likes_user_age.setTypeface(tfh);

		tv_likes_user_km_away = (TextView) findViewById(R.id.tv_likes_user_km_away);
		tv_likes_user_km_away.setTypeface(tfh);

		tv_likes_user_days = (TextView) findViewById(R.id.tv_likes_user_days);
		tv_likes_user_days.setTypeface(tfh);

		btn_likes_user_next = (Button) findViewById(R.id.btn_likes_user_next);
		btn_likes_user_next.setTypeface(tfh);

		btn_likes_user_Prev = (Button) findViewById(R.id.btn_likes_user_Prev);
		btn_likes_user_Prev.setTypeface(tfh);
		btn_likes_user_next.setOnClickListener(this);
		btn_likes_user_Prev.setOnClickListener(this);

		btn_likes_user_next1 = (Button) findViewById(R.id.btn_likes_user_next1);
		btn_likes_user_next1.setTypeface(tfh);

		btn_likes_user_Prev1 = (Button) findViewById(R.id.btn_likes_user_Prev1);
		btn_likes_user_Prev1.setTypeface(tfh);
		btn_likes_user_next1.setOnClickListener(this);
		btn_likes_user_Prev1.setOnClickListener(this);
		ll_fav_hd_layout=(LinearLayout) findViewById(R.id.ll_fav_hd_layout);
		
	}

	/*****************************************************************************
	 * call function when click on button prevoius and next //
	 *****************************************************************************/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Prev and Prev1 behave the same, as do next and next1; the layout shows only one button
		// of each pair at a time.
		case R.id.btn_likes_user_Prev:
			if (pos > 0) {
				pos = pos - 1;
				setValue(pos);
			} else {
				myDialogNoFinish("No old data");
			}
			break;
		case R.id.btn_likes_user_next:
			// On the last loaded user, next requests page and does not move pos yet. onPostExecute
			// moves it once the new users are appended. For example, page 1 returned 20 users and
			// page became 2; at pos 19 next fetches page 2, and a reply of 5 users makes the list
			// 25 long and shows index 20.
			if (pos == favouriteList.size() - 1) {
				if (isNetworkAvailable()) {
					new TaskForLikesUser().execute(appSession.getUserId(), page
							+ "");
					loadMore = false;
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_LONG).show();
				}

			} else if (pos < favouriteList.size()) {
				pos = pos + 1;
				setValue(pos);
			} else {
				myDialogNoFinish("No more data");
			}

			break;
		case R.id.btn_likes_user_Prev1:
			if (pos > 0) {
				pos = pos - 1;
				setValue(pos);
			} else {
				myDialogNoFinish("No old data");
			}
			break;
		case R.id.btn_likes_user_next1:
			if (pos == favouriteList.size() - 1) {
				if (isNetworkAvailable()) {
					new TaskForLikesUser().execute(appSession.getUserId(), page
							+ "");
					loadMore = false;
				} else {
					Toast.makeText(mContext,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_LONG).show();
				}

			} else if (pos < favouriteList.size()) {
				pos = pos + 1;
				setValue(pos);
			} else {
				myDialogNoFinish("No more data");
			}

			break;

		default:
			break;
		}
	}

	/*****************************************************************************
	 * set values of all views of xml //
	 *****************************************************************************/
	private void setValue(int pos) {
		// This first pass counts every image entry; the setBtn call at the end of this method
		// replaces it with the count of usable photo names.
		setBtn(favouriteList.get(pos).getImagesDTO().size());
		initView();
		initButton();

		// The navigation cases: with a single user no button shows. On the last user, next stays
		// visible only while loadMore allows another fetch. On the first user previous is hidden.
		// In the middle both show. ll_fav_hd_layout is shown only when both main buttons are
		// visible; when a single direction is possible, the matching Prev1 or next1 button is
		// shown instead.
		if (favouriteList.size() == 1) {
			btn_likes_user_next.setVisibility(View.INVISIBLE);
			btn_likes_user_Prev.setVisibility(View.INVISIBLE);
			ll_fav_hd_layout.setVisibility(View.GONE);
			btn_likes_user_next1.setVisibility(View.GONE);
			btn_likes_user_Prev1.setVisibility(View.GONE);
		} else if (pos >= favouriteList.size() - 1 && loadMore) {
			btn_likes_user_next.setVisibility(View.VISIBLE);
			btn_likes_user_Prev.setVisibility(View.VISIBLE);
			ll_fav_hd_layout.setVisibility(View.VISIBLE);
			btn_likes_user_next1.setVisibility(View.GONE);
			btn_likes_user_Prev1.setVisibility(View.GONE);
		} else if (pos >= favouriteList.size() - 1) {
			btn_likes_user_next.setVisibility(View.INVISIBLE);
			btn_likes_user_Prev.setVisibility(View.VISIBLE);
			ll_fav_hd_layout.setVisibility(View.GONE);
			btn_likes_user_next1.setVisibility(View.GONE);
			btn_likes_user_Prev1.setVisibility(View.VISIBLE);
		} else if (pos == 0) {
			btn_likes_user_next.setVisibility(View.VISIBLE);
			btn_likes_user_Prev.setVisibility(View.INVISIBLE);
			ll_fav_hd_layout.setVisibility(View.GONE);
			btn_likes_user_next1.setVisibility(View.VISIBLE);
			btn_likes_user_Prev1.setVisibility(View.GONE);
		} else {
			btn_likes_user_next.setVisibility(View.VISIBLE);
			btn_likes_user_Prev.setVisibility(View.VISIBLE);
			ll_fav_hd_layout.setVisibility(View.VISIBLE);
			btn_likes_user_next1.setVisibility(View.GONE);
			btn_likes_user_Prev1.setVisibility(View.GONE);
		}

		/**************************
		 * set rank check and set l,d,n,th,st with number
		 ***********************************/

		int r = Integer.parseInt(favouriteList.get(pos).getUserRank());

		// Chooses the ordinal suffix from the last digit, except for numbers ending in 11, 12 or
		// 13, which keep "th". For example, 22 gives "22nd", 112 gives "112th" and 3 gives "3rd".
		// A rank that is not a number makes parseInt throw; when called from onPostExecute, its
		// catch turns that into a server-message toast.
		if (!(r == 11 || r == 12 || r == 13 || r % 100 == 11 || r % 100 == 12 || r % 100 == 13)) {
			r = r % 10;
		}

		if (r == 1) {

			tv_likes_user_rank.setText("Rank: "
					+ favouriteList.get(pos).getUserRank() + "st ");
		} else if (r == 2) {
			tv_likes_user_rank.setText("Rank: "
					+ favouriteList.get(pos).getUserRank() + "nd ");
		} else if (r == 3) {
			tv_likes_user_rank.setText("Rank: "
					+ favouriteList.get(pos).getUserRank() + "rd ");
		} else {
			tv_likes_user_rank.setText("Rank: "
					+ favouriteList.get(pos).getUserRank() + "th ");
		}
		tv_likes_user_name.setText(favouriteList.get(pos).getUserName());
		tv_likes_user_age.setText(favouriteList.get(pos).getUserAge() + " "
				+ "years old");
		tv_likes_user_days.setText("Last Active: "
				+ getUpdateTime(favouriteList.get(pos).getLastLoginActivity()));
		// The last-active text is filled but kept hidden.
		tv_likes_user_days.setVisibility(View.GONE);

		/**************************
		 * set distance
		 ***********************************/

		double lat1 = Double.valueOf(appSession.getUserLatitude()).doubleValue();
		double lng1 = Double.valueOf(appSession.getUserLongitude()).doubleValue();
		double lat2 = Double.valueOf(favouriteList.get(pos).getUserLatitude())
				.doubleValue();
		double lng2 = Double.valueOf(favouriteList.get(pos).getUserLongitude())
				.doubleValue();

		// The distance runs from the location stored in the session to the shown user's stored
		// coordinates, rounded by distance to a multiple of 5 km.
		int distance = distance(lat1, lng1, lat2, lng2);
		tv_likes_user_km_away.setText("Distance Away: " + distance + " km ");

		// A fake-status value of "0" shows the computed distance. Any other value shows a random
		// multiple of 5: nextInt(25) gives 0 to 24, plus 5 gives 5 to 29, and subtracting the
		// remainder mod 5 gives 5, 10, 15, 20 or 25 (for example, 17 becomes 15).
		if (favouriteList.get(pos).getUserFakeStatus().equals("0")) {
			tv_likes_user_km_away.setText("Distance Away: " + distance + " km");
		} else {
			int randMax=25;
			Random r1 = new Random();
			int d1 = 5 + r1.nextInt(randMax);
			d1 = d1 - (d1 % 5);
			tv_likes_user_km_away.setText("Distance Away: " + d1 + " km");

		}


		// Photos whose profile status is "1" come first, then the others, in list order; entries
		// with an empty name are left out. A null image list leaves imgList empty.
		imgList = new ArrayList<String>();

		if (favouriteList.get(pos).getImagesDTO() != null) {
			for (int z = 0; z < favouriteList.get(pos).getImagesDTO().size(); z++) {
				if (!favouriteList.get(pos).getImagesDTO().get(z).getName()
						.equals("")
						&& favouriteList.get(pos).getImagesDTO().get(z)
								.getProfileStatus().equals("1"))

					imgList.add(favouriteList.get(pos).getImagesDTO().get(z)
							.getName());
			}
			for (int z = 0; z < favouriteList.get(pos).getImagesDTO().size(); z++) {
				if (!favouriteList.get(pos).getImagesDTO().get(z).getName()
						.equals("")
						&& !favouriteList.get(pos).getImagesDTO().get(z)
								.getProfileStatus().equals("1"))
					imgList.add(favouriteList.get(pos).getImagesDTO().get(z)
							.getName());
			}
		}

		// setUpView needs the new imgList, and setTab must follow it because it sets the listener
		// on the pager that setUpView just fetched.
		setUpView();
		setTab();
		setBtn(imgList.size());

	}

	/*****************************************************************************
	 * 
	 * call function for calculate distance of each user and set
	 *****************************************************************************/
	private int distance(double lat1, double lng1, double lat2, double lng2) {

		// Haversine great-circle distance on a sphere of radius 6371 km. It is rounded to two
		// decimals and then cut to whole kilometres.
		double earthRadius = 6371; // kilometers
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = Math.pow(sindLat, 2)
				+ Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;
		dist = Math.round(dist * 100) / 100.0;
		int distKm = (int) dist;

		// Snaps to a multiple of 5: remainders 1 and 2 round down, 3 and 4 round up. For example,
		// 13.7 km is cut to 13 and becomes 15, 12 becomes 10, and 0 stays 0.
		if (distKm % 5 == 1) {
			distKm = distKm - 1;
		} else if (distKm % 5 == 2) {
			distKm = distKm - 2;
		} else if (distKm % 5 == 3) {
			distKm = distKm + 2;
		} else if (distKm % 5 == 4) {
			distKm = distKm + 1;
		}

		return distKm;

	}

	/*****************************************************************************
	 * AsyncTask which fetches the favourite users from server to view
	 *****************************************************************************/
	private class TaskForLikesUser extends
			AsyncTask<String, Void, List<FevouritesDTO>> {
		/**
		 * The loading dialog is shown in onPreExecute and dismissed when the reply is handled, so
		 * it blocks the screen for the whole request.
		 */
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Favourites.this, "",
					mContext.getString(R.string.PLZ));
		}

		@Override
		protected List<FevouritesDTO> doInBackground(String... args) {

			// args[0] is the user id and args[1] the page number as text, as passed by both
			// execute calls.
			return new FevouritesDAO().getFavouritesUsers(args[0], args[1]);
		}

		@Override
		protected void onPostExecute(List<FevouritesDTO> result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				// The success flag is read from the first element of the result. For page 1, pos
				// stays 0 and setValue(size minus result size) shows index 0. For later pages the
				// same expression gives the first new user, which is where pos has moved to.
				loadMore = true;
				if (result != null && result.size() > 0) {
					if (result.get(0).getSuccess().equals("1")) {
						if (favouriteList == null) {
							favouriteList = new ArrayList<FevouritesDTO>();
						}
						favouriteList.addAll(result);
						if (page != 1) {
							pos = pos + 1;
						}

						if (result.size() >= 20) {
							loadMore = true;
							page = page + 1;
						} else {
							loadMore = false;
						}

						setValue(favouriteList.size() - result.size());
					} else {
						// A page-1 failure shows the server message in a dialog. A later failure
						// redisplays the last loaded user with loadMore false, which hides next,
						// and toasts the message.
						loadMore = false;
						if (page == 1) {
							myDialogForProfile(result.get(0).getMsg());
						} else {
							setValue(favouriteList.size() - 1);
							Toast.makeText(mContext, "" + result.get(0).getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}
				} else {

					// A null or empty reply, or any exception while handling the reply, gives a
					// generic server-message toast.
					toastServerMessage(mContext);
				}

			} catch (Exception e) {
				e.printStackTrace();
				toastServerMessage(mContext);
			}

		}

	}

}
