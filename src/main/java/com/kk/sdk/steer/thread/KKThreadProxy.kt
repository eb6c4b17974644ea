package com.kk.sdk.steer.thread

import android.app.Activity
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.kk.sdk.basic.data_clzz.ApiEntity
import com.kk.sdk.basic.instrue.GameConfigBean
import com.kk.sdk.basic.instrue.MenuButtonReadSatuWrapper
import com.kk.sdk.basic.setting.ApiPath
import com.kk.sdk.steer.dangle.KXF
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.ver_req.VerReqProxy

/**
 * Fetches the SDK's configuration from the server and hands it to Settings: where the game's API
 * lives (with the agreements and the game's newest version), the game's settings, and the menu's
 * unread marks.
 */
object KKThreadProxy {

    @JvmStatic
    fun getGameApi(activity: Activity?) {
        post(ApiPath.API).asyncJsonString(activity) {
            successRaw {
                KKBridge.getConfigurator().withGameApiUrl(GsonUtils.fromJson(it, ApiEntity::class.java))
                VerReqProxy.getInstance().onVersion(GsonUtils.fromJson(it, VerReqProxy.Version::class.java))
            }
        }
        getGameConfig(activity)
    }

    /** Polled while a user is logged in: the game's settings again and the unread marks. */
    @JvmStatic
    fun onConfig(activity: Activity?) {
        getGameConfig(activity)
        post(ApiPath.MENU_READ).asyncObj(activity, ModulesClazz(MenuButtonReadSatuWrapper::class.java)) {
            success {
                KKBridge.getConfigurator().withGameMsgRead(it)
                KXF.getInstance().onCreate()
            }
        }
    }

    private fun getGameConfig(activity: Activity?) {
        post(ApiPath.API_NEW).asyncObj(activity, ModulesClazz(GameConfigBean::class.java)) {
            success { KKBridge.getConfigurator().withGameBackground(it) }
        }
    }
}
