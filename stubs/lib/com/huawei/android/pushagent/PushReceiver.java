/*
 * Stand-in for the Huawei push agent, which no registry serves: only the event type its receivers
 * name.
 */
package com.huawei.android.pushagent;

public class PushReceiver {
    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }
}
