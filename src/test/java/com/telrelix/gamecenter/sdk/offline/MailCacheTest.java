package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.MailBiz;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.models.Mail;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mails: the server's copy carries no read/reward flags; the ones the player set are stored with
 * the mails (Mail.toJson) and win when the cache is reloaded and when the list is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class MailCacheTest {
    /** Mails 3-8 of the stand-in, unread. */
    private static final String REST = " 3:0/0 4:0/0 5:0/0 6:0/0 7:0/0 8:0/0";

    @Test
    public void readAndRewardFlagsSurviveReloadAndRefetch() {
        GameServer server = GameServer.start().useAsProxy();
        Screen.open(MainTest.class); // initAPI fetches the stand-in's eight unread mails
        MailBiz mails = MailBiz.getInstance();
        assertEquals("1:0/0 2:0/0" + REST, flags(mails));
        mails.mailList.get(0).isRead = 1;
        mails.mailList.get(0).isReward = 1;
        mails.saveMailState();

        mails.mailList = null; // as after a restart: from the stored copy
        mails.loadData();
        assertEquals("2:0/0" + REST + " 1:1/1", flags(mails)); // unread first
        mails.getMailList(SdkAPI.getToken());
        assertEquals("1:1/1 2:0/0" + REST, flags(mails));
        assertEquals(7, mails.getNeverReadMailNum());
        server.stop();
    }

    /** id:isRead/isReward of each mail, in list order. */
    private static String flags(MailBiz mails) {
        StringBuilder sb = new StringBuilder();
        for (Mail m : mails.mailList) sb.append(sb.length() > 0 ? " " : "").append(m.id + ":" + m.isRead + "/" + m.isReward);
        return sb.toString();
    }
}
