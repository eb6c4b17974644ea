// Stands in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which Maven Central
// does not serve: switches a fragment's input between the keyboard and its PanelViews. A panel opens at
// the keyboard's last height (half the screen before the keyboard was seen) and slides the content up by
// that height; with contentScrollOutsideEnable the scroll view moves only by the measured distance, the
// rest of it going under the input bar.
package com.effective.android.panel

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.effective.android.panel.view.panel.PanelView

class PanelSwitchHelper private constructor(private val root: View, private val builder: Builder) {
    private val panels = mutableListOf<PanelView>()
    private val editTexts = mutableListOf<EditText>()
    private var current: PanelView? = null
    private var keyboardVisible = false
    private var keyboardHeight = 0

    init {
        collect(root)
        editTexts.forEach { edit ->
            edit.setOnFocusChangeListener { v, hasFocus ->
                builder.focus.block(v, hasFocus)
                if (hasFocus && current != null) toKeyboard()
            }
            edit.setOnClickListener { v ->
                builder.click.block(v)
                if (current != null) toKeyboard()
            }
        }
        panels.forEach { panel ->
            root.findViewById<View>(panel.bindingTriggerViewId)?.setOnClickListener { v ->
                builder.click.block(v)
                if (current == panel) toKeyboard() else toPanel(panel)
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val visible = insets.isVisible(WindowInsetsCompat.Type.ime())
            if (visible != keyboardVisible) {
                keyboardVisible = visible
                val height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                if (visible) keyboardHeight = height
                builder.keyboard.block(visible, height)
                if (visible && current != null) {
                    closePanel()
                    builder.panelChange.keyboard()
                }
            }
            insets
        }
    }

    private fun collect(view: View) {
        when (view) {
            is PanelView -> {
                view.visibility = View.GONE
                panels.add(view)
            }
            is EditText -> editTexts.add(view)
            is ViewGroup -> for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
    }

    private val inputMethodManager
        get() = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private fun toKeyboard() {
        closePanel()
        editTexts.firstOrNull()?.let {
            it.requestFocus()
            inputMethodManager.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }
        builder.panelChange.keyboard()
    }

    private fun toPanel(panel: PanelView) {
        inputMethodManager.hideSoftInputFromWindow(root.windowToken, 0)
        closePanel()
        val height = if (keyboardHeight > 0) keyboardHeight else root.height / 2
        panel.layoutParams = panel.layoutParams.apply { this.height = height }
        panel.visibility = View.VISIBLE
        current = panel
        slideContent(panel, height)
        builder.panelChange.panel(panel)
        builder.panelChange.sizeChange(panel, isPortrait(), root.width, 0, root.width, height)
    }

    private fun closePanel() {
        val panel = current ?: return
        current = null
        panel.visibility = View.GONE
        slideContent(panel, 0)
        builder.panelChange.sizeChange(panel, isPortrait(), root.width, panel.layoutParams.height, root.width, 0)
    }

    private fun slideContent(panel: PanelView, height: Int) {
        val parent = panel.parent as? ViewGroup ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Content and panel change at once here, without the switch animation the library
            // plays.
            if (child !is PanelView) child.translationY = -height.toFloat()
        }
        if (builder.contentScrollOutside) {
            root.findViewById<View>(builder.measurer.scrollViewId())?.let { scrollView ->
                val distance = if (height == 0) 0 else builder.measurer.scrollDistance(height).coerceIn(0, height)
                val slid = if (scrollView.parent === parent) -height else 0
                scrollView.translationY = (slid + height - distance).toFloat()
            }
        }
    }

    private fun isPortrait() = root.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /** Closes an open panel or the keyboard: true when there was one to close. */
    fun hookSystemBackByPanelSwitcher(): Boolean {
        if (current != null) {
            closePanel()
            builder.panelChange.none()
            return true
        }
        if (keyboardVisible) {
            inputMethodManager.hideSoftInputFromWindow(root.windowToken, 0)
            return true
        }
        return false
    }

    class Builder(private val fragment: Fragment) {
        internal var contentScrollOutside = false
        internal val focus = OnEditFocusChangeListenerBuilder()
        internal val click = OnViewClickListenerBuilder()
        internal val keyboard = OnKeyboardStateListenerBuilder()
        internal val panelChange = OnPanelChangeListenerBuilder()
        internal val measurer = ContentScrollMeasurerBuilder()

        fun contentScrollOutsideEnable(enable: Boolean) = apply { contentScrollOutside = enable }

        fun addEditTextFocusChangeListener(block: OnEditFocusChangeListenerBuilder.() -> Unit) = apply { focus.block() }

        fun addViewClickListener(block: OnViewClickListenerBuilder.() -> Unit) = apply { click.block() }

        fun addKeyboardStateListener(block: OnKeyboardStateListenerBuilder.() -> Unit) = apply { keyboard.block() }

        fun addPanelChangeListener(block: OnPanelChangeListenerBuilder.() -> Unit) = apply { panelChange.block() }

        fun addContentScrollMeasurer(block: ContentScrollMeasurerBuilder.() -> Unit) = apply { measurer.block() }

        /** Binds the panels, their trigger views and the text fields of the fragment's view. */
        fun build() = PanelSwitchHelper(fragment.requireView(), this)
    }

    class OnEditFocusChangeListenerBuilder {
        internal var block: (View?, Boolean) -> Unit = { _, _ -> }
        fun onFocusChange(block: (View?, Boolean) -> Unit) { this.block = block }
    }

    class OnViewClickListenerBuilder {
        internal var block: (View?) -> Unit = {}
        fun onClickBefore(block: (View?) -> Unit) { this.block = block }
    }

    class OnKeyboardStateListenerBuilder {
        internal var block: (Boolean, Int) -> Unit = { _, _ -> }
        fun onKeyboardChange(block: (Boolean, Int) -> Unit) { this.block = block }
    }

    class OnPanelChangeListenerBuilder {
        internal var keyboard: () -> Unit = {}
        internal var none: () -> Unit = {}
        internal var panel: (PanelView?) -> Unit = {}
        internal var sizeChange: (PanelView?, Boolean, Int, Int, Int, Int) -> Unit = { _, _, _, _, _, _ -> }
        fun onKeyboard(block: () -> Unit) { keyboard = block }
        fun onNone(block: () -> Unit) { none = block }
        fun onPanel(block: (PanelView?) -> Unit) { panel = block }

        /** Panel, portrait, old width, old height, width, height. */
        fun onPanelSizeChange(block: (PanelView?, Boolean, Int, Int, Int, Int) -> Unit) { sizeChange = block }
    }

    class ContentScrollMeasurerBuilder {
        internal var scrollDistance: (Int) -> Int = { it }
        internal var scrollViewId: () -> Int = { View.NO_ID }
        fun getScrollDistance(block: (Int) -> Int) { scrollDistance = block }
        fun getScrollViewId(block: () -> Int) { scrollViewId = block }
    }
}
