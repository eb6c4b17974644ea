/*
 * Hides the status bar, navigation bar and support action bar, but only when the receiver is an
 * AppCompatActivity; any other Context is left unchanged.
 */
package com.kk.sdk.basic.instrue

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Context.hideSysUI() {
    if (this is AppCompatActivity) {
        WindowCompat.getInsetsController(
            window,
            window.decorView
        )?.let { insetsController ->
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
            insetsController.hide(WindowInsetsCompat.Type.navigationBars())

            // Setting both flags to false makes the bars draw light icons whenever they are shown
            // again.
            insetsController.isAppearanceLightNavigationBars = false
            insetsController.isAppearanceLightStatusBars = false

            // A swipe from the screen edge shows the bars only briefly, and then they hide again.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        supportActionBar?.hide()
    }
}
