package com.example.game.network.fuel_helper.request

import java.io.File

/** A request that sends several files. */
interface FuelUpLoadMulti<C> : FuelFile<C> {
    fun files(mFiles: List<File>?): C
    fun filesStr(mFiles: List<String>?): C
}
