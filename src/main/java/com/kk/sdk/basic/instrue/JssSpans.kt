package com.kk.sdk.basic.instrue

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.ImageSpan
import android.text.style.UpdateAppearance

/** Text coloured by a vertical gradient from startColor to endColor over lineHeight pixels. */
class LinearGradientForegroundSpan(
    private val startColor: Int, private val endColor: Int, private val lineHeight: Int
) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        tp.shader = LinearGradient(0f, 0f, 0f, lineHeight.toFloat(), startColor, endColor, Shader.TileMode.REPEAT)
    }
}

/** An image centred on the line's text rather than sitting on its baseline. */
class CenterAlignImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val metrics = paint.fontMetricsInt
        val transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
