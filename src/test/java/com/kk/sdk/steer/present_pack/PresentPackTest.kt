/*
 * Checks the gift centre, PresentPackActivity, in four areas: the page each entry opens, how the
 * gift bag lists the server's gifts and banners or shows its empty and closed states, how a gift
 * code is claimed and copied, and what happens when the login is gone. page() reads the selected
 * bottom-bar tab and asserts that the pager shows the same index, so every page check also checks
 * that tab and pager agree. Tests that change GiftBagRoutes put its contents back in finally, so
 * later tests see the original gifts.
 */
package com.kk.sdk.steer.present_pack

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.kk.example.Game
import com.kk.example.GameActivity
import com.kk.example.GameTestRunner
import com.kk.example.logIn
import com.kk.sdk.R
import com.kk.sdk.steer.auth.AuthActivity
import com.kk.sdk.steer.present_pack.sub_page.bag.PresentPackHeaderAdapter
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.server.Accounts
import standin.server.GiftBagRoutes

@RunWith(GameTestRunner::class)
class PresentPackTest {
    /** The title of the selected tab, checked against the page the pager shows. */
    private fun Game.page(): String {
        val bar = find("mBottomBar") as ViewGroup
        // single fails unless exactly one tab is selected.
        val tab = (0 until bar.childCount).single { bar.getChildAt(it).isSelected }
        assertEquals(tab, (find("mViewPager") as ViewPager2).currentItem)
        // The tab's second child is read as its title text.
        return ((bar.getChildAt(tab) as ViewGroup).getChildAt(1) as TextView).text.toString()
    }

    private fun Game.getGift(name: String) = apply {
        (find(name)!!.parent.parent as View).findViewById<View>(R.id.cs_gb_item_get).performClick()
        // settle lets the claim request finish before the caller checks the result.
        settle()
    }

    @Test
    fun giftCentreOpensOnTheGiftBagAndEntriesOpenTheirPages() {
        val game = Game().start().logIn("centre-open").tap("img_f_iv")
        assertTrue(game.top() is PresentPackActivity)
        assertEquals("Gift bag", game.page())
        game.tap("mCloseBackIcon")
        assertTrue(game.top() is GameActivity)
        // After mCloseBackIcon returns to the game, the entries are called on the game activity
        // and must open the matching page.
        PresentPackActivity.entryService(game.top())
        assertEquals("Service", game.settle().page())
        game.tap("mCloseBackIcon")
        PresentPackActivity.entryUserCenter(game.top())
        assertEquals("Me", game.settle().page())
    }

    @Test
    fun giftBagShowsTheServersGiftsAndBannerItsEmptyListAndFailure() {
        val game = Game().start().logIn("centre-list").tap("Gift centre")
        GiftBagRoutes.gifts.forEach { assertTrue(game.find(it.name)!!.isShown && game.find(it.info)!!.isShown) }
        val banner = (game.find("mBanner") as Banner<*, *>).adapter as PresentPackHeaderAdapter
        // Banners are compared by file name only, the part after the last slash, in adapter order.
        // realCount is used as the number of entries.
        assertEquals(GiftBagRoutes.banners, (0 until banner.realCount).map { banner.getData(it)!!.images.substringAfterLast("/") })
        game.tap("mCloseBackIcon")
        val gifts = GiftBagRoutes.gifts.toList()
        try {
            // With no gifts the list shows its empty state. With GiftBagRoutes.closed set, the
            // gift bag shows that message instead.
            GiftBagRoutes.gifts.clear()
            game.tap("Gift centre")
            assertEquals("No gifts yet", game.text("g_base_state_text"))
            game.tap("mCloseBackIcon")
            GiftBagRoutes.closed = "The gift bag is closed today"
            game.tap("Gift centre")
            assertTrue(game.find("The gift bag is closed today")!!.isShown)
        } finally {
            GiftBagRoutes.gifts.addAll(gifts)
            GiftBagRoutes.closed = null
        }
    }

    @Test
    fun giftCodeShowsCopiesStaysTheSameAndAnEmptyPoolSaysSo() {
        // The weekly gift's code pool is copied first so that finally can refill it.
        val weekly = GiftBagRoutes.gifts.single { it.id == "2" }
        val codes = weekly.pool.toList()
        try {
            val game = Game().start().logIn("centre-code").tap("Gift centre").getGift("Starter pack")
            // Given codes are kept under "userid/giftId", and the starter pack is gift 1.
            val code = GiftBagRoutes.given["${Accounts.byUser("centre-code")!!.userid}/1"]!!
            game.tap("Copy code: $code")
            val clipboard = game.top().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
            assertEquals("Copied", game.toasts.last())
            // Claiming the starter pack again a second later shows the same code rather than a new
            // one.
            game.back().settle(1.0).getGift("Starter pack")
            assertTrue(game.find("Copy code: $code")!!.isShown)
            // With its pool emptied, the weekly gift reports that all of its codes were given out.
            weekly.pool.clear()
            game.back().getGift("Weekly pack")
            assertTrue(game.find("All codes of this gift have been given out")!!.isShown)
        } finally {
            weekly.pool.addAll(codes)
        }
    }

    @Test
    fun aLoginGoneInsideTheGiftCentreOpensTheLoginScreen() {
        val game = Game().start().logIn("centre-out").tap("Gift centre")
        val centre = game.top()
        // A fresh server-side login for the same account ends the game's login. The next claim is
        // refused, the login screen opens, and the gift centre is finishing.
        Accounts.logIn(Accounts.byUser("centre-out")!!)
        game.getGift("Starter pack")
        assertTrue(game.top() is AuthActivity)
        assertTrue(centre.isFinishing)
    }
}
