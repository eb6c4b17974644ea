package com.example.game.network.ext

import android.app.Application
import android.content.Context

/** The running Application, asked of the platform: nothing hands it to the SDK. */
object AppGlobals {
    @JvmStatic
    fun getContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
