package com.it.hitchupnew.loader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * ImageLoaderProgressBar that puts the image into the view's src instead of its background.
 */
public class ImageLoaderProgressBarSrc extends ImageLoaderProgressBar {

	public ImageLoaderProgressBarSrc(Context context, String urlPrefix) {
		super(context, urlPrefix);
	}

	@Override
	public void DisplayImage(Activity activity, String url, ImageView imageView, ProgressBar progressBar,
			int radius, int borderWidth, int borderColor, int placeholder, int requiredSize) {
		load(url == null || url.equals("") ? url : urlPrefix + url, imageView, progressBar, radius,
				borderWidth, borderColor, placeholder, requiredSize, false);
	}
}
