package com.kk.sdk.steer.present_pack.sub_page.service

import com.google.gson.annotations.SerializedName

/**
 * One service row: id "1" my issues, "2" the FAQ, "3" LINE, "5" WeChat, else a text to copy. A
 * non-empty message shows the row's red dot.
 */
data class GiftFloatServiceItemList(
    @SerializedName("id") val id: String?,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("images") val images: String?,
    @SerializedName("message") var message: String?,
) {
    val isOnMessage: Boolean
        get() = !message.isNullOrEmpty()
}
