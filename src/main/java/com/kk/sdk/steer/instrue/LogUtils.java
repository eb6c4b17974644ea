/*
 * Logging front end that sends a message to Logcat and then to the file hook. It does nothing when
 * logEnabled is false or when the message is null or empty.
 */
package com.kk.sdk.steer.instrue;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    /**
     * Public and mutable, so callers can switch all four log methods off at runtime.
     */
    public static boolean logEnabled = true;
    private static final String LOG_TAG = "LogUtils";

    public static void i(String strLog) {
        if (!logEnabled) return;
        if (TextUtils.isEmpty(strLog)) return;
        Log.i(LOG_TAG, strLog);
        writToFile(strLog);
    }

    public static void d(String strLog) {
        if (!logEnabled) return;
        if (TextUtils.isEmpty(strLog)) return;
        Log.d(LOG_TAG, strLog);
        writToFile(strLog);
    }

    public static void d(String tag, String strLog) {
        if (!logEnabled) return;
        if (TextUtils.isEmpty(strLog)) return;
        Log.d(tag, strLog);
        writToFile(strLog);
    }

    public static void e(String strLog) {
        if (!logEnabled) return;
        if (TextUtils.isEmpty(strLog)) return;
        Log.e(LOG_TAG, strLog);
        writToFile(strLog);
    }


    //日志写入文件暂未实现
    private static void writToFile(String strLog) {
    }

}
