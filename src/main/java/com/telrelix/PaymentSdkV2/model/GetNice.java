/*
 * Produces an 11-character string beginning with "1". It comes from a stored "pbj" preference, or
 * else is built from the SIM's IMSI, or else falls back to "1" followed by the zeros from
 * getZeros. Any exception also ends in that fallback.
 */
package com.telrelix.PaymentSdkV2.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class GetNice {

	public static String get1(Context ctx) {
		String result = "";
		try {
			SharedPreferences sp = ctx.getSharedPreferences("niceSp",
					Context.MODE_MULTI_PROCESS);
			result = sp.getString("pbj", "");
			// A stored 11-character value has its first character forced to "1"; for example,
			// "23456789012" becomes "13456789012".
			if (!result.equals("") && result.length() == 11) {
				result = 1 + result.substring(1);
			}
			if (result.equals("")) {
				result = getImsi(ctx);
				// Takes IMSI characters 3 to 10, so "460001234567890" gives "17801234567". An
				// empty IMSI makes substring throw, which lands in the catch fallback.
				result = "178" + result.substring(3, 11);
			}
			if (result.equals("")) {
				result = 1 + getZeros(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 1 + getZeros(10);
		}
		// Catches stored values of any other length, since they pass the checks above unchanged.
		if (result.length() != 11) {
			result = 1 + getZeros(10);
		}
		return result;
	}

	/**
	 * 获取imsi，不是15位时返回空串
	 */
	private static String getImsi(Context context) {
		String mImsi = "";
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null subscriber ID throws at length() and is caught, so the method returns an
			// empty string.
			mImsi = mTelephonyManager.getSubscriberId();
			if (mImsi.length() != 15) {
				mImsi = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mImsi;
	}

	/**
	 * 获得一个包含指定0的个数的字符串
	 */
	private static String getZeros(int number) {
		String result = "";
		for (int i = 0; i < number; i++) {
			result = result + "0";
		}
		return result;
	}
}
