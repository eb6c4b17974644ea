/*
 * Extension functions that load a local file into a nullable ImageView with Glide, always turning
 * the path into a content uri through FileProviderHelper first. One attaches its own
 * RequestListener that forwards the outcome to the callback. The other passes the callback to
 * byMediaTypeLocal and gives it a lambda that puts the request into the view.
 */
package com.kk.sdk.album.utils

import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kk.sdk.album.global.AlbumAppGlobals
import com.kk.sdk.album.provider.FileProviderHelper
import com.kk.sdk.basic.instrue.ImgLoaderCallback
import com.kk.sdk.basic.instrue.byMediaTypeLocal
import java.io.File

/**
 * Empty paths and null views are ignored. Local files are loaded through the content uri from FileProviderHelper,
 * and the optional callback reports the result.
 */
fun ImageView?.videoLocalUrl(url: String, callback: ImgLoaderCallback? = null) {
    if (url.isEmpty() || this == null) return
    Glide.with(AlbumAppGlobals.getContext())
            .load(FileProviderHelper.getFormFileUri(File(url)))
            .listener(object : RequestListener<Uri, GlideDrawable> {
                override fun onException(e: Exception?, model: Uri?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                    callback?.onError(e)
                    // Returning false leaves Glide's default handling in place, so the target is
                    // still updated with whatever the request shows on failure.
                    return false
                }

                override fun onResourceReady(resource: GlideDrawable?, model: Uri?, target: Target<GlideDrawable>?,
                                             isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                    callback?.onSuccess()
                    // False here lets Glide still set the drawable on the view after the callback
                    // runs.
                    return false
                }
            })
            .into(this)
}

fun ImageView?.localUrl(url: String, callback: ImgLoaderCallback? = null) {
    // Unlike videoLocalUrl, a null view passes this check and is still logged; only the apply
    // block below is skipped for null.
    if (url.isEmpty()) return
    Log.d("convertItem", "item.path " + url)

    this?.apply {
        // Inside apply, this is the ImageView, so the lambda's into(this) targets the view and not
        // the Glide request.
        Glide.with(AlbumAppGlobals.getContext())
                .load(FileProviderHelper.getFormFileUri(File(url)))
                .byMediaTypeLocal(callback) { request ->
                    request.into(this)
                }
    }
}
