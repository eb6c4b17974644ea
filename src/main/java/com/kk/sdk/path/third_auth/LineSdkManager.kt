/*
 * Logs a user in with LINE through a SignInClient and wraps the answer in an AuthData tagged LINE;
 * callers share the one instance from getInstance.
 */
package com.kk.sdk.path.third_auth

import android.content.Context
import com.kk.sdk.basic.instrue.otherlogin.AuthData
import com.kk.sdk.basic.instrue.otherlogin.Constants
import standin.signin.SignInClient

/**
 * LINE login: calls back with the user only when login succeeds.
 */
class LineSdkManager private constructor() {
    /**
     * One client, made with the instance, serves every auth call.
     */
    private val client = SignInClient(Constants.LINE)

    fun auth(context: Context, result: (AuthData) -> Unit) {
        client.signIn(context) { openId, nickName -> result(AuthData(openId, Constants.LINE, nickName)) }
    }

    companion object {
        private val instance = LineSdkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
