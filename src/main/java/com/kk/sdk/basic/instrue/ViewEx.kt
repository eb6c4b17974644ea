package com.kk.sdk.basic.instrue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.annotation.LayoutRes

private const val ANIMATION_MILLIS = 300L

/** Inflates the layout into this group. */
infix fun ViewGroup.inflate(@LayoutRes layoutId: Int): View = inflate(layoutId, true)

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/** Fades the view out, then makes it GONE. */
fun View?.goneAlphaAnimation() {
    if (this == null || visibility == View.GONE) return
    startAnimation(AlphaAnimation(1f, 0f).apply { duration = ANIMATION_MILLIS })
    visibility = View.GONE
}

/** Makes the view VISIBLE with a fade in. */
fun View?.visibleAlphaAnimation() {
    if (this == null || visibility == View.VISIBLE) return
    visibility = View.VISIBLE
    startAnimation(AlphaAnimation(0f, 1f).apply { duration = ANIMATION_MILLIS })
}

/** Makes the view VISIBLE, sliding in from the left edge. */
fun View?.visibleFromLeftAnimation() {
    if (this == null) return
    visibility = View.VISIBLE
    startAnimation(TranslateAnimation(
        Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
    ).apply { duration = ANIMATION_MILLIS })
}
