/*
 * Builds multipart upload requests: one file plus form fields from the base class's parameter map.
 * A file must be set through either file overload before sending. Each send form first checks that
 * a file is set, then wraps the file as a form-data part named "name" and converts every parameter
 * to a string. It sends them through the V2 clients' upload and parses the string reply into a
 * ResultCall. The asyncObj variants enqueue a Retrofit call and report through a Java-style
 * handler or a lambda, while onAwaitObj suspends and returns the result.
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
import com.example.game.network.fuel_helper.request.FuelFile

import java.io.File
import java.util.WeakHashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("UNCHECKED_CAST")
class FuelUpLoadCreator(url: String) : FuelCreator<FuelUpLoadCreator>(url),
    FuelFile<FuelUpLoadCreator> {


    /**
     * Stores the value as given, null included, and overwrites an existing key; returns this for
     * chaining.
     */
    override fun addParam(pair: Pair<String, Any?>): FuelUpLoadCreator {
        getParam()[pair.first] = pair.second
        return this
    }

    override fun addParam(key: String, value: Any): FuelUpLoadCreator {
        getParam()[key] = value
        return this
    }

    /**
     * Skips null values and stores the rest as text, so 5 becomes "5"; a null map leaves the
     * parameters unchanged.
     */
    override fun addParams(map: Map<String, Any?>?): FuelUpLoadCreator {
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
     * The file to upload, null until a file overload sets it; the last call wins, and every send
     * form checks it before building the body.
     */
    private var mFile: File? = null

    override fun file(mFile: File): FuelUpLoadCreator {
        this.mFile = mFile
        return this
    }

    override fun file(file: String): FuelUpLoadCreator {
        // The path is only wrapped in a File, and nothing checks here that it exists; the send
        // forms test only for null.
        this.mFile = File(file)
        return this
    }


    override fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultJavaHandler<T>,
    ) {
        super.asyncObj(context, mClazz, mHandler)
        // With no file set, failure is reported with code 0 and no request is built.
        if (mFile == null) {
            mHandler.failure(FuelError(0, "文件不存在"))
            return
        }
        // The file content is sent with the multipart form-data media type, as a part named "name"
        // whose filename is the file's own name.
        val requestBody =
            RequestBody.create(MediaType.parse("${MultipartBody.FORM}"), mFile!!)
        val body = MultipartBody.Part.createFormData(
            "name", mFile?.name,
            requestBody
        )

        // Every parameter is sent as text; a null stored through addParam(pair) becomes the string
        // "null", because Kotlin's toString on null returns that.
        val requestMap = mutableMapOf<String, String>()
        params().forEach {
            requestMap[it.key] = it.value.toString()
        }

        // Upload goes through the V2 client, with the string fields copied into a WeakHashMap when
        // the request is sent.
        val call = FuelCore.fuelClientV2().upload(
            urlPath(),
            WeakHashMap(requestMap),
            body
        )
        call?.run {
            enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String>,
                    response: Response<String>,
                ) {
                    hideLoading()
                    // For a 2xx status, a null body is parsed as an empty string and dispatched to
                    // success, successRaw or failure; a non-2xx status becomes a FuelError with
                    // that HTTP code.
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
                                response.message(),
                            )
                        )
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    hideLoading()
                    // A cancellation reaches the handler as cancel; other errors become code -1
                    // with the throwable's message, or an empty string.
                    if (call.isCanceled) {
                        mHandler.cancel()
                    } else {
                        mHandler.failure(FuelError(-1, t.message ?: ""))
                    }
                }
            })
        }
        // The enqueued call is handed to the base class.
        setMCall(call)
    }

    override fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultCall<out T, FuelError>.(ResultCall<out T, FuelError>) -> Unit,
    ) {
        super.asyncObj(context, mClazz, mHandler)
        if (mFile == null) {
            // The missing-file error reaches the lambda as an error ResultCall with code 0.
            mHandler(ResultCall.error<FuelError>(FuelError(0, "文件不存在")))
            return
        }
        val requestBody =
            RequestBody.create(MediaType.parse("${MultipartBody.FORM}"), mFile!!)
        val body = MultipartBody.Part.createFormData(
            "name", mFile?.name,
            requestBody
        )
        val requestMap = mutableMapOf<String, String>()
        params().forEach {
            requestMap[it.key] = it.value.toString()
        }
        val call = FuelCore.fuelClientV2().upload(
            urlPath(),
            WeakHashMap(requestMap),
            body
        )
        call?.run {
            enqueue(object : Callback<String> {
                override fun onResponse(
                    call: Call<String>,
                    response: Response<String>,
                ) {
                    hideLoading()
                    if (response.isSuccessful) {
                        // The lambda receives the parsed ResultCall unchanged, whether it holds
                        // success or failure.
                        mHandler(parseResponse(mClazz, response.body() ?: ""))
                    } else {
                        mHandler(
                            ResultCall.error<FuelError>(
                                FuelError(
                                    response.code(),
                                    response.message(),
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
        }
        setMCall(call)
    }

    override suspend fun <T> onAwaitObj(
        context: Context,
        mClazz: ModulesClazz<out T>,
    ): ResultCall<out T, FuelError> {
        // Applies the same file check, part and field building as the callback forms, but suspends
        // on the flow V2 client and parses a null reply as an empty string.
        if (mFile == null) {
            return ResultCall.error<FuelError>(FuelError(0, "文件不存在"))
        }
        val requestBody =
            RequestBody.create(MediaType.parse("${MultipartBody.FORM}"), mFile!!)
        val body = MultipartBody.Part.createFormData(
            "name", mFile?.name,
            requestBody
        )
        val requestMap = mutableMapOf<String, String>()
        params().forEach {
            requestMap[it.key] = it.value.toString()
        }
        return parseResponse(
            mClazz,
            FuelCore.fuelClientFlowV2()
                .upload(
                    urlPath(),
                    WeakHashMap(requestMap),
                    body
                ) ?: ""
        )
    }
}
