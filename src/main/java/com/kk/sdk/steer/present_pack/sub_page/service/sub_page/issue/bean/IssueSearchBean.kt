/*
 * A Gson-parsed search hit made of a question ID and a title.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

data class IssueSearchBean(
    @SerializedName("question_id")
    val question_id: String,
    @SerializedName("title")
    val title: String
) {
    /**
     * String form is just the title.
     */
    override fun toString(): String {
        return title
    }
}
