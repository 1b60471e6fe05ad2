/*
 * Checks the locale lookup of Res.getString: a Chinese text under Locale.CHINA, the English
 * fallback under Locale.FRANCE, and the key itself for an unknown key.
 */
package com.telrelix.gamecenter.sdk.offline;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UI texts come from assets/localize.xml by language_country, with en_US as the fallback. */
@RunWith(RobolectricTestRunner.class)
public class ResTest {

    @Test
    public void textsFollowTheLocaleFallBackToEnglishAndNeverNull() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The default locale is saved and restored in finally, because the JVM-wide setting would
        // otherwise leak into later tests.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            assertEquals("确定", Res.getString(ctx, "lab_confirm"));
            Locale.setDefault(Locale.FRANCE);
            // No French text exists for this key, so the lookup returns the English one.
            assertEquals("OK", Res.getString(ctx, "lab_confirm"));
            // An unknown key comes back unchanged rather than as null.
            assertEquals("no_such_text", Res.getString(ctx, "no_such_text"));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
