/*
 * Opens the mail box from MainTest, opens the "欢迎" reward mail and takes its reward, then starts
 * the screen again and checks that the same mail refuses a second reward. The unread count appears
 * in a toast, the reward reaches the game through JavaGame.items, and the click is logged on the
 * server. The helpers shown and open are shared with MailTypesTest.
 */
package com.telrelix.gamecenter.sdk.offline;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.models.Mail;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The mail box from demo.MainTest's "邮件系统": the unread count, the list of the stand-in's mails,
 * a reward mail's page and its button; the reward is given once, also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class MailBoxTest {

    @Test
    public void rewardMailGivesItsRewardOnceAlsoAfterARestart() {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        MainTest main = Screen.open(MainTest.class);
        Screen.tap(main, "邮件系统");
        // The server's data starts with 8 unread mails.
        assertEquals("未读消息 8", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main).startsWith("[欢迎, 欢迎来到游戏！\n\n, 活动公告, 新活动已开启\n\n, "));

        Button get = open(main, "欢迎");
        assertEquals("[邮件, 欢迎, 欢迎来到游戏！\n\n]", shown(main));
        Screen.tap(get);
        // Taking the reward closes the mail page, and no dialog is left on top.
        assertNull(Screen.topDialog());
        assertEquals(asList("{\"status\":1,\"data\":[\"1_2_200\"]}"), JavaGame.items);
        assertEquals("未读消息 7", ShadowToast.getTextOfLatestToast());
        // The reward mail's button is logged as a click with id 1 and type 101.
        assertEquals("1", server.log("click").get(0).get("id"));
        assertEquals("101", server.log("click").get(0).get("type"));

        main = Screen.open(MainTest.class); // started again: the mails are fetched anew
        Screen.tap(main, "邮件系统");
        // Still 7 unread after the new fetch, so the server kept the mail as read.
        assertEquals("未读消息 7", ShadowToast.getTextOfLatestToast());
        Screen.tap(open(main, "欢迎"));
        assertEquals("已经领取奖励", ShadowToast.getTextOfLatestToast());
        // The refused second tap gives the game nothing, so items still holds the one reward.
        assertEquals(1, JavaGame.items.size());
        server.stop();
    }

    static String shown(MainTest main) {
        // The texts of the top view, in view order, joined by List.toString.
        return Screen.texts(Screen.top(main)).toString();
    }

    /** Opens the mail of this title from the showing mail box; its page's action button. */
    static Button open(MainTest main, String title) {
        // It finds the mail by its Mail.title in the list adapter, clicks that row as a user
        // would, and returns the first Button of the page that opens; it fails the test when no
        // title matches.
        ListView list = Pages.find(Screen.top(main), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (!((Mail) list.getItemAtPosition(i)).title.equals(title)) continue;
            // The row view comes straight from the adapter, because performItemClick only needs a
            // view, its position and its id.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Screen.settle();
            return Pages.find(Screen.top(main), Button.class);
        }
        throw new AssertionError("no mail " + title);
    }
}
