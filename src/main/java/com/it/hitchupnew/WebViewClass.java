package com.it.hitchupnew;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser: loads the "url" extra, with the "text" extra as the header title.
 */
public class WebViewClass extends MyPreferences {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		String url = getIntent().getStringExtra("url");
		String text = getIntent().getStringExtra("text");
		initHeaderSlide(text == null ? "" : text);

		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in an outside browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
