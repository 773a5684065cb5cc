package com.it.hitchupnew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.it.hitchupnew.adapter.AlbumAdapter;
import com.it.hitchupnew.facebook.FacebookConnector;

import java.util.ArrayList;

/**
 * The signed-in Facebook user's albums (MyPreferences.albumList, loaded by FacebookConnector).
 * Tapping one loads its photos and opens MyFBImages; the photo picked there goes back to the
 * caller (request 4) as RESULT_OK with the String extra "result".
 */
public class FacebookAlbum extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_dialog);

		ListView lv = (ListView) findViewById(R.id.listView_album);
		lv.setAdapter(new AlbumAdapter(this, R.layout.list_item_album_dialog, MyPreferences.albumList));
		lv.setOnItemClickListener(this);
		findViewById(R.id.btn_no_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		new TaskForPhotos().execute(MyPreferences.albumList.get(position).getId());
	}

	private class TaskForPhotos extends AsyncTask<String, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(FacebookAlbum.this, "", getString(R.string.PLZ));
		}

		@Override
		protected Void doInBackground(String... params) {
			// parsePhotos appends to photosList, so MyFBImages shows only this album's photos
			MyPreferences.photosList = new ArrayList<String>();
			FacebookConnector.parsePhotos(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			startActivityForResult(new Intent(FacebookAlbum.this, MyFBImages.class), 4);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result", data.getStringExtra("result"));
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}
}
