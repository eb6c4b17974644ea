package com.kk.sdk.steer.present_pack.sub_page.charge.view

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.kk.sdk.R

/**
 * The footer a list shows while pulled up to load more: a spinner and its text.
 */
class SevenPlayLoadingView(context: Context) : LinearLayout(context) {
    init {
        gravity = Gravity.CENTER
        addView(ProgressBar(context, null, android.R.attr.progressBarStyleSmall))
        addView(TextView(context).apply { setText(R.string.seven_play_loading) })
    }
}
