/*
 * Acts as a single shared payment helper: it fetches the channels available for an amount, places
 * orders with the server and sends each order to the screen that completes it. toPay stores the
 * parameters and either opens the custom conversion page or posts them to /pay. onParsePay then
 * reads the order JSON kept in payingToOrder and routes it by its "mode" field to a native pay
 * activity, an in-app web view or the external browser. The native and web view routes share one
 * ActivityResultLauncher, registered lazily on the calling AppCompatActivity, whose callback
 * reports success, failure or back navigation to the listener. onDestroy clears the stored order
 * and parameters and unregisters that launcher.
 */
package com.kk.sdk.path.trade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.getReq
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.play_param.PlayingParam
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.trade.OnTradeResultListener
import com.kk.sdk.basic.trade.TradeHelperIdeal
import com.kk.sdk.path.extra.ByAndroidPayingActivity
import com.kk.sdk.path.instrue.AnalyticsEventUtil
import com.kk.sdk.path.trade.model.PayBeanList
import com.kk.sdk.path.trade.ui.PayWebViewActivityPanel
import com.kk.sdk.steer.entrance.KKBridge

import java.util.HashMap

import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getInstance and these fields hold state
 * shared by every caller across payment flows.
 */
class TradeHelper private constructor() : TradeHelperIdeal<PayBeanList> {
    private var mParam: PlayingParam? = null
    internal var mPlayResultListener: OnTradeResultListener? = null
    /**
     * Stays null until onPayResulting registers it and is kept until onDestroy; launches guarded
     * by let do nothing while it is null.
     */
    private var mPayResult: ActivityResultLauncher<Intent>? = null
    /**
     * Raw order JSON from the last successful /pay response, which onParsePay reads.
     */
    internal var payingToOrder: JSONObject? = null

    /**
     * Posts the amount to /kkpaylists, sending an empty string when the parameter or money is
     * missing. A failure passes on the server code and message, and a cancellation is reported as
     * code -1 with an empty message.
     */
    override fun getPayListChanel(mParam: PlayingParam?, mISuccess: (bean: PayBeanList) -> Unit, mIError: (code: Int, msg: String) -> Unit) {
        "/kkpaylists"
            .post()
            .addParam("money", mParam?.money ?: "")
            .asyncObj(clazz = ModulesClazz(PayBeanList::class.java)) { res ->
                res.success { mISuccess(it) }
                res.failure { mIError(it.code, it.msg) }
                res.cancel { mIError(-1, "") }
            }
    }

    /**
     * A null parameter does nothing and is not stored. The parameter is saved before branching
     * because onPay and onCustomPay read it from the field, and payment type "custom" skips the
     * server order.
     */
    override fun toPay(mContext: Context?, mParam: PlayingParam?) {
        mParam?.let {
            this.mParam = it
            if ("custom" == it.payType) {
                mContext?.let { context -> onCustomPay(context) }
            } else {
                mContext?.let { context -> onPay(context) }
            }
        }
    }

    override fun isImmediacyToPay(): Boolean {
        return false
    }

    override fun queryHistoryOrder(activity: Activity?, ignoredConsumed: Boolean) {
    }

    override fun onPayIngVersion(mVersion: Int) {
    }

    override fun init(activity: Activity?) {
    }

    /**
     * The launcher is bound to an activity registry under a fixed key, so unregistering lets the
     * next onPayResulting register on the activity it is given.
     */
    override fun onDestroy() {
        mParam = null
        payingToOrder = null
        mPayResult?.let {
            it.unregister()
            mPayResult = null
        }
    }

    override fun setPlayResultListener(playResultListener: OnTradeResultListener?) {
        this.mPlayResultListener = playResultListener
    }

    override fun getPlayResListener(): OnTradeResultListener? {
        return mPlayResultListener
    }

    /**
     * The loading dialog shown here is hidden in every outcome below. A response that is not valid
     * JSON ends in onResult(false) with the data-exception text, while a server failure or a
     * cancellation only shows a toast and never calls onResult.
     */
    private fun onPay(mContext: Context) {
        mPlayResultListener?.onShowDialog(true)
        "/pay"
            .post()
            .addParams(mParam?.toMap())
            .asyncJsonString { res ->
                res.successRaw {
                    mPlayResultListener?.onShowDialog(false)
                    try {
                        payingToOrder = JSONObject(it)
                        onParsePay(mContext)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mPlayResultListener?.onResult(false, mContext.getString(R.string.data_exception))
                    }
                }
                res.failure {
                    mPlayResultListener?.onShowDialog(false)
                    ToastView.toastInfo(mContext, it.msg)
                }
                res.cancel {
                    mPlayResultListener?.onShowDialog(false)
                    ToastView.toastInfo(mContext, mContext.getString(R.string.str_network_connection_exception))
                }
            }
    }

