// Stands in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which Maven Central
// does not serve: a panel that takes the keyboard's place. In a layout it is the last child of a
// FrameLayout, at the bottom and gone, its siblings holding the content (list and input bar); its
// attribute app:panel_trigger names the view whose tap opens it.
package com.effective.android.panel.view.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.kk.sdk.R

class PanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val bindingTriggerViewId: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PanelView)
        bindingTriggerViewId = array.getResourceId(R.styleable.PanelView_panel_trigger, View.NO_ID)
        array.recycle()
    }
}
