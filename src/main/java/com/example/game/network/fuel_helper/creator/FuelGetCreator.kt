/*
 * Builds and sends GET requests. Parameters accumulate in the base class's map through chained
 * addParam calls, and are read back through params() when a request is sent. Three send forms
 * share one path: copy the params, call the client's getReq with the URL path, then turn the
 * string reply into a ResultCall with parseResponse. The two asyncObj variants enqueue a Retrofit
 * call and report through a Java-style handler or a Kotlin lambda, while onAwaitObj suspends and
 * returns the result directly.
 */
package com.example.game.network.fuel_helper.creator

import android.content.Context

import com.example.game.network.callback.FuelError
import com.example.game.network.callback.ResultCall
import com.example.game.network.callback.ResultJavaHandler
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.parseResponse
import com.example.game.network.fuel_helper.core.FuelCore

import java.net.URLEncoder
import java.util.WeakHashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("UNCHECKED_CAST")
class FuelGetCreator(url: String) : FuelCreator<FuelGetCreator>(url) {
    /**
     * Stores the value as given, null included, and replaces any earlier value under the same key;
     * returning this lets calls chain.
     */
    override fun addParam(pair: Pair<String, Any?>): FuelGetCreator {
        getParam()[pair.first] = pair.second
        return this
    }

    override fun addParam(key: String, value: Any): FuelGetCreator {
        getParam()[key] = value
        return this
    }

    /**
     * Only non-null entries are added, each as its toString() text, so {"page" to 2, "q" to null}
     * adds "page" = "2" and drops "q"; a null map adds nothing.
     */
    override fun addParams(map: Map<String, Any?>?): FuelGetCreator {
        map?.run {
            forEach {
                if (it.value != null) {
                    addParam(it.key, it.value.toString())
                }
            }
        }
        return this
    }

    /**
     * Appends the parameters to the path as a URL-encoded query, after "?" or "&" as the path
     * needs.
     */
    fun toUrlString(): String {
        return StringBuilder(urlPath())
            .append(if (urlPath().endsWith("?")) "" else if ("?" in urlPath()) "&" else "?")
            .append(params().entries.joinToString("&") { "${it.key}=${URLEncoder.encode("${it.value}", "UTF-8")}" }).toString()
    }

    override fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultJavaHandler<T>,
    ) {
        // Base setup runs before the request is built.
        super.asyncObj(context, mClazz, mHandler)
        // Parameters are copied into a new WeakHashMap when the request is sent, so parameters
        // added later do not reach this request.
        val call = FuelCore.fuelClient().getReq(
            urlPath(),
            WeakHashMap(params())
        )
        call?.enqueue(object : Callback<String> {
            override fun onResponse(
                call: Call<String>,
                response: Response<String>,
            ) {
                hideLoading()
                // For a 2xx status, a null body is parsed as an empty string and the ResultCall is
                // routed to success, successRaw or failure on the handler; any other status
                // becomes a FuelError carrying the HTTP code, for example 404.
                if (response.isSuccessful) {
                    parseResponse(mClazz, response.body() ?: "").apply {
                        success { mHandler.success(it) }
                        successRaw { mHandler.successRaw(it) }
                        failure { mHandler.failure(it) }
                    }
                } else {
                    mHandler.failure(
                        FuelError(
                            response.code(),
                            response.message()
                        )
                    )
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                hideLoading()
                // A cancelled call reports cancel instead of failure; every other transport error
                // uses code -1 with the exception message, or an empty string when it has none.
                if (call.isCanceled) {
                    mHandler.cancel()
                } else {
                    mHandler.failure(FuelError(-1, t.message ?: ""))
                }
            }
        })
        // The call is handed to the base class only after it has been enqueued.
        setMCall(call)
    }

    override fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultCall<out T, FuelError>.(ResultCall<out T, FuelError>) -> Unit,
    ) {
        super.asyncObj(context, mClazz, mHandler)
        val call = FuelCore.fuelClient().getReq(
            urlPath(),
            WeakHashMap(params())
        )
        call?.enqueue(object : Callback<String> {
            override fun onResponse(
                call: Call<String>,
                response: Response<String>,
            ) {
                hideLoading()
                if (response.isSuccessful) {
                    // This variant passes the whole ResultCall to the lambda instead of splitting
                    // it into handler methods.
                    mHandler(parseResponse(mClazz, response.body() ?: ""))
                } else {
                    mHandler(
                        ResultCall.error<FuelError>(
                            FuelError(
                                response.code(),
                                response.message()
                            )
                        )
                    )
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                hideLoading()
                if (call.isCanceled) {
                    mHandler(ResultCall.cancel<FuelError>())
                } else {
                    mHandler(
                        ResultCall.error<FuelError>(
                            FuelError(-1, t.message ?: "")
                        )
                    )
                }
            }
        })
        setMCall(call)
    }

    override suspend fun <T> onAwaitObj(
        context: Context,
        mClazz: ModulesClazz<out T>,
    ): ResultCall<out T, FuelError> {
        // No loading is hidden and no callback is used here; a null reply from the flow client is
        // parsed as an empty string.
        return parseResponse(mClazz, FuelCore.fuelClientFlow().getReq(
            urlPath(),
            WeakHashMap(params())
        ) ?: "")
    }
}
