package com.kk.sdk.steer.present_pack.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * One exchange application as /kktranPayList lists it; status 0 waits for review, 1 is done and
 * 2 is refused.
 */
data class StoreExChangeBean(
    @SerializedName("order_no") val order_no: String? = null,
    @SerializedName("time") val time: String? = null,
    @SerializedName("type_name") val type_name: String? = null,
    @SerializedName("money") val money: String? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("status_name") val status_name: String? = null,
)
