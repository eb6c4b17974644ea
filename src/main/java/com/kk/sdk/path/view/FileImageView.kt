/*
 * Shows a tappable trigger that lets the user pick a single image through Album and uploads it
 * with UploadImgUtil, reporting progress through FileImageViewCallback. A debounced tap calls
 * selectImg, which hands the first picked file's path to sendImgMsg; that fires onShowLoading and
 * then onResult with at most one entry. attachFragment hosts the picker and supplies the upload's
 * lifecycleScope, and both it and the callback are read when a tap happens, not at construction.
 */
package com.kk.sdk.path.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DebouncingUtils
import com.kk.sdk.R
import com.kk.sdk.album.Album
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.inflate
import com.kk.sdk.path.instrue.UploadImgUtil

class FileImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    var attachFragment: KBaseFragment? = null
    private var mCallBack: FileImageViewCallback? = null

    companion object {
        private const val TAG = "FileImageView"
    }

    init {
        inflate(R.layout.chanel_file_image_view, true)
        val view =
            findViewById<View>(R.id.july_up_load_img_v1)
        view?.setOnClickListener {
            // isValid drops repeated taps within the debounce interval, so one gesture opens one
            // picker.
            if (DebouncingUtils.isValid(it)) {
                selectImg()
            }
        }
    }

    fun setCallBack(mCallBack: FileImageViewCallback?) {
        this.mCallBack = mCallBack
    }

    private fun selectImg() {
        Album.getInstance()
            .singleImage(false)
            .onSuccess {
                if (it.isNotEmpty()) {
                    sendImgMsg(it[0].path ?: "")
                }
            }.execute(attachFragment)
    }


    private fun sendImgMsg(path: String) {
        mCallBack?.onShowLoading()
        UploadImgUtil.getInstance().onUploadImg(
            context,
            listOf(path),
            attachFragment?.lifecycleScope
        ) {
            // An empty upload result is handed on as an empty list, so onShowLoading is always
            // followed by onResult.
            mCallBack?.onResult(if (it.isNotEmpty()) listOf(it[0]) else emptyList())
        }
    }
}
