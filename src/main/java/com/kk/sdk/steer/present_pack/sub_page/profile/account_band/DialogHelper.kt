package com.kk.sdk.steer.present_pack.sub_page.profile.account_band

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

/**
 * Lays a dialog's window over the whole screen with no background of its own, so its layout draws
 * the dim and the panel.
 */
object DialogHelper {
    @JvmStatic
    fun setDialogTheme(window: Window?) {
        window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
