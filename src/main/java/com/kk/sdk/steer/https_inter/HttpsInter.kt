/*
 * OkHttp interceptor that adds fixed Accept-Language and User-Agent headers, sends the request,
 * and reads a copy of the response body. Image-upload URLs skip these steps. If the body parses to
 * a CommonEntity whose code equals AuthInfo.REQUEST_HTTP_RESULT_CODE_400, notifyUi posts
 * main-thread work that broadcasts "user_out_of_token", clears the user through KKBridge and
 * toasts the server message. On every path the caller gets back the response from chain.proceed.
 */
package com.kk.sdk.steer.https_inter

import android.content.Intent
import android.util.Log
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.game.network.entiy.CommonEntity
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.instrue.ToastView
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.present_pack.receiver.PresentPackReceiver
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 *des  拦截器
 *
 */
class HttpsInter:Interceptor {
    // Read once: whether the app is debuggable does not change while it runs.
    private val debuggable = AppUtils.isAppDebug()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var url = request.url().toString()
        // The match ignores case, and these requests get neither the extra headers nor the token
        // check.
        if(url.contains("/kkimagesUpload",true)) {
            return chain.proceed(request)
        }

        val newBuilder = request.newBuilder()
        val response = chain.proceed(addHeaders(newBuilder))
        var content = ""
        // peekBody copies the body so the caller can still read the original stream, and
        // Long.MAX_VALUE sets no size cap.
        response.peekBody(Long.MAX_VALUE)?.let {
            content = it.string()
            // The body holds tokens and user data, so it is logged in a debuggable app only.
            if (debuggable) Log.d("intercept_content",("content: $content"))
        }
        try {
            // Both branches return the same response, so the check matters only for its side
            // effect in notifyUi; a parse exception is caught and printed so the request still
            // completes.
            if(isTokenExpired(content)) {
                return response
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return response
    }

    /**
     * 拦截是否出现token失效问题
     */
    private fun isTokenExpired(content:String):Boolean{
        // A null parse result counts as not expired.
        val mCommonBean = GsonUtils.fromJson(content, CommonEntity::class.java)?:return false
        if (mCommonBean.code == AuthInfo.REQUEST_HTTP_RESULT_CODE_400) {
            notifyUi(mCommonBean)
            return true
        }
        return false
    }

    /**
     * 通知主页面token失效
     */
    private fun notifyUi(mCommonBean: CommonEntity) {
        // Posted to the main thread because the broadcast, the user clear on the top activity and
        // the toast are UI work.
        ArchTaskExecutor.getInstance().executeOnMainThread {
            LocalBroadcastManager.getInstance(KKBridge.getContext()).sendBroadcast(Intent(KKBridge.getContext(), PresentPackReceiver::class.java).apply {
                action = "user_out_of_token"
                putExtra("GiftBagV2Result", true)
            })
            KKBridge.userEvent().userClear(ActivityUtils.getTopActivity())
            ToastView.toastInfo(KKBridge.getContext(), mCommonBean.message)
        }
    }


    /**
     * addHeader appends, so a header of the same name already on the request is kept alongside the
     * new one.
     */
    private fun addHeaders(newBuilder: Request.Builder): Request {
        return newBuilder
            .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
            .addHeader("User-Agent", "okhttp-okgo/jeasonlazy")
            .build()
    }

}
