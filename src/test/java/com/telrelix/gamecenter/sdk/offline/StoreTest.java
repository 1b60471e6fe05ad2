/*
 * Follows one exchange through the score store. showStoreT is called on the UI thread, and its
 * StoreDialog lists the rows' amounts. A tap on the first row's button opens StoreConfirmDialog
 * with the gift's text, and confirming sends an SMS that Robolectric's SmsManager shadow records.
 * The test then fires the sent PendingIntent with RESULT_OK, as the radio would, and after
 * Screen.settle the success toast is shown.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.SmsManager;
import android.view.View;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.demo.MainTest;
import com.telrelix.gamecenter.sdk.offline.server.GameServer;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.StoreConfirmDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.StoreDialog;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The score store (SdkAPI.showStoreT): it lists the exchanges of assets/store/config.xml; an
 * exchange, once confirmed, sends its command by SMS to the configured number, and the carrier's
 * sent report is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void exchangeSendsTheConfiguredSms() throws Exception {
        GameServer server = GameServer.start().useAsProxy();
        // No update entry, so start-up shows no update prompt that could sit above the store
        // dialog.
        server.data().remove("update");
        Activity main = Screen.open(MainTest.class);
        GameCalls.ui(SdkAPI::showStoreT);
        Dialog store = Screen.topDialog();
        assertTrue(store instanceof StoreDialog);
        // The list being exactly these two amounts shows that the exchange buttons add no text of
        // their own.
        assertEquals(Arrays.asList("500", "1000"), Screen.texts(store.getWindow().getDecorView()));
        Screen.tap(Screen.clickables(store.getWindow().getDecorView()).get(0)); // the first row's exchange button
        Dialog confirm = Screen.topDialog();
        assertTrue(confirm instanceof StoreConfirmDialog);
        List<View> buttons = Screen.clickables(confirm.getWindow().getDecorView()); // close, confirm
        assertEquals("[确定兑换金币礼包吗？兑换后获得金币x5000。]", Screen.texts(confirm.getWindow().getDecorView()).toString());
        Screen.tap(buttons.get(1));
        // getLastSentTextMessageParams gives null if nothing was sent, so the next line would then
        // fail with an exception rather than an assertion.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1060000000", sms.getDestinationAddress());
        assertEquals("DH1", sms.getText());
        sms.getSentIntent().send(main, Activity.RESULT_OK, null); // the carrier's report
        // Lets the delivered report be handled and its toast shown before the toast's text is
        // read.
        Screen.settle();
        assertEquals("短信已成功发送", ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
