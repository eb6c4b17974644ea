package com.kk.sdk.path.instrue.rx_timer

import android.os.Handler
import android.os.Looper

/**
 * One repeating timer on the main thread: [interval] calls its block every period with the count
 * of ticks so far (0, 1, 2, ...), and a new interval takes the place of the running one until
 * [cancel].
 */
class RxTimer private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    companion object {
        private val mInstance = RxTimer()

        @JvmStatic
        fun getInstance() = mInstance
    }

    fun interval(milliseconds: Long, next: (Long) -> Unit) {
        tick?.let { handler.removeCallbacks(it) }
        var count = 0L
        tick = object : Runnable {
            override fun run() {
                handler.postDelayed(this, milliseconds)
                next(count++)
            }
        }.also { handler.postDelayed(it, milliseconds) }
    }

    fun cancel() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }
}
