/*
 * Gson wrapper whose list stays null when the "list" key is absent.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

data class IssueBeanList(
    @SerializedName("list") val list: List<IssueBean>?
)
