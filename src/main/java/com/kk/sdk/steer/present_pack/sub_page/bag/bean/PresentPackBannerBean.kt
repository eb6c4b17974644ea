/*
 * Holds one banner entry, which Gson maps from JSON keys of the same names.
 */
package com.kk.sdk.steer.present_pack.sub_page.bag.bean

import com.google.gson.annotations.SerializedName

data class PresentPackBannerBean(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("url") val url: String,
    @SerializedName("images") val images: String,
    @SerializedName("packageName") val packageName: String,
)
