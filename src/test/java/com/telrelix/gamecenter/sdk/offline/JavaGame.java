/*
 * Receives the SDK's callbacks to the game as plain method calls and records each one in a static
 * list for the tests to read. Both lists are synchronized and are never cleared here, so their
 * contents last for as long as the class stays loaded.
 */
package com.telrelix.gamecenter.sdk.offline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's Java class as the test resource assets/usermsg.properties names it: JavaInterface
 * makes a new one for each call, so what the SDK hands the game is kept in a static list.
 */
public class JavaGame {
    /**
     * Each entry is the reward string the SDK hands over, for example MailBoxTest's status and
     * data JSON.
     */
    public static final List<String> items = Collections.synchronizedList(new ArrayList<String>());

    /** The game's other callbacks, each as "method argument(s)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public void addUserItem(String item) {
        items.add(item);
    }

    public void discount(String charge) {
        calls.add("discount " + charge);
    }

    public void jumpIntoGameType(String page) {
        calls.add("jumpIntoGameType " + page);
    }

    public void reward(String reward) {
        calls.add("reward " + reward);
    }

    /**
     * Recorded as "pk msgId baomin", with a space between the parts.
     */
    public void pk(int msgId, String baomin) {
        calls.add("pk " + msgId + " " + baomin);
    }
}
