package com.kk.sdk.steer.present_pack.sub_page.service

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.kk.sdk.basic.instrue.netUrl

/**
 * The banner over the service rows, hidden while there is none.
 */
class ServiceFragmentHeader(context: Context) : AppCompatImageView(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        visibility = View.GONE
    }

    fun onShowImg(banner: String?) {
        visibility = if (banner.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!banner.isNullOrEmpty()) netUrl(banner)
    }
}
