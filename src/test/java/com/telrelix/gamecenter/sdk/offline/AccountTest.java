/*
 * Logs accounts in and out through a local GameServer used as the proxy. It checks both the SDK's
 * view, through AccountAPI and SdkAPI, and what the server recorded: server.received for requests
 * and server.account for stored fields. Opening MainTest in startGame already registers and logs
 * in one account. So every test begins with a current account and one user/login request on
 * record. Login records and avatar files stay on the device and are checked through AccountAPI and
 * the paths it returns.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.TextUtils;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.utils.RecordUtil;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Accounts against the stand-in: login, profile edits, local login records and avatars. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private GameServer server;
    private MainTest main;

    @Before
    public void startGame() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = GameServer.start().useAsProxy();
        server.data().put("update", "");
        main = Screen.open(MainTest.class); // initAPI: quick register and log in
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T> T last(List<T> list) {
        // Requests are kept in the order they arrive, so the last element is the most recent one.
        return list.get(list.size() - 1);
    }

    @Test
    public void demoLoginButtonLogsInWithTheSavedAccountUntilLogout() throws Exception {
        String username = AccountAPI.getCurrentAccount().username;
        assertTrue(Screen.tap(main, "登录"));
        // Two logins: the one from opening MainTest and the one from the tap, both with the saved
        // username.
        assertEquals(2, server.received("user/login").size());
        assertEquals(username, last(server.received("user/login")).get("username"));
        assertEquals("[登录成功]", Screen.texts(ShadowToast.getLatestToast().getView()).toString());

        JSONObject account = server.account(username);
        assertEquals(account.getString("id"), SdkAPI.getUid());
        String token = SdkAPI.getToken();
        assertEquals(account.getString("nickname"), AccountAPI.getUserInfo(main, token).body.nickname);
        assertTrue(AccountAPI.keepToken(main, username));
        AccountAPI.logoutWithoutThread(main);
        assertNull(AccountAPI.getCurrentAccount());
        // Logout sends the token it held to user/loginout, and that token then gets no user info
        // back.
        assertEquals(token, last(server.received("user/loginout")).get("token"));
        assertNull(AccountAPI.getUserInfo(main, token).body);
    }

    @Test
    public void quickRegisteredAccountLogsInAndAWrongPasswordGetsTheServerMessage() throws Exception {
        Protocol<Account> reg = AccountAPI.quickReg(main);
        // quickReg also logs the new account in, so the latest login request carries its username.
        Map<String, String> login = last(server.received("user/login"));
        assertEquals(reg.body.username, login.get("username"));
        assertEquals(reg.body.uid, server.account(reg.body.username).optInt("id"));
        assertNotNull(AccountAPI.login(main, reg.body.username, reg.body.password, true, true).body);

        Protocol<Account> wrong = AccountAPI.login(main, reg.body.username, "not-" + reg.body.password, true, true);
        assertNull(wrong.body);
        assertEquals("密码错误", wrong.head.msg);
        // A failed login leaves the current account as it was.
        assertEquals(reg.body.username, AccountAPI.getCurrentAccount().username);
    }

    @Test
    public void profileEditsReachTheServer() throws Exception {
        Account me = AccountAPI.getCurrentAccount();
        String name = me.username;
        assertTrue(AccountAPI.updateUserInfo(main, name, "Nick", 1, 3, "nick@example.com"));
        assertTrue(AccountAPI.updateCityInfo(main, name, 21));
        // updatePassword takes the new password first and the old one after; from here on "newpw"
        // is the current password.
        assertTrue(AccountAPI.updatePassword(main, "newpw", name, me.password));
        // A rename needs the current password, so "stale" fails and "newpw" passes.
        assertFalse(AccountAPI.updateUsername(main, "hero", name, "stale"));
        assertTrue(AccountAPI.updateUsername(main, "hero", name, "newpw"));
        File png = new File(main.getCacheDir(), "face.png");
        Files.write(png.toPath(), new byte[] {1, 2, 3});
        assertEquals(1, AccountAPI.updateCustomAvatart(main, "hero", png).head.status);
        assertEquals(AccountAPI.getCurrentAccount().avatar, server.account("hero").getString("avatar"));
        // The upload is also cached locally, and the cached file holds the 3 bytes written above.
        assertEquals(3, new File(AccountAPI.getAvatarPath(main, AccountAPI.getCurrentAccount().avatar, 0)).length()); // cached
        String webAvatar = AccountAPI.uploadAvatarFromWeb(main, "hero", png).body.get("url");
        assertEquals(3, new File(AccountAPI.getAvatarPath(main, webAvatar, 0)).length());
        // The system avatar number is kept in its own field, system_avatar, and does not replace
        // the avatar URL asserted below.
        assertTrue(AccountAPI.updateSysAvatar(main, "hero", 5));
        // The later nickname wins, so the server ends with "Hero", not "Nick".
        SdkAPI.updateNickName("Hero");

        JSONObject account = server.account("hero");
        assertEquals("Hero", account.getString("nickname"));
        assertEquals("nick@example.com", account.getString("email"));
        assertEquals(1, account.getInt("gender"));
        assertEquals(21, account.getInt("city"));
        // The web upload came last, so its URL is the stored avatar.
        assertEquals(webAvatar, account.getString("avatar"));
        assertEquals(5, account.getInt("system_avatar"));
        assertTrue(AccountAPI.isUsernameExists(main, "hero"));
        // After the rename the old name is free.
        assertFalse(AccountAPI.isUsernameExists(main, name));
        assertTrue(AccountAPI.isEmailExists(main, "nick@example.com"));
        assertEquals(0, AccountAPI.showCoin(main));
        assertNotNull(AccountAPI.login(main, "hero", "newpw", true, true).body);
    }

    @Test
    public void loginRecordsAndAvatars() {
        String first = AccountAPI.getCurrentAccount().username;
        // Registering a second account makes it the current account and the newest login record;
        // status 1 is success.
        assertEquals(1, AccountAPI.reg(main, "second", "Second", "pw2", "", 2).head.status);
        assertEquals("second", AccountAPI.getLastLoginRecord(main).username);
        assertEquals(2, AccountAPI.getLoginRecords(main).size());
        assertEquals("pw2", AccountAPI.getLoginRecord(main, "second").password);
        assertEquals(AccountAPI.getCurrentAccount().token.value, AccountAPI.getToken(main, "second").value);

        AccountAPI.deleteLoginRecord(main, "second");
        // Deleting the newest record makes the first account the last one again.
        assertEquals(first, AccountAPI.getLastLoginRecord(main).username);
        AccountAPI.clearAllLoginRecord(main);
        assertNull(AccountAPI.getLoginRecords(main));
        // Clearing also empties the raw record that RecordUtil reads from the flag-specific store.
        assertTrue(TextUtils.isEmpty(RecordUtil.readRecord(main, "spv_" + URLConfig.getFlag(), "spllu")));

        assertEquals(13, AccountAPI.getSysAvatarCount(main)); // none stored yet: as many as avatar.cfg lists
        // Avatar 3 is not on disk yet, so there is no path.
        assertNull(AccountAPI.getAvatarPath(main, null, 3));
        assertNotNull(AccountAPI.getAvatar(main, null, 3));
        assertNotNull(AccountAPI.getAvatar(main, "", 3));
        // A null and an empty name both fall back to system avatar 3, and only one download
        // happens, so the second call is served from the cached file.
        assertEquals(1, server.received("img/avatar/3.png").size());
        assertTrue(new File(AccountAPI.getAvatarPath(main, null, 3)).length() > 0);
        // Once avatar 3 is stored, the count drops from 13 to 1.
        assertEquals(1, AccountAPI.getSysAvatarCount(main));
    }
}
