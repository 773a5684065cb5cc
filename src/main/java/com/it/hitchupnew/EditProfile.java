/*
 * Edits the user's profile as stored in AppSession: name, age, gender, search preferences (gender,
 * age range, distance or search-all, rank) and up to five photos, one of which is marked as the
 * profile image. onCreate loads fonts and the session, builds the views in initView and the age
 * list in setAge, then fills every control from the session in setValues; after that, clicks and
 * seek-bar callbacks only update plain string fields. Photos come from the in-app camera, the
 * gallery or a Facebook album. Each is routed through onActivityResult into a square crop whose
 * result lands in the slot last tapped, remembered in the static Count and in AppSession. Done
 * runs checkValidation and, when the network is up, TaskForEditProfile sends every field, the five
 * slot paths and the ids to delete to UserDAOmy.editProfile; on success it stores the returned
 * session and opens SearchUser.
 */
package com.it.hitchupnew;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.it.hitchupnew.DAO.UserDAOmy;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.adapter.AlbumAdapter;
import com.it.hitchupnew.adapter.CustomSpinnerAdapter;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.facebook.FacebookError;
import com.it.hitchupnew.facebook.Util;
import com.it.hitchupnew.lazyloader.ImageLoader;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.GPSTracker;
import com.it.hitchupnew.utils.RangeSeekBar;
import com.it.hitchupnew.utils.TelephonyInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and helpers used here without a declaration in this class come from the MyPreferences
 * superclass. These include fConnector, PERMS, latitude, longitude, registrationId, fake_status,
 * outputfile, selectedImagePath, albumList, TAG, toastMessage, getFilePath and decodeFileShow. The
 * activity is its own listener for clicks, for both plain seek bars and for the age spinner, so
 * each callback switches on the view that fired it.
 */
public class EditProfile extends MyPreferences implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,AdapterView.OnItemSelectedListener{

	/**
	 * Built in albumDialog over albumList and bound to its ListView there.
	 */
	AlbumAdapter albumAdapter = null;
	/**
	 * Slot containers for photos 1 to 5. A slot counts as shown when its container is VISIBLE; the
	 * upload button reveals the first GONE one.
	 */
	RelativeLayout rl1_out,rl2_out,rl3_out,rl4_out,rl5_out;
	/**
	 * Frames around slots 1 to 5. The select_fream background marks the profile image and
	 * white_fream marks the others.
	 */
	LinearLayout ll1_out,ll2_out,ll3_out,ll4_out,ll5_out;
	ImageLoader imageLoader;
	ImageView iv1_Img,iv2_Img,iv3_Img,iv4_Img,iv5_Img;
	ImageView iv1_Cross,iv2_Cross,iv3_Cross,iv4_Cross,iv5_Cross;
	ImageView ivMale,ivFemale,iv_searchMaleReg,iv_searchFemaleReg;
	/**
	 * Only ever reset to "" in removeImage.
	 */
	String Imgres="";
	/**
	 * Per-slot values that removeImage clears when a photo is removed.
	 */
	String uri1="",uri2="",uri3="",uri4="",uri5="";
	EditText etName;
	Context mcontext = this;
	TextView tv_gender,tvUpload,tv_search_gender,tv_seek_distance,tv_seek_rank,tv_seek_age;
	int seekAge=18,seekDistance=20,seekRank=1;
	private CustomSpinnerAdapter AgeAdapter;
	/**
	 * Backing list for the age spinner. Position 0 is a placeholder and positions 1 to 43 hold
	 * ages 18 to 60, so age = position + 17.
	 */
	private List<HashMap<String,String>> AgeHM = new ArrayList<HashMap<String, String>>();
	/**
	 * Slot (1 to 5) whose photo is being picked. It is also written to AppSession with setCount1,
	 * and onActivityResult reads it back from there when the crop result arrives.
	 */
	static int Count=0;
	SeekBar seekbarDistance,seekbarRank;
	GPSTracker gpsTracker;
	/**
	 * True while the distance bar is shown and the user searches by distance; false in search-all
	 * mode.
	 */
	boolean searchCheck = false;
	/**
	 * Server image ids queued for deletion by removeImage. checkValidation joins them into
	 * deletelist.
	 */
	List<String> deleteimages = new ArrayList<String>();
	
	Button btnDone;
	
	ImageView ivsearchby;
	
	/**
	 * Content or file Uri of a camera picture, rebuilt in onActivityResult before it is handed to
	 * performCrop.
	 */
	private Uri cameraUri = null;
	/**
	 * File path of a picked or captured picture, used to look up its MediaStore id.
	 */
	String rotatePicturePath;
	
	/* FOR PROFILE IMAGE */
	private Bitmap bmpLogo = null;
	private String imagepath = "";
	String[] imagearr = {"","","","",""};
	/**
	 * Non-empty entries of imagearr packed to the front by checkValidation, which uses entry 0 to
	 * test that at least one photo exists.
	 */
	String[] ImageShort = {"","","","",""};
	String UserName = "";
	String UserFakeStatus = "0";
	/**
	 * Device ids sent with the edit; onCreate fills them from the SIM IMEIs with fallbacks.
	 */
	String userDeviceId1, userDeviceId2;
	String UserAge = "";
	/**
	 * Codes as sent to the server: gender and search type use "0" for male and "1" for female,
	 * SearchAge is "min-max" such as "18-35", and UserSearchDistanceStatus "1" means search all
	 * with SearchDistance "0".
	 */
	String UserGender = "1", SearchType = "0", SearchDistance = "0", UserSearchDistanceStatus = "0", SearchAge = "18-18", SearchRank = "0";
	public Typeface tfh,tfm,age;
	TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11;
	AppSession appSession ;
	String UserLatitude;
	String UserLongitude;
	String DeviceType;
	String NotificationId ;
	String UserAppVersion ;	
	/**
	 * Slot 1 to 5 proposed or chosen as profile image; 0 means none.
	 */
	int profileImageNo = 0;
	/**
	 * Slot the user last confirmed as profile image. 6 is a marker meaning the confirmed image was
	 * removed and nothing is confirmed.
	 */
	int confirmedProfileImageNo = 0;
	/**
	 * Slot a cross was tapped on, held until the delete dialog's YES handler runs.
	 */
	int removeImageNo=1;
	/**
	 * Server id of the chosen profile image. It is set from the session image ids, and
	 * setProfileImages(0) clears it to "".
	 */
	String ProfileImageId = ""; 
	/**
	 * Comma-separated ids from deleteimages, rebuilt on each checkValidation.
	 */
	String deletelist = "";
	
	/**
	 * Two-thumb age range control created in code, since it is not in the layout.
	 */
	RangeSeekBar<Integer> seekBar;
	
