package com.it.hitchupnew.twitter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in (OAuth 1.0a) and tweeting on twitter4j. The access token is kept in
 * TwitterSession. twitter4j takes its API URLs from its own configuration (twitter4j.* properties).
 */
public class TwitterApp {

	/** Callback used when the caller gives none; the login WebView catches it. */
	private static final String CALLBACK_URL = "twitterapp://connect";

	private Context context;
	private TwitterSession mSession;
	private Configuration mConfiguration;
	private String mCallbackUrl;
	private TwDialogListener mListener;
	private Handler mHandler;

	public TwitterApp(Context context, String consumerKey, String consumerSecret, String callbackUrl) {
		this.context = context;
		mSession = new TwitterSession(context);
		mConfiguration = new ConfigurationBuilder()
				.setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).build();
		mCallbackUrl = (callbackUrl == null || callbackUrl.equals("")) ? CALLBACK_URL : callbackUrl;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void setListener(TwDialogListener listener) {
		mListener = listener;
	}

	public boolean hasAccessToken() {
		return mSession.getAccessToken() != null;
	}

	public String getUsername() {
		return mSession.getUsername();
	}

	public void resetAccessToken() {
		mSession.resetAccessToken();
	}

	/** Tweets status with the stored access token. */
	public void updateStatus(String status) throws Exception {
		Twitter twitter = new TwitterFactory(mConfiguration).getInstance(mSession.getAccessToken());
		twitter.updateStatus(status);
	}

	/**
	 * Gets a request token, shows the authorization page in a WebView dialog and, when the page
	 * goes to the callback URL, gets the access token, stores it and calls the listener's
	 * onComplete with the user name (onError on failure), on the main thread.
	 */
	public void authorize() {
		final Twitter twitter = new TwitterFactory(mConfiguration).getInstance();
		new Thread() {
			@Override
			public void run() {
				try {
					final RequestToken requestToken = twitter.getOAuthRequestToken(mCallbackUrl);
					mHandler.post(new Runnable() {
						public void run() {
							showLoginDialog(twitter, requestToken);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postError("Error getting request token");
				}
			}
		}.start();
	}

	private void showLoginDialog(final Twitter twitter, final RequestToken requestToken) {
		final Dialog dialog = new Dialog(context);
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(mCallbackUrl)) {
					dialog.dismiss();
					String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
					if (verifier == null) {
						postError("Authorization denied");
					} else {
						getAccessToken(twitter, requestToken, verifier);
					}
					return true;
				}
				return false;
			}
		});
		dialog.setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
		webView.loadUrl(requestToken.getAuthorizationURL());
	}

	private void getAccessToken(final Twitter twitter, final RequestToken requestToken,
			final String verifier) {
		new Thread() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					final String username = accessToken.getScreenName();
					mSession.storeAccessToken(accessToken, username,
							String.valueOf(accessToken.getUserId()));
					mHandler.post(new Runnable() {
						public void run() {
							mListener.onComplete(username);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postError("Error getting access token");
				}
			}
		}.start();
	}

	private void postError(final String value) {
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onError(value);
			}
		});
	}

	public interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}
}
