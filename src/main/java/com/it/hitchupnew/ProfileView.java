/*
 * Shows another user's profile in a full-screen activity. onCreate starts analytics when a key is
 * set, resolves the viewer's own coordinates, wires the header icons according to the "from"
 * extra, loads fonts and views, and then starts a background task that fetches the profile for the
 * "UserId" extra, or closes the screen when offline. The task stores its result in
 * profileViewDTOs. On the UI thread it then calls setValue(0), which fills the text fields, works
 * out a distance and builds an ordered image list for a ViewPager. Page changes in that pager
 * enlarge one of five indicator buttons.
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
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.ProfileViewDAO;
import com.it.hitchupnew.DTO.ProfileViewDTO;
import com.it.hitchupnew.adapter.MyProfileFragmentAdapter;
import com.it.hitchupnew.lazyloader.ImageLoader;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProfileView extends MyPreferences {
	/**
	 * mContext is the activity itself, so the later cast to Activity to reach the window manager
	 * always holds.
	 */
	Context mContext = this;
	/**
	 * Holds the "from" extra for the whole screen; setValue reads it to hide the last-active line
	 * for the "Ranking" caller.
	 */
	String fromScreen = "";
	public Typeface tfh, age, tfm;

	int width, height;
	TextView tv_profileview_user_name;
	TextView tv_profileview_user_rank;
	TextView tv_profileview_user_km_away;
	TextView tv_profileview_user_days;
	TextView tv_profileview_user_age;
	Button btn_profileview_user_Prev;
	Button btn_profileview_user_next;

	private Button _btn1, _btn2, _btn3, _btn4, _btn5;
	public ViewPager _mViewPager;
	List<String> imgList;
	private MyProfileFragmentAdapter myprofadapter;

	AppSession appSession;
	List<ProfileViewDTO> profileViewDTOs;

	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_view);
		// The analytics session starts only with a non-empty key, and onDestroy ends it under the
		// same test, so starts and ends stay paired.
		if(!MyPreferences.AndroidKey.equals("")){
			FlurryAgent.onStartSession(this, MyPreferences.AndroidKey);

			FlurryAgent.setLogEvents(true);
			FlurryAgent.logEvent("ProfileView");
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.onEvent("ProfileView");
			FlurryAgent.onError("ProfileView", "ON ERROR", "ProfileView");
			FlurryAgent.setVersionName(getAppVersion());
		}
		// Get Window Manager
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();

		// Get Width and Height
		width = mDisplay.getWidth();
		height = mDisplay.getHeight();

		ImageView iv = (ImageView) findViewById(R.id.iv_profileview_user_pic_profileview_user);
		// While the profile loads, the single placeholder image takes half the screen height;
		// setUpView later hides it in favour of the pager.
		iv.getLayoutParams().height = height / 2;
		
		// An existing tracker is reused, so only the first creation builds a new one.
		if (gpsTracker == null) {
			gpsTracker = new GPSTracker(ProfileView.this);
		}
		MyPreferences.latitude = gpsTracker.getLatitude();
		MyPreferences.longitude = gpsTracker.getLongitude();
		
		
		
		// A position of exactly 0,0 is treated as no fix, and the coordinates last saved in the
		// session are used instead.
		if (MyPreferences.latitude == 0d && MyPreferences.longitude == 0d) {
			MyPreferences.latitude = Double.parseDouble(new AppSession(
					ProfileView.this).getUserLatitude());
			MyPreferences.longitude = Double.parseDouble(new AppSession(
					ProfileView.this).getUserLongitude());
		}

		ImageView ivchat = (ImageView) findViewById(R.id.logo_asprofileview);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String from = b.getString("from");
			fromScreen = b.getString("from");
			// The logo only closes the screen when the caller is "MyChat", opens the chat list
			// first when it is "Ranking", and gets no click listener for any other caller.
			if (from.equals("MyChat")) {
				ivchat.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						
					}
				});
			} else if (from.equals("Ranking")) {
				ivchat.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(ProfileView.this,
								ChatUser.class));
						finish();
						
					}

				});
			}
		}

		ImageView ivback = (ImageView) findViewById(R.id.menuButtonprofileview);
		ivback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				
			}
		});

		// The typefaces must be loaded before initView, which applies them; otherwise the text
		// views would receive the still-null fields.
		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
		age = Typeface.createFromAsset(getAssets(), "fonts/age.ttf");

		initView();
		initButton();

		initHeaderSlide("Favourites User");
		appSession = new AppSession(mContext);
		imageLoader = new ImageLoader(mContext);
		// Without a network, no request is made: a toast explains why and the activity closes.
		if(isNetworkAvailable()){
			new TaskForprofileviewUser().execute();
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.network_error),
					Toast.LENGTH_LONG).show();
			finish();
		}

	}
	

	/**
	 * Fetches the profile off the UI thread behind a progress dialog, then renders it or reports
	 * the server's message.
	 */
	private class TaskForprofileviewUser extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = ProgressDialog.show(ProfileView.this, "",
					mContext.getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// UserId stays empty when the intent carries no extras, and that empty id is still
			// sent to the request.
			String UserId = "";
			Bundle extras = getIntent().getExtras();

			if (extras != null)
				
				UserId = extras.getString("UserId");
			// The result goes into the shared field, which onPostExecute reads on the UI thread
			// only after this method returns.
			profileViewDTOs = new ProfileViewDAO().profileView(UserId);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// The dialog is dismissed before any parsing, so it closes on the success, failure and
			// exception paths alike.
			pd.dismiss();

			try {

				if (profileViewDTOs != null) {

					// Only the first element is checked: a success value of "1" renders the
					// profile, and any other value shows the server's message in a dialog.
					if (profileViewDTOs.get(0).getSuccess().equals("1")) {
						
						setValue(0);
					} else {

						myDialogForProfile(profileViewDTOs.get(0).getMsg());

					}
				} else {
					toastServerMessage(mContext);
					
				}
			} catch (Exception e) {
				// Any exception while rendering ends in the generic server toast. Examples are an
				// empty result list or a rank or coordinate that does not parse.
				e.printStackTrace();
				toastServerMessage(mContext);
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if(!MyPreferences.AndroidKey.equals("")){
			FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * Swaps the placeholder image for the pager, both sized to half the screen height minus 25. It
	 * needs imgList filled first, because the adapter is built from that list.
	 */
	private void setUpView() {

		ImageView iv = (ImageView) findViewById(R.id.iv_profileview_user_pic_profileview_user);
		iv.getLayoutParams().height = height / 2 - 25;
		iv.setVisibility(View.GONE);
		_mViewPager = (ViewPager) findViewById(R.id.viewPager_fevorites);
		_mViewPager.getLayoutParams().height = height / 2 - 25;
		_mViewPager.setVisibility(View.VISIBLE);
		myprofadapter = new MyProfileFragmentAdapter(this,
				getSupportFragmentManager(), imgList);

		_mViewPager.setAdapter(myprofadapter);
		myprofadapter.notifyDataSetChanged();
		_mViewPager.setCurrentItem(0);

	}

	/**
	 * The selected page's indicator is drawn at 20x20 and the others at 10x10. Positions outside 0
	 * to 4 leave every button unchanged.
	 */
	public void btnAction(int action) {
		switch (action) {
		case 0: {
			setButton(_btn1, "", 20, 20);
			setButton(_btn2, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		}
		case 1: {
			setButton(_btn2, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		}
		case 2: {
			setButton(_btn3, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn2, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		}
		case 3: {
			setButton(_btn4, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn2, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn5, "", 10, 10);
			break;
		}
		case 4: {
			setButton(_btn5, "", 20, 20);
			setButton(_btn1, "", 10, 10);
			setButton(_btn2, "", 10, 10);
			setButton(_btn3, "", 10, 10);
			setButton(_btn4, "", 10, 10);
			break;
		}
		}

	}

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

	@SuppressWarnings("deprecation")
	private void setBtn(int size) {

		// Shows only the first size indicators. For example, size 3 shows buttons 1 to 3 and hides
		// 4 and 5; 0 hides all of them, and anything above 5 shows all five.
		if (1 <= size) {

			_btn1.setVisibility(View.VISIBLE);
		} else {
			_btn1.setVisibility(View.GONE);
		}
		if (
		2 <= size) {

			_btn2.setVisibility(View.VISIBLE);
		} else {
			_btn2.setVisibility(View.GONE);
		}
		if (
		3 <= size) {
			_btn3.setVisibility(View.VISIBLE);
		} else {
			_btn3.setVisibility(View.GONE);
		}
		if (
		4 <= size) {
			_btn4.setVisibility(View.VISIBLE);
		} else {
			_btn4.setVisibility(View.GONE);
		}
		if (
		5 <= size) {
			_btn5.setVisibility(View.VISIBLE);
		} else {
			_btn5.setVisibility(View.GONE);
		}

	}

	private static void setButton(Button btn, String text, int h, int w) {
		btn.setWidth(w);
		btn.setHeight(h);
		btn.setText(text);
	}

	private void setTab() {

		// Setting the listener replaces any earlier one, so calling setValue again does not stack
		// listeners.
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {

				btnAction(position);

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initView() {
		tv_profileview_user_name = (TextView) findViewById(R.id.tv_profileview_user_name);
		tv_profileview_user_name.setTypeface(age);
		tv_profileview_user_rank = (TextView) findViewById(R.id.tv_profileview_user_rank);

		tv_profileview_user_rank.setTypeface(tfh);
		tv_profileview_user_age = (TextView) findViewById(R.id.tv_profileview_user_age);
		tv_profileview_user_age.setTypeface(tfh);
		tv_profileview_user_km_away = (TextView) findViewById(R.id.tv_profileview_user_km_away);
		tv_profileview_user_km_away.setTypeface(tfh);
		tv_profileview_user_days = (TextView) findViewById(R.id.tv_profileview_user_days);
		tv_profileview_user_days.setTypeface(tfh);

	}

	/**
	 * Renders the profile at the given position in profileViewDTOs into the views and builds the
	 * pager's image list.
	 */
	private void setValue(int position) {
		// This first count uses the raw image list. The call at the end of the method overrides it
		// with the filtered count, so 4 images with one empty name end up as 3 indicators.
		setBtn(profileViewDTOs.get(position).getImagesDTOs().size());
		initView();
		// The indicators are reset to the first one enlarged, matching the pager, which starts at
		// page 0.
		initButton();

		
		// Determine if it's 11, 12, or 13, since they follow a different pattern
		int r = Integer.parseInt(profileViewDTOs.get(position).getUserRank());
		// For example, 112 gives 12, so the suffix is "th"; 21 gives last digit 1 and "st"; 22
		// gives "nd".
		boolean teen = r % 100 == 11 || r % 100 == 12 || r % 100 == 13;


		// Extract the final digit of the ordinal
		int lastdigit = teen ? 0 : r % 10;
		if(lastdigit == 1){
			
			tv_profileview_user_rank.setText("Rank: "
					+ profileViewDTOs.get(position).getUserRank() + "st");
		}else if(lastdigit == 2){
			tv_profileview_user_rank.setText("Rank: "
					+ profileViewDTOs.get(position).getUserRank() + "nd "
						);
		}else if(lastdigit == 3){
			tv_profileview_user_rank.setText("Rank: "
					+ profileViewDTOs.get(position).getUserRank() + "rd "
						);
		}else{
			tv_profileview_user_rank.setText("Rank: "
					+ profileViewDTOs.get(position).getUserRank() + "th "
						);
		}
		tv_profileview_user_name.setText(profileViewDTOs.get(position)
				.getUserName());
		tv_profileview_user_age.setText(profileViewDTOs.get(position)
				.getUserAge() + " years old");
	
		tv_profileview_user_days.setText("Last Active: "
				+ getUpdateTime(profileViewDTOs.get(position).getLastLoginActivity()));
		// The last-active line is hidden only when the caller is "Ranking" and shown for every
		// other caller.
		if(fromScreen.equals("Ranking")){
			tv_profileview_user_days.setVisibility(View.GONE);
		}else{
			tv_profileview_user_days.setVisibility(View.VISIBLE);
		}
		
		// The viewer's position comes from the saved session here, not from the GPS values set in
		// onCreate.
		double lat1 = Double.valueOf(appSession.getUserLatitude());
		double lng1 = Double.valueOf(appSession.getUserLongitude());
		double lat2 = Double.valueOf(profileViewDTOs.get(position).getUserLatitude());
		double lng2 = Double.valueOf(profileViewDTOs.get(position).getUserLongitude());

		int distance = distance(lat1, lng1, lat2, lng2);
		// A fake status of "0" shows the computed distance; any other value shows a random one.
		if(profileViewDTOs.get(position).getUserFakeStatus().equals("0")){
		
			tv_profileview_user_km_away
					.setText("Distance Away: "+distance + " km");
					
					
		}else{
			Random rand = new Random();
			int distance1 = rand.nextInt(25);
			 // nextInt(25) gives 0 to 24, and the result rounds up to the next multiple of 5: 7
			 // becomes 12 - 2 = 10, 0 becomes 5 and 24 becomes 25. The shown value is therefore
			 // always between 5 and 25.
			 distance1 = (distance1+5)-distance1%5; 
				tv_profileview_user_km_away
						.setText("Distance Away: "+distance1 + " km");
						
		}
		
		// Images with status "1" are added first, then the rest, each group in server order;
		// images with an empty name are skipped in both passes.
		imgList = new ArrayList<String>();
		if (profileViewDTOs.get(position).getImagesDTOs() != null) {

			// profile pictures first, then the remaining images
			for (int i = 0; i < profileViewDTOs.get(position).getImagesDTOs()
					.size(); i++) {

				if (!profileViewDTOs.get(position).getImagesDTOs().get(i)
						.getName().equals("")
						&& profileViewDTOs.get(position).getImagesDTOs().get(i).getProfileStatus().equals("1")) {

					imgList.add(profileViewDTOs.get(position).getImagesDTOs()
							.get(i).getName());
				}
			}
			
			for (int i = 0; i < profileViewDTOs.get(position).getImagesDTOs()
					.size(); i++) {

				if (!profileViewDTOs.get(position).getImagesDTOs().get(i)
						.getName().equals("")
						&& !profileViewDTOs.get(position).getImagesDTOs().get(i).getProfileStatus().equals("1")) {

					imgList.add(profileViewDTOs.get(position).getImagesDTOs()
							.get(i).getName());
				}
			}
		}

		setUpView();
		setTab();
		// This call uses the filtered list size and is the one that finally decides which
		// indicators are visible.
		setBtn(imgList.size());

	}

	/* latitude longitude */

	private int distance(double lat1, double lng1, double lat2, double lng2) {
		// Uses the haversine great-circle formula on a sphere of radius 6371 km.
		double earthRadius = 6371.0; // in kilometers
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);

		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = Math.pow(sindLat, 2)
				+ Math.pow(sindLng, 2) * Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));

		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

		double dist = (earthRadius * c); // output distance, in KILOMETERS

		// The distance is rounded to two decimals, and the int cast below then drops the fraction,
		// so 13.47 becomes 13.
		dist = Math.round(dist*100.0)/100.0;

		// round the whole kilometers to a multiple of 5
		 int mm = (int) dist; 
		   // Remainders 1 and 2 round down and 3 and 4 round up: 13 becomes 15, 12 becomes 10, 11
		   // becomes 10 and 14 becomes 15.
		   if(mm%5 == 1)  mm--;
	         else if(mm%5 == 2) mm=mm-2;
	         else if(mm%5 == 3) mm= mm+2;
	         else if(mm%5 == 4) mm=mm+1;
		 

		return mm;

	}
}
