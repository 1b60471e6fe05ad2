/*
 * Stand-in for the billing-rule data feed (lmt dataprocess), which no registry serves: startWatch
 * hands over empty rules at once.
 */
package lmt.com.dataprocess;

import android.app.Activity;

public abstract class MyDataObserver {
    public MyDataObserver(Activity activity) {
    }

    public abstract void onDataGet(String chargeRule, String sdkPaytypesRule);

    public void startWatch() {
        onDataGet("", "");
    }
}
