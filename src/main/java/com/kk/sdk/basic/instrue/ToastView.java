/*
 * Shows short messages through Toasty and ignores a null context or activity and empty text.
 */
package com.kk.sdk.basic.instrue;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.kk.sdk.basic.widgets.toasty.Toasty;

public class ToastView {
    /**
     * Time of the last toast shown by toastInfo, shared by all callers.
     */
    private static long mTime;

    public static void toastInfo(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        long time = System.currentTimeMillis();
        // Calls within 2000 ms of the last shown toast are dropped without updating mTime, so a
        // steady stream of calls still shows about one toast every two seconds.
        if ((time - mTime) > 2000) {
            Toasty.info(context, message).show();
            mTime = time;
        }
    }

    public static void toastHint(Activity activity, String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Not throttled, unlike toastInfo.
        Toasty.info(activity, message).show();
    }

    public static void toastUserInfo(Activity activity, String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Short duration, placed at the top centre with a vertical offset of 10.
        Toasty.info(activity, message, Toast.LENGTH_SHORT, true, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10).show();

    }

    public static void toastHintVip(Activity activity, String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toasty.normal(activity, message).show();

    }
}