    /**
     * For "yxpay" the order counts as complete at once: an analytics order event is sent and
     * success is reported without opening any screen. Otherwise "mode" picks the route, missing
     * fields read as empty strings, and an unknown or empty mode does nothing.
     */
    internal fun onParsePay(mContext: Context) {
        payingToOrder?.let {
            if ("yxpay" == mParam?.payType) {
                AnalyticsEventUtil.getInstance().appsFlyerAnalyticsOrder(mParam?.payId,
                        mParam?.money, mParam?.payType, mParam?.uId)
                mPlayResultListener?.onResult(true, KKBridge.context.getString(R.string.str_pay_success_hint))
                return
            }
            val mode = it.optString("mode", "")
            val url = it.optString("url", "")
            val referer = it.optString("referer", "")
            if (isAndroidPayMode(mode)) {
                entryAndroidPay(mContext, it.toString())
            } else if ("webview" == mode) {
                onPayResulting(mContext)
                // onPayResulting has just made sure the launcher exists, so the web view's result
                // comes back through its callback.
                mPayResult?.let { its -> its.launch(PayWebViewActivityPanel.createIntent(mContext, referer, mParam?.payType
                        ?: "", url, false)) }
            } else if ("browser" == mode) {
                // The browser route hands off to an external app, so no result callback fires for
                // it.
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Checks that some app can open the URL before starting it, and shows a retry hint
                // otherwise.
                if (intent.resolveActivity(mContext.packageManager) != null) {
                    mContext.startActivity(intent)
                } else {
                    ToastView.toastInfo(KKBridge.context, KKBridge.context
                            .getString(R.string.str_url_error_and_retry_hint))
                }
            }
        }
    }

    /**
     * Sends the payment type and the whole order JSON as one Gson-serialized map, for example
     * {"payType":"alipay","dataJson":"{...}"}.
     */
    private fun entryAndroidPay(mContext: Context, dataJson: String) {
        onPayResulting(mContext)
        val map: MutableMap<String, String> = HashMap()
        map["payType"] = mParam?.payType ?: ""
        map["dataJson"] = dataJson
        mPayResult?.let {
            it.launch(ByAndroidPayingActivity.createIntent(mContext, GsonUtils.toJson(map)))
        }
    }

    // Pay modes that are handed over to the native Android pay activity
    private fun isAndroidPayMode(payMode: String): Boolean {
        // The match is exact and case-sensitive, so "Alipay" does not count.
        val androidPayModes = arrayOf("zfypay", "alipay", "miniprogram", "heepay")
        for (s in androidPayModes) {
            if (s == payMode) {
                return true
            }
        }
        return false
    }

    private fun onCustomPay(mContext: Context) {
        onPayResulting(mContext)
        mPayResult?.let {
            // Appends the stored parameters to the conversion path as a URL, which opens in the
            // web view with an empty referer and type "custom".
            val url = "/conversion?/conversion.html".getReq().addParams(mParam?.toMap()).toUrlString()
            it.launch(PayWebViewActivityPanel.createIntent(mContext, "", "custom", url, false))
        }
    }

    /**
     * Casts the context to AppCompatActivity and registers only once. The callback keeps this
     * first context, so later payment messages are resolved from it.
     */
    private fun onPayResulting(mContext: Context) {
        val activity = mContext as AppCompatActivity
        if (mPayResult == null) {
            mPayResult =
                activity.activityResultRegistry
                    .register(
                        TAG, PayIngContact()
                    ) { intent: Intent ->
                        val result =
                            intent.getBooleanExtra("PayWebViewResult", false)
                        // Back navigation is reported through onVanish instead of a failed result,
                        // so the listener can tell a user exit from a real failure.
                        if (intent.getBooleanExtra("PAY_WEB_VIEW_BACK", false)) {
                            mPlayResultListener?.onVanish()
                        } else {
                            val payMsg = mContext.getString(if (result) R.string.str_pay_success_hint else R.string.str_pay_fail_hint)
                            mPlayResultListener?.onResult(result, payMsg)
                        }
                    }
        }
    }

    /**
     * Passes the caller's intent through unchanged and adds the activity result code to the
     * returned intent, so the callback always gets a non-null Intent, even when the activity
     * returned no data.
     */
    class PayIngContact : ActivityResultContract<Intent, Intent>() {
        override fun parseResult(resultCode: Int, intent: Intent?): Intent {
            val result = intent ?: Intent()
            result.putExtra(PAYING_CONTACT_RESULT_CODE, resultCode)
            return result
        }

        override fun createIntent(context: Context, input: Intent): Intent {
            return input
        }
    }

    companion object {
        /**
         * Created on the first getInstance call and reused after that; onDestroy clears its state
         * but keeps the instance.
         */
        private var mPayHelper: TradeHelper? = null
        /**
         * Key under which the result launcher is registered in the activity's registry.
         */
        private const val TAG = "PayingViewHolderPayHelper"
        private const val PAYING_CONTACT_RESULT_CODE = "PayIngContactResultCode"

        @JvmStatic
        fun getInstance(): TradeHelper {
                if (null == mPayHelper) {
                    mPayHelper = TradeHelper()
                }
                return mPayHelper!!
            }
    }
}
