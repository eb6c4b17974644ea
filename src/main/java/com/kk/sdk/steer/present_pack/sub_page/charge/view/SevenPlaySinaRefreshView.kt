package com.kk.sdk.steer.present_pack.sub_page.charge.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.kk.sdk.R

/**
 * The header a list shows while pulled down to refresh: a spinner and its text.
 */
open class SevenPlaySinaRefreshView(context: Context, text: Int = R.string.seven_play_refreshing) : LinearLayout(context) {
    init {
        gravity = Gravity.CENTER
        addView(ProgressBar(context, null, android.R.attr.progressBarStyleSmall))
        addView(TextView(context).apply { setText(text) })
    }
}
