/*
 * Inflates each cell once and keeps its image and progress bar in a ViewHolder tag, so recycled
 * cells skip findViewById. Every getView asks the shared loader for that position's URL.
 */
package com.it.hitchupnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.it.hitchupnew.R;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;

import java.util.List;

/**
 * Grid of photos by URL (an album's photos in MyFBImages); each cell loads its image with a
 * progress bar.
 */
public class GridViewAdapter extends ArrayAdapter<String> {

	private Context context;
	private int layoutResourceId;
	private ImageLoaderProgressBar ilpb;

	public GridViewAdapter(Context context, int layoutResourceId, List<String> urls) {
		super(context, layoutResourceId, urls);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		// The empty prefix means each item must already be a full URL. One loader per adapter
		// remembers the URL each view asked for last, so a recycled cell ignores a stale download.
		ilpb = new ImageLoaderProgressBar(context, "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) row.findViewById(R.id.gridimage);
			holder.pbProfileImage = (ProgressBar) row.findViewById(R.id.pb_profile_image_griditem);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// The context must be an Activity for this cast. With 100, an 800x600 photo halves while
		// both halves stay at least 100, giving scale 4 and 200x150. The image goes into the
		// cell's background.
		ilpb.DisplayImage((Activity) context, getItem(position), holder.image, holder.pbProfileImage,
				0, 0, 0, R.drawable.user_icon, 100);
		return row;
	}

	static class ViewHolder {
		ImageView image;
		ProgressBar pbProfileImage;
	}
}
