/*
 * Stand-in for China Mobile's game billing SDK (cmgame GameInterface), which no registry serves.
 * It bills nothing: doBilling answers "failed" (2) unless a test sets billingResult to 1 (paid) or
 * 3 (cancelled); exit answers as the player's choice in confirmExit (default: stay in the game).
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface {
    /** The answer of the next doBilling: 1 paid, 2 failed (default), anything else cancelled. */
    public static int billingResult = 2;
    /** The third value doBilling hands back with its answer. */
    public static Object billingObject = "";
    /** The player's choice in the exit prompt: true leaves the game, false (default) stays. */
    public static boolean confirmExit = false;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity, String gameName, String provider, String serviceTel,
            String appId, Object listener) {
    }

    public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        callback.onResult(billingResult, billingIndex, billingObject);
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    public static void exit(Activity activity, GameExitCallback callback) {
        if (confirmExit) {
            callback.onConfirmExit();
        } else {
            callback.onCancelExit();
        }
    }

    public static void viewMoreGames(Activity activity) {
    }
}
