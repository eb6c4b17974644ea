/*
 * Gson-mapped pair of an id and an isMessage integer, listed in MenuButtonReadSatuWrapper.
 */
package com.kk.sdk.basic.instrue

import com.google.gson.annotations.SerializedName

data class MenuButtonReadSatu(
    @SerializedName("id")
    var id: Int,

    @SerializedName("isMessage")
    var isMessage: Int

) {

}
