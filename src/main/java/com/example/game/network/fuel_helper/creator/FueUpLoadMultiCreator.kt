/*
 * Collects form fields and files through chained builder calls, then sends them as one multipart
 * upload and turns the string response into a ResultCall. The handler form and the lambda form
 * both enqueue on fuelClientV2 and call hideLoading when the call returns, then route the outcome
 * to the caller. onAwaitObj instead suspends on fuelClientFlowV2 and returns the parsed result.
 * All three stop before sending when no file was added, and they build parts and convert
 * parameters the same way. Neither client carries FuelHelper's interceptors.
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
import com.example.game.network.fuel_helper.request.FuelUpLoadMulti
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.LinkedHashMap
import java.util.WeakHashMap

class FueUpLoadMultiCreator(url: String) : FuelCreator<FueUpLoadMultiCreator>(url),
    FuelUpLoadMulti<FueUpLoadMultiCreator> {

    /**
     * Files are kept in the order they were added; nothing in this class clears the list.
     */
    private var mFileLs = arrayListOf<File>()

    /**
     * Unlike addParams, this stores the pair's value as given, null included, without turning it
     * into a string first.
     */
    override infix fun addParam(pair: Pair<String, Any?>): FueUpLoadMultiCreator {
        param.put(pair.first, pair.second)
        return this
    }

    override fun addParam(key: String, value: Any): FueUpLoadMultiCreator {
        param.put(key, value)
        return this
    }

    /**
     * Entries with a null value are skipped and the rest are stored as their toString() text; a
     * null map adds nothing.
     */
    override fun addParams(map: Map<String, Any?>?): FueUpLoadMultiCreator {
        map?.forEach {
            it.value ?: return@forEach
            this.addParam(it.key, it.value.toString())
        }
        return this
    }

    /**
     * Each file goes through file(File), which keeps order and adds a duplicate a second time; a
     * null list is ignored.
     */
    override fun files(mFiles: List<File>?): FueUpLoadMultiCreator {
        mFiles?.forEach {
            file(it)
        }
        return this
    }

    /**
     * Each path is wrapped in a File here, with no check that it exists.
     */
    override fun filesStr(mFiles: List<String>?): FueUpLoadMultiCreator {
        mFiles?.forEach {
            file(it)
        }
        return this
    }

    override fun file(mFile: File): FueUpLoadMultiCreator {
        mFileLs.add(mFile)
        return this
    }

    override fun file(file: String): FueUpLoadMultiCreator {
        mFileLs.add(File(file))
        return this
    }

    override fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultJavaHandler<T>
    ) {
        // The parent call runs before the empty check, so it happens even when no request goes
        // out.
        super.asyncObj(context, mClazz, mHandler)
        // An empty file list ends here with a failure and no network call, so parameters alone are
        // never sent.
        if (mFileLs.isEmpty()) {
            mHandler.failure(FuelError(msg = "文件不存在"))
            return
        }

        val ls = mutableListOf<MultipartBody.Part>()
        mFileLs.forEach {
            // Every part uses the multipart/form-data type and the same form field name "name",
            // with the file's own name as filename; for example, three files give three parts all
            // named "name".
            val requestBody = RequestBody.create(
                MediaType.parse(MultipartBody.FORM.toString()),
                it
            )
            val part = MultipartBody.Part.createFormData(
                "name", it.name,
                requestBody
            )
            ls.add(part)
        }
        // Parameter values become strings in insertion order through a LinkedHashMap, and that map
        // is then copied into a WeakHashMap for the service call.
        val uploadMore = FuelCore.fuelClientV2().uploadMore(
            urlPath(),
            WeakHashMap(params().mapValuesTo(LinkedHashMap<String, String>()) {
                it.value.toString()
            }),
            ls
        )
        // When uploadMore returns null, nothing is enqueued and the handler receives no callback.
        uploadMore?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                hideLoading()
                if (response.isSuccessful) {
                    // A 2xx response with no body is parsed as an empty string, and the parsed
                    // result is then offered to the success, raw-success and failure hooks in
                    // turn.
                    val result = mClazz.parseResponse(response.body() ?: "")
                    result.success { mHandler.success(it) }
                    result.successRaw { mHandler.successRaw(it) }
                    result.failure { mHandler.failure(it) }
                } else {
                    // For a non-2xx status, the HTTP code and message become the error.
                    mHandler.failure(
                        FuelError(response.code(), response.message())
                    )
                }
            }

            //失败(异常)回调
            override fun onFailure(call: Call<String>, t: Throwable) {
                hideLoading()
                // A cancelled call reports cancel instead of failure; any other error uses code -1
                // with the throwable's message, or an empty string if it has none.
                if (call.isCanceled) {
                    mHandler.cancel()
                } else {
                    mHandler.failure(FuelError(-1, t.message ?: ""))
                }
            }
        })
    }

    override fun <T> asyncObj(
        context: Context?,
        mClazz: ModulesClazz<out T>,
        mHandler: ResultCall<out T, FuelError>.(ResultCall<out T, FuelError>) -> Unit
    ) {
        // Same sequence as the handler version above, but each outcome reaches the lambda as a
        // ResultCall.
        super.asyncObj(context, mClazz, mHandler)
        if (mFileLs.isEmpty()) {
            mHandler(ResultCall.error(FuelError(msg = "文件不存在")))
            return
        }

        val ls = mutableListOf<MultipartBody.Part>()
        mFileLs.forEach {
            val requestBody = RequestBody.create(
                MediaType.parse(MultipartBody.FORM.toString()),
                it
            )
            val part = MultipartBody.Part.createFormData(
                "name", it.name,
                requestBody
            )
            ls.add(part)
        }
        val uploadMore = FuelCore.fuelClientV2().uploadMore(
            urlPath(),
            WeakHashMap(params().mapValuesTo(LinkedHashMap<String, String>()) {
                it.value.toString()
            }),
            ls
        )
        uploadMore?.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                hideLoading()
                if (response.isSuccessful) {
                    mHandler(mClazz.parseResponse(response.body() ?: ""))
                } else {
                    mHandler(ResultCall.error(FuelError(response.code(), response.message())))
                }
            }

            //失败(异常)回调
            override fun onFailure(call: Call<String>, t: Throwable) {
                hideLoading()
                if (call.isCanceled) {
                    mHandler(ResultCall.cancel())
                } else {
                    mHandler(ResultCall.error(FuelError(-1, t.message ?: "")))
                }
            }
        })
    }

    /**
     * This suspending variant calls neither super nor hideLoading and catches nothing, so an
     * exception from the service call reaches the caller.
     */
    override suspend fun <T> onAwaitObj(
        context: Context,
        mClazz: ModulesClazz<out T>
    ): ResultCall<out T, FuelError> {
        if (mFileLs.isEmpty()) {
            return ResultCall.error(FuelError(msg = "文件不存在"))
        }
        val ls = mutableListOf<MultipartBody.Part>()
        mFileLs.forEach {
            val requestBody = RequestBody.create(
                MediaType.parse(MultipartBody.FORM.toString()),
                it
            )
            val part = MultipartBody.Part.createFormData(
                "name", it.name,
                requestBody
            )
            ls.add(part)
        }
        // Uses the FlowService client without interceptors; a null result is parsed as an empty
        // string below.
        val result = FuelCore.fuelClientFlowV2().uploadMore(
            urlPath(),
            WeakHashMap(params().mapValuesTo(LinkedHashMap<String, String>()) {
                it.value.toString()
            }),
            ls
        )
        return mClazz.parseResponse(result ?: "")
    }
}
