package com.it.hitchupnew.task;

import android.content.Context;
import android.os.AsyncTask;

import com.it.hitchupnew.DAO.UrlDAO;

/**
 * Fetches the service URLs, invite text, Flurry key and banners (baseUrl.php); UrlDAO puts them
 * into MyPreferences and the session.
 */
public class TaskForBaseURL extends AsyncTask<Void, Void, String> {

	private Context context;

	public TaskForBaseURL(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		return new UrlDAO().getUrls(context);
	}
}
