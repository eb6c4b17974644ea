/*
 * Null-tolerant holder helpers that find an ImageView by id and load a local path into it. A null
 * path becomes empty, which the loaders skip, and the holder is returned for chaining.
 */
package com.kk.sdk.album.utils

import android.widget.ImageView
import androidx.annotation.IdRes
import com.kk.sdk.basic.recycler_ls.KBaseViewHolder

fun KBaseViewHolder?.setImageLocalUrl(@IdRes viewId: Int, path: String?): KBaseViewHolder? {
    this?.getView<ImageView>(viewId)?.localUrl(path ?: "")
    return this
}

fun KBaseViewHolder?.setVideoLocalUrl(@IdRes viewId: Int, path: String?): KBaseViewHolder? {
    this?.getView<ImageView>(viewId)?.videoLocalUrl(path ?: "")
    return this
}
