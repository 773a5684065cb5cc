package com.it.hitchupnew;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.it.hitchupnew.facebook.FacebookConnector;

/**
 * Invite friends by Facebook (friends list through FacebookConnector case "1", then
 * ShareOnTwitter), e-mail, WhatsApp or message, each carrying InviteMessage and InviteLink.
 */
public class Invite extends MyPreferences implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_to);
		initHeaderSlide(getString(R.string.invite));

		findViewById(R.id.rl_2_share_facebook).setOnClickListener(this);
		findViewById(R.id.rl_4_share_email).setOnClickListener(this);
		findViewById(R.id.rl_5_share_whats_app).setOnClickListener(this);
		findViewById(R.id.rl_6_share_message).setOnClickListener(this);
		fConnector = new FacebookConnector(getString(R.string.app_id), this, getApplicationContext(), PERMS);
	}

	@Override
	public void onClick(View v) {
		String text = InviteMessage + " " + InviteLink;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_2_share_facebook:
			if (isNetworkAvailable()) {
				fConnector.login("1");
			} else {
				toastMessage(this, getString(R.string.network_error));
			}
			break;
		case R.id.rl_4_share_email:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, text);
			break;
		case R.id.rl_5_share_whats_app:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage("com.whatsapp");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			break;
		case R.id.rl_6_share_message:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
			intent.putExtra("sms_body", text);
			break;
		default:
			break;
		}
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				toastMessage(this, "No application found to send the invitation.");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// As the other menu screens: back closes an open menu, else leaves for SearchUser unless
		// the screen that opened this one (Ranking) is still below it.
		if (!open) {
			open = true;
			if (isTaskRoot()) {
				startActivity(new Intent(this, SearchUser.class));
			}
			finish();
		} else {
			openCloseMenu(layout);
		}
	}
}
