package com.it.hitchupnew.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK (sign-in service): the old SDK's Facebook class, with the
 * members the app calls. Sign-in succeeds at once and gives a new access token. Graph requests are
 * answered from the graph in stubs/facebook-graph.json ("me", "&lt;userId&gt;", "&lt;id&gt;/albums",
 * "&lt;albumId&gt;/photos", "&lt;id&gt;/friends"). Posts to "&lt;id&gt;/feed" and the "feed" /
 * "apprequests" dialogs are kept in {@link #wall} and appended as JSON lines to
 * stubs/run/facebook-wall.jsonl. Both paths are relative to the working directory.
 */
public class Facebook {

	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";

	static final String GRAPH_FILE = "stubs/facebook-graph.json";
	static final String WALL_FILE = "stubs/run/facebook-wall.jsonl";

	/** Lifetime of a token given by authorize, in seconds. */
	private static final long TOKEN_LIFETIME = 5183999;

	/** Every post and invite made, oldest first. */
	public static final List<JSONObject> wall = new ArrayList<JSONObject>();
	private static long nextPostId = System.currentTimeMillis();

	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(String appId) {
	}

	/**
	 * Signs in at once: sets a new token and calls listener.onComplete on the main thread with
	 * access_token and expires_in, as the login dialog does when the user accepts.
	 */
	public void authorize(Activity activity, String[] permissions,
			int activityCode, final DialogListener listener) {
		final Bundle values = new Bundle();
		values.putString(TOKEN, "fb-" + UUID.randomUUID().toString());
		values.putString(EXPIRES, String.valueOf(TOKEN_LIFETIME));
		setAccessToken(values.getString(TOKEN));
		setAccessExpires(System.currentTimeMillis() + TOKEN_LIFETIME * 1000L);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public boolean isSessionValid() {
		return getAccessToken() != null
				&& ((getAccessExpires() == 0) || (System.currentTimeMillis() < getAccessExpires()));
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public String request(String graphPath) throws MalformedURLException,
			IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * Answers a Graph API request from the stand-in graph; returns the JSON reply as text, an
	 * {"error":...} reply for an unknown path or without a valid session.
	 */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (!isSessionValid()) {
			return error("An active access token must be used to query information about the current user.");
		}
		try {
			JSONObject graph = readGraph();
			String[] parts = graphPath.replaceAll("^/+", "").split("/");
			String id = parts[0].equals("me") ? graph.getString("me") : parts[0];

			if ("POST".equals(httpMethod)) {
				if (parts.length == 2 && parts[1].equals("feed")) {
					JSONObject reply = new JSONObject();
					reply.put("id", keep("feed", graph.getString("me"), id, params));
					return reply.toString();
				}
			} else if (parts.length == 1) {
				JSONObject user = find(graph.getJSONArray("users"), id);
				if (user != null) {
					return user.toString();
				}
			} else if (parts.length == 2 && parts[1].equals("albums")) {
				JSONArray albums = graph.getJSONArray("albums");
				JSONArray photos = graph.getJSONArray("photos");
				JSONArray data = new JSONArray();
				for (int i = 0; i < albums.length(); i++) {
					JSONObject album = albums.getJSONObject(i);
					if (album.getString("from").equals(id)) {
						int count = 0;
						for (int j = 0; j < photos.length(); j++) {
							if (photos.getJSONObject(j).getString("album").equals(album.getString("id"))) {
								count++;
							}
						}
						JSONObject a = new JSONObject(album.toString());
						a.put("count", count);
						data.put(a);
					}
				}
				return new JSONObject().put("data", data).toString();
			} else if (parts.length == 2 && parts[1].equals("photos")) {
				JSONArray photos = graph.getJSONArray("photos");
				JSONArray data = new JSONArray();
				for (int i = 0; i < photos.length(); i++) {
					if (photos.getJSONObject(i).getString("album").equals(id)) {
						data.put(photos.getJSONObject(i));
					}
				}
				return new JSONObject().put("data", data).toString();
			} else if (parts.length == 2 && parts[1].equals("friends")) {
				JSONArray users = graph.getJSONArray("users");
				JSONArray friendIds = graph.getJSONObject("friends").optJSONArray(id);
				JSONArray data = new JSONArray();
				for (int i = 0; friendIds != null && i < friendIds.length(); i++) {
					JSONObject user = find(users, friendIds.getString(i));
					if (user != null) {
						JSONObject friend = new JSONObject();
						friend.put("id", user.getString("id"));
						friend.put("name", user.getString("name"));
						data.put(friend);
					}
				}
				return new JSONObject().put("data", data).toString();
			}
			return error("Unknown path components: /" + graphPath);
		} catch (JSONException e) {
			throw new IOException("Bad data in " + GRAPH_FILE + ": " + e.getMessage());
		}
	}

	/**
	 * Shows the "feed" or "apprequests" dialog: the post or invite made with params is kept and
	 * listener.onComplete gets its id ("post_id", or "request" for apprequests) on the main thread.
	 */
	public void dialog(Context context, final String action, final Bundle params,
			final DialogListener listener) {
		Handler handler = new Handler(Looper.getMainLooper());
		if (!isSessionValid()) {
			handler.post(new Runnable() {
				public void run() {
					listener.onFacebookError(new FacebookError("An active access token must be used to query information about the current user."));
				}
			});
			return;
		}
		try {
			String me = readGraph().getString("me");
			String from = params.getString("from") != null ? params.getString("from") : me;
			String to = params.getString("to") != null ? params.getString("to") : from;
			final Bundle values = new Bundle();
			values.putString(action.equals("feed") ? "post_id" : "request", keep(action, from, to, params));
			handler.post(new Runnable() {
				public void run() {
					listener.onComplete(values);
				}
			});
		} catch (final Exception e) {
			handler.post(new Runnable() {
				public void run() {
					listener.onError(new DialogError(e.getMessage()));
				}
			});
		}
	}

	private static String error(String message) {
		try {
			JSONObject error = new JSONObject();
			error.put("message", message);
			error.put("type", "OAuthException");
			return new JSONObject().put("error", error).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject find(JSONArray array, String id) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).getString("id").equals(id)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject readGraph() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(GRAPH_FILE).toPath()),
				StandardCharsets.UTF_8));
	}

	/** Keeps a post or invite in wall and stubs/run/facebook-wall.jsonl; returns its id. */
	private static synchronized String keep(String type, String from, String to,
			Bundle params) throws JSONException, IOException {
		JSONObject post = new JSONObject();
		String id = from + "_" + (nextPostId++);
		post.put("id", id);
		post.put("type", type);
		for (String key : params.keySet()) {
			post.put(key, String.valueOf(params.get(key)));
		}
		post.put("from", from);
		post.put("to", to);
		post.put("created_time", System.currentTimeMillis());

		File file = new File(WALL_FILE);
		file.getParentFile().mkdirs();
		Writer writer = new OutputStreamWriter(new FileOutputStream(file, true),
				StandardCharsets.UTF_8);
		try {
			writer.write(post.toString() + "\n");
		} finally {
			writer.close();
		}
		wall.add(post);
		return id;
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
