/*
 * Stand-in for China Unicom's Unipay application wrapper, which no registry serves: a plain
 * Application.
 */
package com.unicom.shield;

import android.app.Application;

public class UnicomApplicationWrapper extends Application {
}
