package com.kk.sdk.steer.auth.proxy

import android.app.Activity
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.data_clzz.AuthUser
import com.kk.sdk.steer.auth.AuthActivity
import com.kk.sdk.steer.present_pack.PresentPackActivity

/**
 * The game's side of login: it opens the login screen with its listener, which then hears each login
 * and logout.
 */
class AuthProxy private constructor() {

    private var mAuthListener: AuthListener? = null

    /** Keeps the listener (replacing the one before) and opens the login screen. */
    fun onLogIn(mActivity: Activity, mAuthListener: AuthListener?) {
        this.mAuthListener = mAuthListener
        AuthActivity.athEntry(mActivity)
    }

    fun onLogInCallBack(json: String) {
        mAuthListener?.onLogIn(json)
    }

    /** Logs the user out and tells the game; callers open the login screen when they need it. */
    fun userClear(mActivity: Activity?) {
        AuthInfo.exitLogin()
        mAuthListener?.onLogOut()
    }

    fun loginUserInfo(): AuthUser? = AuthInfo.getLogInUser()

    fun enterServiceCenter(mActivity: Activity?) {
        mActivity?.let { PresentPackActivity.entryService(it) }
    }

    companion object {
        private val instance = AuthProxy()

        @JvmStatic
        fun getInstance() = instance
    }
}
