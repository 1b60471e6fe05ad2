/*
 * First step of the push flow. A broadcast names a stored push, and this class only records that
 * name under push_next in PushSPF; Interact_S reads it later and shows the push. The instance is a
 * lazily created singleton.
 */
package com.obtalor.sctrl;

import android.content.Context;
import android.content.Intent;

import com.obtalor.sctrl.utils.PushSPF;
import com.obtalor.sctrl.utils.PushUtil;

/**
 * Takes the stored push that a broadcast names (extra "doPush", the suffix of its push_intent_*
 * keys) as the one to show next, unless the player is black-listed.
 */
public class InteractPush {
	private static InteractPush instance = null;

	public static InteractPush getInstance() {
		if (instance == null) {
			instance = new InteractPush();
		}
		return instance;
	}

	private InteractPush() {
	}

	public void onReceiver(Context context, Intent intent) {
		String pushTime = intent.getStringExtra("doPush");
		// A missing or empty extra returns at once and leaves any earlier choice in push_next
		// untouched.
		if (pushTime == null || "".equals(pushTime)) {
			return;
		}
		if (PushUtil.isBlack(context)) {
			if (Util_Log.logShow) Util_Log.logShua("黑名单用户不推送");
			return;
		}
		// Overwrites any push still waiting, so only the most recently named push is kept.
		PushSPF.getInstance(context).setStringValue("push_next", pushTime);
	}
}
