/*
 * Reports each change of a TextView's line count through one callback, checked after every layout
 * pass.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that tells when its number of lines changes.
 */
class LineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var lineCountChange: ((Int) -> Unit)? = null
    /**
     * Starts at -1, which lineCount never equals, so the first layout always reports once.
     */
    private var lastLineCount = -1

    fun setLineCountChange(l: (Int) -> Unit) {
        lineCountChange = l
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only a differing count fires, so relayouts with the same lines stay silent.
        if (lineCount != lastLineCount) {
            lastLineCount = lineCount
            lineCountChange?.invoke(lineCount)
        }
    }
}
