package com.kk.sdk.steer.auth

/**
 * The login screen as its panels see it.
 */
interface AuthEventProxy {
    /** True when the user must log in again (the login expired): the last account is filled in. */
    fun isAuthLogin(): Boolean
}
