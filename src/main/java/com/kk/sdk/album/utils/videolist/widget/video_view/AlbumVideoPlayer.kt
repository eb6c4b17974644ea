/*
 * A JzvdStd video player that only swaps in the album_cad_video_player layout and inherits
 * everything else.
 */
package com.kk.sdk.album.utils.videolist.widget.video_view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd
import com.kk.sdk.R

class AlbumVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {

    override fun getLayoutId(): Int {
        return R.layout.album_cad_video_player
    }
}
