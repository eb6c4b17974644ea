package com.example.game.network

import android.os.Looper
import com.example.game.network.fuel_helper.FuelHelper
import com.kk.sdk.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The stand-in server of this process, and the SDK's network set up to reach it. */
object StandIn {
    /**
     * Points the network at the server as Settings.configure does, with a plain signature: the
     * path and the parameter names.
     */
    fun configure() {
        FuelHelper.getInstance().withBaseUrl(StandInServer.shared().url)
            .withLoaderLayout(R.layout.g_baes_july_load_view)
            .withDataMsg(RuntimeEnvironment.getApplication().getString(R.string.g_base_state_layout_no_data))
            .setParamsEncrypt { url, param -> mapOf("Sign" to "$url ${param.keys.sorted()}") }
    }

    /** Runs [start], letting the main thread run, until it hands over its result. */
    @Suppress("UNCHECKED_CAST")
    fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var result: Any? = null
        var done = false
        start { result = it; done = true }
        val deadline = System.currentTimeMillis() + 10_000
        while (!done) {
            check(System.currentTimeMillis() < deadline) { "No result" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result as T
    }
}
