/*
 * Holds one Gson-parsed issue: its question ID, title and description.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

data class IssueBean(
    @SerializedName("question_id") val question_id : String,
    @SerializedName("title") val title : String,
    @SerializedName("description") val description : String,
)
