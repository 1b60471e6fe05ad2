/*
 * Callback receiving a boolean outcome; CtDialog reports confirm as true and anything else as
 * false.
 */
package com.telrelix.PaymentSdkV2.listener;

public interface CheckCodeListener {
    public void onResult(boolean b);
}
