/*
 * Taps the button of each non-reward mail type from the server's data and checks what each one
 * does: open a browser or an SDK dialog, open a market, call the game through JavaGame, send an
 * SMS or launch an app. The package manager is prepared first so that the market and app mails
 * find something to open. The server's click log must end up holding one type-101 entry per mail,
 * in tap order.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.telephony.SmsManager;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** What a mail page's button does for each other mail type of the stand-in's data (the reward: MailBoxTest). */
@RunWith(RobolectricTestRunner.class)
public class MailTypesTest {

    @Test
    public void eachMailTypeActsOnItsValue() {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        MainTest main = Screen.open(MainTest.class);
        // Both packages are installed, and the second one gets a launcher activity, so the type-9
        // mail can resolve a launch intent and the market intent can name its package.
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        for (String pkg : new String[] {"com.android.vending", "com.example.gamebox"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = pkg;
            pm.installPackage(app);
        }
        ComponentName box = new ComponentName("com.example.gamebox", "com.example.gamebox.Main");
        pm.addActivityIfNotPresent(box);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(box, launcher);

        tap(main, "活动公告"); // type 3: the page in the browser, with the player's token
        String url = shadowOf(main).getNextStartedActivity().getDataString();
        // The link carries the player's current token.
        assertTrue(url, url.startsWith("http://activity.example:8100/activity/?&uid=") && url.contains("&token=" + SdkAPI.getToken()));
        tap(main, "活动页面"); // 4: the page in the SDK's browser dialog
        assertEquals("NewBrowserDialog", Screen.topDialog().getClass().getSimpleName());
        Screen.topDialog().dismiss();
        tap(main, "新游推荐"); // 5: the game's page in the market named
        Intent market = shadowOf(main).getNextStartedActivity();
        // The market link names the game's package, and the intent is aimed at the installed
        // market app.
        assertEquals("market://details?id=com.example.game.one com.android.vending", market.getDataString() + " " + market.getPackage());
        tap(main, "限时折扣"); // 6: the charge point goes to the game
        tap(main, "挑战关卡"); // 7: the game's page
        // Both game calls are recorded in tap order, each with its own value.
        assertEquals("[discount {\"chargeId\":\"2\"}, jumpIntoGameType 3]", JavaGame.calls.toString());
        tap(main, "短信订阅"); // 8: an SMS "number|text"
        // The mail's "number|text" value is split into the SMS's destination and its text.
        assertEquals("10086 LB", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()
                + " " + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        tap(main, "打开应用"); // 9: the app, when installed
        assertEquals(box, shadowOf(main).getNextStartedActivity().getComponent());

        List<String> logged = new ArrayList<>();
        for (Map<String, String> click : server.log("click")) logged.add(click.get("id") + "/" + click.get("type"));
        // Every button tapped here is logged with type 101, ids 2 to 8 in tap order; mail 1 is the
        // reward mail, which this test never taps.
        assertEquals("[2/101, 3/101, 4/101, 5/101, 6/101, 7/101, 8/101]", logged.toString());
        server.stop();
    }

    private static void tap(MainTest main, String title) {
        // The mail box is opened again for each mail, because a mail's button closes the box
        // (MailBoxTest finds no dialog after it).
        Screen.tap(main, "邮件系统");
        Screen.tap(MailBoxTest.open(main, title));
    }
}
