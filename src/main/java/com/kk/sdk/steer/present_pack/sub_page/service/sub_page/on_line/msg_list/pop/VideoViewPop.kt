/*
 * Plays a looping video with a network cover image in a bottom popup no taller than 70% of the app
 * screen. mVideoPath and mVideoCoverPath must be set before the popup is shown, because onCreate
 * reads them once to set up and start the player. Dismissing releases every Jzvd video and hides
 * the system UI again when the host is an AppCompatActivity.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ScreenUtils
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.basic.instrue.netVideoUrl
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view.videoview.GiftBagJZMediaExo
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view.videoview.GiftBagVideoPlayer
import com.lxj.xpopup.core.BottomPopupView

class VideoViewPop(context: Context) : BottomPopupView(context), View.OnClickListener {
    private var mGiftBagVideoPlayer: GiftBagVideoPlayer? = null
    var mVideoPath: String = ""
    var mVideoCoverPath: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.main_july_service_video_view_pop
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mClose -> dismiss()
        }
    }

    override fun onCreate() {
        super.onCreate()
        intArrayOf(R.id.mClose).forEach {
            findViewById<View>(it)?.setOnClickListener(this)
        }
        mGiftBagVideoPlayer = findViewById(R.id.mGiftBagVideoPlayer)

        val jzDataSource = JZDataSource(mVideoPath).apply {
            // Looping makes the video restart when it ends instead of stopping.
            this.looping = true
        }
        // Sets up playback in normal (non-fullscreen) screen mode, with GiftBagJZMediaExo as the
        // media engine.
        mGiftBagVideoPlayer?.setUp(jzDataSource, Jzvd.SCREEN_NORMAL, GiftBagJZMediaExo::class.java)
        mGiftBagVideoPlayer?.posterImageView?.netVideoUrl(mVideoCoverPath)
        mGiftBagVideoPlayer?.startVideo()

    }

    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.7f).toInt()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Releases all players, not only this one, so playback stops when the popup closes.
        Jzvd.releaseAllVideos()
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).hideSysUI()
        }
    }

}
