package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean

import com.google.gson.annotations.SerializedName

data class ChatAddListBean(
    @SerializedName("list") val list: List<ChatAddBean>?,
)
