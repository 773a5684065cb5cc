/*
 * Reads a position from the network and GPS providers when constructed and seeds latitude and
 * longitude from their last known fixes. It then registers itself for updates that keep those
 * fields current until stopUsingGPS removes it. Callers read the coordinates through the getters,
 * which stay 0,0 while no provider has given a fix.
 */
package com.it.hitchupnew.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Current position from the GPS or network provider: the last known fix at start, kept up to date
 * while in use. 0,0 when there is no fix.
 */
public class GPSTracker implements LocationListener {

	/**
	 * Updates come at most once a minute (60 * 1000 ms), and only after a move of at least 10
	 * metres.
	 */
	private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final Context mContext;
	private LocationManager locationManager;
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	private void getLocation() {
		try {
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!isGPSEnabled && !isNetworkEnabled) {
				return;
			}
			// This becomes true as soon as one provider is enabled, even if neither has a fix yet,
			// so a caller can see canGetLocation true together with 0,0.
			canGetLocation = true;
			if (isNetworkEnabled) {
				// Callbacks are delivered on the main looper, so the constructor can also run on a
				// thread that has no looper of its own.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
				setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			}
			// GPS is asked second, so its last known fix, when present, replaces the network one.
			if (isGPSEnabled) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
				setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null fix leaves the previous coordinates in place.
	 */
	private void setLocation(Location l) {
		if (l != null) {
			latitude = l.getLatitude();
			longitude = l.getLongitude();
		}
	}

	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(GPSTracker.this);
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		setLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
