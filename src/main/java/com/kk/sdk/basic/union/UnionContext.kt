/*
 * Exposes the app-wide context to callers.
 */
package com.kk.sdk.basic.union

import android.content.Context
import com.example.game.network.ext.AppGlobals

/** The running Application. */
object UnionContext {
    /**
     * Lets Java call it without INSTANCE.
     */
    @JvmStatic
    fun getContext(): Context = AppGlobals.getContext()
}
