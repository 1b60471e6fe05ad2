/*
 * Each test mounts external storage, silences the default uncaught-exception handler, starts a
 * GameServer and opens MainTest once. It then writes error logs and opens MainTest again to
 * trigger the upload. Log files sit in .telrelix/error/log and are counted with File.list. A
 * successful upload empties the folder, while a failed one leaves the file in place.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.io.File;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Error logs: written by recordErrorLog and the crash handler, uploaded at the next start, deleted once accepted. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogJobTest {
    private GameServer server;
    private File dir;

    @Before
    public void firstStart() {
        // Marked mounted before the first start, since the logs are written to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), ".telrelix/error/log");
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { }); // the platform's handler, called after the crash log
        server = GameServer.start().useAsProxy();
        server.data().remove("update");
        Screen.open(MainTest.class);
    }

    @Test
    public void errorAndCrashLogsAreUploadedAtTheNextStartThenDeleted() throws Exception {
        SdkAPI.recordErrorLog("level 3 failed to load");
        Thread.sleep(1000); // one log file per second
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        // join returns only after the crash has been handled on that thread, so the count below
        // sees both files.
        crash.join();
        // One file comes from recordErrorLog and one from the crash.
        assertEquals(2, dir.list().length);
        Screen.open(MainTest.class);
        List<Map<String, String>> sent = server.log("error");
        assertEquals(2, sent.size());
        // The order of the two uploads is not fixed, so both texts are joined and searched
        // together.
        String both = sent.get(0).get("error") + sent.get(1).get("error");
        assertTrue(both.contains("level 3 failed to load"));
        assertTrue(both.contains("IllegalStateException: boom"));
        // Each upload carries the game's app id as eappid.
        assertEquals("254", sent.get(0).get("eappid"));
        // An empty folder shows both files were deleted after the server accepted them.
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void errorLogStaysWhenTheUploadFails() throws Exception {
        SdkAPI.recordErrorLog("level 3 failed to load");
        int port = server.port();
        server.stop(); // the next start finds the port closed
        // Points the HTTP proxy at the closed port, so the upload at the next start cannot connect
        // anywhere.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Screen.open(MainTest.class);
        // The single log stays on disk for a later start.
        assertEquals(1, dir.list().length);
    }
}
