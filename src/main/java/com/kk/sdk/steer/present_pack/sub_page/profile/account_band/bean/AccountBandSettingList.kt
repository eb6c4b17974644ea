package com.kk.sdk.steer.present_pack.sub_page.profile.account_band.bean

import com.google.gson.annotations.SerializedName

/**
 * A provider to bind: id "1" Facebook, "2" Line, "3" Google, "4" mobile, "5" Twitter. isLogin "1"
 * is linked, which a tap unbinds (icon logIn), otherwise a tap binds (icon noLogin).
 */
data class AccountBandSettingList(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("isLogin") val isLogin: String? = null,
    @SerializedName("logIn") val logIn: String? = null,
    @SerializedName("noLogin") val noLogin: String? = null,
)
