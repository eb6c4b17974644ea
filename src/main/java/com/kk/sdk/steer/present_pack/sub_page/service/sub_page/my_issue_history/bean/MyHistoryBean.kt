package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history.bean

import com.google.gson.annotations.SerializedName

/**
 * One issue (work order): state "0" waiting, "1" handled, "2" ended; noreadNum counts the service's
 * messages the user has not seen.
 */
data class MyHistoryBean(
    @SerializedName("work_id") val work_id: String?,
    @SerializedName("orderNum") val orderNum: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("state") val state: String?,
    @SerializedName("stateName") val stateName: String?,
    @SerializedName("avatarImages") val avatarImages: String?,
    @SerializedName("noreadNum") val noreadNum: Int,
) {
    /** The unread count as the badge shows it, empty when there is none. */
    fun onReadNum(): String? = if (noreadNum > 0) noreadNum.toString() else ""
}
