/*
 * Builds four Retrofit services once, when the object is first accessed, and returns them through
 * the getter functions. All four share several settings: the base URL and cookie jar from
 * FuelHelper.instance, a scalars converter so bodies arrive as plain strings, the socket factory
 * and trust manager from JsHttpsUtils, 30-second timeouts and retry on connection failure. They
 * differ in two ways: FuelService versus FlowService, and whether FuelHelper's interceptors are
 * added. FuelHelper must be fully configured before first use, because every one of these values
 * is read only during this initialisation.
 */
package com.example.game.network.fuel_helper.core

import com.example.game.network.cookie.JsHttpsUtils
import com.example.game.network.ext.createService
import com.example.game.network.fuel_helper.FuelHelper
import com.example.game.network.fuel_helper.service.FlowService
import com.example.game.network.fuel_helper.service.FuelService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object FuelCore {

    /** 带拦截器的 Retrofit 服务 */
    private val mFuelClient: FuelService = run {
        // The scalars converter means service methods exchange raw strings, and callers parse them
        // into models themselves.
        val ret = Retrofit.Builder()
            .baseUrl(FuelHelper.instance.baseUrl())
            .addConverterFactory(ScalarsConverterFactory.create())
        // Interceptors are copied from the list as it stands at initialisation, so ones registered
        // on FuelHelper later never reach this client.
        ret.client(createFuelClientCore { builder ->
            FuelHelper.instance.interceptors.forEach { intercept ->
                builder.addInterceptor(intercept)
            }
            // Each service asks JsHttpsUtils for its own socket factory and trust manager pair and
            // hands both to OkHttp together.
            val sslParams = JsHttpsUtils.getSslSocketFactory()
            builder.cookieJar(FuelHelper.instance.cookieJar())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
        }).build()
            .createService(FuelService::class.java)
    }

    /** 不带拦截器的 Retrofit 服务 */
    private val mFuelClientV2: FuelService = run {
        // Same setup as mFuelClient but with no interceptors added, so requests carry only the
        // cookie jar, TLS and timeout settings.
        val ret = Retrofit.Builder()
            .baseUrl(FuelHelper.instance.baseUrl())
            .addConverterFactory(ScalarsConverterFactory.create())
        ret.client(createFuelClientCore { builder ->
            val sslParams = JsHttpsUtils.getSslSocketFactory()
            builder.cookieJar(FuelHelper.instance.cookieJar())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
        }).build().createService(
            FuelService::class.java
        )
    }

    /** 协程带拦截器的 Retrofit 服务 */
    private val mFuelClientFlow: FlowService = run {
        // Same client setup as mFuelClient, exposed through FlowService for suspend callers.
        val ret = Retrofit.Builder()
            .baseUrl(FuelHelper.instance.baseUrl())
            .addConverterFactory(ScalarsConverterFactory.create())
        ret.client(createFuelClientCore { builder ->
            FuelHelper.instance.interceptors.forEach { intercept ->
                builder.addInterceptor(intercept)
            }
            val sslParams = JsHttpsUtils.getSslSocketFactory()
            builder.cookieJar(FuelHelper.instance.cookieJar())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
        }).build()
            .createService(FlowService::class.java)
    }

    /** 协程不带拦截器的 Retrofit 服务 */
    private val mFuelClientFlowV2: FlowService = run {
        // FlowService counterpart of mFuelClientV2, again without interceptors.
        val ret = Retrofit.Builder()
            .baseUrl(FuelHelper.instance.baseUrl())
            .addConverterFactory(ScalarsConverterFactory.create())
        ret.client(createFuelClientCore { builder ->
            val sslParams = JsHttpsUtils.getSslSocketFactory()
            builder.cookieJar(FuelHelper.instance.cookieJar())
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
        }).build().createService(
            FlowService::class.java
        )
    }


    /**
     * Starts from a fresh OkHttpClient.Builder, lets the lambda apply settings, then builds, so
     * each service gets a separate client instance; being inline, the lambda runs in place without
     * allocating a function object.
     */
    private inline fun createFuelClientCore(configure: (builder: OkHttpClient.Builder) -> Unit): OkHttpClient {
        val ret = OkHttpClient.Builder()
        configure(ret)
        return ret.build()
    }

    /** 获取带拦截器的 service */
    fun fuelClient() = mFuelClient

    /** 获取不带拦截器的 service */
    fun fuelClientV2() = mFuelClientV2

    /** 获取协程带拦截器的 service */
    fun fuelClientFlow() = mFuelClientFlow

    /** 获取协程不带拦截器的 service */
    fun fuelClientFlowV2() = mFuelClientFlowV2
}
