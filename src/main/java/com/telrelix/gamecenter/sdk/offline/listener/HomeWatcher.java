/*
 * Wraps a receiver, registered at run time, for ACTION_CLOSE_SYSTEM_DIALOGS and maps its reason
 * extra to listener calls.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports presses of the Home key (and long presses, which open the recent apps) through the
 * system-dialogs-closed broadcast, between startWatch and stopWatch.
 */
public class HomeWatcher {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver;
	/**
	 * Tracks registration, so startWatch and stopWatch may each be called more than once.
	 * Unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean mRegistered = false;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The listener is read on each broadcast, so one set after startWatch still works.
				// With no listener, broadcasts are ignored.
				if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
					return;
				}
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Other reasons, or a missing reason extra, call nothing.
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					mListener.onHomePressed();
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					mListener.onHomeLongPressed();
				}
			}
		};
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		if (!mRegistered) {
			// Must be paired with stopWatch on the same context before that context is destroyed.
			mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			mRegistered = true;
		}
	}

	/**
	 * 停止监听；重复调用无影响
	 */
	public void stopWatch() {
		if (mRegistered) {
			mRegistered = false;
			mContext.unregisterReceiver(mReceiver);
		}
	}
}
