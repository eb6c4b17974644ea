package com.kk.sdk.steer.auth

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kk.sdk.R
import com.kk.sdk.steer.entrance.KKBridge
import com.lxj.xpopup.core.CenterPopupView

/**
 * The consent asked for on the first login: the agreements to accept, with agree and disagree.
 * isAgree tells, once it is dismissed, whether the user agreed.
 */
class AuthAlertDialog(context: Context) : CenterPopupView(context) {

    var isAgree = false

    override fun getImplLayoutId() = R.layout.main_auth_alert_dialog

    override fun onCreate() {
        super.onCreate()
        val protocol = KKBridge.getConfigurator().gameApiUrl?.protocol
        if (!protocol.isNullOrEmpty()) {
            findViewById<TextView>(R.id.mProtocol).text = protocol.joinToString("\n")
        }
        findViewById<View>(R.id.mAgree).setOnClickListener {
            isAgree = true
            dismiss()
        }
        findViewById<View>(R.id.mDisagree).setOnClickListener { dismiss() }
    }
}
