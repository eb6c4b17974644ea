package com.kk.sdk.basic.instrue

import android.net.Uri
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.GenericRequestBuilder
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The clone is taken before the listener is attached, so the copy given to MediaTyp carries no
 * callback; only the builder that res receives reports to callback.
 */
fun DrawableTypeRequest<Uri>.byMediaTypeLocal(
    callback: ImgLoaderCallback? = null,
    res: (GenericRequestBuilder<Uri, *, *, *>) -> Unit
) {
    // Create a copy of the request
    val copiedRequest = this.clone() as DrawableTypeRequest<Uri>

    // Add listener to the original request
    val listener = object : RequestListener<Uri, GlideDrawable> {
        override fun onException(
            e: Exception?,
            model: Uri?,
            target: Target<GlideDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            callback?.onError(e)
            // Returning false keeps Glide's default failure handling, such as showing the error
            // placeholder.
            return false
        }

        override fun onResourceReady(
            resource: GlideDrawable?,
            model: Uri?,
            target: Target<GlideDrawable>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            callback?.onSuccess()
            // Returning false lets Glide still deliver the resource to the target.
            return false
        }
    }
    this.listener(listener)

    // Use the copied request
    MediaTyp.instance.read(copiedRequest) {
        // A GIF builder is new and gets the same listener, which the static branch already holds.
        val r = when (it) {
            MediaTypEnum.GIF -> {
                // GIF resources
                asGif().listener(listener as RequestListener<Uri, GifDrawable>)
            }

            else -> {
                // Other static images
                this
            }
        }
        res(r)
    }
}

//图片加载后的回调
fun DrawableTypeRequest<String>.byMediaType(
    callback: ImgLoaderCallback? = null,
    res: (GenericRequestBuilder<String, *, *, *>) -> Unit
) {
    // Create a copy of the request
    val copiedRequest = this.clone() as DrawableTypeRequest<String>

    // Add listener to the original request
    val listener = object : RequestListener<String, GlideDrawable> {
        override fun onException(
            e: Exception?,
            model: String?,
            target: Target<GlideDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            callback?.onError(e)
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
    this.listener(listener)

    // Use the copied request
    MediaTyp.instance.read(copiedRequest) {
        // As with Uri, the chosen builder holds the listener; nothing here starts the load.
        val r = when (it) {
            MediaTypEnum.GIF -> {
                // GIF resources
                asGif().listener(listener as RequestListener<String, GifDrawable>)
            }

            else -> {
                // Other static images
                this
            }
        }
        res(r)
    }
}
