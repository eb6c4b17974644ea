package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history.bean

import com.google.gson.annotations.SerializedName

/**
 * One page of the user's issues (work orders).
 */
data class MyHistoryListBean(
    @SerializedName("list") val list: List<MyHistoryBean>?,
)
