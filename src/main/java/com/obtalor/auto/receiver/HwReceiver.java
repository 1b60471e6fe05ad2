/*
 * Receives Huawei push messages and turns each message body, decoded as UTF-8, into a broadcast
 * whose action is that text. The broadcast is limited to this app's own package, so only receivers
 * inside the app that registered for that action get it. The event and token callbacks do nothing.
 */
package com.obtalor.auto.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.obtalor.sctrl.Util_Log;

public class HwReceiver extends PushEventReceiver {

    @Override
    public void onEvent(Context context, com.huawei.android.pushagent.PushReceiver.Event event, Bundle extras) {

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        try {
            String content = new String(msg, "UTF-8");
            if (Util_Log.logShow) {
                Util_Log.logShua(content);
            }
            // The push message body is used as the broadcast action
            Intent it = new Intent();
            // Setting the package keeps the broadcast inside this app; without it, any app
            // registered for the same action string could receive it.
            it.setPackage(context.getPackageName());
            it.setAction(new String(msg, "UTF-8"));
            context.sendBroadcast(it);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is false both after a successful broadcast and after a caught decoding or
        // sending failure.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {

    }
}
