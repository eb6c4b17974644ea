package com.kk.sdk.album.view.album_video_view

import android.media.MediaPlayer
import com.kk.sdk.album.utils.videolist.widget.TextureVideoView

/** A view that shows a video once its file is loaded, and is told how playback goes. */
interface VideoLoadMvpView {
    fun getVideoView(): TextureVideoView

    fun videoBeginning()

    fun videoStopped()

    fun videoPrepared(player: MediaPlayer?)

    fun videoResourceReady(videoPath: String?)
}
