package com.example.game.network.fuel_helper.request

import java.io.File

/** A request that sends a file. */
interface FuelFile<C> {
    fun file(mFile: File): C
    fun file(file: String): C
}
