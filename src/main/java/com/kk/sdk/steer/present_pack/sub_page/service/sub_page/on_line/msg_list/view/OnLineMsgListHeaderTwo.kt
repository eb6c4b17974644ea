/*
 * Shows the header card of the online message list: a waiting line, a title whose line count is
 * tracked, and a grid of numbered file labels. upData fills it from an OnLineBean and keeps the
 * bean in info. Tapping the content frame or the open text then builds a fresh
 * OnLineMsgListHeaderTwoPop from that bean and shows it in a PopupWindow over the content frame.
 * The title's line count and whether the media list is empty are shared state. Together they
 * decide whether the open text shows and whether a tap does anything.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.inflate
import com.kk.sdk.basic.widgets.xview.XGridLayout
import com.kk.sdk.basic.widgets.xview.adapter.CommAdapter
import com.kk.sdk.basic.widgets.xview.adapter.XQuickViewHolder
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.bean.OnLineBean

class OnLineMsgListHeaderTwo @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val headerRoot: View
    private val mContentFra: View
    private val mWaitingTxt: TextView
    private val openText: TextView
    private val mExtraFra: View
    private val mExtra: XGridLayout
    private val mTitleTxt: LineTextView
    private val mExtraAdapter: CommAdapter<String>
    /**
     * Last line count reported by the title; it starts at 1, so a header with no report yet counts
     * as one line.
     */
    private var textViewLines = 1
    /**
     * True when the last upData had no media; with textViewLines it gates both the open text and
     * doOpen.
     */
    private var picEmpty = false

    init {
        this inflate R.layout.main_on_line_msg_list_header_two

        headerRoot = findViewById(R.id.headerRoot)
        mContentFra = findViewById(R.id.mContentFra)
        mWaitingTxt = findViewById(R.id.mWaitingTxt)
        openText = findViewById(R.id.main_open_text)
        mExtraFra = findViewById(R.id.main_extraFra)
        mExtra = findViewById(R.id.main_extra)
        mTitleTxt = findViewById(R.id.mTitleTxt)

        /*
         * 监听行数变化
         */
        mTitleTxt.setLineCountChange {
            // Line counts can arrive after upData, so the open-text visibility is recomputed here
            // with the same rule. Example: no media and 2 lines shows it; no media and 1 line
            // hides it.
            textViewLines = it
            if (picEmpty && it <= 1) {
                openText.visibility = View.GONE
            } else {
                openText.visibility = View.VISIBLE
            }
        }

        /*
         * 文件列表
         */
        mExtraAdapter = object : CommAdapter<String>(context, R.layout.main_on_line_msg_list_header_two_sub) {
            override fun convert(holder: XQuickViewHolder?, item: String?, position: Int) {
                // The item string itself is not shown; each entry is labelled by its 1-based
                // position, so position 0 is formatted with "1".
                holder?.setText(R.id.text, KKBridge.getContext().getString(R.string.july_extra_file, (position + 1).toString()))
            }
        }
        mExtra.adapter = mExtraAdapter

        openText.setOnClickListener { doOpen() }
        mContentFra.setOnClickListener { doOpen() }
    }

    private fun doOpen() {
        // There is nothing to expand when there is no media and the title fits on one line.
        if (picEmpty && textViewLines <= 1) return
        showPop()
    }

    private fun showPop() {
        val pop = OnLineMsgListHeaderTwoPop(context)
        pop.setData(info)
        val width = mContentFra.width
        // The popup is as wide as the content frame and as tall as its own content.
        val window = PopupWindow(pop, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        pop.onClose = { window.dismiss() }
        window.isOutsideTouchable = true
        window.isTouchable = true
        // A background drawable is set so that touches outside can dismiss the window.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.animationStyle = android.R.style.Animation_Dialog
        // A y offset of minus the frame height lifts the popup from below the anchor to the
        // anchor's top, so it covers the content frame.
        window.showAsDropDown(mContentFra, 0, -mContentFra.height, Gravity.TOP)
    }

    /**
     * Switches to the pinned look: waiting text hidden, black background, and 16 dp side padding
     * with no vertical padding.
     */
    fun onFixed() {
        mWaitingTxt.visibility = View.GONE
        headerRoot.setBackgroundResource(R.color.black)
        val padding = SizeUtils.dp2px(16f)
        headerRoot.setPadding(padding, 0, padding, 0)
    }

    private var info: OnLineBean? = null
    fun upData(info: OnLineBean?) {
        this.info = info
        // The waiting text is only ever hidden here, never shown again; a null bean leaves its
        // visibility unchanged.
        if (info != null && !info.onWaiting()) {
            mWaitingTxt.visibility = View.GONE
        }
        mWaitingTxt.text = info?.queueContent ?: ""
        mTitleTxt.text = info?.content ?: ""
        val mediaLs = info?.mediaLs() ?: emptyList()
        mExtraAdapter.replaceAll(mediaLs)
        mExtra.setMaxItem(mediaLs.size)
        // A null bean gives an empty list, so picEmpty becomes true.
        picEmpty = mediaLs.isEmpty()
        if (picEmpty) {
            mExtraFra.visibility = View.GONE
        } else {
            mExtraFra.visibility = View.VISIBLE
        }
        if (picEmpty && textViewLines <= 1) {
            openText.visibility = View.GONE
        } else {
            openText.visibility = View.VISIBLE
        }
    }

    fun contentFraHeight() = mContentFra.height

    /**
     * Shows this header and makes mHeaderTarget invisible when the target is still visible or this
     * header is not visible. Example: a GONE target with this header VISIBLE skips the change,
     * while a null target always passes the first test.
     */
    fun upDataState(mHeaderTarget: OnLineMsgListHeaderTwo?) {
        if (mHeaderTarget?.visibility != View.GONE && mHeaderTarget?.visibility != View.INVISIBLE ||
            this.visibility != View.VISIBLE
        ) {
            mHeaderTarget?.visibility = View.INVISIBLE
            visibility = View.VISIBLE
        }
    }
}
