package com.kk.sdk.album.global

import android.content.Context
import com.kk.sdk.basic.union.UnionContext

/** The context the album loads its strings and files with: the running Application. */
object AlbumAppGlobals {
    @JvmStatic
    fun getContext(): Context = UnionContext.getContext()
}
