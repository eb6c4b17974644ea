/*
 * Callback pair that reports success, or failure with an optional message.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.util

interface ServiceWorkOrderChatInfo {
    fun onSuccess()
    fun onError(msg: String?)
}
