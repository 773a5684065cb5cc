/*
 * Shows a paged ranking of users for one gender tab, plus the viewer's own rank and points, and
 * lets the user toggle Facebook and Twitter post authorisation. onCreate builds the social
 * connectors and session, normalises the stored authorisation flags, then starts
 * TaskForRankingUsers for page 1. That task replaces the list and its adapter. Scrolling to the
 * end starts TaskScrolCurrentList, which appends the next page to the same list. The checkCurrent
 * flag and the page counter are shared by the scroll listener, the tab buttons and both tasks, and
 * they decide when another page may be requested.
 */
package com.it.hitchupnew;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.RankingDAO;
import com.it.hitchupnew.DTO.RankingDTO;
import com.it.hitchupnew.adapter.RankingAdapter;
import com.it.hitchupnew.facebook.FacebookConnector;
import com.it.hitchupnew.twitter.TwitterApp;
import com.it.hitchupnew.twitter.TwitterConnector;
import com.it.hitchupnew.utils.AppSession;

import java.util.List;

public class Ranking extends MyPreferences implements View.OnClickListener,
		AdapterView.OnItemClickListener ,IFSocialApp {
	/* Other Classes Instances */
	AppSession appSession;
	/**
	 * Gate for loading more rows: true only after a page has loaded and more may follow. It is
	 * cleared while a load is in flight, on a tab switch, and when the server reports no more
	 * rows.
	 */
	boolean checkCurrent = false;
	Context context=this;
	
	/* Widget Instances */
	Button btnFemale, btnMale, btnInvite , btnInviteFB,btnInviteTweet;
	TextView tvRank,tvPoints,tv;
	LinearLayout llLoadMore;
	ListView lvRankingUsers;
	
	/* Gender And Paging Values */
	String MALE = "1";
	String FEMALE = "0";
	/**
	 * The next page number to request; it starts at 1 and each successful load moves it on by one.
	 */
	private int page = 1;
	String gender;
	
	/* Other Global Variables */
	RankingAdapter rankingAdapter = null;
	/**
	 * The list the current adapter was built on. A full load replaces it, and a scroll load
	 * appends to it in place.
	 */
	List<RankingDTO> rankingDTOs = null;
	/** The load-more request in flight, if any; a tab switch cancels it. */
	TaskScrolCurrentList scrollTask = null;
	/**
	 * Static, so the flags are shared across all instances of this screen. They are read by the
	 * invite buttons and sent to the server by TaskForFacebookTwitter.
	 */
	public static String fbStatus,tweetStatus;
	
	
	
	public Typeface tfh,tfm;
	/*------------------------------------------------------------------------------------------ 
	 Lifecycle Methods 
	-------------------------------------------------------------------------------------------*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		  // The analytics session only starts when AndroidKey is non-empty, and onDestroy ends it
		  // under the same test, so the start and end calls stay paired.
		  if (!(AndroidKey.equals("")))
	         {
	    	   FlurryAgent.onStartSession(this,AndroidKey);
	         FlurryAgent.setLogEvents(true);
	         FlurryAgent.logEvent("Ranking");
	         FlurryAgent.setLogEnabled(true);    
	         FlurryAgent.setLogEvents(true);
	         FlurryAgent.onEvent("Ranking");
	         FlurryAgent.onError("Ranking", "ON ERROR", "Ranking");    
	     	FlurryAgent.setVersionName(getAppVersion());
	         }
		
		
		// The connectors must exist before setInitialValues, because facebookSetting calls
		// fConnector.clearSession when the stored status is "0".
		fConnector = new FacebookConnector(getString(R.string.app_id),this,getApplicationContext(), PERMS);
		 twitterApp = new TwitterApp(this, getString(R .string.TWITTER_CONSUMER_KEY), getString(R.string.TWITTER_CONSUMER_SECRET),"");
    	 tConnector = new TwitterConnector(getString(R.string.TWITTER_CONSUMER_KEY),getString(R.string.TWITTER_CONSUMER_SECRET),this,"");
    	// gender must be set before initView, since initView calls setBackground, which calls
    	// gender.equals.
    	gender = MALE;
		initHeaderSlide("Ranking");
		initView();
		
		ImageView iv = (ImageView) findViewById(R.id.menuButton);
		iv.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		openCloseMenu(v);
		}
		});
		
		// The session is created before setInitialValues and before any task, because all of them
		// read user id or authorisation status from it.
		appSession = new AppSession(context);
		setInitialValues();
		if (isNetworkAvailable()) {
			new TaskForRankingUsers().execute();
		} else {
			Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStart() {
		// Runs after onCreate and on every later restart. It looks the widgets up again, hides the
		// load-more footer and reattaches the listeners, while page, gender and the list data keep
		// their values.
		super.onStart();
		initHeaderSlide("Ranking");
		initView();
		ImageView iv = (ImageView) findViewById(R.id.menuButton);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCloseMenu(v);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		  // Matches the condition in onCreate, so the analytics session is only ended if it was
		  // started.
		  if (!(AndroidKey.equals("")))
	         {
	        	FlurryAgent.onEndSession(this);
	         } 
	}
	
	/*------------------------------------------------------------------------------------------
	 Back key Click Methods
	-------------------------------------------------------------------------------------------*/
	
	@Override
	public void onBackPressed() {
		
		// open and layout are inherited. When open is false, back sets it true, goes to SearchUser
		// and finishes this screen; otherwise back is passed to openCloseMenu.
		if (open == false) {
			open = true;
			Intent intent = new Intent(this,SearchUser.class);
			startActivity(intent);
			finish();
			
		} else {
			openCloseMenu(layout);
		}
		
	}
	
	/*------------------------------------------------------------------------------------------
	Initializing Method's
	-------------------------------------------------------------------------------------------*/
	
	/**
	 * Initializing View's Widget's used in the Xml File
	 */
	private void initView() {
		
		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");
		btnMale = (Button) findViewById(R.id.btn_male_ranking);
		btnFemale = (Button) findViewById(R.id.btn_female_ranking);
		btnInvite = (Button) findViewById(R.id.btn_invite_ranking);
		btnInviteFB = (Button) findViewById(R.id.btn_invite_fb_ranking);
		btnInviteTweet = (Button) findViewById(R.id.btn_invite_tweet_ranking);
		tvRank = (TextView) findViewById(R.id.tv_rank_ranking);
		tvPoints = (TextView) findViewById(R.id.tv_rank_pointssssss);
		lvRankingUsers = (ListView) findViewById(R.id.lv_ranking_users);
		tv = (TextView) findViewById(R.id.tv_list_ranking_blank);

		btnMale.setOnClickListener(this);
		btnFemale.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
		btnInviteFB.setOnClickListener(this);
		btnInviteTweet.setOnClickListener(this);
		
		llLoadMore = (LinearLayout) findViewById(R.id.ll_load_more);
		llLoadMore.setVisibility(View.GONE);
		
		// Colours the tabs from the current gender, so a view rebuilt by onStart keeps the
		// selected tab.
		setBackground();
		lvRankingUsers.setOnItemClickListener(this);
		lvRankingUsers.setFastScrollEnabled(true);
		lvRankingUsers.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page once the end of the list is reached
				if (checkCurrent && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
					if (isNetworkAvailable()) {
						// Clearing the gate before starting the task stops further onScroll
						// callbacks during the load from starting a second request. For example,
						// with first visible row 10, 5 rows visible and 15 in total, 15 >= 15
						// starts one load.
						checkCurrent = false;
						(scrollTask = new TaskScrolCurrentList()).execute();
					} else {
						Toast.makeText(context, "Please establish network connection", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Initializing Click's Method
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.btn_male_ranking:
				// Paging is disabled and reset before the reload, and a page of the previous gender
				// still loading is cancelled, so it cannot reach the new list.
				checkCurrent = false;
				if (scrollTask != null)
					scrollTask.cancel(false);
				page = 1;
				gender = MALE;
				tv.setText(getResources().getString(R.string.list_of_top_boy_rank));
				setBackground();
				if (isNetworkAvailable()) {
					new TaskForRankingUsers().execute();
				} else {
					Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.btn_female_ranking:
				checkCurrent = false;
				if (scrollTask != null)
					scrollTask.cancel(false);
				page = 1;
				gender = FEMALE;
				tv.setText(getResources().getString(R.string.list_of_top_girl_rank));
				if (isNetworkAvailable()) {
					new TaskForRankingUsers().execute();
				} else {
					Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
				setBackground();
				break;
				
			case R.id.btn_invite_ranking:
				Intent intent = new Intent(this,Invite.class);
				startActivity(intent);
				break;	
				
			case R.id.btn_invite_fb_ranking:
				// The dialog text depends on the current flag: with status "1" it offers to
				// unauthorise, otherwise it offers to authorise. The "1" and "2" passed on select
				// Facebook or Twitter in the dialog.
				if (fbStatus.equals("1")) {
					facebookTwitterAuthorise(context.getString(R.string.facebook_like), context.getString(R.string.unauthorised) , "1");
				}else{
					facebookTwitterAuthorise(context.getString(R.string.facebook_like), context.getString(R.string.authorised) , "1");
				}
				break;	
				
			case R.id.btn_invite_tweet_ranking:
				if (tweetStatus.equals("1")) {
					facebookTwitterAuthorise(context.getString(R.string.twitter_like), context.getString(R.string.unauthorised), "2");
				}else{
					facebookTwitterAuthorise(context.getString(R.string.twitter_like), context.getString(R.string.authorised), "2");
				}
				break;	
		}
	}

	/*------------------------------------------------------------------------------------------
	 Item Click Listener Method
	-------------------------------------------------------------------------------------------*/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Opens the tapped user's profile. The extra "from" tells ProfileView that this screen
		// opened it.
		Intent intent = new Intent(context, ProfileView.class);
		// The position indexes the list the adapter shows.
		String id = rankingAdapter.getItem(position).getUserId();
		intent.putExtra("UserId", id);
		intent.putExtra("from", "Ranking");
		startActivity(intent);
	}
	
	/*------------------------------------------------------------------------------------------
	 Custom Methods
	-------------------------------------------------------------------------------------------*/
	
	/**
	 * Set Background Color depend upon selected tab
	 */
	private void setBackground() {
		// Only MALE is tested; any other gender value shows the female tab as selected.
		if (gender.equals(MALE)) {
			btnMale.setBackgroundResource(R.drawable.left_tab);
			btnFemale.setBackgroundResource(R.drawable.right_tab_hover);
		} else {
			btnMale.setBackgroundResource(R.drawable.left_tab_hover);
			btnFemale.setBackgroundResource(R.drawable.right_tab);
		}
	}
	
	/**
	 * Shows a dialog to authorise or unauthorise the user's Facebook or Twitter account
	 * @param MSG1 dialog title
	 * @param MSG2 dialog message
	 * @param FbOrTweet "1" for Facebook, otherwise Twitter
	 */
	public void facebookTwitterAuthorise(String MSG1 , String MSG2 ,final String FbOrTweet) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		// The dialog cannot be cancelled, so only the yes or no button closes it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.authorise_unauthorise_post);
		
		TextView msg1 = (TextView)dialog.findViewById(R.id.tv_title_1_authorise);
		TextView msg2 = (TextView)dialog.findViewById(R.id.tv_title_2_authorise);
		msg1.setText(MSG1);
		msg2.setText(MSG2);
		msg1.setTypeface(tfh);
    	msg2.setTypeface(tfh);
		
		Button yes = (Button)dialog.findViewById(R.id.btn_yes_authorise);
		Button no = (Button)dialog.findViewById(R.id.btn_no_authorise);
		yes.setTypeface(tfh);
    	no.setTypeface(tfh);
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (FbOrTweet.equals("1")) {
					
					// If the account is already authorised, yes toggles the stored flag and sends
					// both flags to the server. Otherwise it starts the connector's login, and
					// nothing is sent here.
					if(appSession.getUserFacebookAuthorizedStatus().equals("1"))
					{
						// Here this is reached only after the session reported "1", so the flag
						// becomes "0". ONOFFfacebook also refreshes fbStatus before
						// TaskForFacebookTwitter reads it in the background.
						ONOFFfacebook();
						 if (isNetworkAvailable()) {
				        		new TaskForFacebookTwitter().execute();
				    }
		    else
		    {
		    	Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
		    }
						
					}
					else
					{
						// Not authorised yet, so the Facebook login flow runs instead of a status
						// update.
						fConnector.login("4");
					}
				} else {
					
					 if(appSession.getUserTwitterAuthorizedStatus().equals("1"))
					 {
						ONOFFtweet();
						if (isNetworkAvailable()) {
			        		new TaskForFacebookTwitter().execute();
			    }
		                 else
		                 {
		    	     Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
		                 }
					 }
					else
					{
						// Twitter counterpart of the login branch; the status is not toggled or
						// sent from here.
						tConnector.loginForAuthorizeTwitter(fbStatus, "1");
						 
					}   
				}
			}
		});
		dialog.show();
		
	}
	
	/*------------------------------------------------------------------------------------------
	 Other Method's
	-------------------------------------------------------------------------------------------*/
	
	/**
	 * Setting initial authorization values taken from the session
	 */
	private void setInitialValues() {
		
		// A blank value, or the text "null", becomes "0", so later equals checks against "0" and
		// "1" have a defined starting value.
		fbStatus = appSession.getUserFacebookAuthorizedStatus(); 
		if (fbStatus.equals(null)||fbStatus.equals("null") || fbStatus.equals("")) {
			fbStatus = "0";
		}else{
			fbStatus = appSession.getUserFacebookAuthorizedStatus();
		}
		
		tweetStatus = appSession.getUserTwitterAuthorizedStatus();
		if (tweetStatus.equals(null) || tweetStatus.equals("null") || tweetStatus.equals("")) {
			tweetStatus = "0";
		}else{
			tweetStatus = appSession.getUserTwitterAuthorizedStatus();
		}
		
		// The normalised values are written back, so later session reads in facebookSetting,
		// twitterSetting and the dialog see "0" rather than a blank.
		appSession.setUserFacebookAuthorizedStatus(fbStatus);
		appSession.setUserTwitterAuthorizedStatus(tweetStatus);
		
		facebookSetting();
		twitterSetting();
	}
	
	private void facebookSetting() {
		// Refreshes the static flag from the session and sets the button label. A value other than
		// "0" or "1" leaves the label unchanged.
		fbStatus = appSession.getUserFacebookAuthorizedStatus();
		// A "0" status clears the connector session before the label offers authorisation.
		if(fbStatus.equals("0"))
		{
	 		fConnector.clearSession();
	 		btnInviteFB.setText(context.getString(R.string.authorize_fb_post));
		}else if (fbStatus.equals("1")){
	 		btnInviteFB.setText(context.getString(R.string.unauthorize_fb_post));
		}
	 }
	 
	private void twitterSetting() {
		tweetStatus = appSession.getUserTwitterAuthorizedStatus();
		if(tweetStatus.equals("0"))
		{
	 		btnInviteTweet.setText(context.getString(R.string.authorize_tweet_rank));
		}else if (tweetStatus.equals("1")){
			btnInviteTweet.setText(context.getString(R.string.unauthorize_tweet_rank));
		}
	 }
	
	/**
	 * Flips the stored flag between "0" and "1", then relabels the button. Example: "1" is stored
	 * as "0", and facebookSetting then reads "0", clears the connector session and shows the
	 * authorise label.
	 */
	private void ONOFFfacebook() {
		 fbStatus = appSession.getUserFacebookAuthorizedStatus();
		 if (fbStatus.equals("0")) {
			 appSession.setUserFacebookAuthorizedStatus("1");
		} else if (fbStatus.equals("1")){
			appSession.setUserFacebookAuthorizedStatus("0");
		}
		 facebookSetting();
	 }
	 
	/**
	 * Same toggle for Twitter. Unlike facebookSetting, twitterSetting does not clear any connector
	 * session for "0".
	 */
	private void ONOFFtweet() {
		tweetStatus = appSession.getUserTwitterAuthorizedStatus();
		 if (tweetStatus.equals("0")) {
			 appSession.setUserTwitterAuthorizedStatus("1");
		} else if (tweetStatus.equals("1")){
			appSession.setUserTwitterAuthorizedStatus("0");
		}
		twitterSetting();
	 }
	
	/*------------------------------------------------------------------------------------------
	 AsyncTask classes
	-------------------------------------------------------------------------------------------*/
	
	/**
	 * Sends the Facebook / Twitter authorization status to the server
	 * response[0] = success,response[1] = message
	 *
	 */
	private class TaskForFacebookTwitter extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String response[] = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, "",context.getString(R.string.PLZ));
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Both static flags are sent together, so a toggle of one also resends the current
			// value of the other.
			response = new RankingDAO().setFacebookTwitterStatus(appSession.getUserId(), fbStatus,tweetStatus);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				// Success and failure both toast response[1]. A null array means no usable server
				// reply.
				if (response != null) {
					if (response[0].equals("1")) {
						toastMessage(context, response[1]);
					} else {
						toastMessage(context, response[1]);
					}
				} else {
					toastServerMessage(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Getting Highest Point User
	 *
	 */
	private class TaskForRankingUsers extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A blocking progress dialog covers the full reload; the load-more footer is hidden
			// because a full load replaces the list.
			pd = ProgressDialog.show(Ranking.this, "",context.getString(R.string.PLZ));
			llLoadMore.setVisibility(View.GONE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Only the DAO method differs by gender; the page number is sent as text, for example
			// "1" for the first load.
			if (gender.equals(MALE)) {
				rankingDTOs = new RankingDAO().getMaleHighestPoint(page + "",appSession.getUserId());
			} else {
				rankingDTOs = new RankingDAO().getFemaleHighestPoint(page + "",appSession.getUserId());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				if (rankingDTOs != null && rankingDTOs.size() > 0) {
					if (rankingDTOs.get(0).getSuccess().equals("1")) {
							// getYourRank holds rank and points separated by a comma, for example
							// "12,340" shows rank 12 and 340 points. Without a comma, the second
							// split index throws and the catch block leaves the old adapter in
							// place.
							tvRank.setText(rankingDTOs.get(0).getYourRank().split(",")[0]);
							tvPoints.setText(rankingDTOs.get(0).getYourRank().split(",")[1]);
							rankingAdapter = new RankingAdapter(context, R.layout.list_item_ranking,rankingDTOs);
							lvRankingUsers.setAdapter(rankingAdapter);
							// After page 1 loads, page becomes 2 and scrolling is enabled, so the
							// first scroll load asks for page 2.
							page = page + 1;
							checkCurrent = true;
					} else {
						// rankingAdapter is still null if no page has loaded yet; then there is no
						// list to clear and only the message is shown.
						if (rankingAdapter != null) {
							rankingAdapter.clear();
							rankingAdapter.notifyDataSetChanged();
						}
						toastMessage(context, rankingDTOs.get(0).getMsg());
					}
				} else {
					toastServerMessage(context);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adding New List For Scroll Down Listview Load more ranking users
	 *
	 */
	private class TaskScrolCurrentList extends AsyncTask<Void, Void, Void> {
		/**
		 * Rows of the page being fetched, kept apart from rankingDTOs until onPostExecute merges
		 * them on the UI thread.
		 */
		List<RankingDTO> local;
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				llLoadMore.setVisibility(View.GONE);
				// The gate is reopened first, so a null or empty reply lets the next scroll to the
				// bottom try the same page again.
				checkCurrent = true;
				if (local != null) {
					if (local.size() > 0) {
						// A success of "0" on the first row means no further page, so paging stays
						// off until a full reload re-enables it.
						if (local.get(0).getSuccess().equals("0")) {
							checkCurrent = false;
						} else {
							page = page + 1;
							// The new rows are appended to the list the adapter was built on, so
							// notifyDataSetChanged shows them without a new adapter. A gender tab
							// switch while this runs cancels it, so this is not reached then.
							rankingDTOs.addAll(local);
							rankingAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPreExecute() {
			llLoadMore.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				AppSession appSession = new AppSession(Ranking.this);
				if (gender.equals(MALE)) {
					local = new RankingDAO().getMaleHighestPoint(page + "",appSession.getUserId());
				} else {
					local = new RankingDAO().getFemaleHighestPoint(page + "",appSession.getUserId());
				}
			} catch (Exception e) {
				// On an exception local stays null, and onPostExecute then reopens paging without
				// changing page.
				e.printStackTrace();
			}
			return null;
		}
	}
	
}
