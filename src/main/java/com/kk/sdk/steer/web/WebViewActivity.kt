package com.kk.sdk.steer.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.example.game.network.fuel_helper.FuelHelper
import com.kk.sdk.basic.KBaseActivity
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelProxy
import com.kk.sdk.basic.widgets.abs_view_panel.ViewPanelRootView
import com.kk.sdk.steer.web.view_holder.KKV2WebViewViewPanel
import java.net.URL

/**
 * A web page (the terms, the privacy policy, ...) under its title, on a screen of its own.
 */
class WebViewActivity : KBaseActivity(), ViewPanelProxy {

    companion object {
        /** Opens url under title, sent with the referer when one is given. */
        @JvmStatic
        fun entry(mContext: Context, title: String, referer: String?, url: String) {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java).apply {
                putExtra("title", title)
                putExtra("referer", referer)
                putExtra("url", url)
                if (mContext !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /** The page's address: a path (the server's pages) is taken from the server's base URL. */
        @JvmStatic
        fun absoluteUrl(url: String): String = try {
            URL(URL(FuelHelper.instance.baseUrl()), url).toString()
        } catch (e: Exception) {
            url
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = ViewPanelRootView(this, null)
        setContentView(root)
        root.addViewHolder(this, KKV2WebViewViewPanel(this, root).apply {
            setWebUrl(intent.getStringExtra("url") ?: "")
            setTitleTxt(intent.getStringExtra("title") ?: "")
            mReferer = intent.getStringExtra("referer")
        })
    }

    override fun removeAllFromParent() {
        finish()
    }
}
