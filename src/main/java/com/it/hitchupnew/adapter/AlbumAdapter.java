/*
 * Binds a list of AlbumDTO entries to album rows. Each row shows the album picture, loaded through
 * ImageLoaderProgressBar with a progress bar, plus the album name and a photo count line, both in
 * the helv font. The adapter keeps the list it was given and reads it by position on every getView
 * call.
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

import com.it.hitchupnew.DTO.AlbumDTO;
import com.it.hitchupnew.R;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;

import java.util.List;

public class AlbumAdapter extends ArrayAdapter<AlbumDTO> {

	/**
	 * Must be an Activity, because getView casts it to Activity for both the inflater and the
	 * image loader.
	 */
	private Context 							context;
	private List<AlbumDTO> 						albumDTOs					= null;
	private ImageLoaderProgressBar				ilpb;
	
	public Typeface 							tfh, tfm;
	
	public AlbumAdapter(Context context, int resource, List<AlbumDTO> objects) {
		super(context, resource, objects);
		
		this.context  					= context;
		this.albumDTOs 					= objects;
		ilpb 							= new ImageLoaderProgressBar(context, "");
		
		// Both typefaces are loaded once per adapter; only tfh is applied to rows here.
		tfh								= Typeface.createFromAsset(context.getAssets(), "fonts/helv.ttf");
		tfm								= Typeface.createFromAsset(context.getAssets(), "fonts/myriad.otf");
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is not reused, so nothing carries
		// over between positions.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater(); 
		View row = inflater.inflate(R.layout.list_item_album_dialog, parent, false);
		
		ViewHolder holder 				= new ViewHolder();
		
		holder.iv1 						= (ImageView) row.findViewById(R.id.iv_profileImg_album);
		holder.tv1 						= (TextView)  row.findViewById(R.id.tv_album_1);
		holder.tv1.setTypeface(tfh);
		holder.tv2 						= (TextView)  row.findViewById(R.id.tv_album_2);
		holder.tv2.setTypeface(tfh);
		holder.pbProfileImage 			= (ProgressBar)row.findViewById(R.id.pb_profile_image_album);
		
		ilpb.DisplayImage((Activity)context, albumDTOs.get(position).getImage(), holder.iv1, holder.pbProfileImage, 0, 0, 0, R.drawable.user_icon, 70);
		holder.tv1.setText(albumDTOs.get(position).getName());
		// The count is concatenated as is, so a count of 3 yields "3 Photo's avilable".
		holder.tv2.setText(albumDTOs.get(position).getCount() + " Photo's avilable");
		
		return row;
	}
	
	/**
	 * Only a local grouping of the row's views; it is never attached to the row as a tag.
	 */
	public static class ViewHolder{
		
		ImageView 				iv1;
		TextView 				tv1, tv2;
		ProgressBar 			pbProfileImage;
	}
}
