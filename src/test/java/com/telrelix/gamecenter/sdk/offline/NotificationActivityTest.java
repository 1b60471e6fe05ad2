/*
 * Opens NotificationActivity directly with the extras a notification carries, and checks what it
 * starts. It covers three cases. An install notification starts the package installer on a content
 * URI, or starts the app's launcher activity once that package resolves. A game push with type 1
 * opens a URL, and one with type 0 opens an app by package. Every open must finish the activity,
 * cancel the notification and log one "push" report to the local GameServer with the
 * notification's id.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.NotificationActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * NotificationActivity, opened as its notification opens it: a finished download installs the
 * saved file (or opens the app once it is installed), a game push opens the app or its page; each
 * reports pushMsgOpen with the notification's id, clears that notification and closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void notificationInstallsOpensOrBrowsesAndReportsTheOpening() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        File apk = new File(Environment.getExternalStorageDirectory(), ".telrelix/gamecenter/download/app/gamebox.apk");
        apk.getParentFile().mkdirs();
        // Two bytes are enough for the file to exist.
        Files.write(apk.toPath(), new byte[] {'P', 'K'});
        nm.notify(1100, new Notification());
        Intent install = new Intent(main, NotificationActivity.class).putExtra("action", "install").putExtra("path", apk.getPath())
                .putExtra("package", "com.example.gamebox").putExtra("id", 1100);

        Intent started = open(install);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("content://com.telrelix.gamecenter.sdk.offline.fileprovider/telrelix/gamecenter/download/app/gamebox.apk"), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertNull(shadowOf(nm).getNotification(1100));
        assertEquals("1100", server.log("push").get(0).get("msgId"));

        // Registering a launcher activity for the package makes it resolvable. The same install
        // intent then starts the app instead of the installer.
        ComponentName box = new ComponentName("com.example.gamebox", "com.example.gamebox.Main"); // now installed
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(box);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(box, launcher);
        assertEquals(box, open(install).getComponent());

        Intent page = new Intent(main, NotificationActivity.class).putExtra("action", "login_game").putExtra("type", 1)
                .putExtra("data", "http://activity.example:8100/activity/").putExtra("id", 7);
        started = open(page);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://activity.example:8100/activity/"), started.getData());
        assertEquals(box, open(page.putExtra("type", 0).putExtra("data", "com.example.gamebox")).getComponent());
        // Each of the four opens reports once: the two install intents as 1100 and the two page
        // intents as 7.
        assertEquals("[1100, 1100, 7, 7]", server.log("push").stream().map(p -> p.get("msgId")).toList().toString());
        server.stop();
    }

    /** Opens the Activity with this intent, as a tap on its notification does; what it started. */
    private static Intent open(Intent intent) {
        // Taking a snapshot of the threads first means settle waits only for threads that the
        // activity starts.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Activity shown = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        Screen.settle(before);
        // The activity must finish during setup, since the activity only hands the tap on to
        // something else.
        assertTrue(shown.isFinishing());
        // Returns null if the activity started nothing.
        return shadowOf(shown).getNextStartedActivity();
    }
}
