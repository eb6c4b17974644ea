/*
 * Shows a full-size panel with a title bar, a back button that removes the panel, and a WebView
 * with JavaScript on that loads the page. initView reads the URL, title and referer once, so they
 * must be set before it runs; a setter called later does not change the shown page. A relative URL
 * is resolved against the server's base URL through WebViewActivity.absoluteUrl.
 */
package com.kk.sdk.steer.web.view_holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.kk.sdk.R
import com.kk.sdk.basic.widgets.abs_view_panel.AbsViewPanel
import com.kk.sdk.steer.web.WebViewActivity

/**
 * A web page under its title, over the panel it is opened on; its back button closes it.
 */
class KKV2WebViewViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {

    private var mWebUrl = ""
    private var mTitleTxt = ""

    /** Sent as the Referer header when set. */
    var mReferer: String? = null

    /**
     * Returns the panel itself, so the setters chain.
     */
    fun setWebUrl(mWebUrl: String) = apply { this.mWebUrl = mWebUrl }

    fun setTitleTxt(mTitleTxt: String) = apply { this.mTitleTxt = mTitleTxt }

    override fun getLayoutId() = R.layout.main_july_web_view_holder

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun initView() {
        mContentView?.findViewById<TextView>(R.id.mTitle)?.text = mTitleTxt
        mContentView?.findViewById<View>(R.id.mBack)?.setOnClickListener { removeFromParent() }
        mContentView?.findViewById<WebView>(R.id.mWebView)?.apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            // With no referer the headers map is empty, so no Referer header is sent.
            loadUrl(WebViewActivity.absoluteUrl(mWebUrl), mReferer?.let { mapOf("Referer" to it) } ?: emptyMap())
        }
    }
}
