/*
 * Builds one row per chat conversation: the partner's name, a last-message preview, a message
 * count and a time label, with the profile picture loaded through ImageLoaderProgressBar. Each
 * getView call inflates a new row and fills it from the list entry at that position. The date is
 * formatted and compared with a fixed marker; if it differs, the text is passed to
 * UtilityDAO.getUpdateTime.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.ChatUserDTO;
import com.it.hitchupnew.R;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;
import com.it.hitchupnew.utils.AppSession;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ChatUserAdapter extends ArrayAdapter<ChatUserDTO>{
	
	/**
	 * Must be an Activity; getView casts it for the inflater and the image loader.
	 */
	Context 				context;
	List<ChatUserDTO> 		list;
	/**
	 * Replaced by a new holder on every getView call, so it only refers to the most recently built
	 * row.
	 */
	ViewHolder 				viewHolder 					= null;
	ImageLoaderProgressBar			ilpb;
	AppSession appSession; 
	
	public Typeface tfh, tfm;
	
	public ChatUserAdapter(Context context, int resource,
			List<ChatUserDTO> objects) {
		super(context, resource, objects);
		
		this.context 		= context;
		this.list 			= objects;
		appSession			= new AppSession(context);
		ilpb				= new ImageLoaderProgressBar(context, "");
		
		tfh					= Typeface.createFromAsset(context.getAssets(), "fonts/helv.ttf");
		tfm					= Typeface.createFromAsset(context.getAssets(), "fonts/myriad.otf");
		
	}

	static class ViewHolder
	{
		TextView 		tvName;
		TextView 		tvMsg;
		TextView 		tvMsgCount;
		TextView 		tvTime;
		LinearLayout 	ll1_layout_messages;
		ImageView 		ivImage;
		ProgressBar 	pbProfileImage;	
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder = new ViewHolder();
		
		LayoutInflater inflater 		= ((Activity) context).getLayoutInflater();	
		View row 						= inflater.inflate(R.layout.list_item_messages, parent, false);
		viewHolder.tvName 				= (TextView)row.findViewById(R.id.tv_user_name_messages);
		viewHolder.tvName.setTypeface(tfh);
		viewHolder.tvMsg 				= (TextView)row.findViewById(R.id.tv_msg_messages);
		viewHolder.tvMsg.setTypeface(tfh);
		viewHolder.tvMsgCount 			= (TextView)row.findViewById(R.id.tv_msg_count_messages);
		viewHolder.tvMsgCount.setTypeface(tfh);
		viewHolder.tvTime 				= (TextView)row.findViewById(R.id.tv_time_messages);
		viewHolder.tvTime.setTypeface(tfh);
		viewHolder.ll1_layout_messages 	= (LinearLayout)row.findViewById(R.id.ll1_layout_messages);
		viewHolder.ivImage 				= (ImageView)row.findViewById(R.id.iv_profile_img_messages);
		viewHolder.pbProfileImage 		= (ProgressBar)row.findViewById(R.id.pb_profile_image);
		
		// getCount() is compared as a string: any value other than exactly "0" gives the row
		// transparent_bg, while "0" keeps the layout's own background. Rows are never recycled, so
		// nothing has to be reset.
		if(!list.get(position).getCount().equals("0"))
		{
			row.setBackgroundResource(R.drawable.transparent_bg);
		}
		viewHolder.tvMsgCount.setText(list.get(position).getCount());
		
		// Latin digits whatever the device locale, so the marker date below can match
		SimpleDateFormat dateFormat  	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String dateText 					= dateFormat.format(list.get(position).getDate());
		// This exact timestamp yields an empty time label. Any other date goes through
		// UtilityDAO.getUpdateTime, with a new UtilityDAO built for each row.
		if(dateText.equals("2013-01-01 00:00:00"))
		{
			dateText = "";
		}
		else
		{
			UtilityDAO utilityDAO 		= new UtilityDAO(context);
			dateText						= utilityDAO.getUpdateTime(dateText);
		}
		String lastMessage 		= list.get(position).getUserLastMessage();
		// File paths are shown as a word chosen by extension substring, tested in the order image,
		// audio, video. For example "/x/rec.amr" shows "Audio"; anything else shows the raw text.
		if(lastMessage.contains(".jpg") || lastMessage.contains(".png"))
		{
			viewHolder.tvMsg.setText("Image");
		}
		else if(lastMessage.contains(".mp3") || lastMessage.contains(".aac") || lastMessage.contains(".amr") || lastMessage.contains(".m4a") || lastMessage.contains(".wav"))
		{
			viewHolder.tvMsg.setText("Audio");
		}
		else if(lastMessage.contains(".mp4") || lastMessage.contains(".avi") || lastMessage.contains(".3gp") || lastMessage.contains(".mov")
				|| lastMessage.contains(".MOV") || lastMessage.contains(".mkv"))
		{
			viewHolder.tvMsg.setText("Video");
		}
		else
		{
			viewHolder.tvMsg.setText(list.get(position).getUserLastMessage());
		}
		viewHolder.tvTime.setText(dateText);
		viewHolder.tvName.setText(list.get(position).getUserName());
		String imageUrl 				= list.get(position).getProfileImage();	
		ilpb.DisplayImage((Activity)context, imageUrl, viewHolder.ivImage, viewHolder.pbProfileImage, 90, 0, 0, R.drawable.user_icon, 70);
		
		return row;
	}
}
