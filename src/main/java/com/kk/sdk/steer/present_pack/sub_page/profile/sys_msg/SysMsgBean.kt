/*
 * Gson model for one system message, with each field bound to the JSON key of the same name.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.sys_msg

import com.google.gson.annotations.SerializedName

data class SysMsgBean(
        @SerializedName("title")
        val title: String,
        @SerializedName("avatarImages")
        val avatarImages: String,
        @SerializedName("date")
        val date: String,
        @SerializedName("content")
        val content: String
)
