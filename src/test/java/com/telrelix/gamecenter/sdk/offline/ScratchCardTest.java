/*
 * Drives the scratch card in the new-year dialog with synthetic touch events. The activity files
 * are fetched and unzipped directly, the dialog is built by hand, and then the sign-in tab is
 * opened. The test checks awards by reading the giveUserReward messages in UnityPlayer.messages,
 * first after a single touch and then after rubbing the card edge to edge.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.telrelix.gamecenter.sdk.offline.biz.NewYearBiz;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.NewYearDialog;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.GuaGuaKaView;
import com.unity3d.player.UnityPlayer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new-year sign-in's scratch card: a touch alone gives nothing; once the card is rubbed off,
 * it calls back NewYearDialog.getAward, which signs the day in and gives the day's award (the
 * stand-in's newyear.zip: day 1 is "14_1") to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ScratchCardTest {

    @Test
    public void rubbingTheCardOffSignsInAndGivesTheDaysAward() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        Activity main = Screen.open(MainTest.class);
        // The zip is fetched and unpacked directly, so the dialog has its files without showing
        // the download dialog.
        NewYearBiz.getInstance().downloadUpdateFile(null); // the activity's config and images
        NewYearBiz.getInstance().Unzip();
        new NewYearDialog(main, 0, 1, "2024-02-10", false).show();
        ((View) Screen.find(Screen.top(main), "贴福字活动").getParent()).performClick(); // the sign-in tab
        // Giving the main looper 100 ms lays out the tab, so the card has a real size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View card = Pages.find(Screen.top(main), GuaGuaKaView.class);
        int w = card.getWidth(), h = card.getHeight();
        // A positive size is needed, or the rub loop below would cover nothing.
        assertTrue(w > 0 && h > 0);

        touch(card, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        assertEquals(0, awards().size());
        // Strokes go every 8 px down the card and alternate edges: x is 0 when y is a multiple of
        // 16 and w otherwise. For h = 200 that makes 26 moves zigzagging across the full width.
        for (int y = 0; y <= h; y += 8) touch(card, MotionEvent.ACTION_MOVE, y % 16 == 0 ? 0 : w, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[{\"status\":1,\"data\":[\"14_1\"]}]", awards().toString());
        // One sign-in day is recorded after the first award.
        assertEquals(1, NewYearBiz.getInstance().getSignInDays());
        server.stop();
    }

    private static void touch(View card, int action, float x, float y) {
        // Both times are "now" and the meta state is 0, which is enough for a single touch on the
        // view.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        card.dispatchTouchEvent(e);
        // Recycling returns the event to the MotionEvent pool after dispatch.
        e.recycle();
    }

    private static List<String> awards() {
        List<String> out = new ArrayList<>();
        // Each message is read as an array where index 1 is the method name and index 2 is the
        // payload.
        for (String[] m : UnityPlayer.messages) if (m[1].equals("giveUserReward")) out.add(m[2]);
        return out;
    }
}
