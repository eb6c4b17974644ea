/*
 * Checks the SDK's entry point from the game's side, in two tests. The first checks that the
 * example application's startup has already readied Settings and pointed FuelHelper at the
 * StandInServer URL, that the configuration arrives once a game starts, and that a repeating poll
 * brings unread marks only while a user is logged in and the game screen is resumed. The second
 * opens each SDK screen from the game and checks for one view of its layout.
 */
package com.kk.sdk.steer.entrance

import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager2.widget.ViewPager2
import com.example.game.network.fuel_helper.FuelHelper
import com.kk.example.ExampleApplication
import com.kk.example.Game
import com.kk.example.logIn
import com.kk.sdk.basic.setting.Settings
import com.kk.sdk.steer.auth.AuthActivity
import com.kk.sdk.steer.payment.PaymentActivity
import com.kk.sdk.steer.present_pack.PresentPackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.kk.example.GameTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.server.StandInServer
import java.time.Duration

@RunWith(GameTestRunner::class)
class KKBridgeTest {
    @Test
    fun initFromTheGamesApplicationConfiguresTheServerAndFetchesItsConfiguration() {
        assertTrue(RuntimeEnvironment.getApplication() is ExampleApplication)
        val settings = Settings.getInstance()
        // Nothing in this test calls init: readiness and the base URL come from the
        // ExampleApplication that the runner creates.
        assertTrue(settings.isReady())
        assertEquals(StandInServer.shared().url, FuelHelper.getInstance().baseUrl())
        val game = Game().start()
        assertEquals(listOf("Terms of service", "Privacy policy"), settings.gameApiUrl?.protocol)
        assertEquals("Example Games Ltd.", settings.gameBackground?.companyInformation)
        // The unread marks come with the poll while a user is logged in, and light the float button's red dot.
        game.logIn("unread")
        assertNull(game.find("mReadIcon"))
        // The main looper is advanced by 15 seconds so that the poll's timer fires, and settle
        // then lets the reply reach the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        game.settle()
        // Only entry "2" carries "1", and mReadIcon, which was missing before the poll, appears
        // with that mark.
        assertEquals(mapOf("1" to "0", "2" to "1", "3" to "0", "4" to "0"), settings.gameReadSatu?.toMap())
        assertNotNull(game.find("mReadIcon"))
        // The poll stops while the game's screen is paused and starts again when it resumes.
        for (resumed in listOf(false, true)) {
            val instrumentation = InstrumentationRegistry.getInstrumentation()
            if (resumed) instrumentation.callActivityOnResume(game.top()) else instrumentation.callActivityOnPause(game.top())
            ShadowLog.clear()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
            assertEquals(resumed, ShadowLog.getLogs().any { it.msg.contains("---RxTimer") })
        }
    }

    @Test
    fun eachScreenOpensWithItsLayout() {
        val game = Game().start().tap("Log in")
        assertTrue(game.top() is AuthActivity)
        assertNotNull(game.find("btn_login"))
        game.back().tap("Pay")
        assertTrue(game.top() is PaymentActivity)
        assertNotNull(game.find("pay_btn"))
        game.back().logIn("screens").tap("Gift centre")
        assertTrue(game.top() is PresentPackActivity)
        // entryService and entryUserCenter are called on the open gift centre. Each page they open
        // must still show the bottom bar.
        for (page in listOf(2, 4)) {
            if (page == 2) PresentPackActivity.entryService(game.top()) else PresentPackActivity.entryUserCenter(game.top())
            game.settle()
            assertNotNull(game.find("mBottomBar"))
        }
        // The pager is checked after the last call, entryUserCenter, and is left on item 3.
        assertEquals(3, (game.find("mViewPager") as ViewPager2).currentItem)
    }
}
