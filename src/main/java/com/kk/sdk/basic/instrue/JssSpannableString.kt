/*
 * Builds styled text by selecting character ranges and then applying spans to every range in the
 * current selection. rangeList holds the selection as start-inclusive, end-exclusive pairs. It
 * starts as the whole text, and first, last, all, range, ranges and between each replace it. Every
 * styling method loops over that selection, so a style must come after the selector it is meant
 * for, and several styles can be chained onto one selection.
 */
package com.kk.sdk.basic.instrue

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.MaskFilterSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Extends SpannableStringBuilder, so the object itself is the styled text and can be passed
 * wherever a CharSequence is taken.
 */
class JssSpannableString(val context: Context, text: String) :
    SpannableStringBuilder(text) {

    // 起始, 结束位置
    private val rangeList: MutableList<Pair<Int, Int>> = mutableListOf(Pair(0, text.length))

    /**
     * Exclusive on both sides: text inserted right before a range's start or right after its end
     * is not covered by the span.
     */
    private val spanMode = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

    /**
     * Last resolved text color; each call to textColor or textColorInt overwrites it before
     * applying.
     */
    private var textColor: Int = 0
    private var textBackgroundColor: Int = 0

    // 选择第一个目标
    fun first(target: String): JssSpannableString {
        this.rangeList.clear()

        val value = this.toString()

        // When target is absent, start is -1 and the selection stays empty, as in all.
        val start = value.indexOf(target)
        val end = start + target.length

        if (start >= 0) this.rangeList.add(Pair(start, end))

        return this
    }

    // 选择最后一个目标
    fun last(target: String): JssSpannableString {
        this.rangeList.clear()

        val value = this.toString()

        // Same -1 start and empty selection as in first when target is absent.
        val start = value.lastIndexOf(target)
        val end = start + target.length

        if (start >= 0) this.rangeList.add(Pair(start, end))

        return this
    }

    /**
     * Returns every start index of target in src in ascending order; the search resumes one past
     * each hit, so overlapping matches count: "aaa" with "aa" gives 0 and 1.
     */
    fun indexesOf(src: String, target: String): List<Int> {
        val idxList = mutableListOf<Int>()
        var ridx = src.indexOf(target)

        while (ridx >= 0) {
            idxList.add(ridx)
            ridx = src.indexOf(target, ridx + 1)
        }

        return idxList
    }

    // 选择全部目标
    fun all(target: String): JssSpannableString {
        this.rangeList.clear()

        val value = this.toString()

        // Each match becomes its own range, so overlapping matches yield overlapping spans; no
        // match leaves the selection empty and later styles do nothing.
        val indexes = indexesOf(value, target)
        for (i in indexes) {
            val start = i
            val end = start + target.length
            this.rangeList.add(Pair(start, end))
        }

        return this
    }

    //选择指定范围
    fun range(from: Int, to: Int): JssSpannableString {
        this.rangeList.clear()
        val end2Int = to + 1     //本库中的end为前闭后开,本库屏蔽,外部使用时为前闭后闭
        // For range(2, 4) this stores Pair(2, 5), styling characters 2, 3 and 4.
        this.rangeList.add(Pair(from, end2Int))
        return this
    }

    //选择多个指定范围
    fun ranges(ranges: List<Pair<Int, Int>>): JssSpannableString {
        this.rangeList.clear()
        // Pairs are stored as given, so here the end is exclusive, unlike range, which adds one to
        // it.
        this.rangeList.addAll(ranges)
        return this
    }

    // 框选普通
    fun between(startText: String, endText: String): JssSpannableString {
        this.rangeList.clear()

        // The text between the first startText and the last endText. In "a[xyz]b" with "[" and "]",
        // start is 1 + 1 = 2 and end is 5, selecting "xyz".
        val start = this.toString().indexOf(startText) + startText.count()
        val end = this.toString().lastIndexOf(endText)
        this.rangeList.add(Pair(start, end))

        return this
    }

    // 文字大小 单位: dp
    fun size(dp: Int): JssSpannableString {
        for (it in this.rangeList) {
            // The true flag makes AbsoluteSizeSpan read the value as dp, so it scales with screen
            // density.
            this.setSpan(AbsoluteSizeSpan(dp, true), it.first, it.second, spanMode)
        }

        return this
    }

    // 按比例缩放文字大小
    fun scaleSize(proportion: Float): JssSpannableString {
        for (it in this.rangeList) {
            // Relative to the surrounding size: 1.5f makes the range half again as large, 0.5f
            // half as large.
            this.setSpan(RelativeSizeSpan(proportion), it.first, it.second, spanMode)
        }

        return this
    }

    // 加粗
    fun bold(): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(StyleSpan(Typeface.BOLD), it.first, it.second, spanMode)
        }
        return this
    }

    // 斜体
    fun italic(): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(StyleSpan(Typeface.ITALIC), it.first, it.second, spanMode)
        }
        return this
    }

    // 正常
    fun normal(): JssSpannableString {
        for (it in this.rangeList) {
            // A NORMAL StyleSpan adds no bold or italic; it does not remove StyleSpans set earlier
            // on the same range.
            this.setSpan(StyleSpan(Typeface.NORMAL), it.first, it.second, spanMode)
        }
        return this
    }

    // 粗斜体
    fun bold_italic(): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(StyleSpan(Typeface.BOLD_ITALIC), it.first, it.second, spanMode)
        }
        return this
    }

    // 文字字体 sans serif monospace
    fun font(font: String): JssSpannableString {
        for (it in this.rangeList) {
            // font names a font family such as "serif" or "monospace", passed as is to
            // TypefaceSpan.
            this.setSpan(TypefaceSpan(font), it.first, it.second, spanMode)
        }
        return this
    }

    // 删除线
    fun strikethrough(): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(StrikethroughSpan(), it.first, it.second, spanMode)
        }
        return this
    }

    // 下划线
    fun underline(): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(UnderlineSpan(), it.first, it.second, spanMode)
        }
        return this
    }

    // 项目符号
    fun bullet(dp: Int, colorRes: Int?): JssSpannableString {
        val bColor: Int
        if (colorRes != null) {
            bColor = ContextCompat.getColor(context, colorRes)
        } else {
            bColor = ContextCompat.getColor(context, android.R.color.transparent)
        }

        for (it in this.rangeList) {
            // dp is handed to BulletSpan as the gap between bullet and text, with no dp-to-pixel
            // conversion here; a null colorRes gives a transparent bullet.
            this.setSpan(BulletSpan(dp, bColor), it.first, it.second, spanMode)
        }
        return this
    }

    // 字体颜色
    fun textColor(@ColorRes colorRes: Int): JssSpannableString {
        // The resource id is resolved to a color through ContextCompat once, when this is called.
        this.textColor = ContextCompat.getColor(context, colorRes)
        for (it in this.rangeList) {
            this.setSpan(ForegroundColorSpan(textColor), it.first, it.second, spanMode)
        }
        return this
    }

    // 字体颜色
    fun textColorInt(@ColorInt colorText: Int): JssSpannableString {
        // Takes a color value directly rather than a resource id.
        this.textColor = colorText
        for (it in this.rangeList) {
            this.setSpan(ForegroundColorSpan(textColor), it.first, it.second, spanMode)
        }
        return this
    }

    /**
     * 字体颜色渐变
     * @param colorStartText 渐变起始颜色
     * @param colorEndText 渐变结束色颜色
     * @param lineHeight 渐变高度
     */
    fun textLinerColor(
        colorStartText: Int, colorEndText: Int, lineHeight: Int
    ): JssSpannableString {
        // Each range gets its own LinearGradientForegroundSpan built from the same start and end
        // colors and lineHeight.
        for (it in this.rangeList) {
            this.setSpan(
                LinearGradientForegroundSpan(
                    colorStartText, colorEndText, lineHeight
                ), it.first, it.second, spanMode
            )
        }
        return this
    }

    //背景色
    fun backgroundColor(@ColorRes colorRes: Int): JssSpannableString {
        this.textBackgroundColor = ContextCompat.getColor(context, colorRes)
        for (it in this.rangeList) {
            this.setSpan(BackgroundColorSpan(textBackgroundColor), it.first, it.second, spanMode)
        }
        return this
    }

    fun addImg(@DrawableRes drawableId: Int): JssSpannableString {
        for (it in this.rangeList) {
            // An ImageSpan draws the image in place of the selected characters, aligned to the
            // text baseline, with one span per selected range.
            this.setSpan(
                ImageSpan (context, drawableId, ImageSpan.ALIGN_BASELINE),
                it.first,
                it.second,
                spanMode
            )
        }

        return this
    }

    fun addImg(drawable: Drawable): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(
                ImageSpan (drawable, ImageSpan.ALIGN_BASELINE),
                it.first,
                it.second,
                spanMode
            )
        }

        return this
    }

    //图片垂直居中
    fun addImgCenter(drawable: Drawable): JssSpannableString {
        // Bounds are not set here, so the drawable keeps whatever bounds it already has, and the
        // same object backs every range.
        for (it in this.rangeList) {
            this.setSpan(
                CenterAlignImageSpan(drawable),
                it.first,
                it.second,
                spanMode
            )
        }

        return this
    }

    fun addImgCenter(drawable: Drawable, size: Int): JssSpannableString {
        for (it in this.rangeList) {
            // All ranges share this one drawable, so each pass sets the same size-by-size square
            // again, e.g. 0,0 to 48,48 for size 48.
            drawable.setBounds(0, 0, size, size)
            this.setSpan(
                CenterAlignImageSpan(drawable),
                it.first,
                it.second,
                spanMode
            )
        }

        return this
    }

    fun addImgCenter(@DrawableRes drawableId: Int, size: Int): JssSpannableString {
        for (it in this.rangeList) {
            // A fresh drawable is loaded for each range, so ranges do not share bounds; if the
            // resource yields null, that range is skipped.
            val drawable = ContextCompat.getDrawable(context, drawableId) ?: continue
            drawable.setBounds(0, 0, size, size)
            this.setSpan(
                CenterAlignImageSpan(drawable),
                it.first,
                it.second,
                spanMode
            )
        }

        return this
    }

    // 下标
    fun subscript(): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(SubscriptSpan(), it.first, it.second, spanMode)
        }
        return this
    }

    //上标
    fun superscript(): JssSpannableString {
        for (it in this.rangeList) {
            this.setSpan(SuperscriptSpan(), it.first, it.second, spanMode)
        }
        return this
    }

    //模糊滤镜
    fun blurMask(radius: Float = 16f): JssSpannableString {
        // NORMAL blurs both inside and outside the glyph edges by the given radius.
        for (it in this.rangeList) {
            this.setSpan(
                MaskFilterSpan(BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)),
                it.first, it.second, spanMode
            )
        }
        return this
    }

    // 点击事件
    fun onClick(
        textView: TextView,
        @ColorRes colorRes: Int,
        onTextClickListener: () -> Unit
    ): JssSpannableString {
        for (it in this.rangeList) {
            // One ClickableSpan per range, each calling the same listener.
            this.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onTextClickListener()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The color is resolved from the resource at each redraw, replacing the link
                    // color set by super; the underline is turned off and any shadow on the paint
                    // is cleared.
                    ds.color = ContextCompat.getColor(context, colorRes)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            }, it.first, it.second, spanMode)
        }
        // A transparent highlight stops the view from tinting the tapped range.
        textView.highlightColor = Color.TRANSPARENT
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; this is set
        // even when the selection is empty.
        textView.movementMethod = LinkMovementMethod.getInstance()

        return this
    }


    companion object {
        const val addImgPost = "★"
    }
}
