package com.it.hitchupnew.lazyloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.it.hitchupnew.MyPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the main thread, keeps the decoded bitmaps in memory,
 * and shows the placeholder for an empty URL or a failed load. The loaders in
 * com.it.hitchupnew.loader share this one loading path.
 */
public class ImageLoader {

	private static final int DEFAULT_REQUIRED_SIZE = 200;
	private static final int CACHE_ENTRIES = 60;

	// Decoded bitmaps by url and size, the least recently used dropped first.
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > CACHE_ENTRIES;
				}
			});
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	// The url each view is waiting for, so a recycled row shows only its latest image.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	protected Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView, int radius,
			int borderWidth, int borderColor, int placeholder) {
		load(url, imageView, null, radius, borderWidth, borderColor, placeholder, DEFAULT_REQUIRED_SIZE, false);
	}

	public void DisplayImageBackground(String url, Activity activity, ImageView imageView, int radius,
			int borderWidth, int borderColor, int placeholder) {
		load(url, imageView, null, radius, borderWidth, borderColor, placeholder, DEFAULT_REQUIRED_SIZE, true);
	}

	/**
	 * Shows url in imageView (as its background when background is set), rounded by radius with a
	 * border of borderWidth in borderColor; progressBar (may be null) shows while it loads.
	 */
	protected void load(final String url, final ImageView imageView, final ProgressBar progressBar,
			final int radius, final int borderWidth, final int borderColor, final int placeholder,
			final int requiredSize, final boolean background) {
		if (imageView == null) {
			return;
		}
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.equals("")) {
			show(imageView, progressBar, null, radius, borderWidth, borderColor, placeholder, background);
			return;
		}
		final String key = url + "#" + requiredSize;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			show(imageView, progressBar, cached, radius, borderWidth, borderColor, placeholder, background);
			return;
		}
		showPlaceholder(imageView, placeholder, background);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, requiredSize);
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							show(imageView, progressBar, bitmap, radius, borderWidth, borderColor, placeholder, background);
						}
					}
				});
			}
		});
	}

	private void show(ImageView imageView, ProgressBar progressBar, Bitmap bitmap, int radius,
			int borderWidth, int borderColor, int placeholder, boolean background) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (bitmap == null) {
			showPlaceholder(imageView, placeholder, background);
			return;
		}
		if (radius > 0 || borderWidth > 0) {
			bitmap = MyPreferences.getRoundedCornerBitmap(context, bitmap, radius, borderWidth, borderColor);
		}
		if (background) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void showPlaceholder(ImageView imageView, int placeholder, boolean background) {
		if (background) {
			imageView.setBackgroundResource(placeholder);
		} else {
			imageView.setImageResource(placeholder);
		}
	}

	/** The image at url, scaled down by powers of two to about requiredSize; null on failure. */
	private static Bitmap download(String url, int requiredSize) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setInstanceFollowRedirects(true);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			byte[] data = out.toByteArray();

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int scale = 1;
			if (requiredSize > 0) {
				while (o.outWidth / scale / 2 >= requiredSize && o.outHeight / scale / 2 >= requiredSize) {
					scale *= 2;
				}
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o2);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			cache.clear();
		}
		return null;
	}
}
