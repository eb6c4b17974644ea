/*
 * Tells whether an image loaded through Glide is a GIF. It downloads the image to a file and
 * checks the file's first bytes for the GIF87a or GIF89a signature, then reports GIF or NORMAL
 * through a callback. Public checks for WebP and HEIF signatures at fixed offsets of an Okio
 * source also exist, but read uses only the GIF check. One shared instance is created lazily under
 * synchronization.
 */
package com.kk.sdk.basic.instrue

import android.graphics.drawable.Drawable
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.io.File
import kotlin.LazyThreadSafetyMode
import okio.BufferedSource
import okio.ByteString
import okio.Okio

class MediaTyp private constructor() {

    companion object {
        private val GIF_HEADER_87A: ByteString = ByteString.encodeUtf8("GIF87a") //47 49 46 38 37 61
        private val GIF_HEADER_89A: ByteString = ByteString.encodeUtf8("GIF89a") //47 49 46 38 39 61
        private val WEBP_HEADER_RIFF: ByteString = ByteString.encodeUtf8("RIFF") //52 49 46 46
        private val WEBP_HEADER_WEBP: ByteString = ByteString.encodeUtf8("WEBP") //57 45 42 50
        private val WEBP_HEADER_VPX8: ByteString = ByteString.encodeUtf8("VP8X") //56 50 38 58
        private val HEIF_HEADER_FTYP: ByteString = ByteString.encodeUtf8("ftyp") //66 74 79 70

        private val HEIF_HEADER_MSF1: ByteString = ByteString.encodeUtf8("msf1") //6D 73 66 31
        private val HEIF_HEADER_HEVC: ByteString = ByteString.encodeUtf8("hevc") //68 65 76 63
        private val HEIF_HEADER_HEVX: ByteString = ByteString.encodeUtf8("hevx") //68 65 76 78

        val instance: MediaTyp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaTyp()
        }

    }

    /**
     * rangeEquals pulls bytes from the source as needed and returns false when the data is shorter
     * than the header.
     */
    private fun isGif(source: BufferedSource): Boolean {
        return (source.rangeEquals(0, GIF_HEADER_89A) || source.rangeEquals(0, GIF_HEADER_87A))
    }

    fun isWebP(source: BufferedSource): Boolean {
        // Bytes 4–7 between the RIFF and WEBP tags are not checked.
        return (source.rangeEquals(0, WEBP_HEADER_RIFF) && source.rangeEquals(8, WEBP_HEADER_WEBP))
    }

    fun isHeif(source: BufferedSource): Boolean {
        // Matches the "ftyp" box type that follows the 4-byte box size.
        return (source.rangeEquals(4, HEIF_HEADER_FTYP))
    }

    fun isAnimatedHeif(source: BufferedSource): Boolean {
        // Offset 8 holds the brand right after "ftyp"; any of the three listed brands counts as
        // animated.
        return isHeif(source)
                && (source.rangeEquals(8, HEIF_HEADER_MSF1) || source.rangeEquals(8, HEIF_HEADER_HEVC)
                || source.rangeEquals(8, HEIF_HEADER_HEVX))
    }

    /**
     * res is not called when onResourceReady receives a null file.
     */
    fun read(mRequest: DrawableTypeRequest<*>, res: (MediaTypEnum) -> Unit) {
        try {
            mRequest
                .downloadOnly(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
                        resource?.let {
                            // use closes the file source once the header check returns.
                            if (Okio.buffer(Okio.source(it)).use { source -> this@MediaTyp.isGif(source) }) {
                                res(MediaTypEnum.GIF)
                            } else {
                                res(MediaTypEnum.NORMAL)
                            }
                        }

                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        // A failed load is reported as NORMAL rather than as an error.
                        res(MediaTypEnum.NORMAL)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            res(MediaTypEnum.NORMAL)
        }

    }
}
