package com.example.game.network.fuel_helper.fuel_context

import android.content.Context
import com.example.game.network.ext.AppGlobals

class FuelGlobals private constructor() {
    fun getContext(): Context = AppGlobals.getContext()

    companion object {
        private val instance = FuelGlobals()

        @JvmStatic
        fun getInstance() = instance
    }
}
