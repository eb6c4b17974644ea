/*
 * Callback that receives a new placeholder height as an integer.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util

/**
 * 1.类描述：占位的高度
 */

interface UnfilledHeight {
    fun setUnfilledHeight(newUnfilledHeight: Int)
}
