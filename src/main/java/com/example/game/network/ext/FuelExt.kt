package com.example.game.network.ext

import android.os.Handler
import android.os.Looper
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.ResultCall
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.fuel_helper.FuelHelper
import com.example.game.network.fuel_helper.creator.FuelGetCreator
import com.example.game.network.fuel_helper.creator.FuelPostCreator
import com.google.gson.Gson
import com.google.gson.JsonParser
import retrofit2.Retrofit

/** A form POST to [url], signed; see FuelPostCreator. */
fun post(url: String) = FuelPostCreator(url)

@JvmName("postTo")
fun String.post() = FuelPostCreator(this)

fun String.getReq() = FuelGetCreator(this)

/**
 * Reads a reply {"code", "message", "data"}: code 200 gives the data as a [clazz] bean, or as raw
 * JSON when [clazz] is String or the data is no JSON object; any other code is a failure with that
 * code and message. A body that is no such envelope fails with FuelHelper's no-data message.
 */
fun <T> parseResponse(clazz: ModulesClazz<out T>, body: String): ResultCall<T, FuelError> = try {
    val reply = JsonParser.parseString(body).asJsonObject
    val code = reply["code"].asInt
    val data = reply["data"]
    when {
        code != 200 -> ResultCall.error(FuelError(code, reply["message"]?.asString ?: ""))
        clazz.clazz == String::class.java || data == null || !data.isJsonObject -> ResultCall.SuccessRaw(data?.toString() ?: "")
        else -> ResultCall.Success(Gson().fromJson(data, clazz.clazz))
    }
} catch (e: Exception) {
    ResultCall.error(FuelError(-1, FuelHelper.instance.dataMsg()))
}

@JvmName("parseResponseOf")
fun <T> ModulesClazz<out T>.parseResponse(body: String) = parseResponse(this, body)

private val mainThread = Handler(Looper.getMainLooper())

/** The service, its callbacks run on the main thread (as Retrofit does on Android). */
fun <T> Retrofit.createService(clazz: Class<T>): T =
    newBuilder().callbackExecutor { mainThread.post(it) }.build().create(clazz)
