/*
 * Checks that the running Application is a PaymentBaseApplication whose start-up configured FALog
 * and started the Unicom SDK. It then runs attachBaseContext and onCreate again on fresh instances
 * of both Application classes. A missing platform hook shows up as a NoSuchMethodException printed
 * to System.err, so the test captures stderr and compares the list of failures.
 */
package com.telrelix.PaymentSdkV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fxlib.util.android.FALog;
import com.telrelix.PaymentSdkV2.model.PaymentCUApplication;
import com.unicom.dcLoader.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** At app start both Applications set the payment log up and call each platform's hooks. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBaseApplicationTest {

    @Test
    public void appStartRunsEachPlatformsHooks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PaymentBaseApplication);
        assertEquals("Payment", FALog.TAG);
        assertFalse(FALog.DEBUG); // payment_res/config.txt: debug=false
        assertTrue(Utils.initialized); // PlatformCU's application hook started the Unicom SDK
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        for (Application app : new Application[] {new PaymentBaseApplication(), new PaymentCUApplication()}) {
            PrintStream err = System.err;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // stderr is swapped for a buffer around the two calls and restored in the finally even
            // if a hook throws, so later output prints normally.
            System.setErr(new PrintStream(printed, true));
            try {
                // attachBaseContext is protected, so it is called through ReflectionHelpers.
                ReflectionHelpers.callInstanceMethod(app, "attachBaseContext", ClassParameter.from(Context.class, base));
                app.onCreate();
            } finally {
                System.setErr(err);
            }
            // Platforms CU, CT and CM150 are asked for both hooks; only the hooks they lack fail.
            List<String> failed = new ArrayList<>();
            for (String line : printed.toString().split("\n")) {
                // Only lines starting with "java." are exception headers; stripping the exception
                // class and package prefix leaves Class.method(signature).
                if (line.startsWith("java.")) failed.add(line.replace("java.lang.NoSuchMethodException: com.telrelix.PaymentSdkV2.model.", "").trim());
            }
            assertEquals(Arrays.asList("PlatformCT.attachBaseContextOfApplication(android.content.Context)",
                    "PlatformCM150.attachBaseContextOfApplication(android.content.Context)",
                    "PlatformCT.onCreateOfApplication(android.content.Context)"), failed);
        }
    }
}
