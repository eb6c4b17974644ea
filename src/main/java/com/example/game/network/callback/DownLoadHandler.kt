package com.example.game.network.callback

/** The outcome of a download; progress runs from 0 to 100. */
interface DownLoadHandler<T> {
    fun success(value: T)
    fun failure(error: FuelError)
    fun cancel()
    fun progress(progress: Float)
}
