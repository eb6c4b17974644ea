package com.kk.sdk.steer.present_pack.sub_page.profile.account_band.bean

import com.google.gson.annotations.SerializedName

/**
 * The binding page of /kkaccountList: the accounts that can be bound and the questions below them.
 */
data class AccountBandSettingData(
    @SerializedName("list") val list: List<AccountBandSettingList>? = null,
    @SerializedName("questionList") val questionList: List<AccountBandSettingQuestion>? = null,
)
