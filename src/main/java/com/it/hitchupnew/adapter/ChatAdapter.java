/*
 * Renders a one-to-one chat history as list rows. Rows whose user type is "1" show the right-hand
 * bubble labelled "Me"; all others show the left-hand bubble labelled with matchUserName. Each
 * message string is sorted by file-extension substrings into image, audio, video or plain text,
 * and the matching views are shown or hidden. Media bubbles open the file through an ACTION_VIEW
 * intent built by one of the private helpers. Rows are recycled through the Holder tag, so every
 * branch sets the visibility of all four message views on its side.
 */
package com.it.hitchupnew.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.ChatDTO;
import com.it.hitchupnew.R;
import com.it.hitchupnew.lazyloader.ImageLoader;
import com.it.hitchupnew.utils.AppSession;

import java.io.File;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatDTO> {

	/**
	 * Obtained from the system service in the constructor and used only when no recycled row is
	 * supplied.
	 */
	private LayoutInflater inflater = null;

	/**
	 * The same list given to the ArrayAdapter super constructor; getView and the click listeners
	 * read it by position.
	 */
	List<ChatDTO> textList = null;
	Context mContext;
	ImageLoader imageLoader;
	AppSession appSession;
	UtilityDAO utilityDAO;

	/**
	 * Views of both bubble sides, looked up once per inflated row and kept as its tag. Fields
	 * ending in 1 are filled for user type "1" rows, and those ending in 2 for all other rows.
	 */
	class Holder {
		LinearLayout leftLayout, rightLayout;
		TextView user1, user2, time1, time2, msgTxt1, msgTxt2;
		ImageView iv_profile1, iv_profile2, msgImg1, msgImg2, msgImg11, msgImg22, playImg1, playImg2;

	}

	/**
	 * Empty means no picture is requested for iv_profile2.
	 */
	String matchUserImage = "", matchUserName = "";

	/**
	 * The context must be an Activity, because getView casts it when loading profile pictures.
	 */
	public ChatAdapter(Context context, List<ChatDTO> list,
			String matchUserImage, String matchUserName) {
		super(context, R.layout.row_chat_item, list);
		mContext = context;
		this.appSession = new AppSession(context);
		imageLoader = new ImageLoader(context);
		this.textList = list;
		this.matchUserImage = matchUserImage;
		this.matchUserName = matchUserName;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		utilityDAO = new UtilityDAO(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Holder holder;

		// A null convertView means there is no row to recycle, so one is inflated and its lookups
		// are cached in a new Holder. Otherwise the Holder stored by setTag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_item, parent,
					false);

			holder = new Holder();

			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_left_item);
			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_right_item);

			holder.msgTxt1 = (TextView) convertView.findViewById(R.id.msg_txt1);
			holder.msgTxt2 = (TextView) convertView.findViewById(R.id.msg_txt2);

			holder.user1 = (TextView) convertView
					.findViewById(R.id.user_name_txt1);
			holder.user2 = (TextView) convertView
					.findViewById(R.id.user_name_txt2);

			holder.time1 = (TextView) convertView.findViewById(R.id.time_txt1);
			holder.time2 = (TextView) convertView.findViewById(R.id.time_txt2);

			holder.iv_profile1 = (ImageView) convertView
					.findViewById(R.id.iv_profile1);
			holder.iv_profile2 = (ImageView) convertView
					.findViewById(R.id.iv_profile2);
			
			holder.msgImg1 = (ImageView) convertView
					.findViewById(R.id.msg_img1);
			holder.msgImg2 = (ImageView) convertView
					.findViewById(R.id.msg_img2);

			holder.msgImg11 = (ImageView) convertView
					.findViewById(R.id.msg_img11);
			holder.msgImg22 = (ImageView) convertView
					.findViewById(R.id.msg_img22);

			holder.playImg1 = (ImageView) convertView
					.findViewById(R.id.play_img1);
			holder.playImg2 = (ImageView) convertView
					.findViewById(R.id.play_img2);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// iv_profile1 takes the session's getImage1() value, and iv_profile2 takes matchUserImage.
		// Each is loaded only when its string is non-empty, and the load is repeated for every
		// row.
		if (appSession != null && !appSession.equals("")) {
			if (!appSession.getImage1().equals(""))
				imageLoader.DisplayImage(appSession.getImage1(),
						(Activity) mContext, holder.iv_profile1, 70, 10, -1,
						R.drawable.circle_frame);
		}
		if (!"".equals(matchUserImage))
			imageLoader.DisplayImage(matchUserImage, (Activity) mContext,
					holder.iv_profile2, 70, 10, -1, R.drawable.circle_frame);

		// equals is called on getUserType(), so it must not be null. Any value other than "1"
		// falls to the left-hand branch.
		if (textList.get(position).getUserType().equals("1")) {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.user1.setText("Me");
			holder.time1.setText(textList.get(position).getDate());
			// Types are tested with contains, in the order image, audio, video. A message such as
			// "a.mp3.png" is therefore treated as an image. Matching is case-sensitive except for
			// ".MOV", so "IMG.JPG" falls through to the text branch.
			if (textList.get(position).getMessage().contains(".jpg")|| textList.get(position).getMessage().contains(".png")) {
				holder.msgTxt1.setVisibility(View.GONE);
				holder.playImg1.setVisibility(View.GONE);
				holder.msgImg1.setVisibility(View.VISIBLE);
				holder.msgImg11.setVisibility(View.VISIBLE);
				// The message is read as a local file path; decodeFile returns null when the file
				// is missing or undecodable, and then the row's picture and click handler are cleared.
				Bitmap bmp = BitmapFactory.decodeFile(textList.get(position).getMessage());
				if (bmp != null) {
					Drawable d = new BitmapDrawable(mContext.getResources(), bmp);
					holder.msgImg1.setBackgroundDrawable(d);
					holder.msgImg1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener captures the final position and re-reads the list when
							// clicked, so it sees the list's contents at click time.
							showMyImage(textList.get(position).getMessage());
						}
					});
				} else {
					holder.msgImg1.setBackgroundDrawable(null);
					holder.msgImg1.setOnClickListener(null);
				}
			} else if(textList.get(position).getMessage().contains(".mp3") || textList.get(position).getMessage().contains(".m4a") || textList.get(position).getMessage().contains(".amr") || textList.get(position).getMessage().contains(".aac") || textList.get(position).getMessage().contains(".wav")) {
				holder.msgImg1.setVisibility(View.GONE);
				holder.msgImg11.setVisibility(View.GONE);
				holder.msgTxt1.setVisibility(View.GONE);
				holder.playImg1.setVisibility(View.VISIBLE);
				// The audio and video branches share playImg1 and differ only in the icon and in
				// the helper the click calls.
				holder.playImg1.setBackgroundResource(R.drawable.play_icon);
				holder.playImg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playMySound(textList.get(position).getMessage());
					}
				});
			} else if(textList.get(position).getMessage().contains(".mp4") || textList.get(position).getMessage().contains(".avi") || textList.get(position).getMessage().contains(".3gp") || textList.get(position).getMessage().contains(".mov")
					|| textList.get(position).getMessage().contains(".MOV") || textList.get(position).getMessage().contains(".mkv")) {
				holder.msgImg1.setVisibility(View.GONE);
				holder.msgImg11.setVisibility(View.GONE);
				holder.msgTxt1.setVisibility(View.GONE);
				holder.playImg1.setVisibility(View.VISIBLE);
				holder.playImg1.setBackgroundResource(R.drawable.video_play_icon);
				holder.playImg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playMyVideo(textList.get(position).getMessage());
					}
				});
			} else {
				// For plain text, every media view on this side is hidden and the whole message
				// string is shown.
				holder.msgImg1.setVisibility(View.GONE);
				holder.msgImg11.setVisibility(View.GONE);
				holder.playImg1.setVisibility(View.GONE);
				holder.msgTxt1.setVisibility(View.VISIBLE);
				holder.msgTxt1.setText(textList.get(position).getMessage());
			}
		} else {
			// Mirrors the branch above using the *2 views, with matchUserName as the sender label
			// and the same extension rules.
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			holder.user2.setText(matchUserName);
			holder.time2.setText(textList.get(position).getDate());
			if (textList.get(position).getMessage().contains(".jpg") || textList.get(position).getMessage().contains(".png")) {
				holder.msgTxt2.setVisibility(View.GONE);
				holder.playImg2.setVisibility(View.GONE);
				holder.msgImg2.setVisibility(View.VISIBLE);
				holder.msgImg22.setVisibility(View.VISIBLE);
				
				Bitmap bmp = BitmapFactory.decodeFile(textList.get(position).getMessage());
				if (bmp != null) {
					Drawable d = new BitmapDrawable(mContext.getResources(), bmp);
					holder.msgImg2.setBackgroundDrawable(d);
					holder.msgImg2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showMyImage(textList.get(position).getMessage());
						}
					});
				} else {
					holder.msgImg2.setBackgroundDrawable(null);
					holder.msgImg2.setOnClickListener(null);
				}
			} else if(textList.get(position).getMessage().contains(".mp3") || textList.get(position).getMessage().contains(".m4a") || textList.get(position).getMessage().contains(".amr") || textList.get(position).getMessage().contains(".aac") || textList.get(position).getMessage().contains(".wav")) {
				holder.msgImg2.setVisibility(View.GONE);
				holder.msgImg22.setVisibility(View.GONE);
				holder.msgTxt2.setVisibility(View.GONE);
				holder.playImg2.setVisibility(View.VISIBLE);
				holder.playImg2.setBackgroundResource(R.drawable.play_icon);
				holder.playImg2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playMySound(textList.get(position).getMessage());
					}
				});
			} else if(textList.get(position).getMessage().contains(".mp4") || textList.get(position).getMessage().contains(".avi") || textList.get(position).getMessage().contains(".3gp") || textList.get(position).getMessage().contains(".mov")
					|| textList.get(position).getMessage().contains(".MOV") || textList.get(position).getMessage().contains(".mkv")) {
				holder.msgImg2.setVisibility(View.GONE);
				holder.msgImg22.setVisibility(View.GONE);
				holder.msgTxt2.setVisibility(View.GONE);
				holder.playImg2.setVisibility(View.VISIBLE);
				holder.playImg2.setBackgroundResource(R.drawable.video_play_icon);
				holder.playImg2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playMyVideo(textList.get(position).getMessage());
					}
				});
			} else {
				holder.msgImg2.setVisibility(View.GONE);
				holder.msgImg22.setVisibility(View.GONE);
				holder.playImg2.setVisibility(View.GONE);
				holder.msgTxt2.setVisibility(View.VISIBLE);
				holder.msgTxt2.setText(textList.get(position).getMessage());
			}
		}
		return convertView;
	}
	
	private void showMyImage(String fileUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileUrl)), "image/*");
		// As in the audio and video helpers, a missing viewer is only logged.
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void playMyVideo(String fileUrl) {
        Uri uri = Uri.parse("file://" + fileUrl);
        Intent intent   = new Intent(Intent.ACTION_VIEW);
        // The type is always video/mp4, so .mkv or .avi files are offered to viewers as video/mp4
        // too.
        intent.setDataAndType(uri, "video/mp4");
        try {
	        mContext.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	
	private void playMySound(String fileUrl) {
		Uri uri = Uri.parse("file://" + fileUrl);
        Intent intent   = new Intent(Intent.ACTION_VIEW);
        // The type is always audio/mp3, including for .wav, .amr or .aac files.
        intent.setDataAndType(uri, "audio/mp3");
        try {
	        mContext.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	        e.printStackTrace();
	    }
	}
}
