/*
 * Holds one contact entry read by Gson, with image, name and description strings.
 */
package com.kk.sdk.steer.auth.view_panel

import com.google.gson.annotations.SerializedName

data class ContactSeverBean(
    @SerializedName("images") val images: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String
)
