package com.kk.sdk.steer.present_pack.sub_page.charge

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.steer.present_pack.sub_page.charge.bean.ChargeBean
import com.lxj.xpopup.core.CenterPopupView

/**
 * Tells how an exchange application works (the page's des), until it is confirmed.
 */
class ChargeFragmentDesPop(context: Context) : CenterPopupView(context) {
    var mChargeBean: ChargeBean? = null

    override fun getImplLayoutId() = R.layout.main_charge_fragment_des_pop

    override fun getMaxWidth() = (ScreenUtils.getAppScreenWidth() * 0.6f).toInt()

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.mDesTv).text = mChargeBean?.info?.des
        findViewById<TextView>(R.id.mConfirm).setOnClickListener { dismiss() }
    }

    override fun onDismiss() {
        super.onDismiss()
        context.hideSysUI()
    }
}
