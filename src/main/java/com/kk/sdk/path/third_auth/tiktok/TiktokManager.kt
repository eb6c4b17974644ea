/*
 * Logs a user in with TikTok through a SignInClient and hands the answer to a TiktokLoginCallBack
 * as an AuthData tagged TIKTOK; callers share the one instance from getInstance.
 */
package com.kk.sdk.path.third_auth.tiktok

import android.app.Activity
import com.kk.sdk.basic.instrue.otherlogin.AuthData
import com.kk.sdk.basic.instrue.otherlogin.Constants
import standin.signin.SignInClient

/**
 * TikTok login: calls back with the user only when login succeeds.
 */
class TiktokManager private constructor() {
    private val client = SignInClient(Constants.TIKTOK)

    /**
     * A callback interface that Java code can implement; onAccessToken receives the AuthData built
     * from the sign-in's openId and nickName.
     */
    interface TiktokLoginCallBack {
        fun onAccessToken(authData: AuthData)
    }

    fun logIn(activity: Activity, callback: TiktokLoginCallBack) {
        client.signIn(activity) { openId, nickName -> callback.onAccessToken(AuthData(openId, Constants.TIKTOK, nickName)) }
    }

    companion object {
        private val instance = TiktokManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
