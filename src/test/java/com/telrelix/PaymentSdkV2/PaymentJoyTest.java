/*
 * Drives PaymentJoy the way a game does and checks what it settles on. With no SIM it picks
 * operator "1" and initialises PlatformCM150. With a subscriber id it sends an initRecharge order
 * to the GameServer and copies the limits that come back into Constants. Each test starts a fresh
 * GameServer as the proxy and stops it afterwards. SDK work is posted through onMain and then
 * waited out, because the assertions read static fields that other threads fill in.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.PaymentSdkV2.model.PlatformCM150;
import com.telrelix.gamecenter.sdk.offline.Screen;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A game's Activity sets PaymentJoy going, which starts the operator's platform and loads the pay limits. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJoyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void setUp() {
        server = GameServer.start().useAsProxy();
        // Reading the subscriber id through TelephonyManager needs READ_PHONE_STATE, so the
        // permission is granted before any test runs the SDK.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs r on the main thread as the app would, then waits for the threads it started. */
    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
        Screen.settle();
    }

    @Test
    public void gameLifecycleReachesPaymentJoyAndTheOperatorsPlatform() {
        ActivityController<PaymentBaseActivity> game = Robolectric.buildActivity(PaymentBaseActivity.class);
        onMain(game::setup);
        assertEquals("NOSIM", PaymentJoy.mOperatorName); // no SIM: China Mobile's platform
        assertEquals("1", PaymentJoy.mOperator);
        assertTrue(PlatformCM150.isinitsuc);
        // Runs every remaining lifecycle callback, including a restart and a second pause; the
        // test only requires that none of them throws.
        game.pause().stop().restart().start().resume().pause().stop().destroy();
    }

    @Test
    public void limitsLoadedFromServerForTheSimsOperator() throws Exception {
        // This subscriber id must lead PaymentJoy to operator "2" and opName "CT", as asserted
        // below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030912121001");
        // Only the CT maxima change here: 50 for the day and 500 for the month, which come back as
        // curToday and curMonth below.
        server.data().getJSONObject("payLimits").getJSONObject("max").put("CT", 50).put("M_CT", 500);
        // Cleared so that the check of DATATIME below can only pass if onCreate stored the day
        // afresh.
        Constants.DATATIME = null;
        Activity game = Screen.open(Activity.class);
        onMain(() -> PaymentJoy.onCreate(game));

        assertEquals("2", PaymentJoy.mOperator);
        Map<String, String> sent = server.received("Apporder/initRecharge").get(0);
        assertEquals("CT", sent.get("opName"));
        assertEquals("254", sent.get("app_id"));
        assertEquals("0001001", sent.get("channelId"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day is compared as yyyy-MM-dd text, so DATATIME and regtime must both use that
        // format.
        assertEquals(today, Constants.DATATIME);
        assertEquals(today, PaymentJoy.regtime);
        assertEquals(50, Constants.curToday);
        assertEquals(500, Constants.curMonth);
        assertEquals(10, Constants.curNumber);
        assertEquals(20, Constants.curLogToday);
        assertEquals("[1,2]", PaymentJoy.mCTopen.toString());
    }
}
