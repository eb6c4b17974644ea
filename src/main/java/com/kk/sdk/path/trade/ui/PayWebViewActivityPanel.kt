package com.kk.sdk.path.trade.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kk.sdk.steer.web.WebViewActivity

/**
 * A payment's web page. The page ends the payment by opening an address with payResult=true or
 * false, which comes back as the result's PayWebViewResult; leaving with back comes back as
 * PAY_WEB_VIEW_BACK.
 */
class PayWebViewActivityPanel : Activity() {

    companion object {
        /** The page at url (sent with the referer when there is one); isGoBack lets back go through the page's history first. */
        @JvmStatic
        fun createIntent(context: Context, referer: String, payType: String, url: String, isGoBack: Boolean): Intent =
            Intent(context, PayWebViewActivityPanel::class.java)
                .putExtra("referer", referer)
                .putExtra("payType", payType)
                .putExtra("url", url)
                .putExtra("isGoBack", isGoBack)
    }

    private var mWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("payType")
        val webView = WebView(this)
        mWebView = webView
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val result = request.url.getQueryParameter("payResult") ?: return false
                setResult(RESULT_OK, Intent().putExtra("PayWebViewResult", result.toBoolean()))
                finish()
                return true
            }
        }
        val referer = intent.getStringExtra("referer")
        webView.loadUrl(
            WebViewActivity.absoluteUrl(intent.getStringExtra("url") ?: ""),
            if (referer.isNullOrEmpty()) emptyMap() else mapOf("Referer" to referer)
        )
    }

    override fun onBackPressed() {
        if (intent.getBooleanExtra("isGoBack", false) && mWebView?.canGoBack() == true) {
            mWebView?.goBack()
            return
        }
        setResult(RESULT_CANCELED, Intent().putExtra("PAY_WEB_VIEW_BACK", true))
        super.onBackPressed()
    }
}
