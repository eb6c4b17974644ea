package com.kk.sdk.path.af_support

import com.blankj.utilcode.util.AppUtils
import standin.analytics.AnalyticsClient

/** Starts the analytics service at the SDK's start, which reports the game's launch. */
object KKLibUtil {

    @JvmStatic
    fun onInit() {
        AnalyticsClient.logEvent("launch", mapOf("package" to AppUtils.getAppPackageName(), "version" to AppUtils.getAppVersionName()))
    }
}
