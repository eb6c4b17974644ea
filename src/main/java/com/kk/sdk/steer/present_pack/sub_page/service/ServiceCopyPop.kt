package com.kk.sdk.steer.present_pack.sub_page.service

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kk.sdk.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Tells that the id was copied; its button closes it with onIntent set, so the caller opens the app.
 */
class ServiceCopyPop(context: Context) : CenterPopupView(context) {
    var mTitle: String = ""
    var onIntent = false

    override fun getImplLayoutId(): Int = R.layout.main_service_copy_pop

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.mTitle).text = mTitle
        findViewById<View>(R.id.mGoTo).setOnClickListener {
            onIntent = true
            dismiss()
        }
        findViewById<View>(R.id.mClose).setOnClickListener { dismiss() }
    }
}
