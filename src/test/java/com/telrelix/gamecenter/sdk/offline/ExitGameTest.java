/*
 * Opens MainTest's exit flow against a per-test GameServer and checks both forms of the exit
 * dialog. With recommended apps on, tapping an app starts a market VIEW intent addressed to the
 * installed market package and logs a click. Quitting must then send the online-time log before
 * System.exit, which a temporary SecurityManager intercepts. With exitApps' switch at 0, a plain
 * AlertDialog appears and Cancel only notifies the listener.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.listener.OnExitGameListener;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The exit dialog: the stand-in's recommended apps (each opens its market page), the online time
 * logged before the app ends (System.exit is stopped by a SecurityManager that records it), and
 * a plain question when the server's switch is off.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitGameTest {
    private GameServer server;

    @Before
    public void startServer() {
        server = GameServer.start().useAsProxy();
        server.data().remove("update");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void recommendedAppsOpenTheirMarketAndQuitLogsTheOnlineTimeThenEnds() {
        MainTest main = Screen.open(MainTest.class);
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        // The market app must be installed, because the intent asserted below is addressed to its
        // package.
        shadowOf(main.getPackageManager()).installPackage(market);
        Screen.tap(main, "退出游戏");
        assertEquals("[Recommended, Recommended games]", Screen.texts(Screen.top(main)).toString());
        List<View> taps = Screen.clickables(Screen.top(main)); // banner, two apps, back, quit
        // Five clickables are expected: index 2 is the first app and index 4 is quit.
        assertEquals(5, taps.size());
        assertNotNull(((ImageView) taps.get(2)).getDrawable()); // the app's image from the stand-in
        Screen.tap(taps.get(2));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game.two com.android.vending", page.getDataString() + " " + page.getPackage());
        // The app tap is the first click log, with id 1202 and type 100.
        assertEquals("1202/100", server.log("click").get(0).get("id") + "/" + server.log("click").get(0).get("type"));

        Screen.tap(main, "退出游戏");
        // An array, so the anonymous SecurityManager can record into it.
        int[] onlineLogsAtExit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Records how many online logs existed at the moment exit was asked, proving the
                // log went out first.
                onlineLogsAtExit[0] = server.log("online").size();
                // Throwing stops the JVM from ending and carries the exit status out to the test.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Screen.clickables(Screen.top(main)).get(4).performClick();
            // Reached only if quit never called System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without the manager.
            System.setSecurityManager(null);
        }
        // Exactly one online log had been sent when exit was reached.
        assertEquals(1, onlineLogsAtExit[0]);
        // The online log carries the SDK's current token.
        assertEquals(SdkAPI.getToken(), server.log("online").get(0).get("token"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchedOffItAsksPlainlyAndCancelKeepsTheGame() throws Exception {
        // Setting exitApps' switch to 0 turns the recommended apps off.
        server.data().getJSONObject("exitApps").put("switch", 0);
        MainTest main = Screen.open(MainTest.class);
        List<String> heard = new ArrayList<>();
        GameCalls.ui(() -> SdkAPI.showExitGame(new OnExitGameListener() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onClose() {
                heard.add("close");
            }
        }));
        AlertDialog ask = (AlertDialog) Screen.topDialog();
        assertEquals("[Exit game, Do you want to exit the game?, Cancel, Exit]", Screen.texts(ask.getWindow().getDecorView()).toString());
        // Taps the dialog button by its text.
        Screen.tap(main, "Cancel");
        assertEquals("[cancel]", heard.toString());
        assertNull(Screen.topDialog());
        // Cancel sends no online-time log.
        assertEquals(0, server.log("online").size());
    }
}
