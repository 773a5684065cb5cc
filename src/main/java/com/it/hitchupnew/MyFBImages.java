/*
 * Shows the entries of MyPreferences.photosList in a grid and returns the one the user picks. A
 * tap loads that entry as a bitmap on a worker thread and converts it to a URI with
 * MyPreferences.getImageUri. The URI string then goes back to the caller as the "result" extra
 * with RESULT_OK, and the activity finishes. The analytics session starts in onCreate and ends in
 * onDestroy, both only when the key is non-empty.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;
import com.it.hitchupnew.adapter.GridViewAdapter;

public class MyFBImages extends Activity implements OnItemClickListener {
	GridView gridView;
	/**
	 * Overwritten with the chosen photo's URI string before it is returned.
	 */
	String imgUriStr = "XXX";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myfbimages);
		if (!MyPreferences.AndroidKey.equals("")) {
			FlurryAgent.onStartSession(this,MyPreferences.AndroidKey);
		    FlurryAgent.setLogEvents(true);
	        FlurryAgent.logEvent("MyFBImages");
	        FlurryAgent.setLogEnabled(true);
		    FlurryAgent.setLogEvents(true);
		    FlurryAgent.onEvent("MyFBImages");
		    FlurryAgent.onError("MyFBImages", "ON ERROR", "MyFBImages");
		}
		gridView = (GridView) findViewById(R.id.myfbimagesgridview);
		gridView.setAdapter(new GridViewAdapter(MyFBImages.this,
				R.layout.griditem, MyPreferences.photosList));
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!MyPreferences.AndroidKey.equals("")) {
		    FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * Returns true only when an active network exists and is connected; any Exception or Error
	 * yields false.
	 */
	public boolean isNetworkAvailable() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View v, final int pos,
			long id) {
		// One photo is returned: taps after the first are ignored.
		gridView.setOnItemClickListener(null);
		final String photo = MyPreferences.photosList.get(pos);
		// Loading the bitmap and writing it out as a URI run off the UI thread.
		new Thread() {
			public void run() {
				imgUriStr = MyPreferences.getImageUri(MyPreferences.loadBitmap(photo), MyFBImages.this)
						.toString();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", imgUriStr);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}.start();
	}
}
