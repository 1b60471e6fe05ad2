/*
 * Plays three lottery draws through the LotteryDialog and checks the messages sent to the game via
 * UnityPlayer.messages: one reduceUserItems for the cost when spinning and one giveUserReward
 * after the award is taken. The draws depend on the shipped config's script, so the three
 * expectations must stay in the same order as draws 1 to 3.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.LotteryAwardDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.LotteryDialog;
import com.unity3d.player.UnityPlayer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lottery (SdkAPI.showLotteryPage) with the shipped lottery/lottery_config.xml: draws 1-3 are
 * scripted there as three same (gold), all different and two same; each costs 100 gold and pays
 * the config's prize for that same-symbol count to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Test
    public void drawsPayTheConfiguredSameSymbolPrizes() {
        GameServer server = GameServer.start().useAsProxy();
        Screen.open(MainTest.class);
        SdkAPI.showLotteryPage(1000, 0);
        // settle lets the dialog appear before topDialog is read.
        Screen.settle();
        Dialog lottery = Screen.topDialog();
        assertTrue(lottery instanceof LotteryDialog);
        assertEquals("{\"status\":1,\"data\":[\"1_2_1000\"]}", draw(lottery)); // three gold: the gold type's amount
        assertEquals("{\"status\":1,\"data\":[\"1_2_50\"]}", draw(lottery)); // all different
        // A two-same draw gives two items in one reward: "1_1_2" and "1_2_200".
        assertEquals("{\"status\":1,\"data\":[\"1_1_2\",\"1_2_200\"]}", draw(lottery)); // two same
        server.stop();
    }

    /** Spins (paying 100 gold), waits for the wheels and the award, takes it: what the game is given. */
    private static String draw(Dialog lottery) {
        // The messages are cleared so that sent sees only what this draw produces.
        UnityPlayer.messages.clear();
        lottery.findViewById(20500).performClick();
        // The cost is reported as soon as the spin starts, before any wheel stops.
        assertEquals(Arrays.asList("2_100"), sent("reduceUserItems"));
        // The wheels stop after 3.5, 4.5 and 5.5 s, the award opens 0.5 s later.
        for (int i = 0; i < 80 && !(Screen.topDialog() instanceof LotteryAwardDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog award = Screen.topDialog();
        assertTrue(award instanceof LotteryAwardDialog);
        Screen.clickables(award.getWindow().getDecorView()).get(0).performClick(); // take it
        Screen.settle();
        List<String> given = sent("giveUserReward");
        // Exactly one reward message per draw, so taking the award twice would fail here.
        assertEquals(1, given.size());
        return given.get(0);
    }

    /**
     * It collects the payload (index 2) of every message sent to this method, in sending order.
     */
    private static List<String> sent(String method) {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) if (m[1].equals(method)) out.add(m[2]);
        return out;
    }
}
