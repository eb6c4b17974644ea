/*
 * A list item that plays a video over a cover image. Playback starts only once the item is active
 * in the list and its file is available. convertItem resets the view, shows the cover and asks
 * Glide to fetch the video file into progressTarget. The file path later arrives through
 * videoResourceReady. setActive and deactivate record videoState, so whichever comes second,
 * activation or the finished download, starts the player. videoBeginning fades the cover out and
 * videoStopped brings it back.
 */
package com.kk.sdk.album.view.album_video_view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.album.provider.FileProviderHelper
import com.kk.sdk.album.utils.videoLocalUrl
import com.kk.sdk.album.utils.videolist.visibility.items.ListItem
import com.kk.sdk.album.utils.videolist.widget.TextureVideoView
import com.kk.sdk.basic.instrue.inflate
import com.kk.sdk.basic.instrue.netVideoUrl
import java.io.File
import java.io.InputStream

class AlbumVideoView : FrameLayout, ListItem, VideoLoadMvpView, ViewPropertyAnimatorListener {
    companion object {
        private const val SHOW_LOGS = true
        private const val TAG = "AlbumVideoView"
        private const val STATE_IDLE = 0
        private const val STATE_ACTIVED = 1
        private const val STATE_DEACTIVED = 2
    }

    private val videoView: TextureVideoView
    private val mVideoCover: ImageView
    private var videoTarget: VideoLoadTarget
    private var progressTarget: VideoProgressTarget
    private val mVideoProgress: ProgressBar
    private var videoLocalPath: String? = null
    private var videoState = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        this.inflate(R.layout.album_video_view, true)
        videoView = findViewById(R.id.video_view)
        mVideoCover = findViewById(R.id.mVideoCover)
        mVideoProgress = findViewById(R.id.video_progress)
        // The video surface starts invisible so the cover shows until videoBeginning sets its
        // alpha to 1.
        videoView.alpha = 0f
        videoTarget = VideoLoadTarget(this)
        // progressTarget wraps videoTarget, and both Glide loads in convertItem are sent to
        // progressTarget.
        progressTarget = VideoProgressTarget(videoTarget, mVideoProgress)
    }

    private fun reset() {
        videoState = STATE_IDLE
        videoView.stop()
        // Clearing the path means a later setActive starts nothing until the new item's file
        // arrives through videoResourceReady.
        videoLocalPath = null
        videoStopped()
    }

    override fun setActive(newActiveView: View?, newActiveViewPosition: Int) {
        if (SHOW_LOGS) Log.i(TAG, "setActive $newActiveViewPosition path $videoLocalPath")
        videoState = STATE_ACTIVED
        // If the file has not arrived yet, only the state is recorded. videoResourceReady then
        // starts playback because the state is STATE_ACTIVED.
        videoLocalPath?.let {
            videoView.setVideoPath(it)
            videoView.start()
        }
    }

    override fun deactivate(currentView: View?, position: Int) {
        if (SHOW_LOGS) Log.w(TAG, "deactivate $position")
        videoState = STATE_DEACTIVED
        videoView.stop()
        videoStopped()
    }

    fun convertItem(item: AlbumFile) {
        reset()


        Log.d("AlbumVideoView", "convertItem: path " + item.path)
        // Local files are loaded through a content uri, remote ones are downloaded via OkHttp
        if (item.isFormLocal()) {
            // The model is the uri string for local files and the raw path for remote ones, the
            // same value that is loaded below.
            progressTarget.model = FileProviderHelper.getFormFileUri(File(item.path)).toString()
            mVideoCover.videoLocalUrl(item.path)
            Glide.with(context)
                    .load(FileProviderHelper.getFormFileUri(File(item.path)))
                    .downloadOnly(progressTarget)
        } else {
            progressTarget.model = item.path
            mVideoCover.netVideoUrl(item.path)
            // The remote file goes through an OkHttp loader for InputStreams and is delivered as a
            // File. SOURCE caching keeps the original download on disk.
            Glide.with(context)
                    .using(VideoListGlideModule.getOkHttpUrlLoader(), InputStream::class.java)
                    .load(GlideUrl(item.path))
                    .`as`(File::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(progressTarget)
        }
    }

    private fun cancelAlphaAnimate(v: View) {
        ViewCompat.animate(v).cancel()
    }

    private fun startAlphaAnimate(v: View) {
        // Fades the view to transparent, and onAnimationEnd then sets it GONE so it leaves the
        // layout.
        ViewCompat.animate(v).setListener(this).alpha(0f)
    }

    override fun onAnimationStart(view: View?) {}
    override fun onAnimationEnd(view: View?) {
        if (view != null) {
            view.visibility = View.GONE
        }
    }

    override fun onAnimationCancel(view: View?) {}
    override fun getVideoView(): TextureVideoView {
        return videoView
    }

    override fun videoBeginning() {
        videoView.alpha = 1f
        // Cancelling first stops any fade already running, so the new fade starts from the current
        // alpha.
        cancelAlphaAnimate(mVideoCover)
        startAlphaAnimate(mVideoCover)
    }

    override fun videoStopped() {
        // The fade is cancelled before alpha is restored, so a running animation cannot pull the
        // cover back toward 0 after it is made visible.
        cancelAlphaAnimate(mVideoCover)
        videoView.alpha = 0f
        mVideoCover.alpha = 1f
        mVideoCover.visibility = View.VISIBLE
    }

    override fun videoPrepared(player: MediaPlayer?) {
    }

    /**
     * Stores the path so a later setActive can use it, and starts playback at once only if the
     * item is already active. A null path clears the stored one and starts nothing.
     */
    override fun videoResourceReady(videoPath: String?) {
        videoLocalPath = videoPath
        videoPath?.let {
            videoView.setVideoPath(it)
            if (videoState == STATE_ACTIVED) {
                videoView.start()
            }
        }
    }
}
