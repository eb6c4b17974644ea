/*
 * Signs a user in with Google through a SignInClient and wraps the answer in an AuthData tagged
 * GOOGLE; callers share the one instance from getInstance.
 */
package com.kk.sdk.path.third_auth

import android.content.Context
import com.kk.sdk.basic.instrue.otherlogin.AuthData
import com.kk.sdk.basic.instrue.otherlogin.Constants
import standin.signin.SignInClient

/**
 * Google sign-in: calls back with the signed-in user only when sign-in succeeds.
 */
class GoogleSdkManager private constructor() {
    private val client = SignInClient(Constants.GOOGLE)

    fun auth(context: Context, result: (AuthData) -> Unit) {
        // openId and nickName become the AuthData's first and third arguments, with
        // Constants.GOOGLE between them.
        client.signIn(context) { openId, nickName -> result(AuthData(openId, Constants.GOOGLE, nickName)) }
    }

    companion object {
        private val instance = GoogleSdkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
