package com.kk.sdk.steer.auth.proxy

/**
 * The game's login listener: told the logged-in user (as JSON: user, token, userid, ...) and the
 * logout.
 */
interface AuthListener {
    fun onLogIn(userJson: String)

    fun onLogOut()
}
