/*
 * Covers SdkAPI's small helpers and the connectivity receiver, against a GameServer started before
 * each test and stopped after it. The first test fixes the telephony shadow's ids before MainTest
 * opens, so the values sent with the quick registration can be compared with what the API returns.
 * It then checks that saveConfig writes the config preferences and that showToastT and showDialog
 * display their text. The second test opens TestActivity, which does not log in, and sends the
 * connectivity broadcast twice. The first broadcast registers an account, and the second, with an
 * account now saved, logs in.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.demo.TestActivity;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SdkAPI's small utilities (app config from cha.chg, device ids, toast, dialog) and the network receiver. */
@RunWith(RobolectricTestRunner.class)
public class UtilityApiTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start().useAsProxy();
        server.data().put("update", "");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void smallApiReadsAppConfigAndDevice() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Set before MainTest opens, so the registration in initAPI already sees these ids.
        shadowOf(tm).setDeviceId("866000000000001");
        shadowOf(tm).setSubscriberId("460011234567890");
        shadowOf(tm).setSimOperatorName("");
        MainTest main = Screen.open(MainTest.class);

        // The channel id read from the app config is the same one the quick registration sent.
        assertEquals("0001001", SdkAPI.getChannelId());
        assertEquals("0001001", server.received("user/quickReg").get(0).get("channel_id"));
        assertEquals(254, SdkAPI.getAppId());
        assertEquals("866000000000001", SdkAPI.getImei());
        // GetUuid must give the uuid registered with the server.
        assertEquals(server.received("user/quickReg").get(0).get("uuid"), SdkAPI.GetUuid(main));
        assertEquals("CU", Utils.getOpName());

        SdkAPI.saveConfig("music", "off");
        // saveConfig writes to the config preferences file under the given key.
        assertEquals("off", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("music", null));
        SdkAPI.showToastT("hello");
        // Settle first, so a toast shown by way of the main thread is there before its text is
        // read.
        Screen.settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        SdkAPI.showDialog("notice");
        assertTrue(Screen.texts(Screen.topDialog().getWindow().getDecorView()).contains("notice"));
    }

    @Test
    public void networkBackLogsInOnlyWhenNoAccountIsSaved() {
        Screen.open(TestActivity.class); // the friend SDK's init: no login
        Context app = RuntimeEnvironment.getApplication();
        // The receiver reacts to the broadcast alone, so a bare intent with no network state is
        // enough.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.settle();
        // First broadcast, no saved account: one quick registration creates the account.
        assertEquals(1, server.received("user/quickReg").size());
        assertNotNull(AccountAPI.getCurrentAccount());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.settle();
        // Second broadcast, with the account now saved: a login is sent.
        assertEquals(1, server.received("user/login").size());
    }
}
