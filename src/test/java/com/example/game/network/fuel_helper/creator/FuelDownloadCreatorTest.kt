package com.example.game.network.fuel_helper.creator

import com.example.game.network.StandIn
import com.example.game.network.callback.DownLoadHandler
import com.example.game.network.callback.FuelError
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.kk.example.GameTestRunner
import standin.server.NetworkRoutes

@RunWith(GameTestRunner::class)
class FuelDownloadCreatorTest {
    @Test
    fun downloadWritesTheFile() {
        StandIn.configure()
        NetworkRoutes.files["notes.txt"] = "saved notes".toByteArray()
        val file = StandIn.await { done ->
            FuelDownloadCreator("/files/notes.txt").downloadFileName("notes.txt").executor(object : DownLoadHandler<File> {
                override fun success(value: File) = done(value)
                override fun failure(error: FuelError) = throw AssertionError(error.toString())
                override fun cancel() = throw AssertionError("cancelled")
                override fun progress(progress: Float) {}
            })
        }
        assertEquals("saved notes", file.readText())
    }
}
