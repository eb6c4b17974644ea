package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean

import com.google.gson.annotations.SerializedName

/**
 * Messages of a chat; a poll also brings the read marks of the user's messages (chatId to its read
 * text), how many seconds to wait before showing them, and the info.
 */
data class ChatListBeanLs(
    @SerializedName("list") val list: List<ChatListBean>?,
    @SerializedName("readList") val readList: Map<String, String>?,
    @SerializedName("dataTime") val dataTime: Long,
    @SerializedName("info") val info: OnLineBean?,
)
