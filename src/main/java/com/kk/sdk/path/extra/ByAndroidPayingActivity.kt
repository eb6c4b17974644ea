package com.kk.sdk.path.extra

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.json.JSONObject
import standin.billing.BillingClient

/**
 * Pays an order with the outside payment service of its mode (zfypay, alipay, miniprogram, heepay),
 * from {"payType", "dataJson": the order as /pay answered it}; the result's PayWebViewResult tells
 * whether it was paid.
 */
class ByAndroidPayingActivity : Activity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, json: String): Intent =
            Intent(context, ByAndroidPayingActivity::class.java).putExtra("json", json)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataJson = JSONObject(intent.getStringExtra("json") ?: "{}").optString("dataJson", "{}")
        BillingClient.pay(JSONObject(dataJson).optString("mode"), dataJson) { paid ->
            setResult(RESULT_OK, Intent().putExtra("PayWebViewResult", paid))
            finish()
        }
    }
}
