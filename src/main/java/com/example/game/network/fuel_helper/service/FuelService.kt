package com.example.game.network.fuel_helper.service

import java.util.WeakHashMap
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FuelService {
    @FormUrlEncoded
    @POST
    fun postReq(
        @Url url: String,
        @FieldMap params: Map<String, String>,
        @HeaderMap headers: Map<String, String>,
    ): Call<String>

    @GET
    fun getReq(@Url url: String, @QueryMap params: WeakHashMap<String, Any?>): Call<String>

    @Streaming
    @GET
    fun download(@Url url: String, @QueryMap params: WeakHashMap<String, Any?>): Call<ResponseBody>

    @Multipart
    @POST
    fun upload(
        @Url url: String,
        @PartMap params: WeakHashMap<String, String>,
        @Part file: MultipartBody.Part,
    ): Call<String>

    @Multipart
    @POST
    fun uploadMore(
        @Url url: String,
        @PartMap params: WeakHashMap<String, String>,
        @Part files: List<MultipartBody.Part>,
    ): Call<String>
}
