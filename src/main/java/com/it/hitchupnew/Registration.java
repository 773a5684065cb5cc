/*
 * Collects a new user's profile and search preferences on one screen, sends them to the server in
 * a background task, and on success stores the returned session and opens SearchUser. Five photo
 * slots share their state through several fields. The tapped slot number is kept in imageCount and
 * in AppSession. Every photo source (gallery, custom camera, connector login) leads to
 * performCrop, and the crop result in onActivityResult writes the slot's file path into imagearr.
 * Tapping a filled slot proposes it as the profile photo: profileImageNo holds the pending slot
 * and confirmedProfileImageNo the confirmed one. Done runs checkValidation, resolves a
 * notification id, and only then starts TaskForRegistration.
 */
package com.it.hitchupnew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.ContactUsDAO;
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.adapter.AlbumAdapter;
import com.it.hitchupnew.adapter.CustomSpinnerAdapter;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;
import com.it.hitchupnew.utils.MyTagHandler;
import com.it.hitchupnew.utils.RangeSeekBar;
import com.it.hitchupnew.utils.TelephonyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for clicks, for the distance and rank seek bars and for the age
 * spinner. Fields such as latitude, registrationId, outputfile and fConnector are not declared
 * here and come from MyPreferences.
 */
public class Registration extends MyPreferences implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
	TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11, tv_gender;
	Spinner spinnerAge;
	EditText etName;
	ImageView ivMale,ivFemale,ivsearchby, iv_termscheck;
	TextView tvUpload,tv_seek_age,tv_seek_distance,tv_seek_rank,tv_terms;
	ImageView iv1_Img, iv2_Img, iv3_Img, iv4_Img, iv5_Img,iv1_Cross, iv2_Cross, iv3_Cross, iv4_Cross, iv5_Cross,iv_searchFemaleReg,iv_searchMaleReg;
	RelativeLayout rl1_out, rl2_out, rl3_out, rl4_out, rl5_out;
	LinearLayout ll1_out, ll2_out, ll3_out, ll4_out, ll5_out;
	AlbumAdapter albumAdapter= null;
	String uri1 = "";
	String uri2 = "";
	String uri3 = "";
	String uri4 = "";
	String uri5 = "";
	private CustomSpinnerAdapter AgeAdapter;
	public Typeface tfh;
	public Typeface tfm;
	public Typeface age;
	/**
	 * Slot number 1 to 5 currently chosen as the profile photo, or 0 for none; TaskForRegistration
	 * sends it to the server as a string.
	 */
	int profileImageNo=0;
	/**
	 * Slot the user last confirmed as profile photo; 0 before any choice, and 6 after a removal
	 * cleared the selection in removeImageDialog.
	 */
	int confirmedProfileImageNo=0;
	/**
	 * Slot waiting for the delete confirmation; a cross tap sets it, and the YES button of
	 * removeImageDialog reads it.
	 */
	int removeImageNo=1;
	Context mcontext = this;
	TextView tv_search_gender;
	Button btnDone;
	/**
	 * Device and registration values filled in onCreate and in the Done handler, then read by
	 * TaskForRegistration.
	 */
	String  NotificationId, UserAppVersion, DeviceType,userDeviceId1 , userDeviceId2  ,UserLatitude,UserLongitude;
	private Uri cameraUri;
	ImageLoaderProgressBar ilpb;
	GPSTracker gpsTracker;
	int  seekAge = 18, seekDistance = 20, seekRank = 1;
	/**
	 * Spinner rows: index 0 is the placeholder, and indexes 1 to 43 hold ages 18 to 60 with the
	 * age as the "id" value.
	 */
	private List<HashMap<String, String>> AgeHM = new ArrayList<HashMap<String, String>>();
	private Bitmap bmpLogo= null;	
	private String imagepath = "";
	/**
	 * One file path per photo slot, at index slot minus 1, with "" meaning the slot is empty; the
	 * whole array is passed to register.
	 */
	String[] imagearr = {"","","","","" };
	/**
	 * Filled by checkValidation with the non-empty paths of imagearr packed from index 0, so its
	 * first entry shows whether any photo exists.
	 */
	String[] ImageShort = {"","","","","" };
	RangeSeekBar<Integer> seekBar;
	/**
	 * True while the distance bar is shown and UserSearchDistanceStatus is "0"; the search-by
	 * checkbox flips it.
	 */
	boolean searchCheck = true;
	ImageView back;
	SeekBar seekbarDistance,seekbarRank;
	/**
	 * Request values sent by TaskForRegistration. SearchAge "18-18" is the untouched range and
	 * SearchDistance "0" the unmoved distance, and checkValidation rejects both.
	 */
	String UserName = "", UserFakeStatus = "0", UserAge = "", UserGender = "0", SearchDistance="0", SearchType = "0", SearchAge = "18-18" , SearchRank = "0", UserSearchDistanceStatus = "0";		
	/**
	 * "1" once the terms checkbox is ticked, "0" otherwise; validation requires "1".
	 */
	String termsandcond = "0";
	/**
	 * True while the terms dialog is open; only the dialog's cross button sets it back to false.
	 */
	boolean istermandcondition = false;
	/**
	 * Result of register; only the first element's success flag, message and session data are
	 * read.
	 */
	List<CheckDeviceDTO> deviceDTOs = new ArrayList<CheckDeviceDTO>();
	AppSession appSession;
	/**
	 * Static, so every instance of this activity shares it. onActivityResult reloads it from
	 * AppSession before using it to pick the slot.
	 */
	static int imageCount;
	
	@Override
	public void onBackPressed() {
		// Both branches call super.onBackPressed; only the else branch also calls finish.
		if(istermandcondition == true) {
			super.onBackPressed();
		} else {
			super.onBackPressed();
			finish();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		try {
			// The analytics session starts only when AndroidKey is non-empty, and onDestroy checks
			// the same condition, so each start has a matching end.
			if(!AndroidKey.equals("")) {
				FlurryAgent.onStartSession(Registration.this, AndroidKey);
				FlurryAgent.setLogEvents(true);
				FlurryAgent.logEvent("Registration");
				FlurryAgent.setLogEnabled(true);
				FlurryAgent.setLogEvents(true);
				FlurryAgent.onEvent("Registration");
				FlurryAgent.onError( "Registration", "ON ERROR", "Registration");
				FlurryAgent.setVersionName(getAppVersion());
			}
			
			// dialogBoxCamera creates the connector again each time the photo chooser opens.
			fConnector = new FacebookConnector(getString(R.string.app_id), Registration.this, getApplicationContext(), PERMS);
			
			// The typefaces must exist before initView applies them. An exception here jumps to
			// the catch below, so initView, setAge and the device id lookup would not run.
			tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
			tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
			age = Typeface.createFromAsset(getAssets(), "fonts/age.ttf");
			initHeaderSlide("Registration");
			
			// initView must run before setAge, because setAge sets the adapter on spinnerAge,
			// which initView binds.
			initView();
			setAge();
			
			ilpb = new ImageLoaderProgressBar(mcontext, "");
			
			TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
			// SIM1's id falls back to getDeviceId, and SIM2's falls back to SIM1's. A single-SIM
			// device therefore sends the same id twice.
			userDeviceId1 = telephonyInfo.getImeiSIM1();
			userDeviceId2 = telephonyInfo.getImeiSIM2();
			
			if (userDeviceId1 == null || userDeviceId1.equals("")) {
				userDeviceId1 = getDeviceId(Registration.this);
			}
			
			if (userDeviceId2 == null || userDeviceId2.equals("")) {
				userDeviceId2 = userDeviceId1;
			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics session opened in onCreate under the same AndroidKey condition.
		if(!AndroidKey.equals("")) {
			FlurryAgent.onEndSession(Registration.this);
		}
	}
	
	 
	/**
	 * Binds every view, applies the fonts loaded in onCreate and attaches this activity as the
	 * listener. The age range bar is built in code and added to ll_registration_age.
	 */
	private void initView() {
		tv1 = (TextView) findViewById(R.id.tv1registration);
		tv1.setTypeface(age);
		tv2 = (TextView) findViewById(R.id.tv2registration);
		tv2.setTypeface(tfh);
		tv3 = (TextView) findViewById(R.id.tv3registration);
		tv3.setTypeface(tfh);
		tv4 = (TextView) findViewById(R.id.tv4registration);
		tv4.setTypeface(tfh);
		tv5 = (TextView) findViewById(R.id.tv5registration);
		tv5.setTypeface(tfh);
		tv6 = (TextView) findViewById(R.id.tv6registration);
		tv6.setTypeface(age);
		tv7 = (TextView) findViewById(R.id.tv7registration);
		tv7.setTypeface(tfh);
		tv8 = (TextView) findViewById(R.id.tv8registration);
		tv8.setTypeface(tfh);
		tv9 = (TextView) findViewById(R.id.tv9registration);
		tv9.setTypeface(tfh);
		tv10 = (TextView) findViewById(R.id.tv10registration);
		tv10.setTypeface(tfh);
		tv11 = (TextView) findViewById(R.id.tv11registration);
		tv11.setTypeface(tfh);
		tv_terms = (TextView) findViewById(R.id.tv_term_and_con_registration);
		tv_terms.setTypeface(tfh);
		tv_terms.setOnClickListener(this);
		
		ivsearchby = (ImageView) findViewById(R.id.iv_serch_by_registration);
		ivsearchby.setOnClickListener(this);
		ivsearchby.setBackgroundDrawable(getResources().getDrawable(R.drawable.uncheck));
		iv_termscheck = (ImageView) findViewById(R.id.iv_term_and_con_registration);
		iv_termscheck.setOnClickListener(this);
		iv_termscheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.uncheck));
		
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		
		etName = (EditText) findViewById(R.id.et_name_registration);
		etName.setTypeface(tfh);
		spinnerAge = (Spinner) findViewById(R.id.spinner_age_registration);
		
		ivMale = (ImageView) findViewById(R.id.iv_male_registration);
		ivFemale = (ImageView) findViewById(R.id.iv_female_registration);
		tvUpload = (TextView) findViewById(R.id.tv_upload_registration);
		tvUpload.setTypeface(tfh);
		tvUpload.setOnClickListener(this);
		
		iv_searchMaleReg = (ImageView) findViewById(R.id.iv_search_male_reg);
		iv_searchFemaleReg = (ImageView) findViewById(R.id.iv_search_female_reg);
		
		tv_search_gender = (TextView) findViewById(R.id.tv_search_gender);
		tv_search_gender.setTypeface(tfh);
		
		btnDone = (Button) findViewById(R.id.btn_done_registration);
		btnDone.setTypeface(tfh);
		
		try {
			// The range bar is held in this local variable; the field with the same name is never
			// assigned in the shown code.
			RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(18, 60, Registration.this);
			// Min and max both start at 18, so SearchAge stays "18-18" until the user drags a
			// thumb, and checkValidation rejects that value.
			seekBar.setSelectedMinValue(18);
			seekBar.setSelectedMaxValue(18);
			
			seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
				@Override
				public void onRangeSeekBarValuesChanged(RangeSeekBar<?> paramRangeSeekBar, Integer min, Integer max) {
					// tv_seek_age is bound further down this method, but the listener only runs on
					// a later drag, by which time the view is set. Dragging to 25 and 30 shows "25
					// - 30" and stores "25-30".
					tv_seek_age.setText(min + " - " + max);
					SearchAge =min+"-"+max;
				}
			});
			
			ViewGroup layout = (ViewGroup) findViewById(R.id.ll_registration_age);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 1;
			params.rightMargin = 1;
			layout.addView(seekBar, params);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		seekbarDistance = (SeekBar) findViewById(R.id.seekbar_reg_distance);
		seekbarRank = (SeekBar) findViewById(R.id.seekbar_reg_rank);
		// Rank progress runs from 0 to usermaxrank, and onProgressChanged sends the raw progress
		// value.
		seekbarRank.setMax(usermaxrank);
		
		tv_seek_age = (TextView) findViewById(R.id.tv_seek_age);
		tv_seek_age.setTypeface(tfh);
		tv_seek_distance = (TextView) findViewById(R.id.tv_seek_distance);
		tv_seek_distance.setTypeface(tfh);
		tv_seek_rank = (TextView) findViewById(R.id.tv_seek_rank);
		tv_seek_rank.setTypeface(tfh);
		
		
		back = (ImageView)findViewById(R.id.menuButtonback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes the activity directly, so onBackPressed is not involved.
				finish();
				
			}
		});
		
		iv1_Img = (ImageView) findViewById(R.id.iv_1_registration);
		iv1_Img.setOnClickListener(this);
		iv2_Img = (ImageView) findViewById(R.id.iv_2_registration);
		iv2_Img.setOnClickListener(this);
		iv3_Img = (ImageView) findViewById(R.id.iv_3_registration);
		iv3_Img.setOnClickListener(this);
		iv4_Img = (ImageView) findViewById(R.id.iv_4_registration);
		iv4_Img.setOnClickListener(this);
		iv5_Img = (ImageView) findViewById(R.id.iv_5_registration);
		iv5_Img.setOnClickListener(this);
		
		//cross button
		iv1_Cross = (ImageView) findViewById(R.id.iv_1_cross);
		iv1_Cross.setOnClickListener(this);
		iv2_Cross = (ImageView) findViewById(R.id.iv_2_cross);
		iv2_Cross.setOnClickListener(this);
		iv3_Cross = (ImageView) findViewById(R.id.iv_3_cross);
		iv3_Cross.setOnClickListener(this);
		iv4_Cross = (ImageView) findViewById(R.id.iv_4_cross);
		iv4_Cross.setOnClickListener(this);
		iv5_Cross = (ImageView) findViewById(R.id.iv_5_cross);
		iv5_Cross.setOnClickListener(this);
		
		rl1_out = (RelativeLayout) findViewById(R.id.rl1_layout_reg);
		rl2_out = (RelativeLayout) findViewById(R.id.rl2_layout_reg);
		rl3_out = (RelativeLayout) findViewById(R.id.rl3_layout_reg);
		rl4_out = (RelativeLayout) findViewById(R.id.rl4_layout_reg);
		rl5_out = (RelativeLayout) findViewById(R.id.rl5_layout_reg);
		
		ll1_out = (LinearLayout) findViewById(R.id.ll1_layout_reg);
		ll2_out = (LinearLayout) findViewById(R.id.ll2_layout_reg);
		ll3_out = (LinearLayout) findViewById(R.id.ll3_layout_reg);
		ll4_out = (LinearLayout) findViewById(R.id.ll4_layout_reg);
		ll5_out = (LinearLayout) findViewById(R.id.ll5_layout_reg);
				
		ivFemale.setOnClickListener(this);
		ivMale.setOnClickListener(this);
		iv_searchMaleReg.setOnClickListener(this);
		iv_searchFemaleReg.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		
		// Both bars report to the same onProgressChanged, which tells them apart by reference.
		seekbarDistance.setOnSeekBarChangeListener(this);
		seekbarRank.setOnSeekBarChangeListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. The same handler covers gender, photo slots,
		// crosses, search options, terms and Done.
		switch (v.getId()) {
		
			case R.id.iv_male_registration:	
				// Gender is sent as "0" for male and "1" for female. The default is "0" even
				// before either icon is tapped.
				UserGender = "0";
				ivMale.setBackgroundResource(R.drawable.male_slct);
				ivFemale.setBackgroundResource(R.drawable.female_unslct);
				tv_gender.setText("M");
				break;
				
			case R.id.iv_female_registration:	
				UserGender = "1";
				ivMale.setBackgroundResource(R.drawable.male_unslct);
				ivFemale.setBackgroundResource(R.drawable.female_slct);
				tv_gender.setText("F");
				break;
				
			case R.id.tv_upload_registration:
				// Reveals the first GONE slot container, in the order 1 to 5, one per tap. Once
				// all five are visible it only shows the toast.
				if ((rl1_out.getVisibility() == View.VISIBLE) && (rl2_out.getVisibility() == View.VISIBLE)
						&& (rl3_out.getVisibility() == View.VISIBLE) && (rl4_out.getVisibility() == View.VISIBLE)
						&& (rl5_out.getVisibility() == View.VISIBLE))
				{
					Toast.makeText(this, "You Can Add Only 5 Images", Toast.LENGTH_SHORT).show();
				}
				else if (rl1_out.getVisibility() == View.GONE) {
					rl1_out.setVisibility(View.VISIBLE);
				} else if (rl2_out.getVisibility() == View.GONE) {
					rl2_out.setVisibility(View.VISIBLE);
				} else if (rl3_out.getVisibility() == View.GONE) {
					rl3_out.setVisibility(View.VISIBLE);
				} else if (rl4_out.getVisibility() == View.GONE) {
					rl4_out.setVisibility(View.VISIBLE);
				} else if (rl5_out.getVisibility() == View.GONE) {
					rl5_out.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.iv_1_registration:
			{
				
				Log.i("imageCount", imageCount+"");
				// The slot number is stored both in the static field and in AppSession so that
				// onActivityResult can read it back after the chooser and crop activities return.
				imageCount = 1;
				appSession = new AppSession(Registration.this);
				appSession.setCount(1);
				Log.i("imageCount", imageCount+"");
				// An empty slot opens the photo chooser. A filled slot that is not already the
				// profile photo becomes the pending choice, and confirmProfileImage asks the user
				// to confirm it.
				if(imagearr[0].equals("")) {
					dialogBoxCamera(Registration.this);
				} else {
					if (profileImageNo != 1) {
						if (confirmedProfileImageNo != 1) {
							profileImageNo = 1;
							confirmProfileImage();
						} else if (confirmedProfileImageNo == 6) {
							profileImageNo = 1;
							confirmProfileImage();
						} else {
							Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			case R.id.iv_1_cross:
				// A cross only acts on a filled slot, and it records which slot the delete dialog
				// should clear.
				if (!imagearr[0].equals("")) {
					removeImageNo = 1;
					removeImageDialog();
				}
				break;
			case R.id.iv_2_registration:
			{
				Log.i("imageCount", imageCount+"");
				// Same flow as slot 1, for slot 2 and imagearr[1].
				imageCount = 2;
				appSession = new AppSession(Registration.this);
				appSession.setCount(2);
				Log.i("imageCount", imageCount+"");
				
				if(imagearr[1].equals("")) {
					dialogBoxCamera(Registration.this);
				} else {
					if (profileImageNo != 2) {
						if (confirmedProfileImageNo != 2) {
							profileImageNo = 2;
							confirmProfileImage();
						} else if (confirmedProfileImageNo == 6) {
							profileImageNo = 2;
							confirmProfileImage();
						} else {
							Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
						}
						
					} else {
						Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			case R.id.iv_2_cross:
				if (!imagearr[1].equals("")) {
					removeImageNo = 2;
					removeImageDialog();
				}
				break;
			case R.id.iv_3_registration:
			{
				Log.i("imageCount", imageCount+"");
				// Same flow as slot 1, for slot 3 and imagearr[2].
				imageCount = 3;
				appSession = new AppSession(Registration.this);
				appSession.setCount(3);
				Log.i("imageCount", imageCount+"");
				if(imagearr[2].equals("")) {
					dialogBoxCamera(Registration.this);
				} else {
					if (profileImageNo != 3) {
						if (confirmedProfileImageNo != 3) {
							profileImageNo = 3;
							confirmProfileImage();
						} else if (confirmedProfileImageNo == 6) {
							profileImageNo = 2;
							confirmProfileImage();
						} else {
							Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			case R.id.iv_3_cross:
				if (!imagearr[2].equals("")) {
					removeImageNo = 3;
					removeImageDialog();
				}
				break;
			case R.id.iv_4_registration:
			{
				Log.i("imageCount", imageCount+"");
				// Same flow as slot 1, for slot 4 and imagearr[3].
				imageCount = 4;
				appSession = new AppSession(Registration.this);
				appSession.setCount(4);
				Log.i("imageCount", imageCount+"");
				if(imagearr[3].equals("")) {
					dialogBoxCamera(Registration.this);
				} else {
					if (profileImageNo != 4) {
						if (confirmedProfileImageNo != 4) {
							profileImageNo = 4;
							confirmProfileImage();
						} else if (confirmedProfileImageNo == 6) {
							profileImageNo = 2;
							confirmProfileImage();
						} else {
							Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
					}
				}
			}
				break;
			case R.id.iv_4_cross:
				if (!imagearr[3].equals("")) {
					removeImageNo = 4;
					removeImageDialog();
				}
				break;
			case R.id.iv_5_registration:
			{
				Log.i("imageCount", imageCount+"");
				// Same flow as slot 1, for slot 5 and imagearr[4].
				imageCount = 5;
				appSession = new AppSession(Registration.this);
				appSession.setCount(5);
				Log.i("imageCount", imageCount+"");
				if(imagearr[4].equals("")) {
					dialogBoxCamera(Registration.this);
				} else {
					if (profileImageNo != 5) {
						if (confirmedProfileImageNo != 5) {
							profileImageNo = 5;
							confirmProfileImage();
						} else if (confirmedProfileImageNo == 6) {
							profileImageNo = 2;
							confirmProfileImage();
						} else {
							Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(this, "This is Already your profile image", Toast.LENGTH_SHORT).show();
					}					
				}
			}
				break;
			case R.id.iv_5_cross:
				if (!imagearr[4].equals("")) {
					removeImageNo = 5;
					removeImageDialog();
				}
				break;
				
				
			case R.id.iv_search_male_reg:	
				// Search gender uses the same coding as UserGender: "0" male, "1" female.
				SearchType = "0";
				iv_searchMaleReg.setBackgroundResource(R.drawable.male_slct);
				iv_searchFemaleReg.setBackgroundResource(R.drawable.female_unslct);
				tv_search_gender.setText("M");
				break;
			case R.id.iv_search_female_reg:	
				SearchType = "1";
				iv_searchMaleReg.setBackgroundResource(R.drawable.male_unslct);
				iv_searchFemaleReg.setBackgroundResource(R.drawable.female_slct);
				tv_search_gender.setText("F");
				break;
			case R.id.iv_serch_by_registration:	
				// searchCheck starts true, so the first tap selects "search all" (status "1") and
				// hides the distance bar. The next tap shows the bar again and sets status back to
				// "0".
				if(searchCheck == true) {
					UserSearchDistanceStatus =  "1";
					searchCheck = false;
					ivsearchby.setBackgroundResource(R.drawable.check);
					LinearLayout llout = (LinearLayout)findViewById(R.id.lloutdistanceseekbarregistration);
					llout.setVisibility(View.GONE);
				} else {
					UserSearchDistanceStatus =  "0";
					searchCheck = true;
					ivsearchby.setBackgroundResource(R.drawable.uncheck);
					LinearLayout llout = (LinearLayout)findViewById(R.id.lloutdistanceseekbarregistration);
					llout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.iv_term_and_con_registration:
				// Toggles acceptance between "0" and "1" and swaps the checkbox drawable to match.
				if(termsandcond.equals("0")) {
					termsandcond = "1";
					iv_termscheck.setBackgroundResource(R.drawable.check);
				} else {
					termsandcond = "0";
					iv_termscheck.setBackgroundResource(R.drawable.uncheck);
				}
				break;
			case R.id.tv_term_and_con_registration:
				// Fetches the terms text in the background; the dialog opens from that task's
				// onPostExecute.
				if(isNetworkAvailable()) {
					new TaskForTermsConditions().execute();
				} else {
					Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.btn_done_registration:
				// The name has to be read before checkValidation, because the validation checks
				// UserName rather than the EditText.
				UserName = etName.getText().toString();
				
				if (checkValidation()) {					
					if (isNetworkAvailable()) {
						
						UserAppVersion = getAppVersion();
						DeviceType = getDeviceType();
						
						// An emulator registers with an empty notification id and skips the lookup
						// below.
						if (isAndroidEmulator()) {
							NotificationId = "";
						} else {
							// The id is taken from registrationId first, then from the id stored
							// in AppSession.
							NotificationId = registrationId;							
							if (NotificationId == null || NotificationId.equals("")) {
								NotificationId = new AppSession(mcontext).getUserNotId();
							}
							if (NotificationId ==  null || NotificationId.equals("")) {
								// With no id found, a new one is requested and stored, and break
								// leaves the handler without registering, so the user has to tap
								// Done again.
								Toast.makeText(mcontext, getString(R.string.notificationid_validation), Toast.LENGTH_LONG).show();
								NotificationId = getGCMId();
								registrationId = NotificationId;
								new AppSession(mcontext).setUserNotId(registrationId);
								break;
							}
						}
						
						// fake_status is copied just before the task starts, so the task sends the
						// value current at this tap.
						UserFakeStatus = fake_status;
						new TaskForRegistration().execute();
						
					} else {
						Toast.makeText(mcontext, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
					}
				}
				break;
	
			default:
				break;
		 }
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
		// Distance is the progress plus 20: progress 0 gives "20" and progress 30 gives "50".
		// Until the bar first reports a change, SearchDistance stays "0".
		if(seekBar == seekbarDistance) {
			SearchDistance = ""+(i+20);
			tv_seek_distance.setText(SearchDistance);
			
		} if(seekBar == seekbarRank) {
			// The second check is a separate if rather than an else, but a given bar can only
			// match one of the two references.
			SearchRank =  i+"";
			tv_seek_rank.setText(i+"");
			
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		
	}
	
	
	/**
	 * Builds the age list for the spinner. The placeholder row's "id" is never read, because
	 * onItemSelected skips index 0 and checkValidation requires a position above 0.
	 */
	private void setAge() {
		HashMap<String, String> hm1 = new HashMap<String, String>();
		hm1.put("name", "Select Age");
		hm1.put("id", "you are access rong equipment");
		AgeHM.add(hm1);
		
		// Adds one row per age from 18 to 60, so index = age − 17; index 1 is "18 Years" with id
		// "18".
		for(int i=18; i<=60; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("name", i+" "+"Years");
			hm.put("id", ""+i);
			AgeHM.add(hm);
		}
		
		AgeAdapter = new CustomSpinnerAdapter(mcontext, R.layout.spinner, AgeHM);
		spinnerAge.setAdapter(AgeAdapter);
		
		spinnerAge.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> vgroup, View view, int index, long id) {
		switch (vgroup.getId())
		{
			case R.id.spinner_age_registration:	
				// Index 0 is the placeholder, so picking it leaves UserAge unchanged. Index 8
				// gives id "25".
				if (index > 0) {
					UserAge = ((HashMap<String, String>) vgroup.getItemAtPosition(index)).get("id");
				}
				break;
	
			default:
				break;
		}
	}
		
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
	/**
	 * Opens the photo-source popup. Camera leads to request 5 and gallery to request 1, and every
	 * path that returns an image ends in performCrop.
	 */
	private void dialogBoxCamera(Context context)
    {
		fConnector = new FacebookConnector(getString(R.string.app_id), Registration.this, getApplicationContext(), PERMS);
		
		// Dialog popup code start here
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // The popup closes only through one of its four buttons, not by a tap outside.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_camera);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	
        TextView  camera = (TextView) window.findViewById(R.id.camera_popup);
        TextView  gallery = (TextView) window.findViewById(R.id.gallary_popup);
        TextView  facebook = (TextView) window.findViewById(R.id.facebook_popup);
        Button  cancelBtn = (Button) window.findViewById(R.id.cancelBtn_popup);
        
        facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNetworkAvailable()) {
					// Without a network it shows the error toast instead; the popup closes in both
					// cases.
					fConnector.login("2");
				} else {
					toastMessage(mcontext, mcontext.getString(R.string.network_error));
				}
				dialog.dismiss();
			}
		});
        
        camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureImage();
				dialog.dismiss();
			}
		});
        
        gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 1 is handled in onActivityResult, which resolves the picked image
				// to a media URI before cropping.
				startActivityForResult(Intent.createChooser(photoPickerIntent, ""), 1);
				dialog.dismiss();
			}
		});
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        dialog.show();
        // Show dialog object
    }
	
	/**
	 * Draws bmp as the slot's rounded background; with a null view or bitmap it does nothing.
	 */
	private void setRoundImage(ImageView iv, Bitmap bmp) {		
		if (iv == null || bmp == null) {
			return;
		}
		// The corner radius equals the view's measured height, which is 0 if the view has not been
		// laid out yet.
		int roundCorner = iv.getMeasuredHeight();
		Bitmap bitmap = getRoundedCornerBitmap(Registration.this, bmp, roundCorner, 0, 0);
		
		iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4 && resultCode == RESULT_OK) {
			// Request 4 carries the image location as a string in the "result" extra, which is
			// parsed and cropped like the other sources.
			String result = data.getStringExtra("result");
			Uri uri = Uri.parse(result);
			
			performCrop(uri);
		}
		
		if (resultCode == RESULT_OK && requestCode == 3) {
			try {
				Bundle extras = data.getExtras();
				// The crop was started with return-data true, so the cropped bitmap normally
				// arrives in the "data" extra; without extras the file fallback below runs
				// instead.
				bmpLogo = extras == null ? null : (Bitmap) extras.getParcelable("data");
				// Reads the slot from AppSession instead of trusting the static field, since it
				// was stored there when the slot was tapped.
				imageCount = new AppSession(Registration.this).getCount();
				if (bmpLogo != null) {
					if(imageCount ==1){
						Log.i("bmpLogo up", bmpLogo+"");
						setRoundImage(iv1_Img, bmpLogo);
						Log.i("bmpLogo down", bmpLogo+"");
						try {
							imagepath = getFilePath(bmpLogo, mcontext);
							imagearr[0] = imagepath;
							// Only slot 1 becomes the profile photo by itself, and only while no
							// profile photo is chosen; both numbers are set to 1 and its frame is
							// highlighted.
							if(profileImageNo == 0)
							{
								confirmedProfileImageNo=1;
								profileImageNo = 1;
								ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					
					if(imageCount ==2){
						setRoundImage(iv2_Img, bmpLogo);
						try {
							imagepath = getFilePath(bmpLogo, mcontext);
							imagearr[1] = imagepath;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					if(imageCount ==3){
						setRoundImage(iv3_Img, bmpLogo);
						try {
							imagepath = getFilePath(bmpLogo, mcontext);
							imagearr[2] = getFilePath(bmpLogo,mcontext);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					if(imageCount ==4){
						setRoundImage(iv4_Img, bmpLogo);
						try {
							imagepath = getFilePath(bmpLogo, mcontext);
							imagearr[3] = getFilePath(bmpLogo,mcontext);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(imageCount ==5){
						setRoundImage(iv5_Img, bmpLogo);
						try {
							imagepath = getFilePath(bmpLogo, mcontext);
							imagearr[4] = getFilePath(bmpLogo,mcontext);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					Log.v("onActivityResult", "imagepath=" + imagepath);
				} else {
					// no inline bitmap: the crop's file goes to the slot that was tapped
					ImageView slot = new ImageView[] { iv1_Img, iv2_Img, iv3_Img, iv4_Img, iv5_Img }[imageCount - 1];
					try {
						// Decodes the file behind the returned URI and shows it as the view's
						// image rather than its rounded background. If that fails, the path from
						// getImagePath is tried next.
						selectedImagePath = getAbsolutePath(data.getData());
						bmpLogo = decodeFileShow(new File(selectedImagePath),380); 
						slot.setImageBitmap(bmpLogo);
						imagepath = selectedImagePath;	
						imagearr[imageCount - 1] = imagepath;
						Log.v("onActivityResult", "imagepath=" + imagepath);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Log.v(this.getClass().getSimpleName(), "PICK_IMAGE crop 333 try");	
							selectedImagePath = getImagePath();
							bmpLogo = decodeFileShow(new File(selectedImagePath),380); 
							slot.setImageBitmap(bmpLogo);
							imagepath = selectedImagePath;	
							imagearr[imageCount - 1] = imagepath;
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Sorry! Image not picked. Please Try Again.", Toast.LENGTH_SHORT).show();
			}
			}		
				else if (resultCode != RESULT_CANCELED) {
					if (requestCode == 1) {	
						try {
							Uri uriImage = data.getData();
							if (uriImage != null) {
								// The picked image's path is looked up in MediaStore to rebuild a
								// content URI from its _ID. If no row matches, the original URI is
								// cropped unchanged.
								String rotatePicturePath = getAbsolutePath(uriImage);
								if (rotatePicturePath == null || rotatePicturePath.equals("")) {
									rotatePicturePath = uriImage.getPath();
								}
								
								Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { rotatePicturePath }, null);
								if (cursor != null && cursor.moveToFirst()) {
									int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
									uriImage = Uri.parse("content://media/external/images/media/" + id);
								}
								// The cursor is closed whether or not a row was found.
								if (cursor != null)
									cursor.close();
								
								performCrop(uriImage);		
							} else {
								Toast.makeText(this, "Sorry! Image not picked. Please Try Again.", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (requestCode == 2) {
						try {
							if (cameraUri != null) {
								// Same path-to-media-URI lookup as for the gallery, applied to
								// cameraUri.
								String rotatePicturePath = getAbsolutePath(cameraUri);
								if (rotatePicturePath == null || rotatePicturePath.equals("")) {
									rotatePicturePath = cameraUri.getPath();
								}
								Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { rotatePicturePath }, null);
					            if (cursor != null && cursor.moveToFirst()) {
					               int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					               cameraUri = Uri.parse("content://media/external/images/media/"+id);
					            }
					            if (cursor != null)
					            	cursor.close();
					            
					            performCrop(cameraUri);							
							} else {
								Toast.makeText(this, "Sorry! Image not Captured. Please Try Again.", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (requestCode == 5) {
						try {
							// outputfile is the path captureImage built before launching
							// CustomCamera.
							if (outputfile != null) {
								Log.i("ROTATE_IMAGE outputfile ", "TAKE_IMAGE ===> ROTATE_IMAGE  : "+outputfile);
								
										String rotatePicturePath = outputfile.getPath();
										Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { rotatePicturePath }, null);
							            if (cursor != null && cursor.moveToFirst()) {
							               int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							               cameraUri = Uri.parse("content://media/external/images/media/"+id);
							            } else {
							               // A file that is not yet in MediaStore is cropped
							               // through a plain file URI instead.
							               cameraUri = Uri.fromFile(outputfile);
							            }
							            if (cursor != null)
							            	cursor.close();
							            
							            performCrop(cameraUri);
							}
							else {
								Toast.makeText(this, "Sorry! Image not Captured. Please Try Again.", Toast.LENGTH_SHORT).show();
							}
						}  catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		
			/**
			 * Starts a square 256 by 256 crop of picUri and asks for the bitmap back as data,
			 * which the request 3 branch of onActivityResult reads. A device with no crop activity
			 * only gets a toast, and the slot stays empty.
			 */
			private void performCrop(Uri picUri) {
				Log.i("imageCount", imageCount+"");
		        try {
		            //call the standard crop action intent (the user device may not support it)
		            Intent cropIntent = new Intent("com.android.camera.action.CROP");
		            //indicate image type and Uri
		            cropIntent.setDataAndType(picUri, "image/*");
		            //set crop properties
		            cropIntent.putExtra("crop", "true");
		            //indicate aspect of desired crop
		            cropIntent.putExtra("aspectX", 1);
		            cropIntent.putExtra("aspectY", 1);
		            //indicate output X and Y
		            cropIntent.putExtra("outputX", 256);
		            cropIntent.putExtra("outputY", 256);
		            cropIntent.putExtra("scale", true);
		    		cropIntent.putExtra("return-data", true);
		                   
		            //start the activity - we handle returning in onActivityResult
		        	startActivityForResult(cropIntent, 3);
		        } catch (ActivityNotFoundException anfe) {
		            //display an error message
		            String errorMessage = "Whoops - your device doesn't support the crop action!";
		            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
		            toast.show();
		        }
			}
			
			/**
			 * Returns true only when every check passes. Each failing check shows its own toast,
			 * and only the first failure is reported. Even when it returns false, it fills
			 * ImageShort, sets UserLatitude and UserLongitude, and may reset SearchDistance.
			 */
			private boolean checkValidation() {
				boolean validate = false;
				int j=0;
				// Packs the filled paths to the front: with only slots 2 and 4 filled,
				// ImageShort[0] is slot 2's path and ImageShort[1] is slot 4's.
				for (int i=0; i<imagearr.length; i++) {
					
					if (!imagearr[i].equals(""))
					{ 
						ImageShort[j]=imagearr[i];
						j++;
					}
				}
				
				// A position of exactly 0.0, 0.0 counts as no fix, so the coordinates stored in
				// AppSession are used instead.
				if (latitude == 0.0 && longitude == 0.0) {
					latitude = Double.parseDouble(new AppSession(Registration.this).getUserLatitude());
					longitude = Double.parseDouble(new AppSession(Registration.this).getUserLongitude());
				}
				
				UserLatitude = latitude+"";
				UserLongitude = longitude+"";
				
				// With "search all", distance is forced to "0"; that is why the distance check
				// below applies only when the status is "0".
				if (UserSearchDistanceStatus.equals("1")) {
					SearchDistance="0";
				}
				
				if (UserName.length()<1 | UserName.equals("")) {
					Toast.makeText(mcontext, "Please Enter Name", Toast.LENGTH_SHORT).show();
					
				} else if (spinnerAge.getSelectedItemPosition() <= 0) {
					Toast.makeText(mcontext, "Please Select Age", Toast.LENGTH_SHORT).show();
					
				} else if (ImageShort[0].equals("")) {
					toastMessage(mcontext, "Please upload at least 1 photo");
					
				} else if (profileImageNo==0 && imagearr[0].equals("") && imagearr[1].equals("")&& imagearr[2].equals("")&& imagearr[3].equals("")&& imagearr[4].equals(""))
				{
					Toast.makeText(this, "Please upload at least 1 photo",Toast.LENGTH_SHORT).show();
					
				} else if (SearchAge.equals("18-18")) {
					toastMessage(mcontext, "Please select Age for searching");
					
				} else if (UserSearchDistanceStatus.equals("0") && SearchDistance.equals("0")) {
					toastMessage(mcontext, "Please select Distance for searching or check search all");
					
				} else if (termsandcond.equals("0")) {
					toastMessage(mcontext, "Please accept Terms and Conditions");
					
				} else {
					validate = true;
				}	
				return validate;
			}
			
			/**
			 * Highlights the frame of slot imageNo (1 to 5) and resets the other frames. 0 resets all
			 * of them, and any other value changes nothing.
			 */
			public void setProfileImages(int imageNo)
			{
				
				switch (imageNo){
				case 0:
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					break;
					
				case 1:
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					break;
				case 2:
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					break;
				case 3:
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					break;
				case 4:
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					break;
					
				case 5:
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					break;
				}
				
			}
			
			/**
			 * Clears slot imageNo back to the placeholder image and empty path. If it was the profile
			 * slot, its frame and profileImageNo are cleared as well.
			 */
			public void removeImage(int imageNo)
			{
				// confirmedProfileImageNo is left unchanged here; the YES handler in
				// removeImageDialog compares it with profileImageNo afterwards.
				switch (imageNo){
				case 1:
					iv1_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
					uri1 = "";
					imagearr[0] ="";
					if(profileImageNo == 1)
					{
						ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
						profileImageNo = 0;
					}
					break;
					
					
				case 2:
					iv2_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
					uri2 = "";
					imagearr[1] ="";
					if(profileImageNo == 2)
					{
						ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
						profileImageNo = 0;
					}
					break;
					
				case 3:
					iv3_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
					uri3 = "";
					imagearr[2] ="";
					if(profileImageNo == 3)
					{
						ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
						profileImageNo = 0;
					}
					break;
					
				case 4:
					
					iv4_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
					uri4 = "";
					imagearr[3] ="";
					if(profileImageNo == 4)
					{
						ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
						profileImageNo = 0;
					}
					break;
					
				case 5:
					iv5_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
					uri5 = "";
					imagearr[4] =""; 
					if(profileImageNo == 5)
					{
						ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
						profileImageNo = 0;
					}
					break;
	
				}
				
			}
			
			/**
			 * Asks before deleting slot removeImageNo; NO closes the dialog and changes nothing.
			 */
			public void removeImageDialog()	{
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				// Setting Dialog Title
				alertDialog.setTitle("Delete");

				// Setting Dialog Message
				alertDialog.setMessage("Are you sure you want delete this?");

				// Setting Positive "Yes" Button
				alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: with slot 2 confirmed, deleting slot 2 sets profileImageNo to
						// 0, which differs from 2, so frames clear and confirmedProfileImageNo
						// becomes 6. Deleting slot 4 instead leaves both numbers at 2 and nothing
						// else changes.
						removeImage(removeImageNo);
						// After a removal, if the chosen slot no longer matches the confirmed one,
						// all frames are cleared and confirmedProfileImageNo is set to 6.
						if(profileImageNo != confirmedProfileImageNo)
						{
							setProfileImages(0);
							profileImageNo = 0;
							confirmedProfileImageNo = 6;
						}
							dialog.cancel();
					}
				});

				// Setting Negative "NO" Button
				alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				// Showing Alert Message
				alertDialog.show();
			}
			
			/**
			 * Called from a slot tap after profileImageNo has been set to the tapped slot. The
			 * dialog either confirms that slot or rolls it back.
			 */
			public void confirmProfileImage()	{
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

				// Setting Dialog Title
				alertDialog.setTitle(" Select profile image");

				// Setting Dialog Message
				alertDialog.setMessage("Are you sure you want to select this image as your profile image?");

				// Setting Positive "Yes" Button
				alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// YES confirms the pending slot as the profile photo. NO below goes back
						// to the confirmed slot (none after a removal set confirmedProfileImageNo to 6).
						confirmedProfileImageNo = profileImageNo;
						// Highlights only the confirmed slot's frame and resets the other four.
						setProfileImages(profileImageNo);
							dialog.cancel();
					}
				});

				// Setting Negative "NO" Button
				alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: with slot 3 confirmed, NO restores profileImageNo to 3; with 6
						// after a removal, it becomes 0.
						profileImageNo = confirmedProfileImageNo == 6 ? 0 : confirmedProfileImageNo;
						dialog.cancel();
					}
				});

				// Showing Alert Message
				alertDialog.show();
			}
			
			public void albumDialog() {
				// The progress dialog is shown and dismissed within this same call, after the
				// album dialog appears.
				ProgressDialog mProgressDialog = ProgressDialog.show(mcontext, "",mcontext.getString(R.string.PLZ));
				
				final Dialog dialog = new Dialog(mcontext);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.album_dialog);
				
				ListView listView_album = (ListView) dialog.findViewById(R.id.listView_album);
				listView_album.setAdapter(albumAdapter);
				Button no = (Button) dialog.findViewById(R.id.btn_no_dialog);
				no.setTypeface(tfh);
				
				no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				listView_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,View view, int pos,long id) {	
						// Tapping a row only closes the dialog.
						dialog.dismiss();		
					}
				});
				dialog.show();
				mProgressDialog.dismiss();
		}
			
			/**
			 * Shows the server's terms HTML in a WebView inside a dialog and sets
			 * istermandcondition while it is open.
			 */
			public void termsConditionsDialog(String MSG) {
				istermandcondition  = true;
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				dialog.setContentView(R.layout.terms_condition);
				
				WebView WbTermsCondition = (WebView) dialog.findViewById(R.id.Wb_terms_conditions);
				// The HTML is first passed through Html.fromHtml with MyTagHandler, and then turned
				// back into HTML for the WebView.
				WbTermsCondition.loadData(Html.toHtml(Html.fromHtml(MSG, null, new MyTagHandler())), "text/html", "UTF-8");
				
				ImageView imagecross = (ImageView) dialog.findViewById(R.id.iv_tc_cross);
				
				imagecross.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only this cross button clears the flag; closing the dialog another way
						// leaves it true.
						istermandcondition  = false;
						dialog.dismiss();
					}
				});
				
				dialog.show();
		}
			
			/**
			 * Builds a timestamped .jpg path under DCIM/HITCHUP on external storage and creates
			 * the folder. It then opens CustomCamera with request 5, whose result handler reads
			 * this path from outputfile.
			 */
			void captureImage() {
				
				try {
						// A millisecond timestamp gives each capture its own file name.
						String fileName = System.currentTimeMillis() + ".jpg";
						
						String root = Environment.getExternalStorageDirectory().toString();
						new File(root + "/DCIM/HITCHUP").mkdirs();
						outputfile = new File(root + "/DCIM/HITCHUP/", fileName);
						
						Log.i(TAG, "outputfile...... "+outputfile.getPath());
						
					Intent cameraIntent = new Intent(Registration.this, CustomCamera.class);
					startActivityForResult(cameraIntent, 5);
					
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "Device is not supported camera.", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(this, "Whoops! Something is happen unexpectedly. Please try again.", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
	     }
			
			// Send the registration data to the server
			private class TaskForRegistration extends AsyncTask<Void, Void, Void> {
				ProgressDialog pd;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The progress dialog is created on the UI thread and dismissed in
					// onPostExecute once the server call returns.
					pd = ProgressDialog.show(Registration.this, "","Please wait...");
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					// Sends every collected field in one call. Empty photo slots go as "" inside
					// imagearr, and the profile slot goes as a number string from "0" to "5".
					deviceDTOs = new UserDAOmy().register(UserName, UserFakeStatus, UserAge, UserGender, SearchType, SearchDistance, SearchAge, SearchRank, UserLatitude, 
							UserLongitude, DeviceType, userDeviceId1, userDeviceId2, NotificationId, UserAppVersion, profileImageNo+"", imagearr ,  UserSearchDistanceStatus);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					pd.dismiss();
					try {
						if (deviceDTOs != null && deviceDTOs.size() > 0) {
							// Success is the string "1" on the first DTO; any other value shows
							// that DTO's message. A null or empty list shows the generic server
							// toast.
							if (deviceDTOs.get(0).getSuccess().equals("1")) {
								
								// Stop chat service
								new UtilityDAO(getBaseContext()).stopService();
								
								// Disconnect
								if (MyPreferences.xmppConnection != null) {
									MyPreferences.xmppConnection.disconnect();
									MyPreferences.xmppConnection = null;
								}
								appSession = new AppSession(mcontext);
								// The session is built from the first DTO and then SearchUser
								// opens; finish keeps this screen off the back stack.
								appSession.setUserSession(deviceDTOs.get(0));
								Intent intent = new Intent(mcontext, SearchUser.class);
								startActivity(intent);
								finish();
								
							} else {
								toastMessage(mcontext, deviceDTOs.get(0).getMsg());
						   }
						} else {
							toastServerMessage(mcontext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	
			//*** get terms and conditions ***//
		    private class TaskForTermsConditions extends AsyncTask<Void, Void, Void> {
		    	ProgressDialog pd;
				/**
				 * Response array: element 0 is the status ("1" on success) and element 1 is the
				 * terms HTML.
				 */
				String[] response = null;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd = ProgressDialog.show(Registration.this, "", getResources().getString(R.string.PLZ));
				}

				@Override
				protected Void doInBackground(Void... params) {
					response = new ContactUsDAO().termsConditions();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					pd.dismiss();
					try {
						if (response != null) {
							if (response[0].equals("1")) {
								// Only a "1" status opens the dialog; any other status, or a null
								// response, shows the generic server toast.
								termsConditionsDialog(response[1]);
								
							} else {
								toastServerMessage(Registration.this);
							}
							
						} else {
							toastServerMessage(Registration.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		    }
}
