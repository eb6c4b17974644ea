/*
 * Shows a tappable trigger that lets the user pick one video through Album, limited by a size
 * filter and a type filter, and uploads it with UploadImgUtil.onUpLoadVideo. A debounced tap calls
 * selectVide; the first chosen file's path goes to sendVideoMsg, which fires onShowLoading and
 * then onResult with at most one entry. attachFragment hosts the picker and supplies the upload's
 * lifecycleScope.
 */
package com.kk.sdk.path.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DebouncingUtils
import com.kk.sdk.R
import com.kk.sdk.album.Album
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.inflate
import com.kk.sdk.path.instrue.UploadImgUtil

class FileVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    var attachFragment: KBaseFragment? = null
    private var mCallBack:FileVideoViewCallBack? = null

    companion object {
        private const val TAG = "FileVideoView"
    }

    init {
        inflate(R.layout.chanel_file_video_view, true)
        val view =
            findViewById<View>(R.id.july_up_load_video_v1)
        view?.setOnClickListener {
            if (DebouncingUtils.isValid(it)) {
                selectVide()
            }
        }
    }

    fun setCallBack(mCallBack: FileVideoViewCallBack?) {
        this.mCallBack = mCallBack
    }

    private fun selectVide() {
        Album.getInstance().singleVideo()
            .filterVisibility(false)
            .videoMaxSizeFilter({
                Log.d(TAG, "upLoadVideo: mSize $it")
                Log.d(TAG, "upLoadVideo: mSize ${it >= 100 * 1024 * 1024}")
                // Returns true at or above 100 × 1024 × 1024 = 104,857,600, so 104,857,599 yields
                // false and 104,857,600 yields true.
                return@videoMaxSizeFilter it >= 100 * 1024 * 1024
            })
            .videoTypeFilter {
                Log.d(TAG, "upLoadVideo: mVideoType $it")
                // True unless the type ends in mp4 in any letter case: video/MP4 gives false and
                // video/quicktime gives true; a null type becomes exnull and gives true.
                return@videoTypeFilter !"ex$it".endsWith("mp4", true)
            }
            .onSuccess {
                if (it.isNotEmpty()) {
                    sendVideoMsg(it[0].path ?: "")
                }
            }
            .execute(attachFragment)
    }

    private fun sendVideoMsg(path: String) {
        mCallBack?.onShowLoading()
        UploadImgUtil.getInstance().onUpLoadVideo(
            listOf(path),
            attachFragment?.lifecycleScope
        ) {
            // An upload that yields no result is reported as an empty list.
            mCallBack?.onResult(if (it.isNotEmpty()) listOf(it[0]) else emptyList())
        }
    }
}
