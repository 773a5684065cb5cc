package com.it.hitchupnew.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.R;
import com.it.hitchupnew.ZoomImage;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;
import com.it.hitchupnew.loader.ImageLoaderProgressBarSrc;

/**
 * Shows one profile image for a pager page and opens it in ZoomImage on tap. All state is static,
 * so every instance shares the values set by the last newInstance or onCreateView call.
 */
public class MyprofileFragment4 extends Fragment {

	static String Img;
	static Context mContext;
	static ImageLoaderProgressBarSrc ilpb;
	static ImageLoaderProgressBar ilpbsimple;

	public MyprofileFragment4() {
		// Empty constructor required for fragment subclasses
	}

	public static Fragment newInstance(Context context, String img) {
		MyprofileFragment4 f = new MyprofileFragment4();
		// The image also goes in the arguments, which the system keeps when it recreates the
		// fragment through the empty constructor.
		Bundle args = new Bundle();
		args.putString("Img", img);
		f.setArguments(args);
		// Overwritten on each call, and again in onCreateView from the arguments and the activity.
		mContext = context;
		Img = img;
		ilpb = new ImageLoaderProgressBarSrc(mContext, "");
		ilpbsimple = new ImageLoaderProgressBar(mContext, "");
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Img = getArguments().getString("Img");
		mContext = getActivity();
		ilpbsimple = new ImageLoaderProgressBar(mContext, "");
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.myproimg4, null);

		ImageView iv = (ImageView) root
				.findViewById(R.id.iv4_myprofileviewpager);
		ProgressBar pbProfileImage = (ProgressBar) root.findViewById(R.id.pb4_profile_image);
		// Loads Img into iv while pbProfileImage shows progress, framed by circle_frame and sized
		// from the device width.
		ilpbsimple.DisplayImage((Activity) mContext, Img, iv, pbProfileImage, 225, 0, 0, R.drawable.circle_frame, MyPreferences.getDeviceWidth(mContext));

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Hands the same static Img to ZoomImage, so the zoomed image is whatever the
					// last newInstance stored.
					Intent intent = new Intent(mContext,
							ZoomImage.class);
					intent.putExtra("Img", Img);
					mContext.startActivity(intent);
			}
		});

		return root;
	}
}
