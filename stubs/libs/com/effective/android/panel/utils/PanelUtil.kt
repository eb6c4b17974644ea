// Stands in for PanelSwitchHelper (com.effective.android:panelSwitchHelper-androidx), which Maven Central
// does not serve: closes the soft keyboard of an activity.
package com.effective.android.panel.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

fun Activity.hideSoftInput() {
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}
