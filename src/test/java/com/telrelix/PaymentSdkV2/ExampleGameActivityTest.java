/*
 * Drives the example game end to end through a GameServer proxy: start-up, an unpaid purchase that
 * sends a pay log, then a paid purchase that first shows a retry prompt. tearDown resets
 * GameInterface's static billing fields so the next test starts unpaid.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import com.telrelix.gamecenter.sdk.offline.Screen;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** README's example game buying a charge point through China Mobile's platform (CM150). */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameActivityTest {
    private final GameServer server = GameServer.start().useAsProxy();

    @After
    public void tearDown() {
        GameInterface.billingResult = 2;
        GameInterface.billingObject = "";
        server.stop();
    }

    private static String answer(ExampleGameActivity game) {
        List<String> texts = Screen.texts(game.getWindow().getDecorView());
        return texts.get(2); // after the buttons 购买复活 and 在线礼包
    }

    @Test
    public void gameBuysAChargePoint() {
        server.data().remove("update"); // no new version to offer
        ExampleGameActivity game = Screen.open(ExampleGameActivity.class);
        // The first answer is the CM150 adapter's start-up result, delivered through the show
        // callback.
        assertEquals("100 CM初始化成功", answer(game));

        Screen.tap(game, "购买复活"); // unpaid (the billing stand-in; PlatformAdapterTest checks the answer)
        // The first purchase already sent the pay log, carrying the game id 254 given to
        // SdkAPI.initAPI and the channel 0001001.
        Map<String, String> log = server.log("pay").get(0); // the day's pay log
        assertEquals("254", log.get("gameid"));
        assertEquals("0001001", log.get("channelid"));

        GameInterface.billingResult = 1;
        GameInterface.billingObject = "10"; // paid, but the SDK asks the player to retry
        Screen.tap(game, "购买复活");
        assertTrue(Screen.texts(Screen.top(game)).contains("支付未完成，是否重试？"));
        // Cleared before the retry, so the second attempt succeeds and answers with the goods
        // JSON.
        GameInterface.billingObject = "";
        Screen.tap(game, "重试");
        assertEquals("100 购买道具：[003] 成功！ {\"chargeIndex\":3,\"goodsPrice\":6}", answer(game));
        assertEquals(1, server.log("pay").size()); // once a day
    }
}
