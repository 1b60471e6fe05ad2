/*
 * Drives the activity centre end to end under Robolectric against a local GameServer used as the
 * HTTP proxy. It opens MainTest, clicks through to the centre dialog and checks what each activity
 * item does. The later steps edit ActivityCenterBiz's shared activityCenters list between calls to
 * SdkAPI.getActivityPage. Each step therefore depends on the list the step before it left behind:
 * first two entries, then one, then none.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.obtalor.wxsdk.api.WXApi;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.ActivityCenterBiz;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.brower.NewBrowserDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ActivityCenterDialog;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The activity centre (MainTest's second "聊天室" → SdkAPI.getActivityPage) with the stand-in's
 * two activities: a picture each; the share activity goes to WeChat with its link and reward, the
 * other opens its page. A lone page activity opens its page at once, and none opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCentreTest {

    @Test
    public void activitiesShareToWeChatOrOpenTheirPage() {
        GameServer server = GameServer.start().useAsProxy();
        // Drops the server's "update" entry before the game starts, so the start-up request finds
        // none; every test in these classes does the same.
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        ViewGroup buttons = (ViewGroup) Screen.find(main.getWindow().getDecorView(), "排行榜").getParent();
        // Index 4 among the siblings of the "排行榜" button is taken as the second "聊天室". Reordering
        // MainTest's buttons breaks this lookup.
        buttons.getChildAt(4).performClick(); // the second "聊天室"
        Screen.settle();
        Dialog centre = Screen.topDialog();
        assertTrue(centre instanceof ActivityCenterDialog);
        // Clickables come back in view order: index 0 and 1 are the two activities and the last is
        // close. The indices used below depend on that order.
        List<View> items = Screen.clickables(centre.getWindow().getDecorView()); // two activities, close
        // The first child of an item is its ImageView, and a non-null drawable shows its picture
        // was loaded.
        assertTrue(((ImageView) ((ViewGroup) items.get(1)).getChildAt(0)).getDrawable() != null);

        items.get(1).performClick(); // "分享有礼"
        // WXApi.shares records each share request as a string array, so the last entry is the one
        // just made.
        String[] share = WXApi.shares.get(WXApi.shares.size() - 1);
        // Positions 0, 1, 3 and 5 are compared with fixed values and position 2 is not checked.
        // Position 4, the link, is matched separately because its uuid varies.
        assertEquals(Arrays.asList("true", "10", "分享有礼", "1_2_50"), Arrays.asList(share[0], share[1], share[3], share[5]));
        assertTrue(share[4], share[4].matches("http://activity\\.example:8100/activity/share\\?uuid=.*&share_type=2&id=2"));

        items.get(0).performClick(); // "春节活动"
        Screen.settle();
        String page = Pages.url(Screen.topDialog().getWindow().getDecorView());
        // uid and data vary per player, so only id=1, appid=254 and the parameter order are
        // pinned.
        assertTrue(page, page.matches("http://activity\\.example:8100/activity/\\?&uid=.*&data=.*&id=1&appid=254&.*"));

        // Removing index 1 leaves a single page activity, which makes getActivityPage open that
        // page directly instead of the centre.
        ActivityCenterBiz.getInstance(main).activityCenters.remove(1);
        Screen.topDialog().dismiss();
        centre.dismiss();
        // It returns true when it showed something, and with one activity left, the top dialog is
        // then the browser.
        assertTrue(SdkAPI.getActivityPage());
        Screen.settle();
        assertTrue(Screen.topDialog() instanceof NewBrowserDialog);
        ActivityCenterBiz.getInstance(main).activityCenters.clear();
        // With the list empty, the call returns false and no dialog is opened.
        assertFalse(SdkAPI.getActivityPage());
        server.stop();
    }
}
