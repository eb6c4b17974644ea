package com.kk.sdk.path.third_auth

import android.content.Context
import com.kk.sdk.basic.instrue.otherlogin.AuthData
import com.kk.sdk.basic.instrue.otherlogin.Constants
import standin.signin.SignInClient

/**
 * Facebook login: registers for the login result and calls back with the user only when login
 * succeeds.
 */
class FaceBookSdkManager private constructor() {
    private val client = SignInClient(Constants.FACEBOOK)

    fun resultRegister(context: Context, result: (AuthData) -> Unit) {
        client.signIn(context) { openId, nickName -> result(AuthData(openId, Constants.FACEBOOK, nickName)) }
    }

    companion object {
        private val instance = FaceBookSdkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
