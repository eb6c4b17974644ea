/*
 * Checks the update prompt against the api version in StartUpRoutes' configuration. When it equals
 * the app's 1.0 there is no prompt, while 1.10 shows one at start. Update opens the apk's link
 * with an ACTION_VIEW intent, and a later check shows nothing.
 */
package com.kk.sdk.steer.ver_req

import android.content.Intent
import android.os.Looper
import com.kk.example.Game
import com.kk.example.GameTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.server.StartUpRoutes

@RunWith(GameTestRunner::class)
class VerReqProxyTest {
    @Test
    fun theUpdateDialogShowsOnceForANewerVersionOnly() {
        // The configuration names the app's own version, 1.0.
        assertNull(Game().start().tap("Check update").find("message"))
        val api = StartUpRoutes.configuration.getAsJsonObject("api")
        // The dialog must show for 1.10, so 1.10 has to count as newer than 1.0, which it would
        // not as a decimal.
        api.addProperty("version", "1.10")
        val game = try {
            Game().start()
        } finally {
            // The version is set back even if start fails, so later starts see 1.0.
            api.addProperty("version", "1.0")
        }
        assertEquals("Version 1.10 is ready to download.", game.text("message"))
        game.find("Update")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val download = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(StandInServer.shared().url + "files/game.apk", download.dataString)
        assertNull(game.settle().tap("Check update").find("message"))
    }
}
