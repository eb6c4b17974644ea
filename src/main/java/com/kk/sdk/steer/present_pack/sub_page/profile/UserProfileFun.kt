package com.kk.sdk.steer.present_pack.sub_page.profile

import com.google.gson.annotations.SerializedName

/**
 * A row of the profile page: id "1" nickname, "2" password, "3" binding, "4" issue history,
 * "5" cache (whose description the page sets to the cache's size).
 */
data class UserProfileFun(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("description") var description: String? = null,
    @SerializedName("images") val images: String? = null,
)
