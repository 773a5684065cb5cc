/*
 * Hides the title bar before setContentView, as requestWindowFeature requires, and hands the URL
 * to ImageLoader, which fills the view off the main thread.
 */
package com.it.hitchupnew;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.it.hitchupnew.lazyloader.ImageLoader;

/**
 * Shows one profile image (extra "Img", a URL) on its own; the cross closes it.
 */
public class ZoomImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_zoom_layout);

		String img = getIntent().getStringExtra("Img");
		ImageView ivZoom = (ImageView) findViewById(R.id.iv_zoom);
		// A missing extra becomes an empty URL, for which ImageLoader shows the user_icon
		// placeholder. Zero radius and border leave the image unrounded.
		new ImageLoader(this).DisplayImage(img == null ? "" : img, this, ivZoom, 0, 0, 0, R.drawable.user_icon);

		findViewById(R.id.iv_cross).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
