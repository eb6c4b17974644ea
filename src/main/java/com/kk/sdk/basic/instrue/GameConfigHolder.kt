/*
 * Keeps one shared GameConfigBean; getInstance creates the holder on its first call, without any
 * locking.
 */
package com.kk.sdk.basic.instrue

class GameConfigHolder private constructor() {
    var config: GameConfigBean? = null

    companion object {
        private var mHolder: GameConfigHolder? = null
        fun getInstance(): GameConfigHolder {
            return mHolder ?: GameConfigHolder().also { mHolder = it }
        }
    }
}
