/*
 * Checks that an SDK BaseDialog closes when the system-dialogs broadcast gives the Home key as its
 * reason, and only while Constants.isNeedFrame is true. Each press sends the broadcast through the
 * activity and runs the main looper so the receiver sees it before the next assertion.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.BaseDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SDK dialogs close on the Home key (not on the recent-apps key) while windows are framed. */
@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest {

    @After
    public void reset() {
        // Both statics are restored after every test, even one that fails, so other test classes
        // see the default frame setting and no game context.
        Constants.isNeedFrame = true;
        Global.gameContext = null;
    }

    private static void press(Activity act, String reason) {
        // This is the broadcast Android sends for the Home and recent-apps keys, with the key
        // named in the "reason" extra.
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyDismissesFramedDialogs() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Global.gameContext = act;
        BaseDialog dialog = new BaseDialog(act, android.R.style.Theme_Dialog);
        dialog.show();
        // A recent-apps press leaves the dialog open.
        press(act, "recentapps");
        assertTrue(dialog.isShowing());
        Constants.isNeedFrame = false;
        // With isNeedFrame false, even the Home key leaves the dialog open.
        press(act, "homekey");
        assertTrue(dialog.isShowing());
        Constants.isNeedFrame = true;
        press(act, "homekey");
        assertFalse(dialog.isShowing());
        dialog.dismiss();
    }
}
