package com.kk.sdk.steer.present_pack.sub_page

import android.view.View

import androidx.viewpager2.widget.ViewPager2

class ViewPagerTransformer : ViewPager2.PageTransformer {

    private val mMaxRotation = 90F

    /**
     * The two pages hinge on their shared edge. For example, position -0.5 rotates the left page
     * -45° around its right edge. Pages beyond position 1 are left unchanged.
     */
    override fun transformPage(page: View, position: Float) {
        if (position <= 0) {
            page.pivotX = 1F * page.measuredWidth
            page.pivotY = 0.5F * page.measuredHeight
            page.rotationY = position * mMaxRotation
        } else if (position <= 1) {
            page.pivotX = 0F
            page.pivotY = 0.5F * page.measuredHeight
            page.rotationY = position * mMaxRotation
        }
    }

}
