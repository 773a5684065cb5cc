/*
 * Feeds a spinner from a list of maps, showing each map's "name" value with its first letter
 * upper-cased, in the helv font. The closed view uses R.layout.spinner and drop-down items use
 * R.layout.text_layout. getView and getDropDownView delegate to builders that inflate a new row on
 * each call and store it in the shared row field.
 */
package com.it.hitchupnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.it.hitchupnew.R;

import java.util.HashMap;
import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<HashMap<String, String>>{

	int layoutResourceId;
	Context mContext;
	/**
	 * Shared by both builders. If inflation throws, the builder returns the last row it built, or
	 * null before the first success.
	 */
	View row = null;	
	List<HashMap<String, String>> listData = null;
	
	public Typeface tfh;
	public Typeface tfm;
	public CustomSpinnerAdapter(Context context, int layoutResourceId , List<HashMap<String, String>> list) {
		super(context, layoutResourceId, list);
		mContext = context;
		listData = list;
		this.layoutResourceId = layoutResourceId;

		tfh=Typeface.createFromAsset(context.getAssets(), "fonts/helv.ttf");
		tfm=Typeface.createFromAsset(context.getAssets(), "fonts/myriad.otf");
		
		System.out.println("arrrayStrings[]=> size="+list.size());
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomDropDownView(position, convertView, parent);
	}
	
	@Override
	public int getCount() {
		// A null list makes size() throw; that is caught and 0 is returned, which gives an empty
		// spinner.
		int count = 0;
		try {
			count = listData.size();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		try {
		row = ((Activity)mContext).getLayoutInflater().inflate(R.layout.spinner, parent, false);
		TextView label = (TextView)row.findViewById(R.id.textView_spinner);
		label.setTypeface(tfh);
		// A name of "delhi" shows "Delhi". An empty or missing name throws inside the try, and the
		// newly inflated row is returned without its text being set.
		label.setText(listData.get(position).get("name").substring(0, 1).toUpperCase()+listData.get(position).get("name").substring(1));
		return row;
		} catch (Exception e) {
		e.printStackTrace();
		}
		return row;
		
	}
	public View getCustomDropDownView(int position, View convertView, ViewGroup parent) {

		try {
		row = ((Activity)mContext).getLayoutInflater().inflate(R.layout.text_layout, parent, false);
		TextView label = (TextView)row.findViewById(R.id.listtv);
		label.setTypeface(tfh);
		// Same capitalisation as getCustomView, applied to the drop-down layout's listtv view.
		label.setText(listData.get(position).get("name").substring(0, 1).toUpperCase()+listData.get(position).get("name").substring(1));
		return row;
		} catch (Exception e) {
		e.printStackTrace();
		}
		return row;
	}
}
