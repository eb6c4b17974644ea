/*
 * Callback for the moment a timer's duration has run out.
 */
package com.kk.sdk.basic.instrue.timer;

public interface EndTimerListener {
    void onTheEnd();
}
