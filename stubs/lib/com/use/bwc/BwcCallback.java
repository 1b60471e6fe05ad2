/*
 * Stand-in for the "bwc" billing-rule log SDK (see LogFace): its init callback.
 */
package com.use.bwc;

public interface BwcCallback {
    void success(String msg);

    void failed(String msg);
}
