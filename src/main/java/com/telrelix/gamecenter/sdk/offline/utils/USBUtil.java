/*
 * Publishes whether the device is charging from USB into the shared BaseNet.usbStatus: the
 * singleton's constructor registers a battery-change receiver on the application context, applies
 * the intent it returns at once, and then each broadcast updates the value.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.telrelix.gamecenter.sdk.offline.net.BaseNet;

/**
 * Keeps BaseNet.usbStatus current: 1 while the device is plugged into USB, else 0. The first
 * getInstance registers for battery-state broadcasts.
 */
public class USBUtil {
	private static USBUtil instance = null;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(intent);
		}
	};

	private USBUtil(Context context) {
		try {
			// ACTION_BATTERY_CHANGED is sticky, so registering returns its last intent and gives a
			// value before any broadcast arrives.
			Intent sticky = context.getApplicationContext().registerReceiver(receiver,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			update(sticky);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	public static USBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new USBUtil(context);
		}
		return instance;
	}

	private static void update(Intent intent) {
		if (intent != null) {
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			// Only USB counts; AC or wireless charging, or a missing extra (which defaults to 0),
			// gives 0.
			BaseNet.usbStatus = plugged == BatteryManager.BATTERY_PLUGGED_USB ? 1 : 0;
		}
	}
}
