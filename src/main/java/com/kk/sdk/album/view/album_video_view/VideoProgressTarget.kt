package com.kk.sdk.album.view.album_video_view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.io.File

/** Shows the progress bar while a video file loads, then hands the file on to the target. */
class VideoProgressTarget(private val target: VideoLoadTarget, private val progress: ProgressBar) : SimpleTarget<File>() {
    /** The address of the video being loaded. */
    var model: String? = null

    override fun onLoadStarted(placeholder: Drawable?) {
        progress.visibility = View.VISIBLE
    }

    override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
        progress.visibility = View.GONE
        target.onResourceReady(resource, glideAnimation)
    }

    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
        progress.visibility = View.GONE
    }
}
