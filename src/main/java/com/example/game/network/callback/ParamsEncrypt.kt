package com.example.game.network.callback

/** Signs a request: from its path and parameters, the entries sent as its headers. */
fun interface ParamsEncrypt {
    fun encrypt(url: String, param: Map<String, Any>): Map<String, Any>
}
