package com.example.game.network.fuel_helper.creator

import android.app.Dialog
import android.content.Context
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.ResultCall
import com.example.game.network.callback.ResultJavaHandler
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.fuel_helper.FuelHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call

/**
 * A request being built: its path, its parameters, and once sent, its call (which [cancel] stops)
 * and the loader shown while it runs when [isLoading] is set.
 */
abstract class FuelCreator<C>(protected val url: String) {
    @get:JvmName("paramMap")
    protected val param: MutableMap<String, Any?> = LinkedHashMap()
    protected var isLoading = false
    private var mCall: Call<*>? = null
    private var mLoader: Dialog? = null

    fun getParam() = param

    fun params(): Map<String, Any?> = param

    fun urlPath() = FuelHelper.instance.wrapUrl(url)

    fun setMCall(call: Call<*>?) {
        mCall = call
    }

    fun cancel() {
        mCall?.cancel()
    }

    fun hideLoading() {
        mLoader?.dismiss()
        mLoader = null
    }

    abstract fun addParam(pair: Pair<String, Any?>): C

    abstract fun addParam(key: String, value: Any): C

    abstract fun addParams(map: Map<String, Any?>?): C

    /** Sending starts here: the loader shows when asked for; cancelling it cancels the request. */
    open fun <T> asyncObj(context: Context?, mClazz: ModulesClazz<out T>, mHandler: ResultJavaHandler<T>) {
        showLoading(context)
    }

    open fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultCall<out T, FuelError>.(ResultCall<out T, FuelError>) -> Unit,
    ) {
        showLoading(context)
    }

    open suspend fun <T> onAwaitObj(context: Context, mClazz: ModulesClazz<out T>): ResultCall<out T, FuelError> =
        suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { cancel() }
            asyncObj(context, mClazz) { continuation.resume(it) }
        }

    /** A handler is called with the result as its receiver and as its argument. */
    protected operator fun <T> (ResultCall<out T, FuelError>.(ResultCall<out T, FuelError>) -> Unit).invoke(
        result: ResultCall<out T, FuelError>,
    ) = this(result, result)

    private fun showLoading(context: Context?) {
        if (isLoading) mLoader = FuelHelper.instance.showLoader(context) { cancel() }
    }
}
