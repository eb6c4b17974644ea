package com.kk.sdk.path.instrue

import android.content.Context
import com.kk.sdk.basic.instrue.AppInfo

/**
 * The channel the game was published through (the app's meta-data july_CHANNEL), sent with new
 * accounts as "inv".
 */
object ChannelUtil {
    @JvmStatic
    fun getChannel(context: Context): String? = AppInfo.gameChanel(context)
}
