/*
 * Opens the money tree from MainTest, shakes it once and checks three things: the try counter, a
 * prize shown from the config's list, and the matching item string given to the game through
 * JavaGame.items. The prize is random within the config, so the test reads the shown text and
 * builds the expected item from it.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.MoneyTreeDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.MoneyTreeResultDialog;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The money tree (MainTest "摇钱树----通用版") with the shipped tree/tree_config.xml: the first
 * shake (no charge offer in the config) shows a prize of the config and gives that prize to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTreeTest {

    @Test
    public void shakeGivesAConfiguredPrize() {
        GameServer server = GameServer.start().useAsProxy();
        Activity main = Screen.open(MainTest.class);
        Screen.find(main.getWindow().getDecorView(), "摇钱树----通用版").performClick();
        Screen.settle();
        Dialog tree = Screen.topDialog();
        assertTrue(tree instanceof MoneyTreeDialog);
        // A fresh tree shows all 5 tries left.
        assertTrue(Screen.texts(tree.getWindow().getDecorView()).contains("次数  5/5"));
        ((ViewGroup) tree.findViewById(0x400B)).getChildAt(0).performClick(); // the tree
        // Waiting 2 s covers the 1.3 s swing, so the result dialog is open afterwards.
        Screen.pass(2000); // it swings 1.3 s
        Dialog result = Screen.topDialog();
        assertTrue(result instanceof MoneyTreeResultDialog);
        // The shake uses one try, and the tree dialog stays open under the result.
        assertTrue(Screen.texts(tree.getWindow().getDecorView()).contains("次数  4/5"));
        String shown = Screen.texts(result.getWindow().getDecorView()).get(0); // e.g. "金币 x 200"
        // Any of the config's prizes passes, since which one is drawn is random.
        assertTrue(shown, shown.matches("金币 x (100|200|500)|钻石 x (5|10)"));
        Screen.clickables(result.getWindow().getDecorView()).get(0).performClick(); // take it
        Screen.settle();
        // Gold is item 2 and diamonds item 1, so "金币 x 200" becomes "1_2_200"; the status here is
        // the string "1".
        String id = shown.startsWith("金币") ? "2" : "1";
        String amount = shown.substring(shown.indexOf("x ") + 2);
        // items is static and is compared as a whole, so it must hold no earlier reward when this
        // test runs.
        assertEquals(Arrays.asList("{\"status\":\"1\",\"data\":\"1_" + id + "_" + amount + "\"}"), JavaGame.items);
        server.stop();
    }
}
