/*
 * Logs the SDK's order and gift-package analytics events through AnalyticsClient, from the one
 * instance getInstance returns; each call sends one event at once.
 */
package com.kk.sdk.path.instrue

import standin.analytics.AnalyticsClient

/**
 * The SDK's analytics events.
 */
class AnalyticsEventUtil private constructor() {

    /** An order paid. */
    fun appsFlyerAnalyticsOrder(payId: String?, money: String?, payType: String?, uId: String?) {
        // Each field goes into the map as given, so a null argument is sent as a null value.
        AnalyticsClient.logEvent("order", mapOf("payId" to payId, "money" to money, "payType" to payType, "uid" to uId))
    }

    /** A gift package taken. */
    fun platformPackageEvent(packageId: String?) {
        AnalyticsClient.logEvent("platform_package", mapOf("id" to packageId))
    }

    companion object {
        private val instance = AnalyticsEventUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
