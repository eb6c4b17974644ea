/*
 * Gives Glide a stream loader for URLs; every fetcher it makes downloads through one OkHttpClient,
 * built on first use and shared.
 */
package com.kk.sdk.album.view.album_video_view

import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.stream.StreamModelLoader
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.InputStream

/** Loads the list's videos over OkHttp. */
object VideoListGlideModule {
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun getOkHttpUrlLoader(): StreamModelLoader<GlideUrl> = StreamModelLoader { url, _, _ ->
        object : DataFetcher<InputStream> {
            private var call: Call? = null
            private var stream: InputStream? = null

            override fun loadData(priority: Priority?): InputStream {
                // A blocking download; the call is kept for cancel and the stream for cleanup. A
                // 404 reply throws IllegalStateException with "HTTP 404 for" and the URL.
                val response = client.newCall(Request.Builder().url(url.toStringUrl()).build()).also { call = it }.execute()
                check(response.isSuccessful) { "HTTP ${response.code()} for $url" }
                return response.body()!!.byteStream().also { stream = it }
            }

            override fun cleanup() {
                stream?.close()
            }

            // The cache key of the URL, so one URL is stored once.
            override fun getId(): String = url.cacheKey

            override fun cancel() {
                call?.cancel()
            }
        }
    }
}
