/*
 * Rebuilds a notification from values stored earlier in PushSPF and hands it to PushUtil for
 * display. The intent's "doPush" extra supplies a suffix that is appended to every stored key, so
 * several pending pushes can sit side by side under different suffixes. The work runs on a new
 * thread, so onReceive returns immediately and the PushSPF reads happen off the caller's thread.
 */
package com.obtalor.auto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obtalor.model.PushData;
import com.obtalor.sctrl.utils.PushSPF;
import com.obtalor.sctrl.utils.PushUtil;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        new Thread() {
            @Override
            public void run() {
                String pushTime = "";
                try {
                    // Example: an extra of "1200" makes the title key "push_intent_title1200". A
                    // missing extra gives null, which passes the empty check below, and the keys
                    // then end in "null" through string concatenation.
                    pushTime = intent.getStringExtra("doPush");
                } catch (Exception e) {

                }
                // Only an empty suffix stops processing here; any other value, including null,
                // goes on to the lookups.
                if ("".equals(pushTime)) {
                    return;
                }
                PushData pushData = new PushData();

                int pushId = PushSPF.getInstance(context).getIntValue("push_intent_id" + pushTime);
                // Only a positive stored id is registered with PushUtil; zero or negative values
                // skip that step, and the notification is still shown.
                if (pushId > 0) {
                    PushUtil.getInstance().addPushId(context, pushId);
                }

                pushData.setPushDateType(PushSPF.getInstance(context).getStringValue(
                        "push_intent_type" + pushTime));

                pushData.setPushTitle(PushSPF.getInstance(context).getStringValue("push_intent_title" + pushTime));
                pushData.setPushContent(PushSPF.getInstance(context).getStringValue("push_intent_content" + pushTime));
                pushData.setPushUrl(PushSPF.getInstance(context).getStringValue("push_intent_url" + pushTime));
                pushData.setPushIcon(PushSPF.getInstance(context).getStringValue("push_intent_icon" + pushTime));
                pushData.setPushOpenType(PushSPF.getInstance(context).getIntValue(
                        "push_intent_open_type" + pushTime));

                PushUtil.getInstance().showNotification(context, pushData);

            }
        }.start();

    }

}
