package com.example.game.network

import android.os.Bundle
import android.os.Looper
import com.kk.sdk.basic.instrue.ApiCrypter
import com.kk.sdk.basic.instrue.MD5Util
import com.kk.sdk.basic.setting.Settings
import com.tencent.mmkv.MMKV
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** The stand-in server of this process, and the SDK's network set up to reach it. */
object StandIn {
    const val GAME_ID = "1001"
    private const val GAME_KEY = "game-key"

    /**
     * Gives the app the meta-data a host's manifest holds (the base URL encrypted as
     * Settings.getBaseUrl expects) and configures the network as the SDK's start does.
     */
    fun configure() {
        val app = RuntimeEnvironment.getApplication()
        val url = StandInServer.shared().url
        val key = MD5Util.toMd5(GAME_ID).reversed()
        val iv = MD5Util.toMd5(GAME_KEY).reversed().substring(12, 28)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            putString("GameID", GAME_ID)
            putString("GameKey", GAME_KEY)
            putString("BaseUrl", ApiCrypter.encrypt(url, key, iv))
        }
        MMKV.initialize(app)
        Settings.getInstance().configure()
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
