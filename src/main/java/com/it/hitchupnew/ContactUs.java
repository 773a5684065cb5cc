/*
 * Contact screen with rows for terms and conditions, a Facebook page and a message form. Tapping
 * the terms row fetches the terms with TaskForTermsConditions and shows them as HTML in a dialog.
 * The message row opens a form dialog whose input isValid checks before TaskForSendMessage sends
 * it. The email and emailDesc fields carry the form input from the dialog to the task, and the
 * ismessageus and istermandcondition flags, raised while a dialog is open, steer onBackPressed.
 */
package com.it.hitchupnew;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.DAO.ContactUsDAO;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.MyTagHandler;

public class ContactUs extends MyPreferences implements View.OnClickListener {
	
	Context context = this;
	RelativeLayout rl_rate_me,rl_terms_condition,rl_like_on_facebook,rl_message_us;
	/**
	 * Copied from the form at submit time; TaskForSendMessage reads them on its background thread,
	 * so they must be set before execute is called.
	 */
	String email = "",emailDesc = "";
	public Typeface tfh,tfm;
	AppSession appSession;
	/**
	 * Page opened in WebViewClass by the Facebook row.
	 */
	String url = "https://www.facebook.com/examplepage";
	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	EditText etEmail;
	EditText etEmailDesc;
	int p = 0;
	boolean istermandcondition = false;
	boolean ismessageus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		
		// The analytics session starts only when AndroidKey is non-empty, and onDestroy ends it
		// under the same test.
		if(!AndroidKey.equals("")){
	        FlurryAgent.onStartSession(this, AndroidKey);
	        FlurryAgent.setLogEvents(true);
	        FlurryAgent.logEvent("ContactUs");
	        FlurryAgent.setLogEnabled(true);
	        FlurryAgent.setLogEvents(true);
	        FlurryAgent.onEvent("ContactUs");
	        FlurryAgent.onError("ContactUs", "ON ERROR" ,"ContactUs");
	        FlurryAgent.setVersionName(getAppVersion());
	    }
		
		appSession = new AppSession(context);

		initHeaderSlide("Contact Us");

		rl_rate_me = (RelativeLayout)findViewById(R.id.rl_rate_me);
		rl_terms_condition = (RelativeLayout)findViewById(R.id.rl_terms_condition);
		rl_like_on_facebook = (RelativeLayout)findViewById(R.id.rl_like_on_facebook);
		rl_message_us = (RelativeLayout)findViewById(R.id.rl_message_us);

		rl_rate_me.setOnClickListener(this);
		rl_terms_condition.setOnClickListener(this);
		rl_message_us.setOnClickListener(this);
		rl_like_on_facebook.setOnClickListener(this);

		// One font from assets is applied to the four labels here and to the two form fields in
		// sendMessageDialog, so it must be loaded before that dialog can open.
		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");

		tv1 = (TextView)findViewById(R.id.tv1contactus);
		tv1.setTypeface(tfh);

		tv2 = (TextView)findViewById(R.id.tv2contactus);
		tv2.setTypeface(tfh);

		tv3 = (TextView)findViewById(R.id.tv3contactus);
		tv3.setTypeface(tfh);

