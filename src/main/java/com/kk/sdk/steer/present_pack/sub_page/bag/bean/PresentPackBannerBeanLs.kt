/*
 * Wraps the list array of banner entries for Gson parsing.
 */
package com.kk.sdk.steer.present_pack.sub_page.bag.bean

import com.google.gson.annotations.SerializedName

data class PresentPackBannerBeanLs(
    @SerializedName("list") val list: List<PresentPackBannerBean>
)
