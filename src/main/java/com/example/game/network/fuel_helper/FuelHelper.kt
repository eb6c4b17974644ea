package com.example.game.network.fuel_helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.blankj.utilcode.util.ActivityUtils
import com.example.game.network.callback.ParamsEncrypt
import com.example.game.network.callback.UrlWrapper
import okhttp3.CookieJar
import okhttp3.Interceptor

/**
 * What the requests are built from: the base URL, interceptors and cookie jar (read once, when
 * FuelCore is first used), how a path becomes a URL, how a request is signed, the loader shown
 * while a request asked to show it runs, and the message of a reply that holds no data.
 */
class FuelHelper private constructor() {
    private var mBaseUrl = ""
    val interceptors = ArrayList<Interceptor>()
    private var mCookieJar = CookieJar.NO_COOKIES
    private var mLoaderLayout = 0
    private var mDataMsg = ""
    private var mUrlWrapper = UrlWrapper { it }
    private var mParamsEncrypt = ParamsEncrypt { _, _ -> emptyMap() }

    fun baseUrl() = mBaseUrl

    fun cookieJar() = mCookieJar

    fun dataMsg() = mDataMsg

    fun withBaseUrl(baseUrl: String) = apply { mBaseUrl = baseUrl }

    fun withInterceptors(vararg interceptors: Interceptor) = apply {
        this.interceptors.clear()
        this.interceptors.addAll(interceptors)
    }

    fun withCookieJar(cookieJar: CookieJar) = apply { mCookieJar = cookieJar }

    fun withLoaderLayout(layoutId: Int) = apply { mLoaderLayout = layoutId }

    fun withDataMsg(dataMsg: String) = apply { mDataMsg = dataMsg }

    fun setUrlWrapper(urlWrapper: UrlWrapper) = apply { mUrlWrapper = urlWrapper }

    fun setParamsEncrypt(paramsEncrypt: ParamsEncrypt) = apply { mParamsEncrypt = paramsEncrypt }

    fun wrapUrl(url: String) = mUrlWrapper.wrap(url)

    fun encrypt(url: String, params: Map<String, Any>) = mParamsEncrypt.encrypt(url, params)

    /**
     * Shows the loader layout over [context], or over the top activity when that is no activity;
     * cancelling it (back) runs [onCancel].
     */
    fun showLoader(context: Context?, onCancel: () -> Unit): Dialog? {
        val activity = context as? Activity ?: ActivityUtils.getTopActivity() ?: return null
        return Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(mLoaderLayout)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setOnCancelListener { onCancel() }
            show()
        }
    }

    companion object {
        @get:JvmName("instance")
        val instance = FuelHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
