/*
 * Bridges Glide and the view: a loaded file's absolute path, or null, goes to videoResourceReady,
 * and player events go to the matching view calls.
 */
package com.kk.sdk.album.view.album_video_view

import android.media.MediaPlayer
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.kk.sdk.album.utils.videolist.widget.TextureVideoView
import java.io.File

/** Hands a loaded video file to its view, and the view's playback events to it. */
class VideoLoadTarget(private val view: VideoLoadMvpView) : SimpleTarget<File>(), TextureVideoView.MediaPlayerCallback {
    init {
        // Registers itself on construction, so the view's getVideoView must already return its
        // player view; a second target replaces the first.
        view.getVideoView().mediaPlayerCallback = this
    }

    override fun onResourceReady(resource: File?, glideAnimation: GlideAnimation<in File>?) {
        view.videoResourceReady(resource?.absolutePath)
    }

    override fun onPrepared(player: MediaPlayer) = view.videoPrepared(player)

    override fun onStarted() = view.videoBeginning()

    override fun onStopped() = view.videoStopped()
}
