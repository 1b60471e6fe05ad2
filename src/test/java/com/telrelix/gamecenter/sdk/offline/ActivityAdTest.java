/*
 * Runs MainTest's ad-position screen against the GameServer's activity ads. It follows each taken
 * gift to the game: what JavaGame.items received, which clicks the server logged and what
 * GameCalls passed on. The stored today_reward day decides whether the daily gift opens again, so
 * the test moves it back to stand for the next day.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.models.ActivityAd;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ActivityDialog;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Activity ads by screen position (the demo's AdTestDialog, SdkAPI.showInitAdByPositionT →
 * ActivityDialog) with the stand-in's ads: a gift of one item shows its amount, a free gift is
 * given to the game once per id per day (taking gift 11 leaves gift 1 open), the paid pack of
 * position 1 goes to the game's purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAdTest {
    /**
     * The des text of the daily gift ad, which the game receives unchanged when that gift is
     * taken.
     */
    private static final String GIFT_1 = "{\"data\":\"1_2_100,1_3_5\"}";

    @Test
    public void positionAdsGiveTheFreeGiftOncePerIdPerDayOrOfferThePack() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        server.data().getJSONArray("activityAds").put(new JSONObject().put("id", 11).put("type", 1).put("title", "礼包11")
                .put("gift_icon", "http://games.prod-host.example:8100/img/activity/gift11.png")
                .put("des", "{\"data\":\"1_2_40\"}").put("site", 2));
        Activity main = Screen.open(MainTest.class);
        Screen.tap(main, "广告位测试"); // the demo's ad-position screen
        Screen.tap(main, "2.结算界面");
        // Ad 11 is the only ad placed at site 2, so its title is the screen's only text.
        assertEquals("[礼包11]", Screen.texts(Screen.top(main)).toString());
        ActivityAd single = ReflectionHelpers.getField(Screen.topDialog(), "activityAd");
        assertEquals("[40]", single.getPropAmountList().toString()); // a gift of one item shows its amount
        take();
        assertEquals("[每日礼包]", open(0)); // id 1 is not id 11
        Dialog gift = Screen.topDialog();
        take();
        // The game gets each gift's des text as it is, in the order taken.
        assertEquals(Arrays.asList("{\"data\":\"1_2_40\"}", GIFT_1), JavaGame.items);
        // The second logged click is the take of gift 1.
        assertEquals("{id=1, type=106}", "{id=" + server.log("click").get(1).get("id") + ", type=" + server.log("click").get(1).get("type") + "}");
        gift.show(); // the same gift once more the same day: nothing more
        take();
        // Position 0 now opens no ActivityDialog at all.
        assertEquals("[]", open(0));
        assertEquals(2, JavaGame.items.size());

        // Moving the stored reward day back to an earlier date makes today count as a new day for
        // the daily gift.
        main.getSharedPreferences("reward", Context.MODE_PRIVATE).edit().putString("today_reward", "2000-01-01").commit();
        assertEquals("[每日礼包]", open(0)); // the next day
        take();
        assertEquals(3, JavaGame.items.size());

        Constants.curDeveloperType = 1; // a Unity game buys the pack
        assertEquals("[首充礼包]", open(1));
        take();
        // The purchase call carries the pack's des text with chargeId "1" added.
        assertEquals("{\"data\":\"1_2_1000,1_4_10\",\"chargeId\":\"1\"}", GameCalls.unity("BuyLavaBag"));
        server.stop();
    }

    /** The texts of the activity ad the game opens for a screen position ("[]" when none opens). */
    private static String open(int position) {
        GameCalls.ui(() -> SdkAPI.showInitAdByPositionT(position));
        Dialog dialog = Screen.topDialog();
        // Any other top dialog, or none, counts as no ad.
        return dialog instanceof ActivityDialog ? Screen.texts(dialog.getWindow().getDecorView()).toString() : "[]";
    }

    /** Taps the ad's "get" button. */
    private static void take() {
        List<View> buttons = Screen.clickables(Screen.topDialog().getWindow().getDecorView()); // close, gift, get
        // The threads alive before the click are recorded, so settle can wait on just the ones the
        // click starts.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        buttons.get(buttons.size() - 1).performClick();
        Screen.settle(before); // the click log's thread too
    }
}
