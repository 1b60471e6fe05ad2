/*
 * Checks SdkAPI.initAPI as MainTest triggers it. Each start-up request (version check, APK check,
 * quick registration and login, recharge ad, mail list, activity data) must reach the GameServer
 * with the right values. Each answer must be kept, in shared preferences, in Constants.appList or
 * in ActivityCenterBiz. A fresh server is started before each test and stopped after it, with
 * external storage marked mounted first. The second test opens MainTest twice and changes the
 * server's update versionCode in between, showing that the update prompt depends on the version
 * answered.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** SdkAPI.initAPI from demo.MainTest: every start-up load reaches the stand-in and keeps its answer. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private GameServer server;

    @Before
    public void startServer() {
        // Set before any screen opens, so start-up code that reads the storage state sees it
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = GameServer.start().useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initLoadsEverythingFromTheServer() throws Exception {
        MainTest main = Screen.open(MainTest.class);

        // Only the first checkVersion request is read here.
        assertEquals("1", server.received("game/checkVersion").get(0).get("type"));
        assertEquals(1, server.received("game/getCheckApk/").size());
        Map<String, String> login = server.received("user/login").get(0);
        // One quick registration, and the username the login sent is the one kept in
        // Global.curAccount.
        assertEquals(1, server.received("user/quickReg").size());
        String token = Global.curAccount.token.value;
        assertEquals(login.get("username"), Global.curAccount.username);
        // The later requests must carry the token of the logged-in account, and getActData its
        // uid, so they ran after the login.
        assertEquals(token, server.received("game/getRechargeAD/").get(0).get("token"));
        assertEquals(token, server.received("game/getMailList").get(0).get("token"));
        assertEquals(String.valueOf(Global.curAccount.uid), server.received("game/getActData").get(0).get("uid"));

        // Each kept answer is checked by a piece of text it must contain, such as the init ad
        // holding 新版本上线.
        assertTrue(main.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE).getString("init_ad", "").contains("新版本上线"));
        // appList is filled from the start-up answer; two entries are expected.
        assertEquals(2, Constants.appList.size());
        assertTrue(main.getSharedPreferences("activity_ad_file", Context.MODE_PRIVATE).getString("activity_ad", "").contains("首充礼包"));
        assertTrue(main.getSharedPreferences("mail_file", Context.MODE_PRIVATE).getString("mail", "").contains("新活动已开启"));
        // Index 1, the second activity centre, is checked by its content.
        assertEquals("分享有礼", ActivityCenterBiz.getInstance(main).activityCenters.get(1).getContent());
    }

    @Test
    public void updateIsOfferedOnlyWhenTheServerHasOne() throws Exception {
        // getJSONObject returns the object held in the data itself, so changing it below alters
        // what the server answers on the next open without replacing the entry.
        JSONObject update = server.data().getJSONObject("update").put("versionCode", 1); // the app's own version
        Screen.open(MainTest.class);
        // With equal versions, no dialog at all has been shown.
        assertNull(ShadowDialog.getLatestDialog());

        update.put("versionCode", 2);
        Screen.open(MainTest.class);
        AlertDialog dialog = (AlertDialog) Screen.topDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("发现新版本，是否立即更新？"));
        // Both opens asked, so the check runs on every start and only the versionCode answered
        // decides the prompt.
        assertEquals(2, server.received("game/checkVersion").size());
    }
}
