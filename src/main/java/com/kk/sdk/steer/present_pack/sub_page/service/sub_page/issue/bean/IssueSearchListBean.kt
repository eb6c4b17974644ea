/*
 * Gson wrapper for search hits; the list defaults to null when absent.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

data class IssueSearchListBean(
    @SerializedName("list")
    val list: List<IssueSearchBean>? = null
)