		tv4 = (TextView)findViewById(R.id.tv4contactus);
		tv4.setTypeface(tfh);
	}
	
	/**Called before the activity is destroyed**/
	 @Override
	 protected void onDestroy()
	 {
		 super.onDestroy(); 
		 if(!AndroidKey.equals("")){
			 FlurryAgent.onEndSession(this);	       
	     }
	 }
	 

	/**Called when leaving the activity**/
	@Override
	public void onBackPressed()
	{
		if(!open){
			open = true;
			// Back from the message or terms dialog state only pops the activity, without opening
			// SearchUser. These flags are set when a dialog opens and cleared when it closes.
			if(ismessageus)
			{
				super.onBackPressed();
			}
			else if(istermandcondition)
			{
				super.onBackPressed();
			}
			else{
				super.onBackPressed();
				startActivity(new Intent(ContactUs.this, SearchUser.class));
			}
		}
		else{
			openCloseMenu(layout);
		}
	}

	@Override
	public void onClick(View v) {
		// The terms and Facebook rows need a network and show the network_error toast without one;
		// the message row opens its form at once and checks the network only on submit.
		switch(v.getId()){
		case R.id.rl_terms_condition:
			if(isNetworkAvailable()){
				new TaskForTermsConditions().execute();
			}
			else{
				Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.rl_like_on_facebook:
			if(isNetworkAvailable()){
				Intent intent = new Intent(context, WebViewClass.class);
				intent.putExtra("url",url);
				intent.putExtra("text","Like on facebook");				
				startActivity(intent);
			}
			else
			{				
				Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}					
			break;

		case R.id.rl_message_us:				
			sendMessageDialog();
			break;		

		default:
			break;
		}
	}

	public void termsConditionsDialog(String MSG)
	{
		// Raised before the dialog is built so onBackPressed sees it as soon as the dialog shows.
		istermandcondition = true;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setContentView(R.layout.terms_condition);

		WebView WbTermsCondition = (WebView)dialog.findViewById(R.id.Wb_terms_conditions);		
		// The HTML is first converted to styled text with the custom tag handler (list items), then
		// written back as HTML by Html.toHtml for the WebView.
		WbTermsCondition.loadData(Html.toHtml(Html.fromHtml(MSG, null, new MyTagHandler())), "text/html", "UTF-8");

		ImageView imagecross = (ImageView)dialog.findViewById(R.id.iv_tc_cross);
		imagecross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				istermandcondition = false;
				dialog.dismiss();
			}
		});
		// Every dismissal, not only the cross, calls this listener, so the flag is cleared however
		// the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				istermandcondition = false;
			}
		});
		dialog.show();
	}

	public void sendMessageDialog(){
		ismessageus = true;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setContentView(R.layout.message_dialog);

		// Kept in fields so the submit listener can read them after the dialog is built.
		etEmail = (EditText)dialog.findViewById(R.id.et_email_message_dialog);
		etEmail.setTypeface(tfh);
		etEmailDesc = (EditText)dialog.findViewById(R.id.et_query_message_dialog);
		etEmailDesc.setTypeface(tfh);
		ImageView imagecross = (ImageView)dialog.findViewById(R.id.iv_tc_cross);
		Button btnMessageDialog = (Button)dialog.findViewById(R.id.btn_submit_message_dialog);		

		imagecross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				ismessageus = false;
			}
		});
		btnMessageDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The inputs are copied into the fields before isValid, which reads email and
				// emailDesc rather than the views.
				email = etEmail.getText().toString();
				emailDesc = etEmailDesc.getText().toString();
				// The dialog closes only when the input passes; on failure it stays open with the
				// typed text and the toast from isValid. Offline, it is already dismissed when the
				// network toast shows, so the text is not kept.
				if(isValid()){
					dialog.dismiss();
					if(isNetworkAvailable()){
						new TaskForSendMessage().execute();
					}
					else
					{
						Toast.makeText(context, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
					}
				}
			}
		});		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				ismessageus = false;
			}
		});
		dialog.show();
	}

	/**
	 * The checks run in order and stop at the first failure, each with its own toast: empty email,
	 * then checkEmail, then empty query. For example, an address that passes checkEmail with an
	 * empty query toasts "Please enter your query" and returns false.
	 */
	public boolean isValid(){		
		boolean checkFlag = false;

		if(email != null && !email.equals("")){
			if(checkEmail(email)){
				if(emailDesc != null && !emailDesc.equals("")){
					checkFlag = true;
				}
				else{
					toastMessage(context, "Please enter your query");
				}
			}
			else{
				toastMessage(context, "Please enter valid email address");
			}
		}
		else{
			toastMessage(context, "Please enter email address");
		}		
		return checkFlag;
	}	

	private class TaskForSendMessage extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		/**
		 * Filled from the DAO: element 0 is the status and element 1 the server's text.
		 */
		String[] response = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, "", context.getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(Void... params) {
			response = new ContactUsDAO().sendMessage(appSession.getUserId(), email, emailDesc);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before the try, so the progress dialog closes even when reading the
			// response throws.
			pd.dismiss();
			try {
				if(response != null){
					// Status "1" shows the server's text from element 1 as a toast; any other
					// status, or a null response, gives the generic server toast.
					if(response[0].equals("1")){
						toastMessage(context, response[1]);
					}
					else{
						toastServerMessage(context);
					}
				}
				else{
					toastServerMessage(context);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	private class TaskForTermsConditions extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		String[] response = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, "", context.getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Unlike sendMessage, this request takes no user id or form input.
			response = new ContactUsDAO().termsConditions();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				if(response != null){
					if(response[0].equals("1")){
						// Element 1 is the HTML that the dialog renders in its WebView.
						termsConditionsDialog(response[1]);
					}
					else{
						toastServerMessage(context);
					}
				}
				else{
					toastServerMessage(context);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}		
	}
}
