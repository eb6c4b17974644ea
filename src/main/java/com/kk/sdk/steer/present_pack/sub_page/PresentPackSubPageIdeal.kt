package com.kk.sdk.steer.present_pack.sub_page

import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 经营、 服务 、 商店 、 我
 */
interface PresentPackSubPageIdeal {

    fun pageId(): Int

    @StringRes
    fun title(): Int

    @DrawableRes
    fun icon(): Int

    fun onRootView(): View

    /**
     * 动画时长 ms
     */
    fun animateDuration(): Long = 500L

    // 是否正在播放动画
    fun isPageOpened(): Boolean = false

    // 如果正在播动画，隐藏本页面
    fun onPageOpenedStatus(mOpenedStatus: Boolean){
        // Alpha 0 hides the page but keeps its layout space.
        onRootView().alpha = if (mOpenedStatus) 0F else 1F
    }

    // 处于极前端
    fun onPageSupportVisible() {

    }

    // 处于极后端
    fun onPageSupportInvisible() {

    }

}
