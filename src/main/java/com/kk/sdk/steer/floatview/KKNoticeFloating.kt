/*
 * Notice popup that renders HTML content in a text view and runs a caller-supplied callback when
 * its close button is tapped.
 */
package com.kk.sdk.steer.floatview

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.kk.sdk.R

class KKNoticeFloating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : KKFloatView(context, attrs, defStyle) {
    private var hintTv: TextView? = null

    init {
        inflate(context, R.layout.main_july_notice_v2, this)
        hintTv = findViewById(R.id.m_notice_tv)
    }

    fun setContent(mContent: String) {
        // Html.fromHtml turns the markup into styled text.
        hintTv?.text = Html.fromHtml(mContent)
    }

    fun onCloseView(callbacks: (() -> Unit)?) {
        // Each call replaces the earlier listener; with a null callback a tap does nothing.
        findViewById<View>(R.id.m_notice_btn).setOnClickListener { callbacks?.invoke() }
    }
}
