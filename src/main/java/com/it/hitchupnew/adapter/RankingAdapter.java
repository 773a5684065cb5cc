/*
 * Fills ranking rows with each user's name, rank, points, distance and profile image. The distance
 * is measured from the session's stored coordinates to the entry's coordinates and snapped to a
 * multiple of 5 km. For entries whose fake status is not "0", a random multiple of 5 is shown
 * instead. Every step of a row runs inside one try block, so a failure leaves that row part-filled
 * or null.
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
import android.widget.TextView;

import com.it.hitchupnew.DTO.RankingDTO;
import com.it.hitchupnew.DTO.SearchImagesDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.R;
import com.it.hitchupnew.loader.ImageLoaderProgressBar;
import com.it.hitchupnew.utils.AppSession;

import java.util.List;
import java.util.Random;

public class RankingAdapter extends ArrayAdapter<RankingDTO> {

	List<RankingDTO> list = null;

	Context context = null;

	/**
	 * Static, so each new adapter replaces the loader used by every instance.
	 */
	static ImageLoaderProgressBar ilpb;
	AppSession appSession;
	/**
	 * Kept as a field, but each getView call overwrites it with a fresh holder.
	 */
	ViewHolder viewHolder = null;

	static class ViewHolder {
		ImageView ivImage;
		ProgressBar pbProfileImage;
		TextView tvName;
		TextView tvIndex;
		TextView tvDistance;
		TextView tvActiveTime;
		TextView tvPoints;
	}

	public RankingAdapter(Context context, int resource,
			List<RankingDTO> list) {
		super(context, resource, list);
		this.list = list;
		this.context = context;
		ilpb = new ImageLoaderProgressBar(context, "");
		appSession=new AppSession(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = null;

		// Any exception below, such as an unparsable coordinate, is printed. The row is then
		// returned as filled so far, or null if the failure came before inflation.
		try {

			viewHolder = new ViewHolder();

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(R.layout.list_item_ranking,
					parent, false);

			viewHolder.ivImage = (ImageView) row
					.findViewById(R.id.iv_profile_img_ranking);
			viewHolder.tvName = (TextView) row
					.findViewById(R.id.tv_name_ranking);
			viewHolder.tvIndex = (TextView) row
					.findViewById(R.id.tv_index_num_ranking);
			viewHolder.tvDistance = (TextView) row
					.findViewById(R.id.tv_distance_ranking);
			viewHolder.tvActiveTime = (TextView) row
					.findViewById(R.id.tv_last_active_ranking);
			viewHolder.tvPoints = (TextView) row
					.findViewById(R.id.tv_points_ranking_li);

			viewHolder.pbProfileImage = (ProgressBar) row
					.findViewById(R.id.pb_profile_image);

			viewHolder.tvName.setText(list.get(position).getUserName());
			viewHolder.tvIndex.setText(list.get(position).getUserRank());
			viewHolder.tvPoints.setText(list.get(position).getUserPoint());

			double latitude1;
			double longitude1;

			double latitude2 = 0.00;
			double longitude2 = 0.00;
	
			// The session coordinates must parse as numbers; a bad value jumps to the catch,
			// leaving the distance, time and image unset.
			latitude1 = Double.parseDouble(appSession.getUserLatitude());
			longitude1 = Double.parseDouble(appSession.getUserLongitude());

			// An empty coordinate on the entry counts as 0.0.
			if (!list.get(position).getUserLatitude().equals("")) {
				latitude2 = Double
						.parseDouble(list.get(position).getUserLatitude());
			}
			if (!list.get(position).getUserLongitude().equals("")) {
				longitude2 = Double.parseDouble(list.get(position)
						.getUserLongitude());
			}

			int D = distance(latitude1, longitude1, latitude2, longitude2);
			// Status "0" shows the computed distance; any other value shows a random one.
			if(list.get(position).getUserFakeStatus().equals("0"))
			{
				viewHolder.tvDistance.setText(D + " km ");
			}
			else
			{
				Random random = new Random();
				// nextInt(25) gives 0 to 24, and adding 5 minus the remainder mod 5 lifts it to
				// the next multiple of 5. The result is therefore 5 to 25; for example, 7 gives
				// 7+5-2 = 10 and 0 gives 5.
				int randomNum = random.nextInt(25);
				randomNum = randomNum + 5 - (randomNum % 5);
				viewHolder.tvDistance.setText(randomNum + " km ");
			}
			viewHolder.tvActiveTime.setText(MyPreferences.getUpdateTime(list.get(position).getLastLoginActivity()));
			// The time text is set but the view is then hidden.
			viewHolder.tvActiveTime.setVisibility(View.GONE);
			// Img ends as the last image with a non-empty name and profile status "1", or stays
			// empty if there is none or the list is null.
			String Img = "";
			List<SearchImagesDTO> images = list.get(position)
					.getImagesDTOs();
			if (images != null) {
				for (int i = 0; i < images.size(); i++) {
					if (!images.get(i).getUserImageName().equals("")
							&& images.get(i).getUserImageProfileStatus()
									.equals("1")) {
						Img = images.get(i).getUserImageName();
					}
				}
			}
			ilpb.DisplayImage((Activity) context, Img, viewHolder.ivImage,
					viewHolder.pbProfileImage, 120, 0, 0,
					R.drawable.circle_frame, 70);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * Haversine great-circle distance in km with an earth radius of 6371. The result is rounded to
	 * two decimals, then cast to int, which truncates the fraction.
	 */
	private int distance(double lat_a, double lng_a, double lat_b, double lng_b) {
		double earthRadius = 6371;
		double latDiff = Math.toRadians(lat_b - lat_a);
		double lngDiff = Math.toRadians(lng_b - lng_a);
		double a = Math.sin(latDiff / 2)
				* Math.sin(latDiff / 2)
				+ Math.sin(lngDiff / 2)
				* Math.sin(lngDiff / 2)
				* Math.cos(Math.toRadians(lat_a))
				* Math.cos(Math.toRadians(lat_b));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double distance = earthRadius * c;
		// Here you get distance in KM
		distance = Math.round(distance * 100.0) / 100.0;
		int D = (int) distance;
		// Snaps the distance to a multiple of 5: remainders 1 and 2 round down, 3 and 4 round up.
		// For example, 12.37 km becomes 12, remainder 2, so 10, while 13 becomes 15.
		if (D % 5 == 1) {
			D--;
		} else if (D % 5 == 2) {
			D = D - 2;
		} else if (D % 5 == 3) {
			D = D + 2;
		} else if (D % 5 == 4) {
			D++;
		}

		return D;
	}
}
