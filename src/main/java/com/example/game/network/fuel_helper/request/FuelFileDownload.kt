package com.example.game.network.fuel_helper.request

import com.example.game.network.callback.DownLoadHandler
import java.io.File

/** A request whose reply is written to a file. */
interface FuelFileDownload<C> {
    fun fileExt(mFileExt: String): C
    fun downloadDir(mDownloadDir: String): C
    fun downloadFileName(mDownloadFileName: String): C
    fun executor(mHandler: DownLoadHandler<in File>)
    suspend fun executorAwait(mHandler: DownLoadHandler<in File>)
}
