package com.example.game.network.callback

/**
 * Why a request failed: the server's code and message, the HTTP status for a non-2xx reply, or -1
 * when no reply came.
 */
data class FuelError(val code: Int = -1, val msg: String = "")
