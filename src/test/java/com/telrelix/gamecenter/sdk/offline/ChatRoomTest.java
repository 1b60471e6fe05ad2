/*
 * Runs one ordered scenario against a local GameServer. It opens the chat room from MainTest and
 * checks the query string the page loads with. It then changes sex through the page's JavaScript
 * bridge and reopens the room to see the change carried over. Finally it renames the player
 * through the nickname dialog. Each step reads state the previous one left, such as the sex value
 * and the saved name.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat room (MainTest "聊天室" → SdkAPI.onlineChatRoom(1)): its page gets the player's
 * nickname, vip and sex (which the page itself sets through the bridge) with the SDK's params; the
 * nickname dialog (SdkAPI.updateNickNameDialog) saves the new name on the server and opens the
 * room under it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Test
    public void chatRoomOpensWithThePlayersNameVipAndSex() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        Screen.tap(main, "聊天室");
        String room = Pages.url(Screen.top(main));
        // The nickname is 玩家 plus digits and sex starts at -1; the remaining parameters only need
        // to be present in this order.
        assertTrue(room, room.matches("http://chat\\.example/\\?nickname=玩家\\d+&vip=1&sex=-1&uuid=[-\\w]+&uid=\\d+&app_id=254&.*&token=\\w+&appid=254&.*"));
        // Calls the bridge method the page itself would call; close then shuts the page so the
        // room can be opened again.
        Pages.js(Pages.bridge(Screen.top(main)), "updateSex", 1);
        Pages.js(Pages.bridge(Screen.top(main)), "close");
        Screen.tap(main, "聊天室");
        assertTrue(Pages.url(Screen.top(main)).contains("&vip=1&sex=1&uuid="));
        Screen.topDialog().dismiss();

        GameCalls.ui(SdkAPI::updateNickNameDialog);
        AlertDialog ask = (AlertDialog) Screen.topDialog();
        Pages.find(ask.getWindow().getDecorView(), EditText.class).setText("小 明");
        // Snapshot of the threads alive before the click, so settle can tell apart the threads the
        // save starts.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle(before);
        List<Map<String, String>> sent = server.received("user/updateUser");
        // The space typed is gone in what the server receives, and the value arrives URL-encoded,
        // so it is decoded before comparing.
        assertEquals("小明", URLDecoder.decode(sent.get(sent.size() - 1).get("nickname"), "UTF-8")); // sent URL-encoded
        assertTrue(Screen.topDialog() instanceof NewBrowserDialog);
        // After saving, the room opens under the new name, with nickname as the first parameter.
        assertTrue(Pages.url(Screen.top(main)).startsWith("http://chat.example/?nickname=小明&uuid="));
        server.stop();
    }
}
