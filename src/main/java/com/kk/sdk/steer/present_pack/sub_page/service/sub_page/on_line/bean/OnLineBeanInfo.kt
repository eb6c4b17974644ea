/*
 * Gson wrapper whose "info" JSON field holds the on-line bean, possibly null.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean

import com.google.gson.annotations.SerializedName

data class OnLineBeanInfo(
    @SerializedName("info") val info: OnLineBean?,
)
