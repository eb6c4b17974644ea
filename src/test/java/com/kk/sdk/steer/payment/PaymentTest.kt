/*
 * Opens the SDK payment screen and checks the channel list and what each kind of channel does with
 * the payment. The screen is opened either through the example game's "Pay" button or, in pay,
 * through KKBridge.onPaying with an order built in code. The amount given to pay selects the
 * server's reply: "0" gives an empty list and "lots" gives an error message. The web, browser,
 * outside and platform-coin channels end in a pay page, the payment screen left open, a failure
 * back in the game, and a success back in the game.
 */
package com.kk.sdk.steer.payment

import android.widget.ListView
import com.kk.example.Game
import com.kk.example.GameActivity
import com.kk.example.GameTestRunner
import com.kk.sdk.path.trade.ui.PayWebViewActivityPanel
import com.kk.sdk.steer.entrance.KKBridge
import com.kk.sdk.steer.payment.proxy.PaymentListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.server.PayRoutes

@RunWith(GameTestRunner::class)
class PaymentTest {
    /** Opens payment for an order of that amount, as a game other than the example's would. */
    private fun Game.pay(money: String) = apply {
        // The listener does nothing, so these tests judge the outcome only from the screens,
        // toasts and PayRoutes.
        KKBridge.onPaying().onPlayingParam(object : PaymentListener {
            override fun success() {}
            override fun error() {}
        }).setPayId("test-$money").setMoney(money).setInfo("Gems").onPaying(top())
        // settle lets the channel list request finish before the caller inspects the screen.
        settle()
    }

    @Test
    fun theGameSeesTheChannelsWithTheAmount() {
        val game = Game().start().tap("Pay")
        assertTrue(game.top() is PaymentActivity)
        // The order line joins the item and the price with a tab.
        assertEquals("60 gems\t$6.00", game.text("pay_order_tv"))
        assertNotNull(game.find("Card (web page)"))
        assertNotNull(game.find("Alipay"))
    }

    @Test
    fun anEmptyListShowsTheEmptyViewAndPayingToastsToChoose() {
        val game = Game().start().pay("0")
        assertEquals("No data yet", game.text("g_base_state_text"))
        game.tap("pay_btn")
        assertEquals("Please choose a payment method", game.toasts.last())
    }

    @Test
    fun aWebChannelOpensThePayPageAndClosingItEndsThePayment() {
        val game = Game().start().tap("Pay").tap("Card (web page)").tap("pay_btn")
        assertTrue(game.top() is PayWebViewActivityPanel)
        // The order created by the web channel records the pay type "webpay" and the item text.
        assertTrue(PayRoutes.orders.values.any { it["pay"] == "webpay" && it["info"] == "60 gems" })
        // One back from the pay page returns to the game itself, so the payment screen is no
        // longer on the stack.
        assertTrue(game.back().top() is GameActivity)
    }

    @Test
    fun aBrowserChannelLeavesThePaymentScreenUsable() {
        val game = Game().start().tap("Pay").tap("Card (browser)").tap("pay_btn")
        assertTrue(game.top() is PaymentActivity)
        // No "Paying…" view is left, so the payment screen stays usable after the browser channel.
        assertNull(game.find("Paying…"))
    }

    @Test
    fun anOutsideChannelEndsUnpaid() {
        val game = Game().start().tap("Pay").tap("Alipay").tap("pay_btn")
        assertTrue(game.top() is GameActivity)
        assertEquals("Payment failed", game.toasts.last())
        assertNotNull(game.find("not paid"))
    }

    @Test
    fun aPlatformCoinsChannelPays() {
        val game = Game().start().tap("Pay")
        (game.find("mListView") as ListView).setSelection(3)
        game.settle().tap("Platform coins").tap("pay_btn")
        assertTrue(game.top() is GameActivity)
        assertEquals("Payment succeeded", game.toasts.last())
        assertNotNull(game.find("paid"))
    }

    @Test
    fun aServerFailureShowsItsMessageWithRetry() {
        val game = Game().start().pay("lots")
        assertEquals("Invalid amount", game.text("g_base_state_text"))
        // Retry asks again: the error gives way to loading until the same answer comes back.
        game.find("Retry")!!.performClick()
        assertNull(game.find("Invalid amount"))
        assertEquals("Invalid amount", game.settle().text("g_base_state_text"))
    }
}
