/*
 * Second step of the push flow. It reads the name InteractPush stored in push_next and, if showing
 * is allowed, sends it on to PushReceiver in a new broadcast with the same doPush extra.
 */
package com.obtalor.sctrl;

import android.content.Context;
import android.content.Intent;

import com.obtalor.auto.receiver.PushReceiver;
import com.obtalor.sctrl.utils.PushSPF;
import com.obtalor.sctrl.utils.PushUtil;

/**
 * Shows the waiting push (see InteractPush) through PushReceiver, at most one a day and never to a
 * black-listed player. The caller runs it only inside Rou_util's time window.
 */
public class Interact_S {
	private static Interact_S instance = null;

	public static Interact_S getInstance() {
		if (instance == null) {
			instance = new Interact_S();
		}
		return instance;
	}

	private Interact_S() {
	}

	public void onReceiver(Context context, Intent intent, Class<?> from) {
		PushSPF spf = PushSPF.getInstance(context);
		String pushTime = spf.getStringValue("push_next");
		// An empty push_next means nothing is waiting, because PushSPF reads unset keys as "". If
		// any check fails, push_next is left as it is, so the push stays waiting for a later call.
		if ("".equals(pushTime) || PushUtil.isBlack(context) || PushUtil.isTodayPushed(context)) {
			return;
		}
		// push_time is stamped and push_next is cleared before the broadcast. A second call
		// therefore finds nothing waiting and does not send the same push again. from is used only
		// for the log line.
		spf.setLongValue("push_time", System.currentTimeMillis());
		spf.setStringValue("push_next", "");
		if (Util_Log.logShow) Util_Log.logShua(from.getSimpleName() + " 推送 " + pushTime);
		Intent show = new Intent(context, PushReceiver.class);
		show.putExtra("doPush", pushTime);
		context.sendBroadcast(show);
	}
}
