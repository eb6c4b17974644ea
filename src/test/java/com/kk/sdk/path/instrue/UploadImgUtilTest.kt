/*
 * Checks that UploadImgUtil uploads one local picture and hands back exactly one URL, and that the
 * server stored exactly the bytes written to the file.
 */
package com.kk.sdk.path.instrue

import com.example.game.network.StandIn
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.kk.example.GameTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.NetworkRoutes

@RunWith(GameTestRunner::class)
class UploadImgUtilTest {
    @Test
    fun uploadSendsTheFileAndHandsBackItsUrl() {
        StandIn.configure()
        val app = RuntimeEnvironment.getApplication()
        // The content includes a zero byte and -1 (0xFF as a byte), so the byte-for-byte
        // comparison covers values that a text round trip could change.
        val picture = File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3, 0, -1)) }
        val urls = StandIn.await { done -> UploadImgUtil.getInstance().onUploadImg(app, listOf(picture.path), null, done) }
        assertEquals(1, urls.size)
        // The part of the URL after "/files/" is the key under which NetworkRoutes.files keeps the
        // received bytes; an unknown key gives null and the comparison fails.
        assertArrayEquals(picture.readBytes(), NetworkRoutes.files[urls[0].substringAfter("/files/")])
    }
}
