/*
 * Holds the parsed "list" entries and flattens them through toMap.
 */
package com.kk.sdk.basic.instrue

import com.google.gson.annotations.SerializedName

data class MenuButtonReadSatuWrapper(
    @SerializedName("list")
    var list: MutableList<MenuButtonReadSatu>? = null

) {
    /**
     * A null list gives an empty map, a later duplicate id overwrites an earlier one, and [{id 2,
     * isMessage 1}] becomes {"2": "1"}.
     */
    fun toMap(): MutableMap<String, String> {
        val cMap = mutableMapOf<String, String>()
        if (list != null) {
            list?.forEach {
                cMap[it.id.toString()] =  it.isMessage.toString()
            }
        }

        return cMap
    }
}
