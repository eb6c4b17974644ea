package com.example.game.network.callback

/** The outcome of a request, one method a kind, for callers that do not pass a lambda. */
interface ResultJavaHandler<T> {
    fun success(value: T)
    fun successRaw(raw: String)
    fun failure(error: FuelError)
    fun cancel()
}
