/*
 * Base floating view whose click and press/side redraw hooks do nothing until a subclass overrides
 * them.
 */
package com.kk.sdk.steer.floatview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class KKFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    open fun clickFloat() {}
    open fun onInvalidate(isOnLeft: Boolean, isActionDown: Boolean) {}
}
