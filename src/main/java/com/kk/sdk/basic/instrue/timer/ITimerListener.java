package com.kk.sdk.basic.instrue.timer;

public interface ITimerListener {
    /** Each second: the seconds left when counting down, else the seconds gone. */
    void onTimer(long counter);
}
