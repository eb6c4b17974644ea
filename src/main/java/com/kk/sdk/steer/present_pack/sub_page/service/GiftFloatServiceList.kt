package com.kk.sdk.steer.present_pack.sub_page.service

import com.google.gson.annotations.SerializedName

/**
 * The service tab's rows and the banner image above them.
 */
data class GiftFloatServiceList(
    @SerializedName("list") val list: List<GiftFloatServiceItemList>?,
    @SerializedName("banner") val banner: String?,
)
