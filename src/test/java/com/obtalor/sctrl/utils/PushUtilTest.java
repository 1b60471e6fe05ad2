/*
 * Checks two gates read from PushSPF preferences: the blacklist flag and whether a push was
 * already sent today.
 */
package com.obtalor.sctrl.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PushSPF spf = PushSPF.getInstance(ctx);

    @Test
    public void blackListGate() {
        assertFalse(PushUtil.isBlack(ctx));
        spf.setStringValue("is_black", "TRUE");
        assertTrue(PushUtil.isBlack(ctx));
        // The flag is a string; "TRUE" marks the device, while "1" does not.
        spf.setStringValue("is_black", "1");
        assertFalse(PushUtil.isBlack(ctx));
    }

    @Test
    public void oncePerDayGate() {
        assertFalse(PushUtil.isTodayPushed(ctx));
        // Two days ago is not today, so the gate stays open; a push time of now closes it.
        spf.setLongValue("push_time", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        assertFalse(PushUtil.isTodayPushed(ctx));
        spf.setLongValue("push_time", System.currentTimeMillis());
        assertTrue(PushUtil.isTodayPushed(ctx));
    }
}
