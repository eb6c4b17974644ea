package com.example.game.network.cookie

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object JsHttpsUtils {
    class SSLParams(@JvmField val sSLSocketFactory: SSLSocketFactory, @JvmField val trustManager: X509TrustManager)

    /** TLS that trusts what the platform trusts. */
    @JvmStatic
    fun getSslSocketFactory(): SSLParams {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        val trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustManager), null)
        return SSLParams(context.socketFactory, trustManager)
    }
}
