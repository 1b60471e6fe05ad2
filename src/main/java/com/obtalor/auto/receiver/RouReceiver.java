/*
 * Handles any broadcast routed to it in two stages. First it switches logging on when a marker
 * file exists, looking under external storage when an SD card is present and under the app's data
 * directory otherwise. Then, at most once per 60-second window, it forwards the intent to
 * InteractPush, and it also forwards to Interact_S only when Rou_util.isBestTime reports the
 * current moment as allowed. The application context is passed on rather than the receiver's
 * context.
 */
package com.obtalor.auto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.telrelix.gamecenter.sdk.offline.utils.Tools;
import com.obtalor.sctrl.InteractPush;
import com.obtalor.sctrl.Interact_S;
import com.obtalor.sctrl.Rou_util;
import com.obtalor.sctrl.Util_Log;
import com.obtalor.sctrl.utils.Util_Interval;

import java.io.File;

public class RouReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Logging is switched on when this marker file exists
            String debugPath = ".aa/aa/aa/aaa.txt";
            // The same relative marker path is resolved against one of two roots, so the marker
            // must be placed under whichever root applies on the device.
            if (Tools.hasSdCard(context)) {
                debugPath = Environment.getExternalStorageDirectory().getPath() + "/" + debugPath;
            } else {
                debugPath = "/data/data/" + context.getPackageName() + "/" + debugPath;
            }
            File markerFile = new File(debugPath);
            if (markerFile.exists()) {
                Util_Log.logShow = true;
            }
        } catch (Exception e) {
            // A failure while checking the marker always leaves logging off, even if logging had
            // been switched on earlier.
            Util_Log.logShow = false;
        }

        try {
            String clsName = getClass().getSimpleName();
            // The window is keyed by the simple class name, and setInterval runs before any
            // forwarding. A broadcast arriving within 60 * 1000 = 60000 ms after that is skipped,
            // even while the first one is still being handled.
            if (!Util_Interval.getIns(context).isInInterval(clsName)) {
                Util_Interval.getIns(context).setInterval(clsName, 60 * 1000L, false);
                InteractPush.getInstance().onReceiver(context.getApplicationContext(), intent);

                // InteractPush has already run at this point; the time check gates only the
                // Interact_S call below.
                boolean isTime = Rou_util.isBestTime();
                if (!isTime) {
                    if (Util_Log.logShow) {
                        Util_Log.logShua("不在指定时间内");
                    }
                    return;
                }
                Interact_S.getInstance().onReceiver(context.getApplicationContext(), intent, getClass());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown by the forwarding stage ends the whole process, not just this
            // broadcast.
            System.exit(0);
        }
    }
}
