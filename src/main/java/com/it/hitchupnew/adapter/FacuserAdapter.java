/*
 * Fills list rows for CheckDeviceDTO entries. Each getView call inflates the given layout and sets
 * the asset typeface on both text views. It shows the entry's user name in the second text view
 * and asks the ImageLoaderProgressBar to load the entry's image into the row's image view
 * alongside its progress bar.
 */
package com.it.hitchupnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.DTO.ImagesDTO;
import com.it.hitchupnew.R;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;

import java.util.List;

public class FacuserAdapter extends ArrayAdapter<CheckDeviceDTO> {

	Context context;
	int resource;
	List<CheckDeviceDTO> list;
	
	ImageLoaderProgressBar ilpb;
	Activity activity;
	public Typeface tfh;
	public Typeface tfm;

	public FacuserAdapter(Context context, int resource,
			List<CheckDeviceDTO> list) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
		// The cast requires the context to be an Activity, and getView casts it again for the
		// inflater and the image loader.
		activity = (Activity) context;
		// One loader is made per adapter and used by every row it draws.
		ilpb = new ImageLoaderProgressBar(context, "");
		tfh = Typeface.createFromAsset(context.getAssets(), "fonts/helv.ttf");
		tfm = Typeface.createFromAsset(context.getAssets(), "fonts/myriad.otf");
	}
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// A new row is inflated on every call and convertView is not read, so nothing carries over
		// from a recycled view.
		View row = inflater.inflate(resource, parent, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv1 = (ImageView) row.findViewById(R.id.faciv);
		viewHolder.tv1 = (TextView) row.findViewById(R.id.factext1);
		viewHolder.tv1.setTypeface(tfh);
		viewHolder.tv2 = (TextView) row.findViewById(R.id.factext2);
		viewHolder.tv2.setTypeface(tfh);
		viewHolder.pbProfileImage = (ProgressBar) row
				.findViewById(R.id.pb_profile_image_fackuseritem);
		// Img stays empty when the entry has no images. Otherwise every pass reads index 0, so Img
		// ends as the first image's name.
		String Img = "";
		List<ImagesDTO> imagesDTOs = list.get(position).getImagesDTO();
		for (int i = 0; i < imagesDTOs.size(); i++) {
			Img = imagesDTOs.get(0).getName();
		}
		ilpb.DisplayImage((Activity) context, Img, viewHolder.iv1,
				viewHolder.pbProfileImage, 60, 0, 0, R.drawable.user_icon, 70);
		// Only tv2 receives text here; tv1 only gets its typeface.
		viewHolder.tv2.setText(list.get(position).getUserName());

		return row;
	}

	public static class ViewHolder {
		ImageView iv1;
		ProgressBar pbProfileImage;
		TextView tv1;
		TextView tv2;
	}

}
