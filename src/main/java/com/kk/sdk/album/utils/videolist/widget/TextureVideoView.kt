/*
 * Plays one looping video on this view's own surface. setVideoPath stops any player. start either
 * builds and prepares a player at once or, without a surface yet, waits for
 * onSurfaceTextureAvailable to call it again.
 */
package com.kk.sdk.album.utils.videolist.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/** Plays one video file in a loop on its own surface; start waits for the surface to be there. */
class TextureVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextureView(context, attrs), TextureView.SurfaceTextureListener {

    interface MediaPlayerCallback {
        fun onPrepared(player: MediaPlayer)
        fun onStarted()
        fun onStopped()
    }

    var mediaPlayerCallback: MediaPlayerCallback? = null
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var path: String? = null
    private var startWhenReady = false

    init {
        surfaceTextureListener = this
    }

    fun setVideoPath(path: String) {
        stop()
        this.path = path
    }

    fun start() {
        // Set first so a start made before the surface exists is replayed once the surface
        // arrives.
        startWhenReady = true
        val surface = surface ?: return
        val path = path ?: return
        // One player at a time; further starts do nothing.
        if (player != null) return
        player = MediaPlayer().apply {
            setSurface(surface)
            isLooping = true
            // Set before prepareAsync so playback and onStarted follow as soon as preparing ends.
            setOnPreparedListener {
                mediaPlayerCallback?.onPrepared(it)
                it.start()
                mediaPlayerCallback?.onStarted()
            }
            setDataSource(path)
            prepareAsync()
        }
    }

    fun stop() {
        // Cleared so a later surface does not restart playback; onStopped fires only if a player
        // existed.
        startWhenReady = false
        player?.let {
            it.release()
            player = null
            mediaPlayerCallback?.onStopped()
        }
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        if (startWhenReady) start()
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        // The player is released before the surface it draws to; returning true leaves releasing
        // the texture to the view.
        stop()
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
