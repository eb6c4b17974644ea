package com.kk.sdk.steer.instrue.crash;

import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;

/**
 * One crash as it is saved: when it happened, the app and device it happened on, and the stack
 * trace.
 */
public class KKCrashInfo {
    private final String time;
    private final Throwable ex;

    public KKCrashInfo(String time, Throwable ex) {
        this.time = time;
        this.ex = ex;
    }

    @Override
    public String toString() {
        return "time: " + time
                + "\napp: " + AppUtils.getAppPackageName() + " " + AppUtils.getAppVersionName()
                + "\ndevice: " + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + "\n" + Log.getStackTraceString(ex);
    }
}
