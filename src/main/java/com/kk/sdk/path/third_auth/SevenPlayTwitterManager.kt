package com.kk.sdk.path.third_auth

import android.app.Activity
import com.kk.sdk.basic.instrue.otherlogin.AuthData
import com.kk.sdk.basic.instrue.otherlogin.Constants
import standin.signin.SignInClient

/**
 * Twitter login, ready once twitterInit has run (at the SDK's start): calls back with the user only
 * when login succeeds.
 */
class SevenPlayTwitterManager private constructor() {
    private var client: SignInClient? = null

    interface AuthTwitterCallback {
        fun success(mAuthData: AuthData)
    }

    fun twitterInit() {
        client = SignInClient(Constants.TWITTER)
    }

    fun logIn(activity: Activity, callback: AuthTwitterCallback) {
        client?.signIn(activity) { openId, nickName -> callback.success(AuthData(openId, Constants.TWITTER, nickName)) }
    }

    companion object {
        @JvmField
        val instance = SevenPlayTwitterManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
