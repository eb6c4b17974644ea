/*
 * Floating icon that inflates its layout and picks one of eight drawables from side, first-state
 * and VIP flags. It also shows a dark overlay while pressed. Clicks are passed on to the
 * ClickFloat callback.
 */
package com.kk.sdk.steer.floatview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.kk.sdk.R
import com.kk.sdk.basic.union.UnionContext

class KKIconFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : KKFloatView(context, attrs, defStyle) {

    /**
     * Invoked by clickFloat; left null, a click has no effect.
     */
    var clickFloat: ClickFloat? = null
    private var mViewWidth = 0

    private val sevenPlayIv: ImageView
    private val sevenPlayBack: View
    private val mReadIcon: View

    /**
     * These fields keep the last values given to setIcon, so a call that changes only one argument
     * redraws with the rest unchanged.
     */
    private var vip = 0
    private var yz = 0
    private var isBlack = false
    private var isFirst = false
    /**
     * Set only by onInvalidate; setIcon reads it to choose the left or right drawables.
     */
    private var isLeft = false

    init {
        inflate(context, R.layout.main_july_floating_view, this)
        sevenPlayIv = findViewById(R.id.img_f_iv)
        sevenPlayBack = findViewById(R.id.v_back)
        mReadIcon = findViewById(R.id.mReadIcon)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mViewWidth = MeasureSpec.getSize(widthMeasureSpec)
    }

    /**
     * Records the side first, because setIcon reads isLeft; a pressed state is shown through the
     * overlay.
     */
    override fun onInvalidate(isOnLeft: Boolean, isActionDown: Boolean) {
        isLeft = isOnLeft
        setIcon(isBlack = isActionDown)
    }

    override fun clickFloat() {
        super.clickFloat()
        clickFloat?.onClick()
    }

    fun readIcon(): View = mReadIcon

    /**
     * Each default is the current field, so setIcon(vip = 1) keeps the earlier yz, isBlack and
     * isFirst.
     */
    fun setIcon(vip: Int = this.vip, yz: Int = this.yz, isBlack: Boolean = this.isBlack, isFirst: Boolean = this.isFirst) {
        this.vip = vip
        this.yz = yz
        this.isBlack = isBlack
        this.isFirst = isFirst
        // Either count above zero selects a VIP drawable; for example, vip = 0 and yz = 2 still
        // give true.
        val isVipCheck = vip > 0 || yz > 0
        val drawable: Drawable? = if (isLeft) {
                if (isFirst) {
                    if (isVipCheck) {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_left_nor_gift_vip_v)
                    } else {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_left_hg_v)
                    }
                } else {
                    if (isVipCheck) {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_left_hg_gift_vip_v)
                    } else {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_left_hg_gift_v)
                    }
                }
            } else {
                if (isFirst) {
                    if (isVipCheck) {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_right_nor_gift_vip_v)
                    } else {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_right_nor_vip_v)
                    }
                } else {
                    if (isVipCheck) {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_right_hg_gift_vip_v)
                    } else {
                        ContextCompat.getDrawable(UnionContext.getContext(), R.drawable.btn_float_s_right_hg_gift_v)
                    }
                }
            }
        // If the drawable is null, the image shown before is kept.
        if (drawable != null) sevenPlayIv.setImageDrawable(drawable)
        sevenPlayBack.visibility = if (isBlack) VISIBLE else GONE
    }

    interface ClickFloat {
        fun onClick()
    }
}
