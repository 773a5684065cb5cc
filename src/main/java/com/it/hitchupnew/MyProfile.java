/*
 * Shows a profile screen filled from values stored in AppSession: name, age, an ordinal rank, and
 * a swipeable pager of up to five stored images with a row of indicator buttons. onCreate builds
 * the screen at once when BASE_URL holds a value. Otherwise the TaskForUrls background task calls
 * UrlDAO.getUrls and, on a response of "1", repeats nearly the same build steps in onPostExecute.
 * The order matters: initButton must assign the static indicator buttons before setUpView, setTab
 * and setBtn use them, and imgList must be filled before the adapter and setBtn read it.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.UrlDAO;
import com.it.hitchupnew.adapter.MyProfileFragmentAdapter;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;

public class MyProfile extends MyPreferences implements IFSocialApp,
		View.OnClickListener {
	Context context = this;
	TextView tv1, tv2, tv3;
	Button btn;
	public Typeface tfh, tfm;
	public Typeface age;
	private MyProfileFragmentAdapter myprofadapter;
	/**
	 * Static so the page listener and other code can reach the pager without an instance; it is
	 * reassigned on each setUpView call.
	 */
	public static ViewPager _mViewPager;
	String profileImg;
	/**
	 * Indicator buttons are static because btnAction is static; they stay null until initButton
	 * runs, so btnAction must not be called before that.
	 */
	private static Button _btn1;
	private static Button _btn2;
	private static Button _btn3;
	private static Button _btn4;
	private static Button _btn5;
	int width, height;
	static int profileImage = 0;
	List<String> imgList;
	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute on the UI thread;
	 * only the exact value "1" counts as success.
	 */
	String response = "";

	/**
	 * When the inherited flag open is false, this runs the default back handling, sets open to
	 * true and launches SearchUser. Otherwise the press only calls openCloseMenu on layout.
	 */
	public void onBackPressed() {
		if (open == false) {
			super.onBackPressed();
			open = true;
			Intent intent = new Intent(this, SearchUser.class);
			startActivity(intent);
		} else {
			openCloseMenu(layout);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception in the build steps, such as a non-numeric rank or stored coordinate, is
		// printed and swallowed. The screen then stays as far as it got.
		try {
			tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
			tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
			age = Typeface.createFromAsset(getAssets(), "fonts/age.ttf");

			setContentView(R.layout.my_profile);

			// Analytics run only when AndroidKey is non-empty, and onDestroy checks the same
			// condition before ending the session.
			if (!AndroidKey.equals("")) {
				FlurryAgent.onStartSession(this, AndroidKey);
				FlurryAgent.setLogEvents(true);
				FlurryAgent.logEvent("MyProfile");
				FlurryAgent.setLogEnabled(true);
				FlurryAgent.setLogEvents(true);
				FlurryAgent.onEvent("MyProfile");
				FlurryAgent.onError("MyProfile", "ON ERROR", "MyProfile");
				FlurryAgent.setVersionName(getAppVersion());
			}

			// If BASE_URL is null or empty, the screen is built later by TaskForUrls, or a toast
			// is shown when there is no network.
			if (BASE_URL != null && !BASE_URL.equals("")) {
				initHeaderSlide("My Profile");

				Display mDisplay = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				width = mDisplay.getWidth();
				height = mDisplay.getHeight();

				if (gpsTracker == null) {
					gpsTracker = new GPSTracker(this);
				}
				latitude = gpsTracker.getLatitude();
				longitude = gpsTracker.getLongitude();

				// Both coordinates at exactly 0.0 are taken as no GPS fix, and the stored session
				// coordinates replace them; parseDouble throws on non-numeric text, which the
				// outer catch absorbs.
				if(latitude == 0.0 && longitude == 0.0)
				{
					latitude = Double.parseDouble(new AppSession(MyProfile.this).getUserLatitude());
					longitude = Double.parseDouble(new AppSession(MyProfile.this).getUserLongitude());
				}
				
				initButton();
				profileImg = new AppSession(this).getUserProfileImage();
				String imgString1 = new AppSession(this).getImage1();
				String imgString2 = new AppSession(this).getImage2();
				String imgString3 = new AppSession(this).getImage3();
				String imgString4 = new AppSession(this).getImage4();
				String imgString5 = new AppSession(this).getImage5();

				// Only non-empty image strings are kept, in order 1 to 5, so gaps close up: if
				// only images 2 and 5 are set, the list is [image2, image5] with size 2.
				imgList = new ArrayList<String>();
				if (!imgString1.equals("")) {
					imgList.add(imgString1);
				}
				if (!imgString2.equals("")) {
					imgList.add(imgString2);
				}

				if (!imgString3.equals("")) {
					imgList.add(imgString3);
				}

				if (!imgString4.equals("")) {
					imgList.add(imgString4);
				}

				if (!imgString5.equals("")) {
					imgList.add(imgString5);
				}

				btn = (Button) findViewById(R.id.myprfledit);
				btn.setTypeface(tfh);
				btn.setOnClickListener(this);

				tv1 = (TextView) findViewById(R.id.tv_profile_name);
				tv1.setTypeface(age);

				tv2 = (TextView) findViewById(R.id.tv_profile_rank);
				tv2.setTypeface(tfh);

				tv3 = (TextView) findViewById(R.id.tv_profile_age);
				tv3.setTypeface(tfh);

								
				tv1.setText(new AppSession(this).getUserName());
				tv3.setText(new AppSession(this).getUserAge() + " years old");

				String rank = new AppSession(this).getUserRank();
				// Integer.parseInt throws NumberFormatException for a non-numeric rank; here the
				// surrounding catch stops the rest of the build.
				int r = Integer.parseInt(rank);

				// 11, 12, 13 (and x11, x12, x13) keep the "th" suffix
				if (r != 11
						&& r != 12
						&& r != 13
						&& (r % 100 != 11)
						&& (r % 100 != 12 && (r % 100 != 13))) {
					// Reduces r to its last digit so the suffix branches below only test 1, 2 or
					// 3. Examples: 22 becomes 2, giving "22nd"; 101 becomes 1, giving "101st"; 112
					// keeps 112 because 112 % 100 is 12, giving "112th".
					r = r % 10;
				}
				if (r == 1) {
					tv2.setText("Rank: " + new AppSession(this).getUserRank()
							+ "st ");
				} else if (r == 2) {
					tv2.setText("Rank: " + new AppSession(this).getUserRank()
							+ "nd ");
				} else if (r == 3) {
					tv2.setText("Rank: " + new AppSession(this).getUserRank()
							+ "rd ");
				} else {
					tv2.setText("Rank: " + new AppSession(this).getUserRank()
							+ "th ");
				}

				setUpView();
				setTab();
				// Shows exactly as many indicator buttons as there are images in the pager.
				setBtn(imgList.size());

			} else if (isNetworkAvailable()) {
				 new TaskForUrls().execute();
			} else {
				Toast.makeText(this, "Please establish network connection", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!AndroidKey.equals("")) {
			FlurryAgent.onEndSession(this);
		}

	}

	/**
	 * set view pager in layout
	 */
	private void setUpView() {
		final ImageView profile_image = (ImageView) findViewById(R.id.iv_profile_pic_profile);
		// The image area takes half the display height minus 25 pixels, e.g. a 1280-pixel display
		// gives 615. The view is hidden and the pager below gets the same height instead.
		profile_image.getLayoutParams().height = ((height / 2) - 25);
		profile_image.setVisibility(View.GONE);

		_mViewPager = (ViewPager) findViewById(R.id.viewPager_myprofile);
		_mViewPager.getLayoutParams().height = ((height / 2) - 25);

		_mViewPager.setVisibility(View.VISIBLE);
		
		// The adapter receives imgList, so pager pages follow its order and count.
		myprofadapter = new MyProfileFragmentAdapter(this,getSupportFragmentManager(), imgList);
		_mViewPager.setAdapter(myprofadapter);
		_mViewPager.setCurrentItem(0);

	}

	/**
	 * Makes the indicator at the given page index 20 by 20 pixels and the other four 10 by 10.
	 * Indexes outside 0 to 4 fall to the default case and change nothing.
	 */
	public static void btnAction(int action) {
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

	private void initButton() {

		_btn1 = (Button) findViewById(R.id.btn1);
		_btn2 = (Button) findViewById(R.id.btn2);
		_btn3 = (Button) findViewById(R.id.btn3);
		_btn4 = (Button) findViewById(R.id.btn4);
		_btn5 = (Button) findViewById(R.id.btn5);

		// Starts with the first indicator enlarged to match the pager, which opens on item 0.
		setButton(_btn1, "", 20, 20);
		setButton(_btn2, "", 10, 10);
		setButton(_btn3, "", 10, 10);
		setButton(_btn4, "", 10, 10);
		setButton(_btn5, "", 10, 10);

	}

	/**
	 * Shows the first size indicators and hides the rest with GONE. For example, size 3 shows
	 * buttons 1 to 3 and hides 4 and 5; size 0 hides all five.
	 */
	private void setBtn(int size) {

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
	 * setWidth and setHeight take pixel values, so the 10 and 20 sizes do not scale with screen
	 * density.
	 */
	private static void setButton(Button btn, String text, int h, int w) {
		btn.setWidth(w);
		btn.setHeight(h);
		btn.setText(text);
	}

	private void setTab() {
		// highlight the indicator button of the selected page
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				btnAction(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myprfledit:
			Intent profile = new Intent(this, EditProfile.class);
			startActivity(profile);
			// finish removes this screen from the back stack, so leaving EditProfile does not
			// return to this instance.
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a dialog that can't be cancelled, so only its OK button closes it. For type
	 * "MATCH_USER", OK also opens ChatUser and finishes this screen; for every other type it just
	 * dismisses.
	 */
	public void myProfileScreenDialog(String Title,String MSG, final String Type) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.white);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.notificationdialog);

		TextView tv_title = (TextView) dialog
				.findViewById(R.id.tv_title_1_notification);
		TextView tv_msg = (TextView) dialog
				.findViewById(R.id.tv_title_2_notification);

		tv_title.setText(Title);
		tv_msg.setText(MSG);

		Button btn_ok = (Button) dialog.findViewById(R.id.btn_yes_notification);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(Type.equals("ADMIN_NOTIFICATION"))
				{
					dialog.dismiss();
				}else if (Type.equals("MATCH_USER")) {
					dialog.dismiss();
					Intent i = new Intent(MyProfile.this, ChatUser.class);
					startActivity(i);
					finish();
				}else
				{
					dialog.dismiss();
				}
			}
		});
	

		
		dialog.show();
	}

	public class TaskForUrls extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed first, before either outcome, so it never stays up after the
			// task ends.
			mProgressDialog.dismiss();

			if (response != null && response.equals("1")) {

				initHeaderSlide("My Profile");

				Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
				width = mDisplay.getWidth();
				height = mDisplay.getHeight();

				if (gpsTracker == null) {
					gpsTracker = new GPSTracker(context);
				}
				latitude = gpsTracker.getLatitude();
				longitude = gpsTracker.getLongitude();

				initButton();
				profileImg = new AppSession(MyProfile.this)
						.getUserProfileImage();
				String imgString1 = new AppSession(MyProfile.this).getImage1();
				String imgString2 = new AppSession(MyProfile.this).getImage2();
				String imgString3 = new AppSession(MyProfile.this).getImage3();
				String imgString4 = new AppSession(MyProfile.this).getImage4();
				String imgString5 = new AppSession(MyProfile.this).getImage5();

				imgList = new ArrayList<String>();
				if (!imgString1.equals("")) {
					imgList.add(imgString1);
				}
				if (!imgString2.equals("")) {
					imgList.add(imgString2);
				}

				if (!imgString3.equals("")) {
					imgList.add(imgString3);
				}

				if (!imgString4.equals("")) {
					imgList.add(imgString4);
				}

				if (!imgString5.equals("")) {
					imgList.add(imgString5);
				}

				btn = (Button) findViewById(R.id.myprfledit);
				btn.setTypeface(tfh);
				btn.setOnClickListener(MyProfile.this);

				tv1 = (TextView) findViewById(R.id.tv_profile_name);
				// This path uses the tfh typeface for the name. It shows name and age together in
				// tv1 and leaves tv3 unset, unlike onCreate.
				tv1.setTypeface(tfh);

				tv2 = (TextView) findViewById(R.id.tv_profile_rank);
				tv2.setTypeface(tfh);

				tv3 = (TextView) findViewById(R.id.tv_profile_age);
				tv3.setTypeface(tfh);

				tv1.setText(new AppSession(MyProfile.this).getUserName()+ ", "+ new AppSession(MyProfile.this).getUserAge());

				String rank = new AppSession(MyProfile.this).getUserRank();
				int r = Integer.parseInt(rank);

				// 11, 12, 13 (and x11, x12, x13) keep the "th" suffix
				if (r != 11
						&& r != 12
						&& r != 13
						&& (r % 100 != 11)
						&& (r % 100 != 12 && (r % 100 != 13))) {
					// Same suffix rule as in onCreate: 11, 12, 13 and any number ending in 11, 12
					// or 13 keep "th", and others use their last digit.
					r = r % 10;
				}
				if (r == 1) {
					tv2.setText("Rank: "
							+ new AppSession(MyProfile.this).getUserRank()
							+ "st ");
				} else if (r == 2) {
					tv2.setText("Rank: "
							+ new AppSession(MyProfile.this).getUserRank()
							+ "nd ");
				} else if (r == 3) {
					tv2.setText("Rank: "
							+ new AppSession(MyProfile.this).getUserRank()
							+ "rd ");
				} else {
					tv2.setText("Rank: "
							+ new AppSession(MyProfile.this).getUserRank()
							+ "th ");
				}

				setUpView();
				setTab();
				setBtn(imgList.size());

			} else {
				// Any response other than "1", including null, closes the screen.
				finish();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the background fetch starts and dismissed in
			// onPostExecute.
			mProgressDialog = ProgressDialog.show(MyProfile.this, "",
					"Please wait...");

		}

		@Override
		protected Void doInBackground(Void... voids) {

			// Runs on a worker thread, so it must not touch views; the result is kept in the outer
			// response field for onPostExecute.
			response =  new UrlDAO().getUrls(MyProfile.this);
			return null;
		}

	}

}
