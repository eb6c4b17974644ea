/*
 * Holds one lazily created instance, made on the first getInstance call. Each onUpLoadRole call
 * returns a new UpLoadPartBean.
 */
package com.kk.sdk.steer.part

class GamePartDelegate private constructor() {

    companion object {

        private var mInstance: GamePartDelegate? = null

        @JvmStatic
        fun getInstance(): GamePartDelegate {
            mInstance = mInstance ?: GamePartDelegate()
            return mInstance as GamePartDelegate
        }

    }

    fun onUpLoadRole(): UpLoadPartBean {
        return UpLoadPartBean()
    }

}
