/*
 * Exercises the game ad dialogs against a local GameServer whose data is set or trimmed per test,
 * and checks the logged clicks through the server's "click" log. The first test walks the portrait
 * GameAdNewDialog ad by ad, then switches to landscape, where getAdPage builds a GameAdDialog with
 * a ViewPager instead. The second test swaps in four crafted ads and moves Global.regTime back in
 * time, so the list that showInitAdT passes to the dialog, read by reflection in shown, reveals
 * the filter rule. Each test starts its own server and stops it at the end.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ActivityDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdNewDialog;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game ad dialog (MainTest "弹框" → SdkAPI.getAdPage) with the stand-in's two ads: in portrait
 * one page per ad, its image downloaded from the stand-in and shown; clicks are logged and act by
 * type; after the last ad comes the position-0 activity ad. In landscape the ads are pages of a
 * ViewPager. Then the rule the list rests on: which ads a player sees by pay and days since
 * registration.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdTest {

    @Test
    public void adPagesShowTheStandInsAdsAndLogClicks() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        Screen.tap(main, "弹框");
        Dialog ad = Screen.topDialog();
        assertTrue(ad instanceof GameAdNewDialog);
        List<View> buttons = Screen.clickables(ad.getWindow().getDecorView()); // the ad, its close button
        assertTrue(buttons.get(0).getBackground() instanceof BitmapDrawable); // the image, not "加载资源图片失败"
        Screen.tap(buttons.get(0)); // the notice: only logged
        Screen.tap(buttons.get(1)); // next ad
        // The clickables are looked up again because the dialog now shows the second ad; index 0
        // is that ad's image.
        Screen.tap(Screen.clickables(ad.getWindow().getDecorView()).get(0)); // a link: the browser opens it
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getDataString()
                .startsWith("http://activity.example:8100/activity/?uuid="));
        // Both taps are logged, in tap order, with the ad's id and type, whatever the ad then does
        // with the click.
        assertEquals("[{id=1, type=1}, {id=2, type=3}]", clicks(server).toString());
        Screen.tap(Screen.clickables(ad.getWindow().getDecorView()).get(1)); // past the last ad
        // Moving past the last ad closes the ad dialog and opens an ActivityDialog in its place.
        assertTrue(!ad.isShowing() && Screen.topDialog() instanceof ActivityDialog);
        Screen.topDialog().dismiss();

        // The "+land" qualifier switches the configuration to landscape, so the same ads are shown
        // as ViewPager pages in a GameAdDialog.
        RuntimeEnvironment.setQualifiers("+land");
        GameCalls.ui(SdkAPI::getAdPage);
        Dialog pages = Screen.topDialog();
        assertTrue(pages instanceof GameAdDialog);
        ViewPager pager = Pages.find(pages.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(Screen.texts(pages.getWindow().getDecorView()).contains("新版本上线，登录即送金币"));
        Screen.tap(pager.getChildAt(0)); // the notice page: logged, on to the next page
        assertEquals(1, pager.getCurrentItem());
        // Index 2 follows the two clicks logged in portrait, because the server's click log is
        // kept for the whole test.
        assertEquals("{id=1, type=1}", clicks(server).get(2));
        server.stop();
    }

    @Test
    public void adsAreFilteredByPayAndDaysSinceRegistration() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        // Ad 1 has no conditions, ad 2 has pay -1, ad 3 needs pay 6 and ad 4 needs 3 days since
        // registration.
        server.data().put("ads", new JSONArray() // id: pay, days after registration
                .put(ad(1, 0, 0)).put(ad(2, -1, 0)).put(ad(3, 6, 0)).put(ad(4, 0, 3)));
        Screen.open(MainTest.class);
        // Both values are in seconds, the same unit as Global.regTime.
        long day = 86400, now = System.currentTimeMillis() / 1000;

        Global.regTime = now - 2 * day;
        // Two days in, with nothing paid: ad 1 passes, ad 2 (pay -1) passes only because nothing
        // was paid, ad 3 fails on pay 6 and ad 4 fails on 3 days.
        assertEquals("[1, 2]", shown("{\"totalPrice\":0}")); // a non-payer on day 2
        // An extra minute past three days keeps the day-3 condition met even though a little time
        // passes before the check runs.
        Global.regTime = now - 3 * day - 60;
        // Paying 6 meets ad 3's pay of 6, and day 3 meets ad 4, while ad 2 drops because the
        // player has now paid.
        assertEquals("[1, 3, 4]", shown("{\"totalPrice\":6}")); // paid 6, day 3
        // Paying 5 is below ad 3's 6, so only ads 1 and 4 remain, which shows that a positive pay
        // means "at least this much".
        assertEquals("[1, 4]", shown("{\"totalPrice\":5}"));
        server.stop();
    }

    /**
     * Builds one type-1 ad with an image URL per id; pay and payTime are the two fields the filter
     * reads.
     */
    private static JSONObject ad(int id, int pay, int days) throws Exception {
        return new JSONObject().put("id", id).put("type", 1).put("title", "公告" + id).put("value", "")
                .put("image", "http://games.prod-host.example:8100/img/ad/" + id + ".png").put("pay", pay).put("payTime", days);
    }

    /** The ids of the ads the game's showInitAdT(list) puts on screen. */
    private static String shown(String list) throws Exception {
        GameCalls.ui(() -> SdkAPI.showInitAdT(list));
        Dialog dialog = Screen.topDialog();
        // dataList is private to the dialog, so it is read through reflection to get the filtered
        // list exactly as the dialog holds it.
        Field field = GameAdNewDialog.class.getDeclaredField("dataList");
        field.setAccessible(true);
        List<Integer> ids = new ArrayList<>();
        for (AdData ad : (List<AdData>) field.get(dialog)) ids.add(ad.getId());
        // The dialog is dismissed so that the next call's Screen.topDialog finds the new dialog
        // and not this one.
        dialog.dismiss();
        return ids.toString();
    }

    private static List<String> clicks(GameServer server) {
        List<String> out = new ArrayList<>();
        // Each entry is written in Map.toString form, so the tests can compare it with a string
        // literal.
        for (java.util.Map<String, String> log : server.log("click")) out.add("{id=" + log.get("id") + ", type=" + log.get("type") + "}");
        return out;
    }
}
