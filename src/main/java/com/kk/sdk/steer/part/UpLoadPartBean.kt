package com.kk.sdk.steer.part

import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.sdk.basic.setting.ApiPath

/**
 * The game's role: the game fills it in and uploads it to the server, under the same keys as the
 * role in the payment parameters.
 */
class UpLoadPartBean {
    var roleId: String = ""
    var roleName: String = ""
    var level: String = ""
    var server: String = ""

    /** [onResult] gets true and the server's answer, or false and why it failed. */
    @JvmOverloads
    fun upLoad(onResult: ((Boolean, String) -> Unit)? = null) {
        post(ApiPath.ROLE)
            .addParam("role_id", roleId)
            .addParam("rolename", roleName)
            .addParam("level", level)
            .addParam("server", server)
            .asyncJsonString {
                successRaw { onResult?.invoke(true, it) }
                failure { onResult?.invoke(false, it.msg) }
                cancel { onResult?.invoke(false, "") }
            }
    }
}
