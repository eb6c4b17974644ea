/*
 * Builds the banner header for the gift-bag list. It inflates its layout into itself, looks up a
 * frame and a Banner, and gives the Banner a circle indicator and an adapter that starts empty.
 * The adapter is exposed so the owning fragment can append banner entries. setBannerVisibility
 * shows or hides the frame and the banner together.
 */
package com.kk.sdk.steer.present_pack.sub_page.bag

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.kk.sdk.R
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.BananerCircleIndicator
import com.kk.sdk.steer.present_pack.sub_page.bag.bean.PresentPackBannerBean
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig

class PresentPackFragmentHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * This init block must stay above the findViewById properties. Kotlin runs property
     * initializers and init blocks in declaration order, so the views must exist before they are
     * looked up.
     */
    init {
        inflate(context, R.layout.main_gift_bag_fragment_header, this)
    }

    private val mFrame: LinearLayout = findViewById(R.id.mBag)

    private val mBanner: Banner<PresentPackBannerBean, PresentPackHeaderAdapter> = findViewById(R.id.mBanner)

    private val mAdapter: PresentPackHeaderAdapter = PresentPackHeaderAdapter(ArrayList(), context)

    val adapter: PresentPackHeaderAdapter
        get() = mAdapter

    /**
     * Indicator colours, widths and spacing come from resources. Margins take left, top, right and
     * bottom, so only the bottom margin is set, converted from the dimension's float pixels to an
     * Int.
     */
    init {
        mBanner.setIndicator(
            BananerCircleIndicator(context)
                .onNormalColor(R.color.gift_bag_banner_normal_color)
                .onSelectedColor(R.color.gift_bag_banner_selected_color)
                .onNormalWidth(R.dimen.gift_bag_banner_normal_width)
                .onSelectedWidth(R.dimen.gift_bag_banner_selected_width)
                .onIndicatorSpace(R.dimen.gift_bag_banner_indicator_space)
                .onMargins(
                    IndicatorConfig.Margins(
                        0, 0, 0,
                        KKBridge.getContext().resources.getDimension(R.dimen.gift_bag_banner_margins).toInt()
                    )
                )
        )
        mBanner.setAdapter(mAdapter)
    }

    /**
     * One value drives both views, so the frame never stays visible around a hidden banner.
     */
    fun setBannerVisibility(mVisibility: Int) {
        mFrame.visibility = mVisibility
        mBanner.visibility = mVisibility
    }
}
