package com.it.hitchupnew.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The IMEIs of the device's SIM slots (null or "" where the device gives none, e.g. without the
 * phone permission).
 */
public class TelephonyInfo {

	private String imeiSIM1;
	private String imeiSIM2;

	private TelephonyInfo() {
	}

	public static TelephonyInfo getInstance(Context context) {
		TelephonyInfo telephonyInfo = new TelephonyInfo();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyInfo.imeiSIM1 = getImei(telephonyManager, 0);
		telephonyInfo.imeiSIM2 = getImei(telephonyManager, 1);
		return telephonyInfo;
	}

	private static String getImei(TelephonyManager telephonyManager, int slot) {
		try {
			return telephonyManager.getImei(slot);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getImeiSIM1() {
		return imeiSIM1;
	}

	public String getImeiSIM2() {
		return imeiSIM2;
	}
}
