/*
 * Stands in for the game's side of the SDK's "T" calls: ui runs calls on the main looper and
 * waits, and unity reads back the newest answer recorded in UnityPlayer.messages under a callback
 * method name.
 */
package com.telrelix.gamecenter.sdk.offline;

import android.os.Handler;
import android.os.Looper;
import com.unity3d.player.UnityPlayer;
import java.util.ArrayList;
import java.util.List;

/** What the game does with the SDK's "T" calls: makes them on its UI thread and reads what comes back through Unity. */
final class GameCalls {
    private GameCalls() {
    }

    /** Runs the game's calls on its UI thread, then waits for the threads they start. */
    static void ui(Runnable calls) {
        // Posting to the main looper puts the calls on the UI thread; Screen.settle then runs them
        // and waits for the threads they start.
        new Handler(Looper.getMainLooper()).post(calls);
        Screen.settle();
    }

    /** The newest message the game got on this method of SDKLinkUI. */
    static String unity(String method) {
        // Taking a copy means the loop reads a fixed snapshot; index 1 of each entry is the method
        // name and index 2 is the message, and the search runs from the newest entry back.
        List<String[]> sent = new ArrayList<>(UnityPlayer.messages);
        for (int i = sent.size() - 1; i >= 0; i--) if (sent.get(i)[1].equals(method)) return sent.get(i)[2];
        // It fails the test when no message was sent to that method at all.
        throw new AssertionError("nothing sent to " + method);
    }
}
