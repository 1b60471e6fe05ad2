/*
 * Stand-in for China Unicom's Unipay SDK (dcLoader Utils), which no registry serves. It bills
 * nothing: pay answers flag 2 (failed) unless a test sets payFlag to 1 (paid) or 3 (cancelled);
 * customCommand answers result "0" (failed) unless a test sets commandResult to "1"; initSDK only
 * records that it was called.
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {
    /** The flag of the next pay answer: 1 paid, 2 failed (default), 3 cancelled. */
    public static int payFlag = 2;
    /** The "result" of the next customCommand answer: "0" failed (default), "1" done. */
    public static String commandResult = "0";
    /** Set once initSDK has been called. */
    public static boolean initialized;

    private static final Utils INSTANCE = new Utils();

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int left, String msg);
    }

    public interface UnipayCommandResultListener {
        void CommandResult(String json);
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        initialized = true;
    }

    public void pay(Activity activity, String paycode, UnipayPayResultListener listener) {
        listener.PayResult(paycode, payFlag, 0, payFlag == 1 ? "" : "stand-in: not billed");
    }

    public void customCommand(Activity activity, String json, UnipayCommandResultListener listener) {
        listener.CommandResult("{\"result\":\"" + commandResult + "\"}");
    }
}
