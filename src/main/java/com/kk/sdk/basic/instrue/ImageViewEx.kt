/*
 * Loads remote images into an ImageView with Glide, keeping drawables in ACache keyed by url. Both
 * netUrl overloads start onCacheImg, which fetches the bitmap separately and stores it when ready.
 * They then show the cached drawable while Glide loads the url into the view. On a miss
 * getImageFromCache returns a transparent ColorDrawable rather than null. netVideoUrl loads
 * through a downloaded file, and netUrlNor uses no placeholder and reports to ImgLoaderCallback.
 */
package com.kk.sdk.basic.instrue

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.kk.sdk.basic.buffered.ACache
import com.kk.sdk.basic.union.UnionContext

import java.io.File

/**
 * 显示网络图片
 */
fun ImageView?.netUrl(url: String, placeHolder: Int, callback: ImgLoaderCallback? = null) {
    // An empty url shows the placeholder and skips both the cache and Glide; with a null view
    // nothing happens.
    if (url.isEmpty()) {
        this?.setImageResource(placeHolder)
        return
    }
    // Runs even when the view is null, so the cache is filled for later calls; the stored copy
    // appears only after this separate load completes.
    onCacheImg(url)
    this?.let {
        // A transparent ColorDrawable means no cached copy, so the placeholder is shown instead of
        // an invisible image.
        if (getImageFromCache(url) is ColorDrawable) {
            it.setImageResource(placeHolder)
        } else {
            it.setImageDrawable(getImageFromCache(url))
        }
        Glide.with(UnionContext.getContext())
            .load(url)
            .byMediaType(callback) { builder ->
                builder.placeholder(placeHolder)
                    .error(placeHolder)
                    .into(it)
            }
    }
}

/**
 * 显示视频第一帧图片资源
 */
fun ImageView?.netVideoUrl(url: String) {
    // Unlike netUrl, an empty url leaves the view untouched; a null view loads nothing.
    if (url.isEmpty() || this == null)
        return
    // downloadOnly fetches the url as a File first; the view is loaded from that file only once
    // the download is ready.
    Glide.with(UnionContext.getContext()).load(url).downloadOnly(object : SimpleTarget<File>() {
        override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
            // 显示视频首帧图片
            Glide.with(UnionContext.getContext()).load(resource).into(this@netVideoUrl)

        }
    })
}

/**
 * 显示网络图片没有任何占位图片
 */
fun ImageView?.netUrlNor(url: String, callback: ImgLoaderCallback? = null) {
    if (url.isEmpty() || this == null)
        return
    Glide.with(UnionContext.getContext()).load(url).listener(
        object : RequestListener<String, GlideDrawable> {
            override fun onException(
                e: Exception?,
                model: String?,
                target: Target<GlideDrawable>?,
                isFirstResource: Boolean
            ): Boolean {
                callback?.onError(e)
                // Returning false from either listener method lets Glide go on to set the result
                // or failure on the target itself.
                return false
            }

            override fun onResourceReady(
                resource: GlideDrawable?,
                model: String?,
                target: Target<GlideDrawable>?,
                isFromMemoryCache: Boolean,
                isFirstResource: Boolean
            ): Boolean {
                callback?.onSuccess()
                return false
            }
        }
    ).into(this)
}

/**
 * 显示网络图片
 */
fun ImageView?.netUrl(url: String, callback: ImgLoaderCallback? = null) {
    // Unlike the placeholder overload, an empty url returns without changing the view.
    if (url.isEmpty())
        return
    onCacheImg(url)
    Log.d("convertItem", "item.path " + url)
    this?.let {
        // The cached drawable, or a transparent one on a miss, is shown at once and also serves as
        // Glide's placeholder below.
        it.setImageDrawable(getImageFromCache(url))
        Glide.with(UnionContext.getContext())
            .load(url)
            .byMediaType(callback) { builder ->
                builder.placeholder(getImageFromCache(url)).into(it) }
    }
}

fun getImageFromCache(url: String): Drawable =
    (ACache.get().getDrawable(url) ?: ColorDrawable(Color.TRANSPARENT))


/**
 * 缓存图片
 */
fun onCacheImg(url: String) {
    Glide.with(UnionContext.getContext()).load(url).asBitmap()
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap?,
                glideAnimation: GlideAnimation<in Bitmap>?
            ) {
                val bitmapDrawable =
                    BitmapDrawable(UnionContext.getContext().resources, resource);
                ACache.get().put(url, bitmapDrawable);
            }
        });
}
