package com.kk.sdk.steer.present_pack.sub_page.bag.bean

import com.google.gson.annotations.SerializedName

/**
 * The gift list of /kkgiftcode, with the user's yz and vip marks for the float button.
 */
data class PresentPackEntity(
    @SerializedName("gift") val gift: List<GiftBagPackage>? = null,
    @SerializedName("user") val user: User? = null,
) {
    data class GiftBagPackage(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("info") val info: String? = null,
    )

    data class User(
        @SerializedName("yz") val yz: Int = 0,
        @SerializedName("vip") val vip: Int = 0,
    )
}
