/*
 * Tests how the SDK reports a network failure. Both tests send their traffic to a local port where
 * nothing listens. The setup and teardown methods turn that routing on and off around each test,
 * because system properties are shared by the whole JVM. One test checks the status code and
 * message that AccountNet returns. The other checks that a download reports failure and leaves no
 * file on disk.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.telrelix.gamecenter.sdk.offline.api.FileDownLoader;
import com.telrelix.gamecenter.sdk.offline.api.IDownLoadListener;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.net.AccountNet;
import java.io.File;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests go through the JVM's proxy setting, here a closed port on this machine: the refusal
 * reaches the caller as ConnectException and AccountNet maps it to its status code, and a failed
 * download is reported as failed without leaving a file.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    @Before
    public void proxyToClosedPort() throws Exception {
        int port;
        // Binding to port 0 lets the system pick a free port. The try block closes the socket at
        // once, so a connection to that port is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void noProxy() {
        // Clearing both properties keeps later tests in the same JVM from being routed to the dead
        // port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void refusedConnectionComesBackFromAccountNetAsConnectExceptionsStatusCode() {
        Global.gameContext = RuntimeEnvironment.getApplication(); // as SdkAPI.initAPI(activity, 254) leaves them
        Global.appId = 254;
        Protocol<Account> reg = new AccountNet(Global.gameContext).quickReg();
        // The status -10001 and the localized "connect_close" text are what quickReg returns when
        // the connection is refused.
        assertEquals(-10001, reg.head.status);
        assertEquals(Res.getString(Global.gameContext, "connect_close"), reg.head.msg);
    }

    @Test
    public void failedDownloadIsReportedAndLeavesNoFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app");
        String[] result = new String[2];
        FileDownLoader.getInstance().download("http://download.example/UnityGameInstaller.apk", dir.getPath(),
                new IDownLoadListener() {
                    public void loadSuccess(String path) { result[0] = path; }
                    public void loadFailed(String reason) { result[1] = reason; }
                });
        // The loop waits at most 200 × 50 ms, about 10 s. Each round runs the main looper so that
        // listener callbacks posted there can fire.
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(result[0]);
        assertNotNull(result[1]);
        // Checks that no partial file is left behind in the target folder.
        assertFalse(new File(dir, "UnityGameInstaller.apk").exists());
    }
}
