/*
 * Sends an issue report: the typed text and any images attached through MyIssueSendViewPanel are
 * posted to "/kkservingWorkOrAdd". onInitView reads the title argument and wires up the panel and
 * the click handlers. The send click shows mUpLoad and uploads the images first when there are
 * any, then onUpLoadMsg posts the text with the media IDs. On success it fires onNotify and
 * replaces this page with OnLineFragment for the returned work ID, or closes the page; failure and
 * cancel hide mUpLoad and show a toast.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf

import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.google.gson.JsonParser
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.path.view_poss.MyIssueSendViewPanel
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.OnLineFragment

class MyIssueSendFragment : KBaseFragment(), View.OnClickListener, ViewPanelProxy {

    private var mTitle = ""
    private var mViewHolder: MyIssueSendViewPanel? = null
    private var mIssuePicAre: ViewPanelRootView? = null
    private var mInputEd: EditText? = null
    private var mUpLoad: View? = null

    /**
     * Called when a send succeeds, just before this page closes.
     */
    var onNotify: (() -> Unit)? = null

    companion object {
        private const val TAG = "MyIssueSendFragment"
        private const val maxPicItem = 3
        /**
         * Stores the title under "mTitle", the same key onInitView reads it back from.
         */
        fun newInstance(mTitle: String): MyIssueSendFragment {
            val args = bundleOf("mTitle" to mTitle)
            return MyIssueSendFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.main_my_issue_send_fragment
    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)

        mUpLoad = view.findViewById(R.id.mUpLoad)
        mTitle = arguments?.getString("mTitle", "") ?: ""

        view.findViewById<TextView>(R.id.mNavBack)?.text = this.mTitle
        mInputEd = view.findViewById(R.id.mInputEd)
        mInputEd?.filters = arrayOf(CharFilter.noLineBreakFilter())
        mIssuePicAre = view.findViewById(R.id.mIssuePicAre)
        mIssuePicAre?.also {
            // Without mIssuePicAre in the layout, mViewHolder stays null and sending counts zero
            // images.
            mViewHolder = MyIssueSendViewPanel(_mActivity, it)
            mIssuePicAre?.addViewHolder(this, mViewHolder as AbsViewPanel)
        }
        // Gives the panel a reference to this fragment, which onDestroy clears.
        mViewHolder?.attachFragment = this

        intArrayOf(
            R.id.mNavBack,
            R.id.history_hand_over
        ).forEach {
            view.findViewById<View>(it)?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mNavBack -> {
                pop()
            }
            R.id.history_hand_over -> {
                // Shows the mUpLoad view while sending; each outcome of the post in onUpLoadMsg
                // hides it again.
                mUpLoad?.visibility = View.VISIBLE
                val imgCount = mViewHolder?.getImgSize() ?: 0
                if (imgCount > 0) {
                    // The post waits for the image upload callback, which hands over the media
                    // IDs.
                    mViewHolder?.uploadImg {
                        onUpLoadMsg(it)
                    }
                } else {
                    // With no images, the message is posted straight away with an empty media
                    // list.
                    onUpLoadMsg(emptyList())
                }
            }
            else -> {}
        }
    }

    private fun onUpLoadMsg(mediaIds: List<String>) {
        // A null input field sends an empty content string.
        val content = mInputEd?.text ?: ""
        // IDs are joined with the default ", " separator, so ["a", "b"] gives "a, b" and an empty
        // list gives an empty string.
        post("/kkservingWorkOrAdd")
            .addParam("content", content.toString())
            .addParam("media", mediaIds.joinToString())
            .asyncJsonString {
                successRaw {
                    ToastView.toastInfo(
                        _mActivity,
                        _mActivity.getString(R.string.send_success)
                    )
                    mUpLoad?.visibility = View.GONE
                    // The listener fires before parsing, so it runs even when the response lacks a
                    // work ID and the page just closes.
                    onNotify?.invoke()
                    try {
                        // This expects {"info":{"work_id":<number>}}. A missing key or a
                        // non-number throws, which leads to the close path.
                        val info = JsonParser().parse(it).asJsonObject["info"].asJsonObject
                        val workId = info["work_id"].asNumber.toString()
                        val name = KKBridge.getContext()
                            .getString(R.string.m_on_line_issue)
                        // startWithPop opens OnLineFragment for the new work ID and removes this
                        // page from the stack.
                        startWithPop(OnLineFragment.newInstance(name, workId))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        pop()
                    }
                }
                failure {
                    mUpLoad?.visibility = View.GONE
                    ToastView.toastInfo(_mActivity, it.msg)
                }
                cancel {
                    mUpLoad?.visibility = View.GONE
                    ToastView.toastInfo(
                        _mActivity,
                        _mActivity.getString(R.string.str_not_network)
                    )
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the callback and the panel's back-reference keeps neither of them pointing at
        // this destroyed fragment.
        onNotify = null
        mViewHolder?.clear()
        mViewHolder?.attachFragment = null
    }


}
