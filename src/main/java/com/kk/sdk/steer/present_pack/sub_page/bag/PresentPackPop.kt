/*
 * Shows a centered popup that loads one gift pack by id and lets the user copy its code. setGiftId
 * must run before the popup is created, because onCreate binds the views and at once posts /kkpack
 * with the stored id. parseGift fills the three text views and code. mStateLayout moves from
 * loading to content, or to error on failure, on cancellation or when parseGift rejects the JSON.
 * onClick copies code only once it is non-empty.
 */
package com.kk.sdk.steer.present_pack.sub_page.bag

import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.steer.entrance.KKBridge
import com.lxj.xpopup.core.CenterPopupView
import org.json.JSONException
import org.json.JSONObject

class PresentPackPop(context: Context) : CenterPopupView(context), OnClickListener {
    /**
     * Sent as the id parameter; it stays empty if setGiftId is never called.
     */
    private var mGiftId = ""
    /**
     * Set by parseGift, and empty until a parse gets that far.
     */
    private var code = ""
    internal var mStateLayout: StateLayout? = null

    private var info: TextView? = null
    private var methods: TextView? = null
    private var copy: TextView? = null

    fun setGiftId(mGiftId: String) = apply {
        this.mGiftId = mGiftId
    }

    override fun getImplLayoutId() = R.layout.main_gift_bag_pop

    override fun onCreate() {
        super.onCreate()
        mStateLayout = findViewById(R.id.mLoading)
        info = findViewById(R.id.cs_gb_dia_info)
        methods = findViewById(R.id.cs_gb_dia_methods)
        copy = findViewById(R.id.cs_gb_item_get)

        // Only one id is wired here, and onClick dispatches on that same id.
        intArrayOf(R.id.cs_gb_item_get).forEach { id ->
          findViewById<View>(id).setOnClickListener(this)
        }

        getGift()
    }

    private fun getGift() {
        mStateLayout?.showLoading()
        post("/kkpack")
            .addParam("id", mGiftId)
            .asyncJsonString { res ->
                res.successRaw {
                    // Any exception from parseGift ends in the error state with no custom message.
                    try {
                        parseGift(it)
                        mStateLayout?.showContent()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mStateLayout?.showError()
                    }
                }
                res.failure {
                    mStateLayout?.setErrorTextEx(it.msg)
                    mStateLayout?.showError()
                }
                res.cancel {
                    // A cancelled request is shown as the no-network message.
                    mStateLayout?.setErrorTextEx(KKBridge.getContext().getString(R.string.str_not_network))
                    mStateLayout?.showError()
                }
            }
    }

    @Throws(JSONException::class)
    internal fun parseGift(response: String) {
        JSONObject(response).run {
            // content falls back to an empty string when it is absent, but a missing explain or
            // code throws JSONException.
            val content = optString("content")
            val explain = getString("explain")
            code = getString("code")
            copy?.text = KKBridge.getContext().getString(R.string.str_copy_conversion_code_1, code)
            methods?.text = explain
            info?.text = content
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cs_gb_item_get -> {
                if (code.isEmpty()) return
                ClipboardUtils.copyText(code)
                ToastView.toastInfo(
                    KKBridge.getContext(), KKBridge.getContext().getString(R.string.july_copy)
                )
            }
        }
    }

    /**
     * Half the app screen width; for example, 1080 px gives 540.
     */
    override fun getMaxWidth() = (ScreenUtils.getAppScreenWidth() * 0.5f).toInt()
    override fun onDismiss() {
        super.onDismiss()
        context.hideSysUI()
    }
}
