/*
 * Robolectric tests that drive two push receivers by broadcast. A Huawei push whose payload names
 * an action is re-sent as a broadcast limited to the app's package. A stored waiting push is shown
 * as a notification only inside its time window, and a second push is then throttled. The second
 * test shifts the default time zone, which tearDown restores from the value saved when the test
 * instance was built.
 */
package com.obtalor.auto.receiver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obtalor.sctrl.utils.PushSPF;
import com.telrelix.gamecenter.sdk.offline.Screen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push receivers of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void huaweiPushBecomesAnInAppBroadcast() {
        List<String> heard = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records both the action and the target package, so the assertion proves the
                // re-broadcast was restricted to this app.
                heard.add(intent.getAction() + " " + intent.getPackage());
            }
        }, new IntentFilter("com.obtalor.GIFT"));
        // The payload is the UTF-8 bytes of the action to re-broadcast.
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").putExtra("msg_data", "com.obtalor.GIFT".getBytes(UTF_8)));
        // Runs the queued broadcasts on the main looper before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.obtalor.GIFT " + app.getPackageName()), heard);
    }

    @Test
    public void waitingPushShownInItsTimeWindowOncePerInterval() {
        // A time zone where it is now noon, inside the window in which a player may be shown a push.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes local time read 12: at UTC hour 5 the zone becomes GMT+7, and at hour
        // 20 it becomes GMT-8.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        SharedPreferences stored = app.getSharedPreferences("push_spf", Context.MODE_PRIVATE);
        // The waiting push's fields are stored under keys ending in the suffix "_A", which the
        // broadcast's doPush extra names.
        stored.edit().putInt("push_intent_id_A", 7).putString("push_intent_title_A", "礼包到了")
                .putString("push_intent_content_A", "快来领取").putString("push_intent_url_A", "http://games.example/gift")
                .putInt("push_intent_open_type_A", 2).commit();

        app.sendBroadcast(new Intent(app, RouReceiver.class).putExtra("doPush", "_A"));
        Screen.settle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("礼包到了", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The notification's tap intent carries the stored URL as its data.
        assertEquals("http://games.example/gift", shadowOf(shown.get(0).contentIntent).getSavedIntent().getDataString());
        assertEquals("7", PushSPF.getInstance(app).getStringValue("push_id")); // the id read is recorded

        app.sendBroadcast(new Intent(app, RouReceiver.class).putExtra("doPush", "_B")); // within 60 s: ignored
        Screen.settle();
        // push_next stays empty, showing the second push, named _B, left no record.
        assertEquals("", PushSPF.getInstance(app).getStringValue("push_next"));
    }
}
