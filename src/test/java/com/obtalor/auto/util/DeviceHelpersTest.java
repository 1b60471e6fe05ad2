/*
 * Robolectric tests of device and account helpers, run against a local GameServer set as proxy:
 * the basic request parameters built from SIM and stored login data, the channel id asked of the
 * server for MM games, and image caching. tearDown resets two static channel fields of Utils so a
 * cached value can't carry over into the next test, and then stops the server.
 */
package com.obtalor.auto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telrelix.gamecenter.sdk.offline.Screen;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The device and user helpers of com.obtalor. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void setUp() {
        server = GameServer.start().useAsProxy();
        // Granted so the helpers may read the simulated SIM's subscriber id and operator.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Utils.class, "isMM_channid", "");
        ReflectionHelpers.setStaticField(Utils.class, "chanid", "");
        server.stop();
    }

    @Test
    public void deviceAndLastLoginParams() {
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSubscriberId("460011234567890");
        // Operator code 46001 is what the helpers map to CU, as asserted below; the operator name
        // is left empty.
        sim.setSimOperator("46001");
        sim.setSimOperatorName("");
        // The last logged-in user name is stored under spllu, and that user's JSON record, keyed
        // by name, in a second preferences file; getBasicParams takes uid and regTime from it.
        app.getSharedPreferences("spv_accounts.", Context.MODE_PRIVATE).edit().putString("spllu", "bob").commit();
        app.getSharedPreferences("splr_accounts.", Context.MODE_PRIVATE).edit()
                .putString("bob", "{\"uid\":7,\"username\":\"bob\",\"nickname\":\"Bob\",\"regTime\":1700000000}").commit();

        Map<String, String> params = new HashMap<>();
        for (NameValuePair p : new BaseNet(app).getBasicParams()) params.put(p.getName(), p.getValue());
        assertEquals("CU", params.get("opName"));
        assertEquals("254", params.get("gameid"));
        assertEquals("0001001", params.get("channel_id"));
        assertEquals("7", params.get("uid"));
        assertEquals("1700000000", params.get("regTime"));
        assertEquals("CU", Utils.getOpName(app));
        assertNotEquals(BaseNet.DEFAULT_UUID, new BaseNet(app).GetUuid());
    }

    @Test
    public void mmChannelAskedOfTheServer() throws Exception {
        ReflectionHelpers.setStaticField(Utils.class, "isMM_channid", "1"); // cha.chg of a game with MM billing
        server.data().getJSONObject("mmChannels").put("300008888888", "0002002");
        // Queued before settle, so this getCid call runs while no server answer is in yet and has
        // to return the fallback; the same settle then carries the mm2channel request.
        new Handler(Looper.getMainLooper()).post(() -> assertEquals("0001582", Utils.getCid(app))); // until it answers
        Screen.settle();
        // The request carries the MM id that the server's mmChannels table maps to 0002002.
        assertEquals("300008888888", server.received("sp/mm2channel.php").get(0).get("mmid"));
        assertEquals("0002002", Utils.getCid(app));
    }

    @Test
    public void imageDownloadedOnceThenCached() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // cached on the SD card
        String url = "http://cdn.example/img/icon/gift.png";
        Bitmap first = new ImageDownloader(app).getPic(url);
        Bitmap again = new ImageDownloader(app).getPic(url);
        assertEquals(8, first.getWidth());
        assertEquals(8, again.getWidth());
        // Both downloaders are new instances, so a single request shows the second one read the
        // stored copy rather than an object's memory.
        assertEquals(1, server.received("img/icon/gift.png").size());
    }
}
