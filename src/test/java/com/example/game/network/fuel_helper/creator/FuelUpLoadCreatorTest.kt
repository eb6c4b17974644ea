package com.example.game.network.fuel_helper.creator

import com.example.game.network.StandIn
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.entiy.ModulesClazz
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.NetworkRoutes

@RunWith(RobolectricTestRunner::class)
class FuelUpLoadCreatorTest {
    class Uploaded(val url: String)

    @Test
    fun uploadSendsTheFileAndHandsBackItsUrl() {
        StandIn.configure()
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3, 0, -1)) }
        val url = StandIn.await { done ->
            FuelUpLoadCreator("/kkimagesUpload").file(picture).asyncObj(null, ModulesClazz(Uploaded::class.java)) {
                success { done(it.url) }
                failure { throw AssertionError(it.toString()) }
            }
        }
        assertArrayEquals(picture.readBytes(), NetworkRoutes.files[url.substringAfter("/files/")])
    }
}
