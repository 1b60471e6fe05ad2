/*
 * Configures the server's checkApk data, reports low available memory and later installs a listed
 * package, then checks the SDK's reactions across two launches of MainTest. The first launch must
 * start MemoryCleanService and broadcast one install-shortcut intent. Once the package is
 * installed, isInstallXiu turns true and a rank upload is not sent. The second launch then shows a
 * warning toast but adds no second shortcut. Shortcuts are counted from Robolectric's record of
 * all broadcasts, so the count covers both launches.
 */
package com.telrelix.gamecenter.sdk.offline;

import static com.telrelix.gamecenter.sdk.offline.GameCalls.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.service.MemoryCleanService;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The cheat-app check. The server's list is kept for the next check; with a listed app
 * installed, scores are not uploaded. Its memory switch starts the memory cleaning, and its icon
 * makes the home-screen shortcut once.
 */
@RunWith(RobolectricTestRunner.class)
public class CheatCheckJobTest {

    @Test
    public void cheatAppStopsScoresAndServerSwitchesApplyOnce() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        JSONObject check = server.data().getJSONObject("checkApk");
        // The switch object turns clearM on and clearT off, and the test expects the memory-clean
        // service to be started.
        check.put("switch", new JSONObject().put("clearM", 1).put("clearT", 0));
        check.getJSONObject("icon").put("switch", 1);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        // 100 << 20 bytes is 100 MiB, set as the device's available memory before the game opens.
        low.availMem = 100L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(low);

        MainTest game = Screen.open(MainTest.class);
        assertEquals(MemoryCleanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shortcuts(app).size());
        assertEquals("游戏盒", shortcuts(app).get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // No listed package is installed yet, so the check answers false.
        assertFalse(SdkAPI.isInstallXiu());

        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.example.cheat.memorytool";
        shadowOf(app.getPackageManager()).installPackage(cheat);
        // Only the installed packages changed between the two calls, so the check reads them each
        // time it runs.
        assertTrue(SdkAPI.isInstallXiu());
        ui(() -> SdkAPI.addRankDataT("100", "rank"));
        // No addRankData request reached the server while the check is true.
        assertTrue(server.received("bigbear/addRankData").isEmpty());
        Screen.open(MainTest.class);
        assertEquals("您手机上检测出作弊软件，分数将无法上传！", ShadowToast.getTextOfLatestToast());
        // Still one shortcut after the second launch, so the icon switch made it only once.
        assertEquals(1, shortcuts(app).size());
    }

    /**
     * Filters every broadcast sent so far by the launcher's install-shortcut action.
     */
    private static List<Intent> shortcuts(Application app) {
        List<Intent> made = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) made.add(i);
        }
        return made;
    }
}
