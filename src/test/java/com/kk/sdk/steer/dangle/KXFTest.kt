/*
 * Checks that the floating button img_f_iv does not exist before login. After a user logs in it
 * shows over GameActivity, and tapping it opens PresentPackActivity.
 */
package com.kk.sdk.steer.dangle

import com.kk.example.Game
import com.kk.example.GameActivity
import com.kk.example.GameTestRunner
import com.kk.example.logIn
import com.kk.sdk.steer.present_pack.PresentPackActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(GameTestRunner::class)
class KXFTest {
    @Test
    fun theFloatButtonShowsOverTheGameAfterLoginAndOpensTheGiftCentre() {
        val game = Game().start()
        assertNull(game.find("img_f_iv"))
        game.logIn("floating")
        assertTrue(game.top() is GameActivity)
        // The game's own text confirms that the login finished before the button is looked for.
        assertNotNull(game.find("Signed in as floating"))
        game.tap("img_f_iv")
        assertTrue(game.top() is PresentPackActivity)
    }
}
