/*
 * Builds a file download request with chainable setters, fetches the body either through a
 * Retrofit callback (executor) or inside a suspend call (executorAwait), and streams it into a
 * local file. Both paths share the same writing steps and the private onDownload* helpers, which
 * post progress, success and failure to the stored DownLoadHandler on the main thread. The
 * directory, file name and extension fields are read only when writing starts, so they must be set
 * before executor or executorAwait is called. After a successful write, a file whose extension is
 * "apk" is handed to the system package installer.
 */
package com.example.game.network.fuel_helper.creator

import android.content.Intent

import androidx.arch.core.executor.ArchTaskExecutor

import com.example.game.network.callback.DownLoadHandler
import com.example.game.network.callback.FuelError
import com.example.game.network.fuel_helper.core.FuelCore
import com.example.game.network.fuel_helper.fuel_context.FuelGlobals
import com.example.game.network.fuel_helper.request.FuelFileDownload
import com.example.game.network.utils.FileUtil
import com.kk.sdk.album.provider.FileProviderHelper

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.WeakHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FuelDownloadCreator(url: String) : FuelCreator<FuelDownloadCreator>(url),
        FuelFileDownload<FuelDownloadCreator> {

    private var subCall: Call<ResponseBody>? = null
    /**
     * Set at the start of each run and read later by the main-thread tasks that the helpers post,
     * so a newer run replaces the handler that an earlier run's pending callbacks will reach.
     */
    private var mHandler: DownLoadHandler<in File>? = null

    /**
     * An empty value selects the default directory "down_loads" when the file is created.
     */
    var mDownloadDir = ""
    /**
     * An empty value makes the name the current time in milliseconds plus "." and mFileExt, e.g.
     * "1700000000000.apk".
     */
    var mDownloadFileName = ""
    var mFileExt = ""
    /**
     * 添加参数
     * @param pair Pair<String, Any> 默认《String关键字，Any类型的值》
     */
    override fun addParam(pair: Pair<String, Any?>): FuelDownloadCreator {
        // Unlike addParams, a null value is stored here as is.
        param[pair.first] = pair.second
        return this
    }
    /**
     * 添加关键字及值
     * @param key String 关键字
     * @param value Any 值
     */
    override fun addParam(key: String, value: Any): FuelDownloadCreator {
        param[key] = value
        return this
    }
    /**
     * 添加键值对集合
     * @param map MutableMap<String, out Any?>  键值对集合
     */
    override fun addParams(map: Map<String, Any?>?): FuelDownloadCreator {
        // A null map adds nothing, null values are skipped, and other values are stored as their
        // toString text, so 5 becomes "5".
        map?.let { values ->
            for ((key, value) in values) {
                if (value != null) {
                    addParam(key, value.toString())
                }
            }
        }
        return this
    }

    override fun fileExt(mFileExt: String): FuelDownloadCreator {
        this.mFileExt = mFileExt
        return this
    }

    override fun downloadDir(mDownloadDir: String): FuelDownloadCreator {
        this.mDownloadDir = mDownloadDir
        return this
    }

    override fun downloadFileName(mDownloadFileName: String): FuelDownloadCreator {
        this.mDownloadFileName = mDownloadFileName
        return this
    }

    override fun executor(mHandler: DownLoadHandler<in File>) {
        this.mHandler = mHandler
        //发起请求
        val call =
                FuelCore.fuelClientV2().download(urlPath(), WeakHashMap(params()))
        // When download returns null, nothing is enqueued and the handler is never called.
        call?.enqueue(object : Callback<ResponseBody?> {

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                hideLoading()
                if (response.isSuccessful) {
                    handDownload(response.body())
                } else {
                    // Non-2xx responses write no file and report the HTTP status code and message.
                    mHandler.failure(FuelError(response.code(), response.message()))
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                hideLoading()
                // A cancelled call goes to cancel rather than failure; other transport errors use
                // code -1.
                if (call.isCanceled) {
                    mHandler.cancel()
                } else {
                    mHandler.failure(FuelError(-1, t.message ?: ""))
                }
            }
        })
        subCall = call
    }

    override suspend fun executorAwait(mHandler: DownLoadHandler<in File>) {
        this.mHandler = mHandler
        val call =
            FuelCore.fuelClientFlowV2().download(urlPath(), WeakHashMap(params()))
        // use closes the response body once writing finishes or throws; a null call reports a
        // missing-file failure instead.
        call?.use {
            writeResponseBodyToDiskAwait(it)
        }?:let {
            onDownloadFailure(FuelError(msg = "文件丢失"))
        }
    }

    /**
     * 写文件
     * @param body ResponseBody
     */
    private suspend fun writeResponseBodyToDiskAwait(body: ResponseBody) {
        coroutineScope {
            // The write runs on the IO dispatcher and await suspends the caller until it ends;
            // only IOException is caught, so other exceptions reach the caller of executorAwait.
            async(Dispatchers.IO) {
                try {
                    val fileName = if (mDownloadFileName.isEmpty()) "${System.currentTimeMillis()}.$mFileExt" else mDownloadFileName
                    val fileDir = if (mDownloadDir.isEmpty()) "down_loads" else mDownloadDir

                    val file: File = FileUtil.createFile(fileDir, fileName)
                    val buffer = ByteArray(1024)
                    // contentLength is -1 when the length is unknown; then progress is negative,
                    // e.g. 1024 * 100 / -1 = -102400, so it never exceeds 0 and no progress is
                    // reported.
                    val total = body.contentLength()

                    BufferedInputStream(body.byteStream()).use { inputStream ->
                        FileOutputStream(file).use { fileOutputStream ->
                            BufferedOutputStream(fileOutputStream).use { outputStream ->
                                var currentLength: Long = 0
                                var current = 0f
                                while (true) {
                                    val read: Int = inputStream.read(buffer)
                                    if (read == -1) {
                                        break
                                    }
                                    outputStream.write(buffer, 0, read)
                                    currentLength += read.toLong()
                                    // Percent of bytes written so far: with total 4096, the first
                                    // 1024-byte read gives 25.0, the next gives 50.0.
                                    val progress = currentLength * 100f / total
                                    // Only rising values are posted, which limits main-thread
                                    // tasks to one per increase.
                                    if (progress > current) {
                                        onDownloadProgress(progress)
                                        current = progress
                                    }
                                }
                                // Flushing pushes the buffered bytes to the file before the use
                                // blocks close the streams.
                                outputStream.flush()
                            }
                        }
                    }
                    // Success is posted only after every stream has been closed.
                    onDownloadSuccess(file)
                } catch (e: IOException) {
                    e.printStackTrace()
                    onDownloadFailure(
                        FuelError(msg = e.message ?: "")
                    )
                }
            }
        }.await()
    }

    /**
     * A successful response without a body is reported as a failure with code -1.
     */
    private fun handDownload(body: ResponseBody?) {
        body?.let {
            writeResponseBodyToDisk(it)
        } ?: onDownloadFailure(FuelError(-1, "文件丢失"))
    }
    /**
     * 写文件
     * @param body ResponseBody
     */
    private fun writeResponseBodyToDisk(body: ResponseBody) {
        // The write runs on the disk IO executor rather than the thread that delivers the response
        // callback; the steps match the suspend version.
        ArchTaskExecutor.getInstance().executeOnDiskIO {
            try {
                val fileName = if (mDownloadFileName.isEmpty()) "${System.currentTimeMillis()}.$mFileExt" else mDownloadFileName
                val fileDir = if (mDownloadDir.isEmpty()) "down_loads" else mDownloadDir

                val file: File = FileUtil.createFile(fileDir, fileName)
                val buffer = ByteArray(1024)
                val total = body.contentLength()

                BufferedInputStream(body.byteStream()).use { inputStream ->
                    FileOutputStream(file).use { fileOutputStream ->
                        BufferedOutputStream(fileOutputStream).use { outputStream ->
                            var currentLength: Long = 0
                            var current = 0f
                            while (true) {
                                val read: Int = inputStream.read(buffer)
                                if (read == -1) {
                                    break
                                }
                                outputStream.write(buffer, 0, read)
                                currentLength += read.toLong()
                                val progress = currentLength * 100f / total
                                if (progress > current) {
                                    onDownloadProgress(progress)
                                    current = progress
                                }
                            }
                            outputStream.flush()
                        }
                    }
                }
                onDownloadSuccess(file)
            } catch (e: IOException) {
                e.printStackTrace()
                onDownloadFailure(
                    FuelError(msg = e.message ?: "")
                )
            }
        }
    }

    private fun onDownloadSuccess(file: File) {
        // The handler receives the file before the install is attempted, in the same main-thread
        // task.
        ArchTaskExecutor.getInstance().executeOnMainThread {
            mHandler?.success(file)
            autoInstallApk(file)
        }
    }

    private fun autoInstallApk(mFile: File) {
        // Only files whose extension is exactly "apk" open the installer.
        if (FileUtil.getExtension(mFile.path) != "apk") return
        val intent = Intent()
        // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the installer read the content uri passed as data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.action = Intent.ACTION_VIEW
        // A content uri of the app's FileProvider, as a file uri may not leave the app on Android 7.0 and newer
        intent.setDataAndType(FileProviderHelper.getFormFileUri(mFile), "application/vnd.android.package-archive")
        FuelGlobals.getInstance().getContext().startActivity(intent)
    }

    private fun onDownloadFailure(error: FuelError) {
        // Failures are always delivered on the main thread, and nothing happens if no handler was
        // set.
        ArchTaskExecutor.getInstance().executeOnMainThread {
            mHandler?.failure(error)
        }
    }

    private fun onDownloadProgress(progress: Float) {
        // Progress is a percentage computed from bytes written against the body's content length.
        ArchTaskExecutor.getInstance().executeOnMainThread {
            mHandler?.progress(progress)
        }
    }

}
