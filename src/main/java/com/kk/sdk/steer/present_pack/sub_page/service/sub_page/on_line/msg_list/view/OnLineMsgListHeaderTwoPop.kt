/*
 * Shows the expanded form of a header inside a popup: the full title and a grid that loads every
 * media entry as an image. The owner calls setData with the bean and sets onClose. The close text
 * only invokes onClose, so dismissing the window is left to whoever set it. The grid's item limit
 * is given as Int.MAX_VALUE.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.ImgLoaderCallback
import com.kk.sdk.basic.instrue.inflate
import com.kk.sdk.basic.widgets.xview.XGridLayout
import com.kk.sdk.basic.widgets.xview.adapter.CommAdapter
import com.kk.sdk.basic.widgets.xview.adapter.XQuickViewHolder
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.OnLineBean

class OnLineMsgListHeaderTwoPop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Invoked when the close text is tapped; while it is null, the tap does nothing.
     */
    var onClose: (() -> Unit)? = null
    private val closeText: TextView
    private val mExtraFra: View
    private val mExtra: XGridLayout
    private val mTitleTxt: TextView
    private val mExtraAdapter: CommAdapter<String>

    init {
        this inflate R.layout.main_on_line_msg_list_header_two_pop

        closeText = findViewById(R.id.main_close_text)
        mExtraFra = findViewById(R.id.main_extraFra)
        mExtra = findViewById(R.id.main_extra)
        mTitleTxt = findViewById(R.id.mTitleTxt)

        /*
         * 文件列表
         */
        mExtraAdapter = object : CommAdapter<String>(context, R.layout.main_on_line_msg_list_header_two_sub_pop) {
            override fun convert(holder: XQuickViewHolder?, item: String?, position: Int) {
                // Each entry is trimmed before loading and a null entry becomes an empty string;
                // both callbacks only write to the log.
                holder?.setImgNet(R.id.mImag, item?.trim() ?: "", object : ImgLoaderCallback{
                    override fun onSuccess() {
                        Log.d(TAG, "onSuccess: position$position")
                    }

                    override fun onError(e: Exception?) {
                        Log.d(TAG, "onError: ${e?.message}")
                    }

                })
            }
        }

        mExtra.adapter = mExtraAdapter
        mExtra.setMaxItem(Int.MAX_VALUE)

        closeText.setOnClickListener { doClose() }
    }

    private fun doClose() {
        onClose?.invoke()
    }

    /**
     * 列表的头数据
     */
    fun setData(info: OnLineBean?) {
        mTitleTxt.text = info?.content ?: ""
        val mediaLs = info?.mediaLs() ?: emptyList()
        mExtraAdapter.replaceAll(mediaLs)
        // The frame is only ever hidden here; when media exists it keeps the visibility from the
        // layout.
        if (mediaLs.isEmpty()) {
            mExtraFra.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "OnLineMsgListHeaderTwoP"
    }
}
