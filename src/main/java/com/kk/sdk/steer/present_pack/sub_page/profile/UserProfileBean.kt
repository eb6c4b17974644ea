package com.kk.sdk.steer.present_pack.sub_page.profile

import com.google.gson.annotations.SerializedName

/**
 * The profile page of /kkuserMainList: the user shown in the header and the page's rows.
 */
data class UserProfileBean(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("user") val user: String? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("list") val list: List<UserProfileFun>? = null,
)
