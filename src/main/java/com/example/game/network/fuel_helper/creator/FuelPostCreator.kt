package com.example.game.network.fuel_helper.creator

import android.content.Context
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.ResultCall
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.parseResponse
import com.example.game.network.fuel_helper.FuelHelper
import com.example.game.network.fuel_helper.core.FuelCore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A POST of the parameters as form fields, with the entries that FuelHelper's ParamsEncrypt gives
 * for the path and the parameters as headers. The handler gets the result as its receiver and as
 * its argument, on the main thread.
 */
class FuelPostCreator(url: String) : FuelCreator<FuelPostCreator>(url) {
    override fun addParam(pair: Pair<String, Any?>) = apply { param[pair.first] = pair.second }

    override fun addParam(key: String, value: Any) = apply { param[key] = value }

    /** Leaves out null values. */
    override fun addParams(map: Map<String, Any?>?) = apply {
        map?.forEach { (key, value) -> if (value != null) param[key] = value }
    }

    override fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultCall<out T, FuelError>.(ResultCall<out T, FuelError>) -> Unit,
    ) {
        super.asyncObj(context, mClazz, mHandler)
        val fields = params().filterValues { it != null }.mapValues { it.value.toString() }
        val headers = FuelHelper.instance.encrypt(url, fields).mapValues { it.value.toString() }
        val call = FuelCore.fuelClient().postReq(urlPath(), fields, headers)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                hideLoading()
                mHandler(
                    if (response.isSuccessful) parseResponse(mClazz, response.body() ?: "")
                    else ResultCall.error(FuelError(response.code(), response.message()))
                )
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                hideLoading()
                mHandler(if (call.isCanceled) ResultCall.cancel() else ResultCall.error(FuelError(-1, t.message ?: "")))
            }
        })
        setMCall(call)
    }

    fun <T> asyncObj(clazz: ModulesClazz<out T>, mHandler: ResultCall<out T, FuelError>.(ResultCall<out T, FuelError>) -> Unit) =
        asyncObj(null, clazz, mHandler)

    /** The reply's data as raw JSON, to successRaw; [isLoading] shows the loader while it runs. */
    fun asyncJsonString(
        context: Context? = null,
        isLoading: Boolean = false,
        mHandler: ResultCall<out String, FuelError>.(ResultCall<out String, FuelError>) -> Unit,
    ) {
        this.isLoading = isLoading
        asyncObj(context, ModulesClazz(String::class.java), mHandler)
    }
}
