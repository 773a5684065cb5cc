package com.it.hitchupnew.loader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.it.hitchupnew.lazyloader.ImageLoader;

/**
 * ImageLoader with a progress bar shown while the image loads; the image goes into the view's
 * background (the view's own src, e.g. a frame, stays on top). urlPrefix is put before every url.
 */
public class ImageLoaderProgressBar extends ImageLoader {

	protected String urlPrefix;
	/** Where the image goes: the view's background (true) or its src (false). */
	protected boolean background = true;

	public ImageLoaderProgressBar(Context context, String urlPrefix) {
		super(context);
		this.urlPrefix = urlPrefix == null ? "" : urlPrefix;
	}

	public void DisplayImage(Activity activity, String url, ImageView imageView, ProgressBar progressBar,
			int radius, int borderWidth, int borderColor, int placeholder, int requiredSize) {
		load(url == null || url.equals("") ? url : urlPrefix + url, imageView, progressBar, radius,
				borderWidth, borderColor, placeholder, requiredSize, background);
	}
}
