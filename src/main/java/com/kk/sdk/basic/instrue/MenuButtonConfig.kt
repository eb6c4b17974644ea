/*
 * Gson-mapped menu button setting: an id plus a hide flag, with named Int constants in the
 * companion.
 */
package com.kk.sdk.basic.instrue

import com.google.gson.annotations.SerializedName

data class MenuButtonConfig(
    @SerializedName("id")
    var id: Int,

    /// 0 - 不开启隐藏    1 - 开启隐藏
    @SerializedName("isHide")
    var isHide: Int = -1
) {
    companion object {
        const val gif_bag: Int = 1
        const val server: Int = 2
        const val Charged: Int = 3
        const val profile = 4
        const val squarer = 100
    }

    fun isOnHide(): Boolean {
        // Only 1 counts as hidden; 0 and the default -1 both return false.
        return isHide == 1;
    }

}
