/*
 * Gson wrapper pairing a content string with an optional list of contact entries.
 */
package com.kk.sdk.steer.auth.view_panel

import com.google.gson.annotations.SerializedName

data class ContactSeverBeanWrapper(
    @SerializedName("content") var content:String = "",
    @SerializedName("list") var list: List<ContactSeverBean>? = null
)
