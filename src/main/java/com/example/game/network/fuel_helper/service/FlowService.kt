package com.example.game.network.fuel_helper.service

import java.util.WeakHashMap
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/** FuelService's requests for coroutines. */
interface FlowService {
    @GET
    suspend fun getReq(@Url url: String, @QueryMap params: WeakHashMap<String, Any?>): String?

    @Streaming
    @GET
    suspend fun download(@Url url: String, @QueryMap params: WeakHashMap<String, Any?>): ResponseBody?

    @Multipart
    @POST
    suspend fun upload(
        @Url url: String,
        @PartMap params: WeakHashMap<String, String>,
        @Part file: MultipartBody.Part,
    ): String?

    @Multipart
    @POST
    suspend fun uploadMore(
        @Url url: String,
        @PartMap params: WeakHashMap<String, String>,
        @Part files: List<MultipartBody.Part>,
    ): String?
}
