/*
 * Holds game settings parsed by Gson, with each field read from the JSON key named in its
 * annotation. Menu buttons come from the parsed list when one is present, or else from a fixed
 * default set.
 */
package com.kk.sdk.basic.instrue

import com.google.gson.annotations.SerializedName

data class GameConfigBean(
    @SerializedName("gameBackground")
    var gameBackground: String? = null,
    @SerializedName("companyInformation")
    val companyInformation: String? = null,
    @SerializedName("sdkBackGround")
    var sdkBackGround: String? = null,
    @SerializedName("gamePackageDes")
    val gamePackageDes: String? = null,
    @SerializedName("googlePayNews")
    val googlePayNews: Int = 0,
    @SerializedName("isTourist")
    val isTourist: Int = 0,
    @SerializedName("menu")
    var menuConfigLs: List<MenuButtonConfig>? = null,
) {
    /**
     * Only the value 1 turns tourist mode on; the default 0 and every other number mean off.
     */
    fun isTouristOn() = isTourist == 1

    // Falls back to the default menu buttons when no menu is configured
    fun getButtonConfigLs(): List<MenuButtonConfig> = menuConfigLs ?: listOf(
        MenuButtonConfig(MenuButtonConfig.gif_bag),
        MenuButtonConfig(MenuButtonConfig.server),
        MenuButtonConfig(MenuButtonConfig.Charged),
        MenuButtonConfig(MenuButtonConfig.squarer, -1),
        MenuButtonConfig(MenuButtonConfig.profile)
    )
}