	/**
	 * Back behaves according to the shared MyPreferences.open flag. When the flag is false, back
	 * sets it to true and replaces this screen with MyProfile. When it is true, back only calls
	 * openCloseMenu on the shared layout and the screen stays.
	 */
	@Override
	public void onBackPressed() {
		
		if(!MyPreferences.open){
			
			MyPreferences.open = true;
			startActivity(new Intent(EditProfile.this, MyProfile.class));
			EditProfile.this.finish();
			
		}else{
			openCloseMenu(MyPreferences.layout);
		}
	}
	
	
	/**
	 * The setup order matters. Fonts must exist before initView applies tfh, and appSession before
	 * initView and setValues read it. initView must find spinnerAge before setAge gives it an
	 * adapter, and the adapter must exist before setValues selects an age.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		this.setContentView(R.layout.edit_profile);

		// Any exception here is printed and ends setup at that point, so the steps after the
		// failing one do not run.
		try{
			// Analytics run only when a key is configured; onDestroy ends the session under the
			// same condition.
			if(!MyPreferences.AndroidKey.equals("")){
				FlurryAgent.onStartSession(this, MyPreferences.AndroidKey);   
				FlurryAgent.setLogEvents(true);//SDK events logging
		        FlurryAgent.logEvent("EditProfile");
				
				FlurryAgent.setLogEnabled(true);
				FlurryAgent.setLogEvents(true);
				FlurryAgent.onEvent("EditProfile");
				FlurryAgent.onError("EditProfile", "ON ERROR", "EditProfile");
				FlurryAgent.setVersionName(getAppVersion());
			}
            
            // The Facebook connector is created here and again on every photo-source dialog.
            fConnector = new FacebookConnector(getString(R.string.app_id), this, getApplicationContext(), PERMS);
            
            if(gpsTracker==null){
    			gpsTracker = new GPSTracker(EditProfile.this);
    		}
    		latitude = gpsTracker.getLatitude();
    		longitude = gpsTracker.getLongitude();
    		
    		// A GPS fix of exactly 0,0 is taken as no fix, and the last location saved in the
    		// session is parsed instead.
    		if(latitude == 0.0 && longitude == 0.0){
    			latitude = Double.parseDouble(new AppSession(this).getUserLatitude());
    			longitude = Double.parseDouble(new AppSession(this).getUserLongitude());
    		}
			
			tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
			tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
			age = Typeface.createFromAsset(getAssets(), "fonts/age.ttf");
			
			appSession = new AppSession(mcontext);
			
	    	initHeaderSlide("Edit Profile");
			
	    	imageLoader = new ImageLoader(EditProfile.this);
	    	
			initView();
			setAge();
			setValues();
			
			tv1 = (TextView) this.findViewById(R.id.tv1editproile);
			tv1.setTypeface(age);
			
			tv2 = (TextView) this.findViewById(R.id.tv2editproile);
			tv2.setTypeface(tfh);
			
			tv3 = (TextView) this.findViewById(R.id.tv3editproile);
			tv3.setTypeface(tfh);
			
			tv4 = (TextView) this.findViewById(R.id.tv4editproile);
			tv4.setTypeface(tfh);
			
			tv5 = (TextView) this.findViewById(R.id.tv5editproile);
			tv5.setTypeface(tfh);
			
			tv6 = (TextView) this.findViewById(R.id.tv6editproile);
			tv6.setTypeface(age);
			
			tv7 = (TextView) this.findViewById(R.id.tv7editproile);
			tv7.setTypeface(tfh);
			
			tv8 = (TextView) this.findViewById(R.id.tv8editproile);
			tv8.setTypeface(tfh);
			
			tv9 = (TextView) this.findViewById(R.id.tv9editproile);
			tv9.setTypeface(tfh);
			
			tv10 = (TextView) this.findViewById(R.id.tv10editproile);
			tv10.setTypeface(tfh);
			
			tv11 = (TextView) this.findViewById(R.id.tv11editproile);
			tv11.setTypeface(tfh);
			
			
			// IMEI of SIM 1 falls back to getDeviceId, and SIM 2 falls back to whatever SIM 1
			// ended with. On a single-SIM phone both ids are therefore equal.
			TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);

			userDeviceId1 = telephonyInfo.getImeiSIM1();
			userDeviceId2 = telephonyInfo.getImeiSIM2();
			
			if (userDeviceId1 == null || userDeviceId1.equals(""))
				userDeviceId1 = getDeviceId(this);
			if (userDeviceId2 == null || userDeviceId2.equals(""))
				userDeviceId2 = userDeviceId1;

		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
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
	 * Finds and styles the views, wires every listener to this activity, and sets up the distance
	 * section from the session. It reads appSession, so it must run after that field is set.
	 */
	private void initView(){
		tv_gender = (TextView) this.findViewById(R.id.tv_gender_edit_reg);
		etName = (EditText) this.findViewById(R.id.et_name_edit_registration);
		etName.setTypeface(tfh);
		spinnerAge = (Spinner) this.findViewById(R.id.spinner_age_edit_registration);
		ivMale = (ImageView) this.findViewById(R.id.iv_male_edit_registration);
		ivFemale = (ImageView) this.findViewById(R.id.iv_female_edit_registration);
		tvUpload = (TextView) this.findViewById(R.id.tv_upload_edit_registration);
		tvUpload.setTypeface(tfh);
		tvUpload.setOnClickListener(EditProfile.this);
		iv_searchMaleReg = (ImageView) this.findViewById(R.id.iv_search_male_edit_reg);
		iv_searchFemaleReg = (ImageView) this.findViewById(R.id.iv_search_female_edit_reg);
		tv_search_gender = (TextView) this.findViewById(R.id.tv_search_gender_edit_reg);
		tv_search_gender.setTypeface(tfh);
		
		btnDone = (Button) this.findViewById(R.id.btn_done_edit_registration);
		btnDone.setTypeface(tfh);
		
		
		// Range 18 to 60, the same span as the age spinner. The listener keeps tv_seek_age and
		// SearchAge in step, for example a drag to 22 and 40 gives "22-40".
		seekBar = new RangeSeekBar<Integer>(18, 60, this );

		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
	            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {

	            	tv_seek_age.setText(minValue + "-" + maxValue);
	            	SearchAge = minValue + "-" + maxValue;

	            }
		 });
		ViewGroup layout = (ViewGroup) findViewById(R.id.ll_edit_profile_age);
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 1;
		params.rightMargin = 1;
		
		layout.addView(seekBar, params);
		
		seekbarDistance = (SeekBar) this.findViewById(R.id.seekbar_edit_reg_distance);
		seekbarRank = (SeekBar) this.findViewById(R.id.seekbar_edit_reg_rank);
		// The rank bar's top value is the shared MyPreferences.usermaxrank, and its progress is
		// sent as the rank unchanged.
		seekbarRank.setMax(MyPreferences.usermaxrank);
		
		tv_seek_age = (TextView) this.findViewById(R.id.tv_seek_age_edit_reg);
		tv_seek_age.setTypeface(tfh);
		tv_seek_distance = (TextView) this.findViewById(R.id.tv_seek_distance_edit_reg);
		tv_seek_distance.setTypeface(tfh);
		tv_seek_rank = (TextView) this.findViewById(R.id.tv_seek_rank_edit_reg);
		tv_seek_rank.setTypeface(tfh);
		
		ivsearchby = (ImageView) this.findViewById(R.id.iv_serch_by_editprofile);
		ivsearchby.setOnClickListener(EditProfile.this);
		
		// These setProgress calls run before the seek-bar listeners are attached, so
		// onProgressChanged does not fire. The text and SearchDistance are therefore written here
		// directly.
		if(appSession.getUserSearchDistanceStatus().equals("1")){
			seekbarDistance.setProgress(1);
			searchCheck = false;
			UserSearchDistanceStatus = "1";
			SearchDistance = "0";
			ivsearchby.setBackgroundDrawable(getResources().getDrawable(R.drawable.check));
			findViewById(R.id.lloutdistanceseekbareditprofile).setVisibility(View.GONE);
		}else{
			int progressdis = Integer.parseInt(appSession.getUserSearchDistance());
			// The bar stores distance minus 20 because onProgressChanged adds 20 back. A stored
			// distance of 50 gives progress 30, which displays as 50.
			seekbarDistance.setProgress(progressdis - 20);
			tv_seek_distance.setText(progressdis+"");	
			SearchDistance = appSession.getUserSearchDistance();
			// searchCheck being true means the distance bar is shown. The iv_serch_by_editprofile
			// click toggles it together with UserSearchDistanceStatus.
			searchCheck = true;
			UserSearchDistanceStatus = "0";
			ivsearchby.setBackgroundDrawable(getResources().getDrawable(R.drawable.uncheck));
			findViewById(R.id.lloutdistanceseekbareditprofile).setVisibility(View.VISIBLE);
		}
		
		iv1_Img = (ImageView) this.findViewById(R.id.iv_1_edit_profile);
		iv1_Img.setOnClickListener(EditProfile.this);
		
		iv2_Img = (ImageView) this.findViewById(R.id.iv_2_edit_profile);
		iv2_Img.setOnClickListener(EditProfile.this);
		
		iv3_Img = (ImageView) this.findViewById(R.id.iv_3_edit_profile);
		iv3_Img.setOnClickListener(EditProfile.this);
		
		iv4_Img = (ImageView) this.findViewById(R.id.iv_4_edit_profile);
		iv4_Img.setOnClickListener(EditProfile.this);
		
		iv5_Img = (ImageView) this.findViewById(R.id.iv_5_edit_profile);
		iv5_Img.setOnClickListener(EditProfile.this);
		
		iv1_Cross = (ImageView) this.findViewById(R.id.iv_1_edit_cross);
		iv1_Cross.setOnClickListener(EditProfile.this);
		
		iv2_Cross = (ImageView) this.findViewById(R.id.iv_2_edit_cross);
		iv2_Cross.setOnClickListener(EditProfile.this);
		
		iv3_Cross= (ImageView) this.findViewById(R.id.iv_3_edit_cross);
		iv3_Cross.setOnClickListener(EditProfile.this);
		
		iv4_Cross= (ImageView) this.findViewById(R.id.iv_4_edit_cross);
		iv4_Cross.setOnClickListener(EditProfile.this);
		
		iv5_Cross = (ImageView) this.findViewById(R.id.iv_5_edit_cross);
		iv5_Cross.setOnClickListener(EditProfile.this);
		
		rl1_out = (RelativeLayout) this.findViewById(R.id.rl1_layout_edt);
		rl2_out = (RelativeLayout) this.findViewById(R.id.rl2_layout_edt);
		rl3_out = (RelativeLayout) this.findViewById(R.id.rl3_layout_edt);
		rl4_out = (RelativeLayout) this.findViewById(R.id.rl4_layout_edt);
		rl5_out = (RelativeLayout) this.findViewById(R.id.rl5_layout_edt);
		
		ll1_out = (LinearLayout) this.findViewById(R.id.ll1_layout_edt);
		ll2_out = (LinearLayout) this.findViewById(R.id.ll2_layout_edt);
		ll3_out = (LinearLayout) this.findViewById(R.id.ll3_layout_edt);
		ll4_out = (LinearLayout) this.findViewById(R.id.ll4_layout_edt);
		ll5_out = (LinearLayout) this.findViewById(R.id.ll5_layout_edt);
		
		ivFemale.setOnClickListener(EditProfile.this);
		ivMale.setOnClickListener(EditProfile.this);
		iv_searchMaleReg.setOnClickListener(EditProfile.this);
		iv_searchFemaleReg.setOnClickListener(EditProfile.this);
		btnDone.setOnClickListener(EditProfile.this);
		seekbarDistance.setOnSeekBarChangeListener(EditProfile.this);
		seekbarRank.setOnSeekBarChangeListener(EditProfile.this);
	}
	
	/**
	 * One handler for every clickable view, dispatched on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_male_edit_registration:
			UserGender = "0";
			ivMale.setBackgroundResource(R.drawable.male_slct);
			ivFemale.setBackgroundResource(R.drawable.female_unslct);
			tv_gender.setText("M");
			break;
		case R.id.iv_female_edit_registration:
			UserGender = "1";
			ivMale.setBackgroundResource(R.drawable.male_unslct);
			ivFemale.setBackgroundResource(R.drawable.female_slct);
			tv_gender.setText("F");
			break;
		// Reveals the first hidden slot in order 1 to 5, so a slot removed from the middle is
		// refilled before later ones. With all five visible it only shows a toast.
		case R.id.tv_upload_edit_registration:
			if(rl1_out.getVisibility() == View.VISIBLE && rl2_out.getVisibility() == View.VISIBLE && rl3_out.getVisibility() == View.VISIBLE && rl4_out.getVisibility() == View.VISIBLE && rl5_out.getVisibility() == View.VISIBLE)
			{
				Toast.makeText(EditProfile.this, "You Can Add Only 5 Images", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if(rl1_out.getVisibility() == View.GONE)
				{
					rl1_out.setVisibility(View.VISIBLE);
				}
				else if(rl2_out.getVisibility() == View.GONE)
				{
					rl2_out.setVisibility(View.VISIBLE);
				}
				else if(rl3_out.getVisibility() == View.GONE)
				{
					rl3_out.setVisibility(View.VISIBLE);
				}
				else if(rl4_out.getVisibility() == View.GONE)
				{
					rl4_out.setVisibility(View.VISIBLE);
				}
				else if(rl5_out.getVisibility() == View.GONE)
				{
					rl5_out.setVisibility(View.VISIBLE);
				}
			}
			break;
		// The tapped slot is stored before anything else, because the picture result arrives later
		// in onActivityResult and reads it back from AppSession. An empty slot opens the source
		// dialog. A filled slot becomes the proposed profile image in profileImageNo, and
		// confirmProfileImage then keeps or reverts it. A slot that is already the profile image
		// only gets a toast.
		case R.id.iv_1_edit_profile:
			Count = 1;
			appSession = new AppSession(EditProfile.this);
			appSession.setCount1(Count);
			if(imagearr[0].equals(""))
			{
				dialogBoxCamera(this);
			}
			else
			{
				if(profileImageNo == 1)
				{
					Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(confirmedProfileImageNo != 1)
					{
						profileImageNo = 1;
						confirmProfileImage();
					}
					else if(confirmedProfileImageNo == 6)
					{
						profileImageNo = 1;
						confirmProfileImage();
					}
					else
					{
						Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			break;
		// The cross acts only on a filled slot. removeImageNo carries the slot into the dialog's
		// YES handler.
		case R.id.iv_1_edit_cross:
			if(!imagearr[0].equals(""))
			{
				removeImageNo = 1;
				removeImageDialog();
			}
			
			break;
		case R.id.iv_2_edit_profile:
			Count = 2;
			appSession = new AppSession(EditProfile.this);
			appSession.setCount1(Count);
			if(imagearr[1].equals(""))
			{
				dialogBoxCamera(this);
			}
			else
			{
				
				if(profileImageNo == 2)
				{
					Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(confirmedProfileImageNo != 2)
					{
						profileImageNo = 2;
						confirmProfileImage();
					}
					else if(confirmedProfileImageNo == 6)
					{
						profileImageNo = 2;
						confirmProfileImage();
					}
					else
					{
						Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.iv_2_edit_cross:
			if(!imagearr[1].equals(""))
			{
				removeImageNo = 2;
				removeImageDialog();
			}
			break;
		case R.id.iv_3_edit_profile:
			Count = 3;
			appSession = new AppSession(EditProfile.this);
			appSession.setCount1(Count);
			if(imagearr[2].equals(""))
			{
				dialogBoxCamera(this);
			}
			else
			{
				if(profileImageNo == 3)
				{
					Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
				}
				else
				{
					
					if(confirmedProfileImageNo != 3)
					{
						profileImageNo = 3;
						confirmProfileImage();
					}
					else if(confirmedProfileImageNo == 6)
					{
						profileImageNo = 2;
						confirmProfileImage();
					}
					else
					{
						Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			break;
		case R.id.iv_3_edit_cross:
			if(!imagearr[2].equals(""))
			{
				removeImageNo = 3;
				removeImageDialog();
			}
			break;
		case R.id.iv_4_edit_profile:
			Count = 4;
			appSession = new AppSession(EditProfile.this);
			appSession.setCount1(Count);
			if(imagearr[3].equals(""))
			{
				dialogBoxCamera(this);
			}
			else
			{
				if(profileImageNo == 4)
				{
					Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(confirmedProfileImageNo != 4)
					{
						profileImageNo = 4;
						confirmProfileImage();
					}
					else if(confirmedProfileImageNo == 6)
					{
						profileImageNo = 2;
						confirmProfileImage();
					}
					else
					{
						Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.iv_4_edit_cross:
			if(!imagearr[3].equals(""))
			{
				removeImageNo = 4;
				removeImageDialog();
			}
			break;
		case R.id.iv_5_edit_profile:
			Count = 5;
			appSession = new AppSession(EditProfile.this);
			appSession.setCount1(Count);
			if(imagearr[4].equals(""))
			{
				dialogBoxCamera(this);
			}
			else
			{
				if(profileImageNo == 5)
				{
					Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
				}
				else
				{
					
					if(confirmedProfileImageNo != 5)
					{
						profileImageNo = 5;
						confirmProfileImage();
					}
					else if(confirmedProfileImageNo == 6)
					{
						profileImageNo = 2;
						confirmProfileImage();
					}
					else
					{
						Toast.makeText(EditProfile.this, "This is Already Your Profile Image", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.iv_5_edit_cross:
			if(!imagearr[4].equals(""))
			{
				removeImageNo = 5;
				removeImageDialog();
			}
			break;
		case R.id.iv_search_male_edit_reg:
			SearchType = "0";
			iv_searchMaleReg.setBackgroundResource(R.drawable.male_slct);
			iv_searchFemaleReg.setBackgroundResource(R.drawable.female_unslct);
			tv_search_gender.setText("M");
			break;
		case R.id.iv_search_female_edit_reg:
			SearchType = "1";
			iv_searchMaleReg.setBackgroundResource(R.drawable.male_unslct);
			iv_searchFemaleReg.setBackgroundResource(R.drawable.female_slct);
			tv_search_gender.setText("F");
			break;

		// Switches between search-all and search-by-distance. SearchDistance keeps its bar value
		// here; checkValidation forces it to "0" for search-all.
		case R.id.iv_serch_by_editprofile:
			if(searchCheck)
			{
				UserSearchDistanceStatus = "1";
				searchCheck = false;
				ivsearchby.setBackgroundResource(R.drawable.check);
				findViewById(R.id.lloutdistanceseekbareditprofile).setVisibility(View.GONE);
			}
			else
			{
				UserSearchDistanceStatus = "0";
				searchCheck = true;
				ivsearchby.setBackgroundResource(R.drawable.uncheck);
				findViewById(R.id.lloutdistanceseekbareditprofile).setVisibility(View.VISIBLE);
			}
			break;
		// The name is read at submit time, not on each keystroke. checkValidation also builds
		// deletelist, ImageShort and the location strings that the task sends.
		case R.id.btn_done_edit_registration:
			UserName = etName.getText().toString();
			if(checkValidation())
			{
				if (isNetworkAvailable())
				{
					UserAppVersion = getAppVersion();
					DeviceType = getDeviceType();
					NotificationId = registrationId;

					// When no push registration id is known in this run, the id saved in the
					// session is used.
					if(NotificationId==null || NotificationId.equals("")){
						NotificationId = new AppSession(mcontext).getUserNotId();
					}
					
					UserFakeStatus = fake_status;
					
					new TaskForEditProfile().execute();
				}
				else
					Toast.makeText(mcontext, getResources().getString(R.string.network_error),
								Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * The distance bar is offset by 20, so progress 0 means 20 and progress 30 means 50. Rank
	 * progress is used as is.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar == seekbarDistance)
		{
			int progressvalue = progress+20;
			SearchDistance = "" + progressvalue;
			tv_seek_distance.setText(SearchDistance);
		}
		if(seekBar == seekbarRank)
		{
			SearchRank = progress+"";
			tv_seek_rank.setText(progress+"");
		}
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Builds 44 entries: the placeholder at position 0 and "18 Years" to "60 Years" at positions 1
	 * to 43. The placeholder's id is not a number, and onItemSelected skips position 0 so that id
	 * is never stored.
	 */
	private void setAge(){
		HashMap<String,String> hm1 = new HashMap<String, String>();
		hm1.put("name", "Select Age");
		hm1.put("id", "you are access rong equipment");
		AgeHM.add(hm1);
		for(int i = 18;i <=60;i++)
		{
			HashMap<String,String> hm = new HashMap<String, String>();
			hm.put("name", i+" "+"Years");
			hm.put("id", i+"");
			AgeHM.add(hm);
		}
		AgeAdapter = new CustomSpinnerAdapter(mcontext, R.layout.spinner, AgeHM);
		spinnerAge.setAdapter(AgeAdapter);
		spinnerAge.setOnItemSelectedListener(this);
	}
	Spinner spinnerAge;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		switch(parent.getId())
		{
		case R.id.spinner_age_edit_registration:
			if(position > 0){
				// Choosing the placeholder leaves the previous UserAge, but checkValidation still
				// rejects position 0.
				UserAge = ((HashMap<String,String>)parent.getItemAtPosition(position)).get("id");
			}
			break;
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Photo-source popup with no title and a transparent background. Each choice closes it:
	 * Facebook login when online, camera through captureImage (request 5), gallery through
	 * ACTION_PICK (request 1). Touching outside does not close it.
	 */
	private void dialogBoxCamera(Context context){
		fConnector = new FacebookConnector(getString(R.string.app_id), EditProfile.this, getApplicationContext(), PERMS);
	
			final Dialog dialog = new Dialog(context);
			android.view.Window window = dialog.getWindow();
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_camera);
			window.setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			TextView camera = (TextView)window.findViewById(R.id.camera_popup);
			TextView gallery = (TextView)window.findViewById(R.id.gallary_popup);
			TextView facebook = (TextView)window.findViewById(R.id.facebook_popup);
			
			Button cancelBtn = (Button)window.findViewById(R.id.cancelBtn_popup);
			facebook.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(isNetworkAvailable()){
						
						// The login result is handled by FacebookConnector, not by this class.
						fConnector.login("2");
					}else{
						toastMessage(mcontext, mcontext.getString(R.string.network_error));
					}
					dialog.dismiss();
				}
			});
			camera.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					captureImage();
					dialog.dismiss();
				}
			});
			
			gallery.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(Intent.createChooser(intent, ""), 1);
					dialog.dismiss();
				}
			});
			
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		
	}
	
	/**
	 * Uses the view's measured height as the corner radius and sets the result as the background,
	 * not the image. A null view or bitmap is ignored.
	 */
	private void setRoundImage(ImageView iv,Bitmap bmp) {
		if(iv != null && bmp != null) {
			int roundCorner = iv.getMeasuredHeight();
			iv.setBackgroundDrawable(new BitmapDrawable(getRoundedCornerBitmap(EditProfile.this, bmp, roundCorner, 0, 0)));
		}
	}
	
	/**
	 * Request codes: 1 gallery pick, 2 camera Uri, 4 Facebook photo from MyFBImages, 5
	 * CustomCamera file. Each of these ends in performCrop, whose result comes back as request 3
	 * and is stored in the slot held by Count.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Handled in its own if, ahead of the chain below, so a Facebook photo always goes to
		// cropping. The "result" extra holds the photo's URI string.
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			
			final String result = data.getStringExtra("result");
			Uri uri = Uri.parse(result);
			performCrop(uri);
		}
		
		
		// Crop result. With return-data set, the cropped bitmap comes inline under the "data"
		// extra. That bitmap is written to a file with getFilePath, and the path goes into the
		// slot's imagearr entry.
		if(requestCode == 3){
			try {
				bmpLogo = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
				// The slot is read from AppSession rather than the static field set when the slot
				// was tapped.
				Count = new AppSession(EditProfile.this).getCount1();
				if(bmpLogo != null)
				{
					if(Count == 1){
						setRoundImage(iv1_Img, bmpLogo);
						try {
							imagepath = MyPreferences.getFilePath(bmpLogo,mcontext);
							imagearr[0] = imagepath;
							// Only slot 1 becomes the profile image automatically, and only when
							// no profile image is chosen yet. It is marked confirmed at once
							// without a dialog.
							if(profileImageNo == 0)
							{
								confirmedProfileImageNo = 1;
								profileImageNo = 1;
								ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(Count == 2){
						setRoundImage(iv2_Img, bmpLogo);
						try {
							imagepath = MyPreferences.getFilePath(bmpLogo,mcontext);
							imagearr[1] = imagepath;
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					if(Count == 3){
						setRoundImage(iv3_Img, bmpLogo);
						try {
							imagepath = MyPreferences.getFilePath(bmpLogo,mcontext);
							imagearr[2] = MyPreferences.getFilePath(bmpLogo,mcontext);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(Count == 4){
						setRoundImage(iv4_Img, bmpLogo);
						try {
							imagepath = MyPreferences.getFilePath(bmpLogo,mcontext);
							imagearr[3] = MyPreferences.getFilePath(bmpLogo,mcontext);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(Count == 5){
						setRoundImage(iv5_Img, bmpLogo);
						try {
							imagepath = MyPreferences.getFilePath(bmpLogo,mcontext);
							imagearr[4] = MyPreferences.getFilePath(bmpLogo,mcontext);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else
				{
					// no inline bitmap: the crop's file goes to the slot that was tapped
					ImageView slot = new ImageView[] { iv1_Img, iv2_Img, iv3_Img, iv4_Img, iv5_Img }[Count - 1];
					try {
				    	  // Without an inline bitmap the crop output is read from the returned
				    	  // Uri, with getImagePath as a second try. The file is decoded with
				    	  // decodeFileShow at 380 and shown as the slot's image. For example,
				    	  // Count 3 fills iv3_Img and imagearr[2].
				    	  selectedImagePath = getAbsolutePath(data.getData());
				    	  
				    	  bmpLogo = decodeFileShow(new File(selectedImagePath),380);
				    	  slot.setImageBitmap(bmpLogo);
				    	  
				    	  imagepath = selectedImagePath;
				    	  imagearr[Count - 1] = imagepath;
				    	  
				      } catch (Exception e) {
				    	  e.printStackTrace();
				    	  
				    	  try {
					    	  selectedImagePath = getImagePath();
					    	  
					    	  bmpLogo = decodeFileShow(new File(selectedImagePath),380);
					    	  slot.setImageBitmap(bmpLogo);
					    	 
					    	  imagepath = selectedImagePath;
					    	  imagearr[Count - 1] = imagepath;
					    	  
					      } catch (Exception ex) {
					    	  ex.printStackTrace();
					      }
				      }
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}else if(resultCode == Activity.RESULT_CANCELED){ //if user press back 
			
		}else if(requestCode == 1){
			try{
				Uri uriImage = data.getData();
				
				if(uriImage != null){
					// When the content Uri does not resolve to a path, the Uri's own path is used
					// instead.
					rotatePicturePath = getAbsolutePath(uriImage);
					
					if(rotatePicturePath == null || rotatePicturePath.equals("")){
						rotatePicturePath = uriImage.getPath();
					}
					
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { rotatePicturePath }, null);
					
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uriImage = Uri.parse("content://media/external/images/media/" + id);
					}
					if (cursor != null)
						cursor.close();
					
					performCrop(uriImage);
				}else{
					Toast.makeText(this, "Sorry! Image not Captured. Please Try Again.", Toast.LENGTH_SHORT).show();
				}
				 
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else if(requestCode == 2){
			try{
				if(cameraUri != null)
				{
					
					rotatePicturePath = getAbsolutePath(cameraUri);
					
					if(rotatePicturePath == null || rotatePicturePath.equals("")){
						rotatePicturePath = cameraUri.getPath();
					}
					
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { rotatePicturePath }, null);
					
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						cameraUri = Uri.parse("content://media/external/images/media/" + id);
					}
					if (cursor != null)
						cursor.close();
					performCrop(cameraUri);
				}else{
					Toast.makeText(this, "Sorry! Image not Captured. Please Try Again.", Toast.LENGTH_SHORT).show();
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else if (requestCode == 5) {
			try {
				if (outputfile != null) {
					
					rotatePicturePath = outputfile.getPath();

					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { rotatePicturePath }, null);
					
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						cameraUri = Uri.parse("content://media/external/images/media/" + id);
					}else{
						cameraUri = Uri.fromFile(outputfile);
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
		}
	}
	
	/**
	 * Requests a square crop scaled to 256 by 256 with the bitmap returned in the result. The
	 * result arrives in onActivityResult as request 3. When no app handles the crop action, a
	 * toast appears and the picture is dropped.
	 */
	private void performCrop(Uri picUri) {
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
	        //retrieve data on return
	        cropIntent.putExtra("scale", true);
	        cropIntent.putExtra("return-data", true);
	        //start the activity - we handle returning in onActivityResult
	        startActivityForResult(cropIntent, 3);
	    }
	    catch(ActivityNotFoundException anfe){
	        //display an error message
	        String errorMessage = "Whoops - your device doesn't support the crop action!";
	        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
	        toast.show();
	    }
	}
	
	/**
	 * Has side effects besides checking. It packs the photos into ImageShort, rebuilds deletelist,
	 * copies the location into strings and zeroes SearchDistance for search-all. The checks run in
	 * order, the first failure shows its toast, and the method returns false.
	 */
	private boolean checkValidation()
	{
		int j = 0;
		// Packs non-empty slots to the front. For example, slots ["", a, "", b, ""] give
		// ImageShort[0]=a and ImageShort[1]=b.
		for(int i = 0; i < imagearr.length; i++){
			if(!imagearr[i].equals("")){
				ImageShort[j] = imagearr[i];
				j++;
			}
		}
		deletelist = "";
		// Joins the queued ids with a leading comma that is then cut off. Ids 7 and 9 give ",7,9",
		// which becomes "7,9".
		for(int i = 0; i < deleteimages.size(); i++){
			deletelist = deletelist + "," + deleteimages.get(i); 
		}
		if(!deletelist.equals("")){
			deletelist = deletelist.substring(1, deletelist.length());
		}
		UserLatitude = latitude+"";
		UserLongitude = longitude+"";
		
		if(UserSearchDistanceStatus.equals("1")){
			SearchDistance = "0";
		}
		
		boolean ret = true;
		if((UserName.equals("")) | (UserName.length() < 1)){
			Toast.makeText(mcontext, "Please Enter Name", Toast.LENGTH_SHORT).show();
			ret = false;
		}else if(spinnerAge.getSelectedItemPosition() > 0 ? false : true){
			Toast.makeText(mcontext, "Please Select Age", Toast.LENGTH_SHORT).show();
			ret = false;
		}else if(ImageShort[0].equals("")){
			toastMessage(mcontext, "Please upload at least 1 photo");
			ret = false;
		}else if(profileImageNo == 0 && imagearr[0].equals("") && imagearr[1].equals("") && imagearr[2].equals("") && imagearr[3].equals("") && imagearr[4].equals("")){
			Toast.makeText(EditProfile.this, "Please upload at least 1 photo ", Toast.LENGTH_SHORT).show();
			ret = false;
		}else if(SearchAge.equals("17")){
			toastMessage(mcontext, "Please select Age for searching");
			ret = false;
		}else if(UserSearchDistanceStatus.equals("0") && SearchDistance.equals("0")){
			toastMessage(mcontext, "Please select distance for searching or check search all");
			ret = false;
		}else if(ImageShort[0].equals("")){
			toastMessage(mcontext, "Please select minimum one photo");
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Copies the stored profile into the controls and fields. The spinner and the range bar must
	 * already exist, so this runs after initView and setAge.
	 */
	private void setValues(){
		if(appSession.getUserGender().equals("0"))
		{
			UserGender = "0";
			ivMale.setBackgroundResource(R.drawable.male_slct);
			ivFemale.setBackgroundResource(R.drawable.female_unslct);
			tv_gender.setText("M");
		}
		else{
			ivMale.setBackgroundResource(R.drawable.male_unslct);
			ivFemale.setBackgroundResource(R.drawable.female_slct);
			tv_gender.setText("F");
			UserGender = "1";
		}
		etName.setText(appSession.getUserName());
		UserName = appSession.getUserName();
		
		UserAge = appSession.getUserAge();
		// Age 25 gives position 8, which is "25 Years" because position 1 is 18.
		int position = Integer.parseInt(appSession.getUserAge());
		spinnerAge.setSelection(position - 17);
		
		if(appSession.getUserSearchType().equals("0"))
		{
			iv_searchMaleReg.setBackgroundResource(R.drawable.male_slct);
			iv_searchFemaleReg.setBackgroundResource(R.drawable.female_unslct);
			tv_search_gender.setText("M");
			SearchType = "0";
		}else{
			iv_searchMaleReg.setBackgroundResource(R.drawable.male_unslct);
			iv_searchFemaleReg.setBackgroundResource(R.drawable.female_slct);
			tv_search_gender.setText("F");
			SearchType = "1";
		}
		
		SearchAge = appSession.getUserSearchAge();
		// The stored range is "min-max" such as "20-35", giving thumbs at 20 and 35.
		String[] str = SearchAge.split("-");
		seekBar.setSelectedMinValue(Integer.parseInt((str[0].trim())));
		seekBar.setSelectedMaxValue(Integer.parseInt((str[1].trim())));
		tv_seek_age.setText(SearchAge);
		
		int progressRank = Integer.parseInt(appSession.getUserSearchRank());
		seekbarRank.setProgress(progressRank);
		tv_seek_rank.setText(progressRank+"");
		SearchRank = appSession.getUserSearchRank();
		
		// Each server image fills its slot and imagearr. The slot whose URL equals the stored
		// profile image gets the selected frame and sets profileImageNo, confirmedProfileImageNo and ProfileImageId
		// together.
		if(appSession.getImage1() != "")
		{
			rl1_out.setVisibility(View.VISIBLE);
			// The radius comes from the view's measured height. When this runs from onCreate no
			// layout pass has happened yet, so the height is 0 here.
			int roundCorner = iv1_Img.getMeasuredHeight();
			imageLoader.DisplayImageBackground(appSession.getImage1(), (Activity) mcontext,iv1_Img,roundCorner, 0,0, R.drawable.user_icon);
			imagearr[0] = appSession.getImage1();
			if(imagearr[0].equals(appSession.getUserProfileImage()))
			{
				ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
				profileImageNo = 1;
				ProfileImageId = appSession.getImageId1();
				confirmedProfileImageNo = 1;
			}
			
		}
		if(appSession.getImage2() != "")
		{
			rl2_out.setVisibility(View.VISIBLE);
			int roundCorner = iv2_Img.getMeasuredHeight();
			imageLoader.DisplayImageBackground(appSession.getImage2(), (Activity) mcontext,iv2_Img,roundCorner, 0,0, R.drawable.user_icon);
			imagearr[1] = appSession.getImage2();
			if(imagearr[1].equals(appSession.getUserProfileImage()))
			{
				ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
				profileImageNo = 2;
				ProfileImageId = appSession.getImageId2();
				confirmedProfileImageNo = 2;
			}
		}
		if(appSession.getImage3() != "")
		{
			rl3_out.setVisibility(View.VISIBLE);
			int roundCorner = iv3_Img.getMeasuredHeight();
			imageLoader.DisplayImageBackground(appSession.getImage3(), (Activity) mcontext,iv3_Img,roundCorner, 0,0, R.drawable.user_icon);
			imagearr[2] = appSession.getImage3();
			if(imagearr[2].equals(appSession.getUserProfileImage()))
			{
				ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
				profileImageNo = 3;
				ProfileImageId = appSession.getImageId3();
				confirmedProfileImageNo = 3;
			}
		}
		if(appSession.getImage4() != "")
		{
			rl4_out.setVisibility(View.VISIBLE);
			int roundCorner = iv4_Img.getMeasuredHeight();
			imageLoader.DisplayImageBackground(appSession.getImage4(), (Activity) mcontext,iv4_Img,roundCorner, 0,0, R.drawable.user_icon);
			imagearr[3] = appSession.getImage4();
			if(imagearr[3].equals(appSession.getUserProfileImage()))
			{
				ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
				profileImageNo = 4;
				ProfileImageId = appSession.getImageId4();
				confirmedProfileImageNo = 4;
			}
		}
		if(appSession.getImage5() != "")
		{
			rl5_out.setVisibility(View.VISIBLE);
			int roundCorner = iv5_Img.getMeasuredHeight();
			imageLoader.DisplayImageBackground(appSession.getImage5(), (Activity) mcontext,iv5_Img,roundCorner, 0,0, R.drawable.user_icon);
			imagearr[4] = appSession.getImage5();
			if(imagearr[4].equals(appSession.getUserProfileImage()))
			{
				ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
				profileImageNo = 5;
				ProfileImageId = appSession.getImageId5();
				confirmedProfileImageNo = 5;
			}
		}
	}
	/**
	 * Filled by TaskForEditProfile in the background and read on the UI thread in onPostExecute;
	 * only the first element is used.
	 */
	List<CheckDeviceDTO> deviceDTOs = new ArrayList<CheckDeviceDTO>();
	/**
	 * Sends the edit off the UI thread with a progress dialog shown. The fields it reads are set
	 * on the Done click and in checkValidation just before execute.
	 */
	private class TaskForEditProfile extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(mcontext, "", mcontext.getString(R.string.PLZ));
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The whole imagearr is sent, blanks included, together with profileImageNo as text
			// ("0" when none) and the comma list of ids to delete.
			deviceDTOs = new UserDAOmy().editProfile(UserName,UserAge,UserGender,SearchType,SearchDistance,SearchAge,SearchRank,UserLatitude,
					UserLongitude,DeviceType,userDeviceId1,userDeviceId2,NotificationId,UserAppVersion,appSession.getUserId(),profileImageNo+"",imagearr,deletelist,ProfileImageId,
					UserSearchDistanceStatus);
			return null;
		};

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// A first element with success "1" replaces the session with the server's data and
				// moves on to SearchUser. Any other success value shows the server message, and a
				// null or empty list shows the generic server message.
				if (deviceDTOs != null && deviceDTOs.size() > 0) {
					if (deviceDTOs.get(0).getSuccess().equals("1")) {
						appSession = new AppSession(mcontext);
						appSession.setUserSession(deviceDTOs.get(0));
						toastMessage(mcontext, deviceDTOs.get(0).getMsg());
						Intent intent = new Intent(mcontext,SearchUser.class);
						startActivity(intent);
						EditProfile.this.finish();
                    }else{
						toastMessage(mcontext, deviceDTOs.get(0).getMsg()+"");
					}
				} else {
					toastServerMessage(mcontext);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Slot 0 clears every frame and ProfileImageId. Slots 1 to 5 frame that slot and take its server
	 * image id from the session. Any other value changes nothing.
	 */
	public void setProfileImages(int imageNo)
	{
		switch(imageNo)
		{
		case 0:
			ProfileImageId = "";
			ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			break;
		case 1:
			ProfileImageId = appSession.getImageId1();
			ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
			ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			break;
		case 2:
			ProfileImageId = appSession.getImageId2();
			ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
			ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			break;
		case 3:
			ProfileImageId = appSession.getImageId3();
			ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
			ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			break;
		case 4:
			ProfileImageId = appSession.getImageId4();
			ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
			ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			break;
		case 5:
			ProfileImageId = appSession.getImageId5();
			ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_fream));
			ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
			break;
		}
	
	}
	public void removeImage(int imageNo)
	{
		switch(imageNo)
		{
		case 1:
			if(imagearr[0].startsWith("http://"))
			{
				deleteimages.add(appSession.getImageId1());
				iv1_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri1 = "";
				imagearr[0] = "";
				if(profileImageNo == 1)
				{
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
				appSession.setImage1("");
				appSession.setImageId1("");
				Imgres = "";
			}
			else
			{
				iv1_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri1 = "";
				imagearr[0] = "";
				if(profileImageNo == 1)
				{
					ll1_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
			}
			break;
		case 2:
			if(imagearr[1].startsWith("http://"))
			{
				deleteimages.add(appSession.getImageId2());
				iv2_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri2 = "";
				imagearr[1] = "";
				if(profileImageNo == 2)
				{
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
				appSession.setImage2("");
				appSession.setImageId2("");
				Imgres = "";
				
			}
			else
			{
				iv2_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri2 = "";
				imagearr[1] = "";
				if(profileImageNo == 2)
				{
					ll2_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
			}
			break;
		case 3:
			if(imagearr[2].startsWith("http://"))
			{
				deleteimages.add(appSession.getImageId3());
				iv3_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri3 = "";
				imagearr[2] = "";
				if(profileImageNo == 3)
				{
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
				appSession.setImage3("");
				appSession.setImageId3("");
				Imgres = "";
			}
			else
			{
				iv3_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri3 = "";
				imagearr[2] = "";
				if(profileImageNo == 3)
				{
					ll3_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
			}
			break;
		case 4:
			if(imagearr[3].startsWith("http://"))
			{
				deleteimages.add(appSession.getImageId4());
				iv4_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri4 = "";
				imagearr[3] = "";
				if(profileImageNo == 4)
				{
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
				appSession.setImage4("");
				appSession.setImageId4("");
				Imgres = "";
			}
			else
			{
				iv4_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri4 = "";
				imagearr[3] = "";
				if(profileImageNo == 4)
				{
					ll4_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
			}
			break;
		case 5:
			if(imagearr[4].startsWith("http://"))
			{
				deleteimages.add(appSession.getImageId5());
				iv5_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri5 = "";
				imagearr[4] = "";
				if(profileImageNo == 5)
				{
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
				appSession.setImage5("");
				appSession.setImageId5("");
				Imgres = "";
			}
			else
			{
				iv5_Img.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_image_rounded));
				uri5 = "";
				imagearr[4] = "";
				if(profileImageNo == 5)
				{
					ll5_out.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_fream));
					profileImageNo = 0;
				}
			}
			break;
		}
	}
	
	/**
	 * Asks before deleting the photo in removeImageNo, which the cross handlers set before
	 * calling. NO leaves everything unchanged.
	 */
	public void removeImageDialog()
	{
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder( this);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Are you sure you want delete this?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeImage(removeImageNo);
                        // removeImage sets profileImageNo to 0 when the removed slot was the
                        // profile image, which makes it differ from confirmedProfileImageNo. In that case all frames
                        // are reset, and confirmedProfileImageNo 6 marks that no profile image is confirmed.
                        if(profileImageNo != confirmedProfileImageNo)
                        {
                        	setProfileImages(0);
                        	profileImageNo = 0;
                        	confirmedProfileImageNo = 6;
                        }
                        dialog.cancel();
                    }
                });
       
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                    }
                });
        
        alertDialog.show();
		
	}
	
	/**
	 * Asks to keep the slot already written to profileImageNo by the image click handler.
	 */
	public void confirmProfileImage()
	{
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder( this);
        alertDialog.setTitle(" Select profile image");
        alertDialog.setMessage("Are you sure you want to select this image as your profile image?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only YES commits the choice into confirmedProfileImageNo and moves the frame. NO goes back
                        // to the confirmed slot (none after a removal set confirmedProfileImageNo to 6).
                        confirmedProfileImageNo = profileImageNo;
                        setProfileImages(profileImageNo);
                        dialog.cancel();
                    }
                });
       
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	profileImageNo = confirmedProfileImageNo == 6 ? 0 : confirmedProfileImageNo;
                        dialog.cancel();
                    }
                });
        
        alertDialog.show();
		
	}

	
	/**
	 * Shows the Facebook albums in albumList. The progress dialog only covers building the list
	 * and is dismissed as soon as the dialog is shown. The dialog can be left only with its button
	 * or by picking an album.
	 */
	public void albumDialog()
	{
		final ProgressDialog mProgressDialog = ProgressDialog.show(this, "", mcontext.getString(R.string.PLZ));
		
		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.album_dialog);
        
        this.albumAdapter = new AlbumAdapter(this, R.layout.list_item_album_dialog, albumList);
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
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				// The dialog is closed before the photo request, which parsePhotos then runs in the
				// background.
				dialog.dismiss();
					parsePhotos(albumList.get(pos).getId());
			}
		});
		
		dialog.show();
		
		mProgressDialog.dismiss();
	}
	
	/**
	 * Runs the Graph request in a background task and collects each photo's "source" URL into
	 * MyPreferences.photosList, which MyFBImages reads. If the request or parse fails, json stays
	 * null. getJSONArray then throws, the general catch takes it, and the list stays empty.
	 */
	private void parsePhotos(final String wallAlbumID) {
		
		final ProgressDialog mProgressDialog = ProgressDialog.show(mcontext, "", mcontext.getString(R.string.PLZ));
		
		new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
		String response = null;
		JSONObject json = null;
		// The shared list is replaced before the request, so an earlier album's photos never carry
		// over.
		MyPreferences.photosList = new ArrayList<String>();
		try {

			// Graph path "<album id>/photos" through the shared MyPreferences.mFacebook session.
			response = MyPreferences.mFacebook.request(wallAlbumID +"/photos");
			try {
				json = Util.parseJson(response);
			} catch (JSONException e) {
				
				e.printStackTrace();
				mProgressDialog.dismiss();
			} catch (FacebookError e) {
				
				e.printStackTrace();
				mProgressDialog.dismiss();
			}

		} catch (MalformedURLException e) {
			
			e.printStackTrace();
			mProgressDialog.dismiss();
		} catch (IOException e) {
			
			e.printStackTrace();
			mProgressDialog.dismiss();
		}
		JSONArray photos = null;
		try {
			
			photos = json.getJSONArray("data");
		} catch (JSONException e) {
			
			mProgressDialog.dismiss();
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// photos stays null when the request or parsing failed
		for (int i = 0; photos != null && i < photos.length(); i++) {
			
			JSONObject item;
			try {
				
				item = photos.getJSONObject(i);
				if (item.has("source")) {
					
					String photo = item.getString("source");
					MyPreferences.photosList.add(photo);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
				mProgressDialog.dismiss();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		}
		return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		mProgressDialog.dismiss();
		
		if(MyPreferences.photosList != null){
			if(MyPreferences.photosList.size() == 0){
				toastMessage(mcontext, "Album empty");
			}else{
				Intent intent = new Intent(mcontext, MyFBImages.class);
				startActivityForResult(intent, 4);
				mProgressDialog.dismiss();
			}
		}
		}
		}.execute();
	}
	/**
	 * Names a new file in DCIM/HITCHUP on external storage, using the current time in milliseconds
	 * plus ".jpg". It creates the folder if needed and keeps the file in outputfile, which the
	 * request 5 handler reads after CustomCamera returns. The intent itself carries no path.
	 */
	void captureImage() {

		Intent cameraIntent = null;
		String fileName = "";

		try {
			fileName = System.currentTimeMillis() + ".jpg";
			
			String root = Environment.getExternalStorageDirectory().toString();
			new File(root + "/DCIM/HITCHUP").mkdirs();
			outputfile = new File(root + "/DCIM/HITCHUP/",fileName);
			Log.i(TAG, "outputfile...... " + outputfile.getPath());
			cameraIntent = new Intent(this,CustomCamera.class);
			startActivityForResult(cameraIntent, 5); //take picture

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this,"Device is not supported camera.", Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			Toast.makeText(this,"Whoops! Something is happen unexpectedly. Please try again.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}
