/*
 * Drives the friend demo screen and FriendAPI against a local GameServer set up as the app's
 * proxy, then checks both what the server recorded and what the SDK hands back. Each test gets a
 * new server in openDemo, and stopServer stops it afterwards, so accounts and recorded requests
 * never carry over between tests. The first test taps the demo's buttons in a fixed order
 * (register, log in, upload, download) because each step relies on the account or token the step
 * before left in the SDK. The second test calls FriendAPI directly with two accounts it creates
 * itself.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrelix.gamecenter.sdk.offline.api.FriendAPI;
import com.telrelix.gamecenter.sdk.offline.demo.TestActivity;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The friend SDK (FriendAPI) from demo.TestActivity (each button's result shown in a toast) and its API: account, cloud save, friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    private GameServer server;
    private TestActivity demo;

    @Before
    public void openDemo() {
        // The server is started and made the proxy before the screen opens, so every request the
        // screen makes from then on reaches it.
        server = GameServer.start().useAsProxy();
        demo = Screen.open(TestActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void demoRegistersLogsInUploadsAndDownloadsGameData() throws Exception {
        assertTrue(Screen.tap(demo, "注册"));
        // The expected nickname is read from the server's record of the registered account, not
        // written out, so the toast is compared with what the server actually stored.
        String nickname = server.account("test123123123123").getString("nickname");
        assertEquals(nickname, new JSONObject(ShadowToast.getTextOfLatestToast()).getString("nickname"));
        assertTrue(Screen.tap(demo, "登录"));
        List<Map<String, String>> logins = server.received("User/loginNew");
        // Taking the last loginNew entry checks the request made by this tap, even if earlier
        // logins were recorded.
        assertEquals("test123123123123", logins.get(logins.size() - 1).get("username"));
        // Exactly two toasts so far, one for register and one for login, so no other toast was
        // shown between them.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(nickname, new JSONObject(ShadowToast.getTextOfLatestToast()).getString("nickname"));
        assertTrue(Screen.tap(demo, "上传数据"));
        assertTrue(Screen.tap(demo, "下载数据"));
        // The download returns the "{}" that the upload stored, as the first saveGameData request
        // below shows.
        assertEquals("{}", new JSONObject(ShadowToast.getTextOfLatestToast()).getString("data"));

        String uid = server.account("test123123123123").getString("id");
        assertEquals(uid, FriendAPI.getUid());
        List<Map<String, String>> saves = server.received("Newgame/saveGameData");
        assertEquals("{}", saves.get(0).get("data"));
        // Upload and download both go to saveGameData: the first request carries the data, and the
        // second carries only the token, which must match the SDK's current token.
        assertFalse(saves.get(1).containsKey("data"));
        assertEquals(FriendAPI.getToken(), saves.get(1).get("token"));
        FriendAPI.saveGameData("{\"level\":7}");
        // saveGameData followed by getGameData is a round trip through the server, so the saved
        // JSON comes back unchanged under "data".
        assertEquals("{\"level\":7}", new JSONObject(FriendAPI.getGameData()).getString("data"));
    }

    @Test
    public void friendsAreAddedFoundListedAndDropped() throws Exception {
        // quickReg creates an account with a generated username, which becomes the friend; reg
        // creates the player whose uid is passed as "me" in every call below.
        String other = FriendAPI.quickReg().username;
        String me = String.valueOf(FriendAPI.reg("friend1", "123456").uid);
        FriendAPI api = new FriendAPI();
        String otherUid = server.account(other).getString("id");
        // addFriend and findFriend take the other player's username, while findFriend and the list
        // report that player by server uid.
        assertEquals(1, new JSONObject(api.addFriend("254", me, other)).getInt("code"));
        assertEquals(otherUid, new JSONObject(api.findFriend("254", me, other)).getJSONArray("data").getJSONObject(0).getString("uid"));
        JSONArray list = new JSONObject(FriendAPI.getFriendList("254", me)).getJSONArray("data");
        assertEquals(otherUid, list.getJSONObject(0).getString("frienduid"));
        // dropFriend takes the uid rather than the username, so after it the list must be empty.
        api.dropFriend("254", me, otherUid);
        assertEquals(0, new JSONObject(FriendAPI.getFriendList("254", me)).getJSONArray("data").length());
    }
}
