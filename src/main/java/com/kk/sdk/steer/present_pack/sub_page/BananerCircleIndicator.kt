/*
 * Draws a row of circular banner indicator dots: the current page as a filled circle with mPaint,
 * the others as outlined circles with a 1dp stroke. Chainable setters take color and dimension
 * resource ids, resolve them through KKBridge's context, store them in indicatorConfig, and return
 * this. onMeasure computes the radii and the row width from config and caches them for onDraw, so
 * drawing depends on measure having run. With fewer than two pages, both the custom size and the
 * drawing are skipped.
 */
package com.kk.sdk.steer.present_pack.sub_page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.kk.sdk.R
import com.kk.sdk.steer.entrance.KKBridge
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.BaseIndicator
import kotlin.math.max

class BananerCircleIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseIndicator(context, attrs, defStyle) {

    private val mStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Radii cached by onMeasure; they stay 0 until a measure with two or more pages runs.
     */
    private var mNormalRadius = 0
    private var mSelectedRadius = 0
    /**
     * Used as the y center of every dot, so dots of different sizes share one midline.
     */
    private var maxRadius = 0

    init {
        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.strokeWidth = KKBridge.getContext().resources.getDimension(R.dimen.dp_1)
    }

    /**
     * 颜色
     */
    fun onSelectedColor(selectedColor: Int): BananerCircleIndicator {
        // Takes a color resource id, not a color value; it colors the filled, selected dot.
        indicatorConfig.selectedColor = ContextCompat.getColor(KKBridge.getContext(), selectedColor)
        mPaint.color = indicatorConfig.selectedColor
        return this
    }

    /**
     * 颜色
     */
    fun onNormalColor(mNormalColor: Int): BananerCircleIndicator {
        // Goes to mStrokePaint, not mPaint, since unselected dots are drawn as outlines.
        indicatorConfig.normalColor = ContextCompat.getColor(KKBridge.getContext(), mNormalColor)
        mStrokePaint.color = indicatorConfig.normalColor
        return this
    }

    /**
     * 大小
     */
    fun onNormalWidth(normalWidth: Int): BananerCircleIndicator {
        // The argument is a dimension resource id; the pixel value is truncated to an int.
        indicatorConfig.normalWidth = KKBridge.getContext().resources.getDimension(normalWidth).toInt()
        return this
    }

    /**
     * 大小
     */
    fun onSelectedWidth(selectedWidth: Int): BananerCircleIndicator {
        indicatorConfig.selectedWidth = KKBridge.getContext().resources.getDimension(selectedWidth).toInt()
        return this
    }

    /**
     * 间隔
     */
    fun onIndicatorSpace(indicatorSpace: Int): BananerCircleIndicator {
        indicatorConfig.indicatorSpace = KKBridge.getContext().resources.getDimension(indicatorSpace).toInt()
        return this
    }

    /**
     * 边距
     */
    fun onMargins(mMargins: IndicatorConfig.Margins): BananerCircleIndicator {
        indicatorConfig.margins = mMargins
        return this
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        mNormalRadius = config.normalWidth / 2
        mSelectedRadius = config.selectedWidth / 2
        maxRadius = max(mSelectedRadius, mNormalRadius)
        // One gap before each dot plus one after the last. Example: 5 dots, normal 10, selected
        // 16, space 6 gives 4*10 + 16 + 6*6 = 92 px.
        val totalWidth = (count - 1) * config.normalWidth + config.selectedWidth + (count + 1) * config.indicatorSpace
        // Height is the larger of the two diameters, which fits both dot sizes.
        setMeasuredDimension(totalWidth, max(config.normalWidth, config.selectedWidth))
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        // The first dot starts after one leading gap.
        var left = config.indicatorSpace * 1f
        for (i in 0 until count) {
            val dotWidth =
                if (config.currentPosition == i) config.selectedWidth else config.normalWidth //get current indicator width
            val radius = if (config.currentPosition == i) mSelectedRadius else mNormalRadius //get current radius

            if (config.currentPosition == i) {
                // The center x is left plus this dot's own radius. Example: normal radius 5 with
                // left 6 gives x 11, and the next left is 6 + 10 + 6 = 22.
                canvas?.drawCircle(left + radius, maxRadius.toFloat(), radius.toFloat(), mPaint)
            } else {
                canvas?.drawCircle(left + radius, maxRadius.toFloat(), radius.toFloat(), mStrokePaint)
            }
            left += dotWidth + config.indicatorSpace
        }
    }
}
