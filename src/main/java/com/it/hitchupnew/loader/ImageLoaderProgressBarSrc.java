package com.it.hitchupnew.loader;

import android.content.Context;

/**
 * ImageLoaderProgressBar that puts the image into the view's src instead of its background.
 */
public class ImageLoaderProgressBarSrc extends ImageLoaderProgressBar {

	public ImageLoaderProgressBarSrc(Context context, String urlPrefix) {
		super(context, urlPrefix);
		background = false;
	}
}
