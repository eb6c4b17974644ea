/*
 * Fetches one service question by id and shows its title and HTML content in a bottom popup no
 * taller than 70% of the app screen. onCreate binds the views first and then starts the request,
 * so questionId must be set before the popup is shown. A StateLayout shows loading during the
 * request and content after a successful parse. It shows an error text on a parse failure, a
 * request failure or a cancellation. Dismissing hides the system UI again when the host is an
 * AppCompatActivity.
 */
package com.kk.sdk.steer.present_pack.sub_page.service.sub_page.on_line.msg_list.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ScreenUtils
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.sdk.R
import com.kk.sdk.basic.instrue.hideSysUI
import com.kk.sdk.basic.widgets.htmltextview.HtmlFormatter
import com.kk.sdk.basic.widgets.htmltextview.HtmlFormatterBuilder
import com.kk.sdk.basic.widgets.htmltextview.HtmlHttpImageGetter
import com.kk.sdk.basic.widgets.statelayout.StateLayout
import com.kk.sdk.steer.entrance.KKBridge
import com.lxj.xpopup.core.BottomPopupView
import org.json.JSONObject

class ServiceMoreMsgPop(context: Context) : BottomPopupView(context) {
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    /**
     * Sent as question_id and read only when onCreate calls loadQuestion.
     */
    var questionId: String = ""
    var mLoading: StateLayout? = null

    override fun getImplLayoutId(): Int {
        return R.layout.main_july_service_more_msg_pop
    }

    override fun getMaxHeight(): Int {
        // For example, a 2000 px tall app screen gives a cap of 1400 px.
        return (ScreenUtils.getAppScreenHeight() * 0.7f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        mTitle = findViewById(R.id.mTitle)
        mContent = findViewById(R.id.mContent)
        mLoading = findViewById(R.id.mLoading)
        findViewById<View>(R.id.mClear).setOnClickListener { dismiss() }
        loadQuestion()
    }

    private fun loadQuestion() {
        mLoading?.showLoading()
        "/kkservingQuInfo".post()
            .addParam("question_id", questionId)
            .asyncJsonString { resultCall ->
                resultCall.successRaw { response ->
                    try {
                        // Any exception thrown while parsing, such as a missing info object, goes
                        // to the catch below and shows the data-exception text instead of content.
                        parseData(response)
                        mLoading?.showContent()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mLoading?.setErrorTextEx(KKBridge.getContext().getString(R.string.data_exception))
                        mLoading?.showError()
                    }
                }
                resultCall.failure {
                    mLoading?.setErrorTextEx(it.msg)
                    mLoading?.showError()
                }
                resultCall.cancel {
                    // A cancelled request shows the no-network string.
                    mLoading?.setErrorTextEx(KKBridge.getContext().getString(R.string.str_not_network))
                    mLoading?.showError()
                }
            }

    }

    /**
     * Expects a JSON object that holds an info object, and throws if info is missing. A missing
     * title or content becomes an empty string through optString.
     */
    internal fun parseData(json: String) {
        val info = JSONObject(json).getJSONObject("info")
        mTitle?.text = info.optString("title")
        val content = info.optString("content")
        // content is rendered as HTML, and any images in it are loaded through an
        // HtmlHttpImageGetter tied to mContent.
        mContent?.text = HtmlFormatter.formatHtml(HtmlFormatterBuilder()
            .setHtml(content)
            .setImageGetter(HtmlHttpImageGetter(mContent, true)))
    }

    override fun onDismiss() {
        super.onDismiss()
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).hideSysUI()
        }
    }


}
