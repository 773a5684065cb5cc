/*
 * Settings screen that keeps five notification and privacy switches in AppSession and shows each
 * one on an on/off or check icon. onCreate starts the analytics session and styles the labels,
 * initView wires the clicks, and setInitialValues fills in defaults and paints the icons. A switch
 * tap in onClick first flips the stored "0"/"1" value, then calls the matching painter, which
 * reads the value back. Save checks the notification email and posts the profile, block and email
 * settings in a background task. The other rows open the store, a web page, a terms dialog, or a
 * contact form whose message another task sends.
 */
package com.it.hitchupnew;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.it.hitchupnew.DAO.SettingDAO;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.MyTagHandler;

public class Setting extends MyPreferences implements OnClickListener,
		IFSocialApp {
	ImageView ivVibrateNotification, ivSoundNotification,
			ivBlockMessageNotification, ivEmailNotification, ivHideProfile;
	RelativeLayout rl_email, rl_hide_profile;
	public Typeface tfh, tfm;
	/**
	 * Dialogs, toasts and the background tasks use this activity as their Context.
	 */
	Context context = this;
	EditText etEmail, etEmailDesc;
	/**
	 * Contact form input, copied here by the submit click and read by isValidContactUs and
	 * TaskForSendMessage.
	 */
	String email = "", emailDesc = "";
	/**
	 * Page opened in WebViewClass by the "Like on facebook" row.
	 */
	String url = "https://www.facebook.com/sample.page";
	TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;
	EditText etEmailSetting;
	/**
	 * Notification email: loaded from the session at start, replaced by the field text on Save,
	 * emptied by isValid when email notification is off, then sent and saved by
	 * TaskForProfileStatus.
	 */
	String sEmail;

	RelativeLayout rl_rate_me, rl_terms_condition, rl_like_on_facebook,
			rl_message_us;
	/**
	 * True while the terms or message dialog is showing; onBackPressed checks them so that closing
	 * one of them does not open SearchUser.
	 */
	boolean istermandcondition = false, ismessageus = false;

	Button btn_save_setting;
	AppSession appSession;
	/**
	 * Values read from the session in TaskForProfileStatus.doInBackground and sent to the server.
	 */
	String UserProfileHideStatus, BlockMessageStatus, emailNotificationStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// Analytics runs only with a non-empty key, and onDestroy ends the session under the same
		// test, so every start has a matching end.
		if (!AndroidKey.equals("")) {
			FlurryAgent.onStartSession(this, AndroidKey);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.logEvent("Setting");
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.onEvent("Setting");
			FlurryAgent.onError("Setting", "ON ERROR", "Setting");
			FlurryAgent.setVersionName(getAppVersion());
		}

		tfh = Typeface.createFromAsset(getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(getAssets(), "fonts/myriad.otf");

		rl_rate_me = (RelativeLayout) findViewById(R.id.rl_rate_me);
		rl_terms_condition = (RelativeLayout) findViewById(R.id.rl_terms_condition);
		rl_like_on_facebook = (RelativeLayout) findViewById(R.id.rl_like_on_facebook);
		rl_message_us = (RelativeLayout) findViewById(R.id.rl_message_us);

		rl_rate_me.setOnClickListener(this);
		rl_terms_condition.setOnClickListener(this);
		rl_message_us.setOnClickListener(this);
		rl_like_on_facebook.setOnClickListener(this);

		tv7 = (TextView) findViewById(R.id.tv1contactus);
		tv7.setTypeface(tfh);

		tv8 = (TextView) findViewById(R.id.tv2contactus);
		tv8.setTypeface(tfh);

		tv9 = (TextView) findViewById(R.id.tv3contactus);
		tv9.setTypeface(tfh);

		tv10 = (TextView) findViewById(R.id.tv4contactus);
		tv10.setTypeface(tfh);

		tv1 = (TextView) findViewById(R.id.tv1setting);
		tv1.setTypeface(tfh);

		tv2 = (TextView) findViewById(R.id.tv2setting);
		tv2.setTypeface(tfh);

		tv3 = (TextView) findViewById(R.id.tv3setting);
		tv3.setTypeface(tfh);

		tv4 = (TextView) findViewById(R.id.tv4setting);
		tv4.setTypeface(tfh);

		tv5 = (TextView) findViewById(R.id.tv5setting);
		tv5.setTypeface(tfh);

		tv6 = (TextView) findViewById(R.id.tv6setting);
		tv6.setTypeface(tfh);

		initHeaderSlide("Setting");

		// initView must run before setInitialValues, because setInitialValues fills etEmailSetting
		// and paints the icons that initView looks up.
		initView();
		// onClick reads and writes switch values through this field, so it must be set before any
		// click can arrive.
		appSession = new AppSession(context);
		setInitialValues();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!AndroidKey.equals("")) {
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public void onBackPressed() {

		// When open is false it is set to true and back goes ahead. With a dialog flag set, back
		// only calls super; otherwise SearchUser is started as well. When open is already true,
		// back calls openCloseMenu instead of leaving.
		if (!open) {
			open = true;
			if (ismessageus) {
				super.onBackPressed();
			} else if (istermandcondition) {
				super.onBackPressed();
			} else {
				super.onBackPressed();
				startActivity(new Intent(context, SearchUser.class));
			}
		} else {
			openCloseMenu(layout);
		}
	}

	private void initView() {
		ivVibrateNotification = (ImageView) findViewById(R.id.iv_vibrate_notifications);
		ivSoundNotification = (ImageView) findViewById(R.id.iv_Sound_notifications);
		ivEmailNotification = (ImageView) findViewById(R.id.iv_email_notifications);
		ivBlockMessageNotification = (ImageView) findViewById(R.id.iv_block_message_notification);
		ivHideProfile = (ImageView) findViewById(R.id.iv_hide_profile);

		etEmailSetting = (EditText) findViewById(R.id.et_email_setting);
		etEmailSetting.setTypeface(tfh);

		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_hide_profile = (RelativeLayout) findViewById(R.id.rl_hide_profile);

		btn_save_setting = (Button) findViewById(R.id.btn_save_setting);

		etEmailSetting.setTypeface(tfh);
		btn_save_setting.setOnClickListener(this);
		ivVibrateNotification.setOnClickListener(this);
		ivSoundNotification.setOnClickListener(this);
		ivEmailNotification.setOnClickListener(this);
		ivHideProfile.setOnClickListener(this);
		ivBlockMessageNotification.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, before the switch, so the vibrate and sound cases see the value as
		// it was before this tap.
		String sound = appSession.getSoundNotification();
		String vibrate = appSession.getVibrateNotification();
		switch (v.getId()) {
		case R.id.rl_rate_me:
			// Without a network connection, only a toast is shown and no intent is started.
			if (isNetworkAvailable()) {
				try {
					Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.it.hitchupnew"));
					startActivity(myAppLinkToMarket);

				} catch (ActivityNotFoundException e) {
					// No market app installed: open the store page in the in-app browser
					Intent intent = new Intent(context, WebViewClass.class);
					intent.putExtra("url",
							"https://play.google.com/store/apps/details?id=com.it.hitchupnew");
					intent.putExtra("text", getString(R.string.rate_me));
					startActivity(intent);
				}

			} else {
				Toast.makeText(context,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_terms_condition:
			if (isNetworkAvailable()) {
				new TaskForTermsConditions().execute();
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_like_on_facebook:

			if (isNetworkAvailable()) {
				Intent intent = new Intent(context, WebViewClass.class);
				intent.putExtra("url", url);
				intent.putExtra("text", "Like on facebook");
				startActivity(intent);
			} else {
				Toast.makeText(context,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_message_us:
			sendMessageDialog();
			break;

		case R.id.iv_vibrate_notifications: {

			// Only "1" and "0" are swapped; any other stored value is left as it is, and the
			// painter then leaves the icon unchanged.
			if (vibrate.equals("1")) {
				appSession.setVibrateNotification("0");
			} else if (vibrate.equals("0")) {
				appSession.setVibrateNotification("1");
			}

			// Repaints from the value just stored, so the icon matches the session.
			vibrationSettings();
			break;
		}

		case R.id.iv_Sound_notifications: {

			if (sound.equals("1")) {
				appSession.setSoundNotification("0");
			} else if (sound.equals("0")) {
				appSession.setSoundNotification("1");
			}
			audioSettings();
			break;

		}

		case R.id.iv_email_notifications: {
			// Unlike the other switches, any value other than "1", including an empty one, becomes
			// "1".
			toggleEmailNotification();
			break;
		}

		case R.id.iv_hide_profile: {

			String profile = appSession.getUserProfileHideStatus();

			// Same flip rule as vibrate: only "0" and "1" are swapped. Note that profileSettings
			// shows the off icon for "1".
			if (profile.equals("0")) {
				appSession.setUserProfileHideStatus("1");

			}

			else if (profile.equals("1")) {
				appSession.setUserProfileHideStatus("0");
			}
			profileSettings();
			break;
		}

		case R.id.iv_block_message_notification: {

			String blockmsg = appSession.getUserBlockAllMessagesStatus();

			if (blockmsg.equals("0")) {
				appSession.setUserBlockAllMessagesStatus("1");
			}

			else if (blockmsg.equals("1")) {
				appSession.setUserBlockAllMessagesStatus("0");
			}

			blockMessageSettings();
			break;
		}

		case R.id.btn_save_setting: {

			// The field is read only on Save. isValid then decides whether this text is sent or
			// replaced with an empty string.
			sEmail = etEmailSetting.getText().toString();

			if (isValid()) {
				if (isNetworkAvailable()) {
					// The task reads the current switch values from the session, so taps made
					// before Save are included.
					new TaskForProfileStatus().execute();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_LONG).show();

				}

			}
			break;
		}

		default:
			break;

		}

	}

	private void toggleEmailNotification() {

		if (appSession.getUserEmailOnNotificationStatus().equals("1")) {
			appSession.setUserEmailOnNotificationStatus("0");

		} else {
			appSession.setUserEmailOnNotificationStatus("1");

		}

		emailSettings();
	}

	/**
	 * When email notification is "1", the address must be non-empty and pass checkEmail, otherwise
	 * a toast is shown and false is returned. When it is off, the address is dropped. Example:
	 * status "0" and field "abc" gives sEmail "" and true.
	 */
	private boolean isValid() {
		appSession = new AppSession(context);

		boolean isvalid = false;

		if (appSession.getUserEmailOnNotificationStatus().equals("1")) {

			if (sEmail.equals("") || sEmail == null) {
				toastMessage(context, "Please enter email address");

			} else {
				if (sEmail.length() >= 1) {
					if (checkEmail(sEmail)) {

						appSession.setUserEmailOnNotificationStatus("1");

						isvalid = true;

					} else {
						toastMessage(context, "Please enter valid email address");

					}
				}
			}
		} else {
			// With email notification off, an empty address is sent to the server and, on success,
			// saved locally.
			sEmail = "";
			isvalid = true;
		}
		return isvalid;
	}

	/**
	 * Stored "0" shows the off image and "1" the on image. Any other value leaves the background
	 * as it was.
	 */
	private void audioSettings() {

		appSession = new AppSession(context);

		String sound = appSession.getSoundNotification();

		if (sound.equals("0")) {
			ivSoundNotification.setBackgroundResource(R.drawable.off);

		}

		else if (sound.equals("1")) {
			ivSoundNotification.setBackgroundResource(R.drawable.on);
		}

	}

	private void vibrationSettings() {

		appSession = new AppSession(context);

		String vibrate = appSession.getVibrateNotification();

		if (vibrate.equals("0")) {
			ivVibrateNotification.setBackgroundResource(R.drawable.off);

		}

		else if (vibrate.equals("1")) {
			ivVibrateNotification.setBackgroundResource(R.drawable.on);

		}

	}

	/**
	 * Inverted compared with sound and vibrate: stored "1" shows the off image and "0" the on
	 * image.
	 */
	private void profileSettings() {

		appSession = new AppSession(context);

		String profile = appSession.getUserProfileHideStatus();

		if (profile.equals("1")) {
			ivHideProfile.setBackgroundResource(R.drawable.off);

		}

		else if (profile.equals("0")) {
			ivHideProfile.setBackgroundResource(R.drawable.on);

		}

	}

	/**
	 * Inverted like profileSettings: "1" shows off and "0" shows on.
	 */
	private void blockMessageSettings() {

		appSession = new AppSession(context);

		String blockMessage = appSession.getUserBlockAllMessagesStatus();

		if (blockMessage.equals("1")) {
			ivBlockMessageNotification.setBackgroundResource(R.drawable.off);
		}

		else if (blockMessage.equals("0")) {
			ivBlockMessageNotification.setBackgroundResource(R.drawable.on);
		}

	}

	/**
	 * Also shows the email row only for "1", so the address field is visible only while email
	 * notification is on.
	 */
	private void emailSettings() {

		appSession = new AppSession(context);

		String email = appSession.getUserEmailOnNotificationStatus();

		if (email.equals("0")) {

			ivEmailNotification.setBackgroundResource(R.drawable.uncheck);
			rl_email.setVisibility(View.GONE);

		}

		else if (email.equals("1")) {
			ivEmailNotification.setBackgroundResource(R.drawable.check);
			rl_email.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Any stored value that is empty or the text "null" is replaced by a default: sound, vibrate
	 * and profile hide default to "1", email notification and block messages to "0". Example:
	 * sound stored as "" becomes "1", is written back, and audioSettings shows the on image.
	 */
	private void setInitialValues() {

		appSession = new AppSession(context);

		String audio = "1";

		if (!appSession.getSoundNotification().equals(null)
				&& !appSession.getSoundNotification().equals("null")
				&& !appSession.getSoundNotification().equals("")) {

			audio = appSession.getSoundNotification();
		}

		String vibrate = "1";
		if (!appSession.getVibrateNotification().equals(null)
				&& !appSession.getVibrateNotification().equals("null")
				&& !appSession.getVibrateNotification().equals("")) {

			vibrate = appSession.getVibrateNotification();
		}

		String profile = "1";
		if (!appSession.getUserProfileHideStatus().equals(null)
				&& !appSession.getUserProfileHideStatus().equals("null")
				&& !appSession.getUserProfileHideStatus().equals("")) {
			profile = appSession.getUserProfileHideStatus();
		}

		String email = "0";
		if (!appSession.getUserEmailOnNotificationStatus().equals(null)
				&& !appSession.getUserEmailOnNotificationStatus().equals(
						"null")
				&& !appSession.getUserEmailOnNotificationStatus().equals("")) {
			email = appSession.getUserEmailOnNotificationStatus();
		}

		String blockMessage = "0";
		if (!appSession.getUserBlockAllMessagesStatus().equals(null)
				&& !appSession.getUserBlockAllMessagesStatus().equals("null")
				&& !appSession.getUserBlockAllMessagesStatus().equals("")) {
			blockMessage = appSession.getUserBlockAllMessagesStatus();
		}

		// Writing the values back means that the toggles in onClick find "0" or "1" for values
		// that had no usable setting before.
		appSession.setSoundNotification(audio);
		appSession.setVibrateNotification(vibrate);
		appSession.setUserEmailOnNotificationStatus(email);
		appSession.setUserProfileHideStatus(profile);
		appSession.setUserBlockAllMessagesStatus(blockMessage);

		// Fills the field with the address saved after the last successful Save.
		sEmail = appSession.getUserNotificationsEmail();

		etEmailSetting.setText(sEmail);

		// The painters read from the session, so they must run after the write-back above.
		audioSettings();
		vibrationSettings();
		profileSettings();
		emailSettings();
		blockMessageSettings();
	}

	/**
	 * Marks the terms dialog as showing so that back does not jump to SearchUser. The flag is
	 * cleared when the dialog closes, by the cross, back or a tap outside.
	 */
	public void termsConditionsDialog(String MSG) {
		istermandcondition = true;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setContentView(R.layout.terms_condition);

		WebView WbTermsCondition = (WebView) dialog
				.findViewById(R.id.Wb_terms_conditions);

		// The server HTML is read by Html.fromHtml with the custom tag handler (list items), and
		// written back as HTML by Html.toHtml for the WebView.
		WbTermsCondition.loadData(Html.toHtml(Html.fromHtml(MSG, null, new MyTagHandler())),
				"text/html", "UTF-8");

		ImageView imagecross = (ImageView) dialog
				.findViewById(R.id.iv_tc_cross);

		// Clears the flag and closes the dialog. The dismiss listener below then clears it again.
		imagecross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				istermandcondition = false;
				dialog.dismiss();

			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				istermandcondition = false;
			}
		});
		dialog.show();
	}

	/**
	 * Marks the message dialog as showing for onBackPressed. The flag is cleared when the dialog
	 * closes: by the cross, a valid submit, back or a tap outside.
	 */
	public void sendMessageDialog() {

		ismessageus = true;
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.setContentView(R.layout.message_dialog);

		etEmail = (EditText) dialog.findViewById(R.id.et_email_message_dialog);
		etEmail.setTypeface(tfh);

		etEmailDesc = (EditText) dialog
				.findViewById(R.id.et_query_message_dialog);
		etEmailDesc.setTypeface(tfh);

		ImageView imagecross = (ImageView) dialog
				.findViewById(R.id.iv_tc_cross);

		Button btnMessageDialog = (Button) dialog
				.findViewById(R.id.btn_submit_message_dialog);

		// Dismissing here also triggers the dismiss listener, which clears ismessageus as well.
		imagecross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ismessageus= false;

			}
		});

		btnMessageDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Copies the inputs into fields that isValidContactUs and the background task read
				// later.
				email = etEmail.getText().toString();
				emailDesc = etEmailDesc.getText().toString();
				if (isValidContactUs()) {
					// The dialog closes as soon as the input is valid, before the network check,
					// so without a network only the toast follows.
					dialog.dismiss();
					if (isNetworkAvailable()) {
						new TaskForSendMessage().execute();
					} else {
						Toast.makeText(context,
								getResources().getString(R.string.network_error),
								Toast.LENGTH_LONG).show();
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
	 * Checks run in order and stop at the first failure, so only one toast is shown. Example:
	 * email "" gives "Please enter email address" and false, and the query is not checked.
	 */
	public boolean isValidContactUs() {
		boolean isvalid = false;

		if (email == null || email.equals("")) {
			toastMessage(context, "Please enter email address");
		} else if (!checkEmail(email)) {
			toastMessage(context, "Please enter valid email address");
		} else if (emailDesc == null || emailDesc.equals("")) {
			toastMessage(context, "Please enter your query");
		} else {
			isvalid = true;
		}

		return isvalid;
	}

	/**
	 * Sends the contact message. A progress dialog is shown on the UI thread, the DAO call runs in
	 * the background, and the result is handled back on the UI thread.
	 */
	private class TaskForSendMessage extends AsyncTask<Void, Void, Void> {
		String[] response = null;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, "", context.getString(R.string.PLZ));

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Uses the email and emailDesc fields set by the submit click. The user id comes from
			// the session.
			response = new ContactUsDAO().sendMessage(
					appSession.getUserId(), email, emailDesc);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				if (response != null) {
					// The first entry "1" means success, and the second entry is the text shown to
					// the user. A null response or any other code shows the generic server
					// message.
					if (response[0].equals("1")) {
						toastMessage(context, response[1]);
					} else {
						toastServerMessage(context);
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
	 * Fetches the terms text. On a "1" response, the second entry is passed as HTML to
	 * termsConditionsDialog.
	 */
	private class TaskForTermsConditions extends AsyncTask<Void, Void, Void> {
		String[] response = null;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, "", context.getString(R.string.PLZ));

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
						termsConditionsDialog(response[1]);
					} else {
						toastServerMessage(context);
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
	 * Posts the profile hide, block and email settings with sEmail. On success it saves the email,
	 * opens SearchUser and finishes this screen.
	 */
	private class TaskForProfileStatus extends AsyncTask<Void, Void, Void> {
		String[] response = null;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = ProgressDialog.show(Setting.this, "",
					context.getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Read at send time, so the request carries the values stored by the latest taps.
			UserProfileHideStatus = appSession.getUserProfileHideStatus();
			BlockMessageStatus = appSession.getUserBlockAllMessagesStatus();
			emailNotificationStatus = appSession
					.getUserEmailOnNotificationStatus();

			response = new SettingDAO().setProfileStatus(
					appSession.getUserId(), UserProfileHideStatus,
					BlockMessageStatus, emailNotificationStatus, sEmail);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try 
			{
				if (response != null) 
				{
					if (response[0].equals("1")) 
					{
						toastMessage(context, response[1]);
						// The address is saved locally only after the server accepts it, so
						// setInitialValues later shows the last accepted address.
						appSession.setUserNotificationsEmail(sEmail);
						startActivity(new Intent(
								Setting.this, SearchUser.class));
						finish();

					} else {
						// On failure the server's own text is shown and the screen stays open, so
						// the user can change the settings and save again.
						toastMessage(context, response[1]);
					}
				} 
				else {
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
