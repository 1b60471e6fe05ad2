/*
 * Small date and version helpers for the payment code.
 */
package com.telrelix.PaymentSdkV2.Logic;

import android.content.Context;

import com.obtalor.auto.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentConfig {

	/**
	 * Today's date, "yyyy-MM-dd": the once-a-day pay log compares it with the last day it sent.
	 */
	public static String getpaydate() {
		// Uses the device's default time zone. A new formatter each call avoids sharing a
		// SimpleDateFormat, which is not thread-safe, between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// 软件版本号, 读取失败为-1
	public static int getVersion(Context context) {
		return Utils.getVersionCode(context);
	}
}
