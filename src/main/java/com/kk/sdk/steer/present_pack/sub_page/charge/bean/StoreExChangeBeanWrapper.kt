package com.kk.sdk.steer.present_pack.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * One page of /kktranPayList, with the text of the button that opens a new application.
 */
data class StoreExChangeBeanWrapper(
    @SerializedName("list") val list: List<StoreExChangeBean?>? = null,
    @SerializedName("submitName") val submitName: String = "",
)
