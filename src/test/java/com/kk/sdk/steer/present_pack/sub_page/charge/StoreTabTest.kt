/*
 * Tests the gift centre's Store tab: the table of exchange applications, the application form's
 * totals, and sending an application with a picture from the device's album. rows() draws the
 * table onto a tall off-screen canvas and keeps each drawn string that starts with "EX", so order
 * numbers are read even for rows outside the visible area. applicationsOf filters the server's
 * StoreRoutes by the account's user id, so each test sees only its own user's applications.
 */
package com.kk.sdk.steer.present_pack.sub_page.charge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import com.kk.example.Game
import com.kk.example.GameTestRunner
import com.kk.example.logIn
import com.kk.example.media
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.server.Accounts
import standin.server.NetworkRoutes
import standin.server.StoreRoutes

@RunWith(GameTestRunner::class)
class StoreTabTest {
    private fun Game.openStore() = tap("Gift centre").tap("Store")

    /** The order numbers that the table draws, the rows out of sight included. */
    private fun Game.rows(): List<String> {
        val table = (find("mTable") as ViewGroup).getChildAt(0)
        // The table is laid out 4000 pixels tall so that rows below the screen are drawn as well.
        table.layout(0, 0, table.width, 4000)
        val texts = ArrayList<String>()
        // The overridden drawText records each string instead of painting it; the bitmap only
        // gives the canvas its size.
        table.draw(object : Canvas(Bitmap.createBitmap(table.width, 4000, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts += text
            }
        })
        return texts.filter { it.startsWith("EX") }
    }

    private fun applicationsOf(user: String) = StoreRoutes.applications.filter { it.userId == Accounts.byUser(user)!!.userid }

    /** Opens the application form from the store tab and confirms how it works. */
    private fun Game.openForm() = openStore().tap("Apply for an exchange").tap("mConfirm")

    @Test
    fun theTableListsTheApplicationsPageByPageOrTheEmptyView() {
        val game = Game().start().logIn("store-pages").openStore()
        assertNotNull(game.find("Nothing here yet"))

        val userid = Accounts.byUser("store-pages")!!.userid
        (1..12).forEach { StoreRoutes.applications.add(0, StoreRoutes.Application(userid, "EXP$it", "2024-01-01 10:00", "Bank transfer", "30.00 TWD", listOf("x"))) }
        game.back().openStore()
        // The first page shows ten rows, EXP12 down to EXP3.
        assertEquals((12 downTo 3).map { "EXP$it" }, game.rows())
        (game.find("refreshLayout") as SmartRefreshLayout).autoLoadMore()
        // autoLoadMore asks for the next page, and after the wait the remaining EXP2 and EXP1
        // follow.
        game.settle(2.0).settle()
        assertEquals((12 downTo 1).map { "EXP$it" }, game.rows())
    }

    @Test
    fun amountsQuantitiesAndACustomAmountWithItsRateMakeTheTotal() {
        val game = Game().start().logIn("store-amounts").openForm()
        // The form opens with a total of 30.00 TWD before anything is changed.
        assertEquals("Total: 30.00 TWD", game.text("mTotalMoney"))
        game.tap("add_num").tap("add_num")
        assertEquals("2", game.text("num_text"))
        game.tap("Other amount").type("mInput", "300").tap("mConfirm")
        assertNotNull(game.find("≈ 10.00 USD"))
        // The custom amount of 300 is also shown converted, as about 10.00 USD, and the total
        // includes it.
        assertEquals("Total: 1310.00 TWD", game.text("mTotalMoney"))
    }

    @Test
    fun submittingWithNothingChosenToasts() {
        // After the tap on "60 gems" no amount is chosen, so sending is refused with a toast and
        // no application reaches the server.
        val game = Game().start().logIn("store-nothing").openForm().tap("60 gems").tap("mHandOver")
        assertEquals("Choose at least one amount", game.toasts.last())
        assertTrue(applicationsOf("store-nothing").isEmpty())
    }

    @Test
    fun anApplicationWithAnImageIsSentAndThenListed() {
        // proof is the picture the album is expected to offer; its bytes are compared with what
        // the server received.
        val proof = media("Camera/proof.jpg")
        val game = Game().start().logIn("store-send").openForm()
        // The album reads the device's pictures off the main thread.
        game.tap("my_send_issue_pic").settle(1.0).settle().tap("albumChecked").tap("mCheckItemTextView")
        // mHandOver turns selected once the form is complete.
        assertTrue(game.find("mHandOver")!!.isSelected)
        game.tap("mHandOver")
        assertEquals("Sent", game.toasts.last())
        val sent = applicationsOf("store-send").single()
        assertEquals("30.00 TWD", sent.money)
        assertArrayEquals(proof.readBytes(), NetworkRoutes.files[sent.pics.single().substringAfter("/files/")])
        assertEquals(View.VISIBLE, game.find("mTable")!!.visibility)
        // After sending, the table replaces the empty view and lists only the new application.
        assertEquals(listOf(sent.orderNo), game.rows())
    }
}
