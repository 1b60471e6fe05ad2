/*
 * Stand-in for China Telecom's Egame pay SDK, which no registry serves. It bills nothing: pay
 * answers payFailed (error -1) unless a test sets result to PAY_SUCCESS or PAY_CANCEL; exit answers
 * as the player's choice in confirmExit (default: cancel, stay in the game).
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;
    public static final int PAY_CANCEL = 3;
    /** The answer of the next pay: PAY_FAILED by default. */
    public static int result = PAY_FAILED;
    /** The player's choice in the exit prompt: true exits, false (default) cancels. */
    public static boolean confirmExit = false;

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        if (result == PAY_SUCCESS) {
            listener.paySuccess(params);
        } else if (result == PAY_CANCEL) {
            listener.payCancel(params);
        } else {
            listener.payFailed(params, -1);
        }
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        if (confirmExit) {
            listener.exit();
        } else {
            listener.cancel();
        }
    }

    public static void moreGame(Activity activity) {
    }
}
