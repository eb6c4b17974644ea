/*
 * Installs MultiDex before the application starts, then runs the SDK initialisation once in
 * onCreate.
 */
package com.kk.sdk.steer.entrance

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex

open class KKApplication: Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so that classes in secondary dex files can load before
        // onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        onSDKInit()
    }

    private fun onSDKInit() {
        KKBridge.init()
    }
}
