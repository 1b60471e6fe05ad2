/*
 * Checks three download paths and the game box against a local GameServer, each through
 * assertInstalls. assertInstalls requires the file under .telrelix on external storage and an APK
 * VIEW intent with the read-grant flag. It also requires the content uri to stream the very same
 * bytes. The first test runs the SDK entry, the page bridge's downloadPkg and a
 * DownloadNotificationManager task in order. Each assertInstalls takes one started activity from
 * Robolectric's queue, so the order matters. The game-box test checks that the app info is fetched
 * once and reused.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.models.DownloadModel;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.NotificationActivity;
import com.telrelix.gamecenter.sdk.offline.ui.brower.JavaScriptInterface;
import com.telrelix.gamecenter.sdk.offline.utils.DownloadNotificationManager;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads and installs: each entry saves the file from the stand-in where PathConfig says (the
 * app download folder, or .telrelix/ for a page's download) and hands it to the installer as a
 * content:// uri of the manifest's FileProvider; the game box opens its download address.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    /**
     * Prefix every install uri must carry; the path after it mirrors the file's path under
     * .telrelix/.
     */
    private static final String PROVIDER = "content://com.telrelix.gamecenter.sdk.offline.fileprovider/telrelix/";
    private GameServer server;
    private Activity main;

    @Before
    public void openGame() {
        server = GameServer.start().useAsProxy();
        server.data().remove("update");
        main = Screen.open(MainTest.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void eachDownloadIsSavedWherePathConfigSaysAndHandedToTheInstaller() throws Exception {
        GameCalls.ui(() -> SdkAPI.downLoadAndInstall(main));
        assertEquals("安装包下载中...", ShadowToast.getTextOfLatestToast());
        // The SDK entry saves its APK under the app download folder.
        assertInstalls("gamecenter/download/app/UnityGameInstaller.apk");

        GameCalls.ui(() -> SdkAPI.openWebPage("http://activity.example:8100/activity/", true));
        WebView page = Pages.find(Screen.topDialog().getWindow().getDecorView(), WebView.class);
        // The page's bridge is registered under the name jsi; taking it from the WebView shadow
        // lets the test call it directly.
        JavaScriptInterface jsi = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("jsi");
        GameCalls.ui(() -> jsi.downloadPkg("com.example.game", "http://download.example/game.apk", "game.apk")); // as the page calls it
        // A page's download is saved straight under .telrelix/ with the file name it was given.
        assertInstalls("game.apk");

        // In the background: the host reads the finished file as an APK of version 1.
        File box = new File(Environment.getExternalStorageDirectory(), ".telrelix/gamecenter/download/app/gamebox.apk");
        PackageInfo version1 = new PackageInfo();
        version1.versionCode = 1;
        // Set before the task is added, so the archive info exists when the finished file at this
        // path is read.
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(box.getAbsolutePath(), version1);
        DownloadModel model = new DownloadModel();
        // The model id becomes the notification id and the intent's id extra checked below.
        model.id = 1100;
        model.pkgname = "com.example.gamebox";
        model.downUrl = "http://download.example/gamebox.apk";
        // The assertion runs inside the UI call because the return value is only visible there.
        GameCalls.ui(() -> assertEquals(DownloadNotificationManager.RESULT_CODE_DOWNLOAD_LOCAL, DownloadNotificationManager.getInstance(main).addDownloadTask(model)));
        // Its pool threads wait on the network between reads (which settle() takes for idle): wait for the installer.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(main).peekNextStartedActivity() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Screen.settle();
        }
        assertInstalls("gamecenter/download/app/gamebox.apk");
        Notification done = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1100);
        // getSavedIntent exposes the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(done.contentIntent).getSavedIntent(); // the finished download's notification
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // The extras are joined into one string so a single assertion shows every field that
        // differs.
        assertEquals("install " + box.getAbsolutePath() + " com.example.gamebox 1100", open.getStringExtra("action") + " "
                + open.getStringExtra("path") + " " + open.getStringExtra("package") + " " + open.getIntExtra("id", 0));
    }

    @Test
    public void gameBoxOpensItsDownloadAddressAskedOnce() throws Exception {
        GameCalls.ui(() -> SingleAPI.showMoreGame());
        // The app info for app_id 1100 is requested, and its download address then opens as a VIEW
        // uri.
        assertEquals("1100", server.received("client/App2Service/getAppInfo/").get(0).get("app_id"));
        assertEquals(Uri.parse("http://download.example/gamebox.apk"), shadowOf(main).getNextStartedActivity().getData());
        GameCalls.ui(SingleAPI::downloadGamebox);
        assertEquals(Uri.parse("http://download.example/gamebox.apk"), shadowOf(main).getNextStartedActivity().getData());
        // Still one request, so downloadGamebox reused the address that showMoreGame fetched.
        assertEquals(1, server.received("client/App2Service/getAppInfo/").size());
    }

    private void assertInstalls(String path) throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), ".telrelix/" + path);
        // length() is 0 for a missing file, so this fails both when nothing was saved and when the
        // file is empty.
        assertTrue(apk + " saved", apk.length() > 0);
        // Consumes the next started activity, so calls must follow the order in which the starts
        // happened.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse(PROVIDER + path), install.getData());
        // The read grant lets the installer open the provider uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the provider maps the uri onto this exact
        // file.
        try (InputStream in = main.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
    }
}
