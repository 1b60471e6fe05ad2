/*
 * Walks through the message box with three unread messages from the GameServer: a notice, an award
 * and a PK message. Each row is built through the list's adapter and its action view clicked. The
 * notice opens its text on top, the award reaches the game once as a reward call even when clicked
 * twice, and the PK message hands the game a pk call and closes the box, passing 1 unread to the
 * close callback. After saveUserMsg(3), a fresh fetch counts 0 unread. A fourth message added to
 * the server's data then raises the count to 1 and is listed with its content unchanged.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's messages: SdkAPI.getUserMsgList counts the stand-in's unread ones, showUserMsg lists
 * them; a notice opens, an award goes to the game, a PK message asks the game to fight back, and
 * what the player and the game (saveUserMsg) marked read stays read when the list is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMsgTest {

    @Test
    public void messagesAreCountedShownActedOnAndKeptRead() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        MainTest main = Screen.open(MainTest.class);
        // Counted from the server's messages before the box is opened.
        assertEquals(3, SdkAPI.getUserMsgList());
        List<Integer> unreadAtClose = new ArrayList<>();
        // The callback receives the unread count when the box closes; it is collected in a list to
        // be checked later.
        GameCalls.ui(() -> SdkAPI.showUserMsg(unreadAtClose::add));
        ListView list = Pages.find(Screen.top(main), ListView.class);
        String me = SdkAPI.getNickNameT();

        View notice = row(list, 0);
        assertEquals("[" + me + ", 系统公告：服务器维护完毕]", Screen.texts(notice).toString());
        // Clicking this view in a row runs that row's action; for a notice it shows the notice's
        // text on top.
        notice.findViewById(0x5004).performClick();
        assertEquals("[系统公告：服务器维护完毕]", Screen.texts(Screen.top(main)).toString());
        // Dismissed so that the later rows are acted on with the box on top again.
        Screen.topDialog().dismiss();

        View award = row(list, 1);
        assertEquals("[" + me + ", 你获得了排行榜奖励, x500]", Screen.texts(award).toString());
        award.findViewById(0x5004).performClick();
        // The second click adds no second reward call, as the single reward in the calls list
        // below shows.
        award.findViewById(0x5004).performClick(); // taken once
        View pk = row(list, 2);
        assertEquals("[路过的玩家, [路过的玩家] 打败了你，快去复仇吧]", Screen.texts(pk).toString());
        pk.findViewById(0x5004).performClick();
        // JavaGame records each call as text, in order: the reward first, then the pk call with
        // the sender's data.
        assertEquals("[reward 1_2_500, pk 3 {\"fuid\":20002}]", JavaGame.calls.toString());
        assertEquals("[1]", unreadAtClose.toString()); // the box closes for the fight
        SdkAPI.saveUserMsg(3); // the game, after the fight

        // Zero after saveUserMsg(3): the two messages marked read by clicks and the one marked by
        // the game all stay read on the fresh fetch.
        assertEquals(0, SdkAPI.getUserMsgList());

        // a message whose only '[' ends it is listed as it is
        server.data().getJSONArray("userMsgs").put(new JSONObject("{\"id\": 4, \"content\": \"系统公告：新活动[\", \"time\": \"2024-01-04 10:00:00\","
                + " \"reward\": \"\", \"type\": 0, \"baomin\": \"{}\", \"isRead\": 0, \"uuid\": 0}"));
        // Only the new message is unread, so the earlier read marks were kept.
        assertEquals(1, SdkAPI.getUserMsgList());
        GameCalls.ui(() -> SdkAPI.showUserMsg(unreadAtClose::add));
        list = Pages.find(Screen.top(main), ListView.class);
        List<String> shown = new ArrayList<>();
        // The texts of every row are gathered, because the new message's position in the list is
        // not fixed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.addAll(Screen.texts(row(list, i)));
        assertTrue(shown.contains("系统公告：新活动["));
        server.stop();
    }

    /**
     * Builds a fresh row with no view to reuse, so each call gives a separate view made from the
     * adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
