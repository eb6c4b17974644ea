/*
 * Shows one help question fetched by its id, renders its HTML answer, and lets the user vote it
 * helpful or not helpful. newInstance puts the id in the arguments, onCreate reads it, and
 * onViewCreated binds the views and starts the loading state. onLazyInitView then wires the clicks
 * and the retry action and makes the first getInfo call. getInfo posts the id and passes the raw
 * JSON to parseData, then switches the StateLayout to content or error. A vote posts to a second
 * endpoint and, on success, reloads through getInfo, so parseData hides the button that was not
 * chosen and locks both.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.issue

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.KBaseFragment
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.basic.widgets.htmltextview.HtmlFormatter
import com.kk.sdk.basic.widgets.htmltextview.HtmlFormatterBuilder
import com.kk.sdk.basic.widgets.htmltextview.HtmlHttpImageGetter
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.steer.entrance.KKBridge
import org.json.JSONObject

class IssueDetailFragment : KBaseFragment(), View.OnClickListener {
    /**
     * 问题类型 type 1 是 Helpful
     */
    private var mHelpful: FrameLayout? = null
    private var mNoHelpful: FrameLayout? = null
    private var mTitle: TextView? = null
    private var mDes: TextView? = null
    var mLoading: StateLayout? = null
    private var mZone: View? = null
    private var questionId = ""
    override fun getLayoutId(): Int {
        return R.layout.main_july_issue_detail_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the id stays an empty string, and the request is still sent with it.
        questionId = arguments?.getString("questionId", "") ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mZone = view.findViewById(R.id.main_zone)
        mNoHelpful = view.findViewById(R.id.mNoHelpful)
        mHelpful = view.findViewById(R.id.main_helpful)
        mLoading = view.findViewById(R.id.mLoading)
        mDes = view.findViewById(R.id.mDesTv)
        mTitle = view.findViewById(R.id.mTitleTv)
        mLoading?.setNoBackground(true)
        mLoading?.showLoading()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The button ids are read here because onViewCreated has already bound the views; a
        // missing button gives 0 in its place.
        for (i in intArrayOf(R.id.mNavBack, mHelpful?.id ?: 0, mNoHelpful?.id ?: 0)) {
            view?.findViewById<View>(i)?.setOnClickListener(this)
        }
        // Retry repeats the whole request and shows the loading state again.
        mLoading?.setMRetryAction {
            getInfo()
        }
        getInfo()
    }

    fun getInfo() {
        mLoading?.showLoading()
        "/kkservingQuInfo".post()
            .addParam("question_id", questionId)
            .asyncJsonString { resultCall ->
                resultCall.successRaw {
                    // parseData throws if the body is not JSON or has no "info" object, so
                    // showContent runs only after a full parse and any failure becomes the data
                    // error text.
                    try {
                        parseData(it)
                        mLoading?.showContent()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        mLoading?.errorTextEx = "数据异常"
                        mLoading?.showError()
                    }
                }
                resultCall.failure {
                    mLoading?.errorTextEx = it.msg
                    mLoading?.showError()
                }
                resultCall.cancel {
                    mLoading?.errorTextEx = KKBridge.getContext().getString(R.string.str_not_network)
                    mLoading?.showError()
                }
            }
    }

    fun parseData(data: String) {
        val info = JSONObject(data).getJSONObject("info")
        mTitle?.text = info.optString("title")
        val des = info.optString("content")

        // The image getter is bound to mDes so that images in the HTML are fetched over HTTP into
        // that same text view.
        mDes?.text = HtmlFormatter.formatHtml(
            HtmlFormatterBuilder().setHtml(des)
                .setImageGetter(HtmlHttpImageGetter(mDes, true))
        )
        // For example, "1" selects helpful, hides not helpful and the zone, and locks both
        // buttons, while "2" does the reverse. Any other value, including the empty string
        // optString gives for a missing key, leaves both buttons open for voting.
        val types = info.optString("types")
        if (types == "1") {
            mNoHelpful?.visibility = View.GONE
            mNoHelpful?.isClickable = false
            mHelpful?.isClickable = false
            mHelpful?.isSelected = true
            mZone?.visibility = View.GONE
        } else if (types == "2") {
            mHelpful?.visibility = View.GONE
            mNoHelpful?.isClickable = false
            mHelpful?.isClickable = false
            mNoHelpful?.isSelected = true
            mZone?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mNavBack -> {
                pop()
            }

            R.id.main_helpful -> {
                // These types values must match the ones checked in parseData.
                submit("1")
            }

            R.id.mNoHelpful -> {
                submit("2")
            }
        }
    }

    private fun submit(types: String) {
        "/kkservingQuInfoOperate".post()
            .addParam("question_id", questionId)
            .addParam("types", types)
            .asyncJsonString(_mActivity, true) { resultCall ->
                resultCall.successRaw {
                    // Reloading makes parseData see the saved types and lock the buttons.
                    getInfo()
                }
                resultCall.failure {
                    ToastView.toastInfo(_mActivity, it.msg)
                }
                resultCall.cancel {
                    ToastView.toastInfo(_mActivity, KKBridge.getContext().getString(R.string.str_not_network))
                }
            }
    }

    companion object {
        /**
         * The "questionId" key must match the one onCreate reads.
         */
        fun newInstance(questionId: String): IssueDetailFragment {
            val args = Bundle()
            args.putString("questionId", questionId)
            val fragment = IssueDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
