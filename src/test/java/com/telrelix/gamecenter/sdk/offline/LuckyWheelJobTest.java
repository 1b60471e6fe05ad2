/*
 * Calls the SDK's lucky-wheel, prize-delivery and pass-through methods on the UI thread, with
 * answers from a local GameServer's canned data, and reads each answer back by the callback name
 * passed in. The server is static and started once, so mail-list requests are counted relative to
 * a starting value. Messages are cleared before each test so that unity finds only that test's
 * answers.
 */
package com.telrelix.gamecenter.sdk.offline;

import static com.telrelix.gamecenter.sdk.offline.GameCalls.ui;
import static com.telrelix.gamecenter.sdk.offline.GameCalls.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.api.SingleAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.unity3d.player.UnityPlayer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lucky wheel, prize delivery and the pass-through data calls, answered to the game. */
@RunWith(RobolectricTestRunner.class)
public class LuckyWheelJobTest {
    /**
     * Shared by all the tests here; a change made to its data stays for the tests that run later.
     */
    private static GameServer server;

    @Before
    public void open() {
        if (server == null) server = GameServer.start().useAsProxy();
        server.data().remove("update");
        UnityPlayer.messages.clear();
        Screen.open(MainTest.class);
    }

    @Test
    public void luckyWheelAnswersTheGame() throws Exception {
        // All three calls run in one UI batch; each answers under its own callback name, so their
        // order does not matter to the checks.
        ui(() -> {
            SdkAPI.activityConfig("{\"id\":1}", "10", "wheelConfig");
            SdkAPI.luckyWheelResult("{\"id\":1}", "10", "wheelResult");
            SdkAPI.isSendShiWuT("3", "{\"id\":1}", "10", 0, "shiWu");
        });
        assertEquals("1_4_1", new JSONObject(unity("wheelConfig")).getJSONObject("data").getJSONArray("items").getString(2));
        assertEquals("1_2_100", new JSONObject(unity("wheelResult")).getJSONObject("data").getString("reward"));
        assertEquals("3", new JSONObject(unity("shiWu")).getJSONObject("data").getString("gid"));
        // The second argument, "10", is sent to the server as payLimit.
        assertEquals("10", server.received("activity/luckyWheelResult/").get(0).get("payLimit"));
    }

    /** A prize delivered outside the game (isInGame != 1, or a type-1 delivery) refreshes the mail list; one inside does not. */
    @Test
    public void prizeOutsideTheGameRefreshesTheMails() throws Exception {
        int mails = server.received("game/getMailList").size();
        // With the server's default pass-through data the prize counts as delivered in the game,
        // so no mail-list request follows.
        ui(() -> SdkAPI.luckyWheelResult("{}", "10", "inGame"));
        assertEquals(mails, server.received("game/getMailList").size());
        // This edit to the shared data stays in place for the class's later tests.
        server.data().getJSONObject("passThrough").getJSONObject("activity/luckyWheelResult/").put("isInGame", 0);
        ui(() -> SdkAPI.luckyWheelResult("{}", "10", "byMail"));
        ui(() -> SdkAPI.isSendShiWuT("3", "{}", "10", 1, "shiWuByMail"));
        // Two more requests: one from the out-of-game wheel prize and one from the type-1
        // delivery.
        assertEquals(mails + 2, server.received("game/getMailList").size());
        assertEquals(0, new JSONObject(unity("byMail")).getJSONObject("data").getInt("isInGame"));
        // The type-1 delivery refreshes the mails but sends the game no answer.
        assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m[1].equals("shiWuByMail")));
    }

    /** Pass-through calls hand the game the server's data, or what the player sent there. */
    @Test
    public void passThroughCallsAnswerTheGame() throws Exception {
        ui(() -> {
            SdkAPI.getActionDataT("actions");
            SdkAPI.rechargeGoodsT("7", "10", "goods");
            SdkAPI.myGoodsT("1_2_5", "myGoods"); // sent DES-encoded
            SdkAPI.commonMethodT("bigbear/addRewards", "{\"type\":\"3\"}", "common");
            SdkAPI.commonMethodT("bigbear/addRewards", "{}", "commonNoParameters");
            SdkAPI.getCommonDataT("game/getModelConfig", "model");
            SingleAPI.getPlanData("plan");
        });
        assertEquals("每日签到", new JSONObject(unity("actions")).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("name"));
        assertEquals("7", new JSONObject(unity("goods")).getJSONObject("data").getString("phone"));
        // The game gets back the plain "1_2_5" it passed in, even though it was sent encoded.
        assertEquals("1_2_5", new JSONObject(unity("myGoods")).getJSONObject("data").getString("data"));
        assertEquals("3", new JSONObject(unity("common")).getJSONObject("data").getString("type"));
        // With "{}" as parameters, only the status is checked.
        assertEquals(1, new JSONObject(unity("commonNoParameters")).getInt("status"));
        assertEquals(1, new JSONObject(unity("model")).getJSONObject("data").getInt("shop"));
        assertEquals("视野计划", new JSONObject(unity("plan")).getJSONObject("data").getString("title"));
        SdkAPI.setKeyValue("stage", "12");
        SdkAPI.updateLevel(5);
        // Both values set above come back in getGameInfo's data: the level directly and the
        // key-value pair under "kv".
        JSONObject info = SdkAPI.getGameInfo().getJSONObject("data");
        assertEquals(5, info.getInt("level"));
        assertEquals("12", info.getJSONObject("kv").getString("stage"));
    }
}
