/*
 * Gson wrapper whose list key holds one page of system messages.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile.sys_msg

import com.google.gson.annotations.SerializedName

data class SysMsgBeanFrame(
        @SerializedName("list")
        val list: List<SysMsgBean>
)
