/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (part of the Unity runtime, not
 * served by any registry). It records each message the SDK sends the game and prints it, so a
 * run shows what the game would have received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Each message sent, as {object, method, message}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Unity calls method on the game object obj; here it is only recorded.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[] {obj, method, msg});
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
