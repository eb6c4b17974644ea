/*
 * Centered popup whose width is capped at 60% of the app screen width. Its exit button just
 * dismisses it, while its password button first sets tips_pw, so the dismiss callback in
 * AccountSettingFragment can tell the two apart.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.account_setting

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.hideSysUI
import com.lxj.xpopup.core.CenterPopupView

class AccountSettingPop(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.main_account_setting_pop

    override fun getMaxWidth(): Int {

        // For example, a 1080-pixel-wide app screen gives a maximum width of 648.
        return (ScreenUtils.getAppScreenWidth()*0.6f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.exit).setOnClickListener {
            dismiss()
        }

        findViewById<View>(R.id.tips_pw).setOnClickListener {
            tips_pw = true
            dismiss()
        }
    }
    var tips_pw = false

    override fun onDismiss() {
        super.onDismiss()
        // Hides the system UI again once the popup has closed.
        context.hideSysUI()
    }
}
