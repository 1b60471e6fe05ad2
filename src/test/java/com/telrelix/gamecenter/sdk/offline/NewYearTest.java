/*
 * Walks through the new-year activity from start to end against a local GameServer. It makes the
 * first zip download fail, retries it, and takes the download gift. It then exchanges envelopes
 * for a prop through a round trip with the game over Unity messages. Last, it reopens the page
 * with the same version and then with a new one. The test drives everything through Screen taps
 * and reads the results from toasts, dialogs and the messages sent to Unity.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.DownloadDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.NewYearDialog;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The new-year activity (SdkAPI.showNewYearPage): a new version first downloads the activity's zip
 * from the stand-in and gives the download gift (8 red envelopes, "14_8"); the page then shows the
 * envelopes and exchanges a prop once the game confirms through SdkAPI.checkExchange. The same
 * version opens the page at once; a new one downloads again. A failed download can be tried again.
 */
@RunWith(RobolectricTestRunner.class)
public class NewYearTest {

    @Test
    public void downloadsTheActivityThenExchangesEnvelopesForAProp() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        server.data().remove("update");
        Object zip = server.data().remove("newYearZip"); // the stand-in fails the first download
        Screen.open(MainTest.class);
        GameCalls.ui(() -> SdkAPI.showNewYearPage(10, 1, 1, "2024-02-10", false));
        Dialog download = Screen.topDialog();
        assertTrue(download instanceof DownloadDialog);
        // The failed download must show the network toast and bring the button back.
        Screen.tap(button(download)); // download
        assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        server.data().put("newYearZip", zip);
        Screen.tap(button(download)); // the button is back: download again
        assertEquals(2, server.received("1151/newyear.zip").size());
        Screen.tap(button(download)); // take the gift
        // The gift arrives as a giveUserReward message whose data is the list of item strings.
        assertEquals("{\"status\":1,\"data\":[\"14_8\"]}", GameCalls.unity("giveUserReward"));
        Dialog page = Screen.topDialog();
        assertTrue(page instanceof NewYearDialog);

        // The tap goes to the label's parent view, not to the TextView that Screen.find returned.
        Screen.tap((View) Screen.find(page.getWindow().getDecorView(), "红包券兑换").getParent());
        // The count shown must be 18 before the exchange and 8 after it, a drop equal to the
        // prop's cost of 10.
        assertTrue(Screen.texts(page.getWindow().getDecorView()).contains("拥有红包18个"));
        Screen.tap(page.findViewById(20000)); // the prop costing 10 ("14_10")
        String asked = GameCalls.unity("checkExchange");
        assertEquals("{\"status\":1,\"data\":[\"1_2_1000\"],\"index\":0}", asked);
        // The game confirms by sending back the request string it was asked with, plus true. Only
        // after this does the SDK take the envelopes and give the prop.
        GameCalls.ui(() -> SdkAPI.checkExchange(asked, true));
        assertEquals("14_10", GameCalls.unity("reduceUserItems"));
        assertEquals("{\"status\":1,\"data\":[\"1_2_1000\"]}", GameCalls.unity("giveUserReward"));
        assertTrue(Screen.texts(page.getWindow().getDecorView()).contains("拥有红包8个"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());

        page.dismiss();
        // This call passes 8, the number left after the exchange, and keeps the third argument at
        // 1. The page then opens without a download.
        GameCalls.ui(() -> SdkAPI.showNewYearPage(8, 1, 1, "2024-02-11", false));
        assertTrue(Screen.topDialog() instanceof NewYearDialog);
        Screen.topDialog().dismiss();
        // Changing the third argument to 2 brings back the download dialog. The request count is
        // still 2 because the button is not tapped.
        GameCalls.ui(() -> SdkAPI.showNewYearPage(8, 1, 2, "2024-02-11", false));
        assertTrue(Screen.topDialog() instanceof DownloadDialog);
        assertEquals(2, server.received("1151/newyear.zip").size());
        server.stop();
    }

    /** The download dialog's one button (after its close button). */
    private static View button(Dialog download) {
        // The last clickable in layout order is the download button. Screen.clickables collects
        // views in layout order.
        List<View> views = Screen.clickables(download.getWindow().getDecorView());
        return views.get(views.size() - 1);
    }
}
