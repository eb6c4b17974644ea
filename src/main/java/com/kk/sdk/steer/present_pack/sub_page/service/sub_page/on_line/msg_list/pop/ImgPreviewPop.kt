/*
 * Shows one network image in a bottom popup with a close button that dismisses it, and hides the
 * system UI again after dismissal. Set imgUrl before the popup is shown, because onCreate reads it
 * only once.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.basic.instrue.netUrl
import com.lxj.xpopup.core.BottomPopupView

class ImgPreviewPop(context: Context) : BottomPopupView(context), View.OnClickListener {

    /**
     * Read only in onCreate, so changing it after the popup is created does not reload the image.
     */
    var imgUrl: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.main_july_img_preview_pop
    }

    override fun onCreate() {
        super.onCreate()
        intArrayOf(R.id.mClose).forEach {
            findViewById<View>(it).setOnClickListener(this)
        }
        findViewById<ImageView>(R.id.mPhotoView).netUrl(imgUrl)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mClose -> dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).hideSysUI()
        }
    }

}
