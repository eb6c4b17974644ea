package com.example.game.network.callback

/** Turns a request's path into the URL that is sent, relative to the base URL. */
fun interface UrlWrapper {
    fun wrap(url: String): String
}
