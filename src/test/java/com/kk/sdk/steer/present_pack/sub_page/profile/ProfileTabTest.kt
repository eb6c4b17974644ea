/*
 * Checks the gift centre's "Me" tab and its pages as a logged-in player uses them: the profile
 * header, nickname and password changes, linking a provider and a mobile number, system messages,
 * and clearing the cache. profile(game) opens the tab and settles up to three more times until the
 * "Clear cache" row exists. profile(user) starts a game and logs that user in first. The password
 * tests end on the login screen, where logInAgain logs in and the test goes on.
 */
package com.kk.sdk.steer.present_pack.sub_page.profile

import android.text.format.Formatter
import androidx.recyclerview.widget.RecyclerView
import com.kk.example.Game
import com.kk.example.GameTestRunner
import com.kk.example.logIn
import com.kk.example.logInOnScreen
import com.kk.sdk.basic.buffered.ACache
import com.kk.sdk.steer.auth.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import standin.server.Accounts

/** The gift centre's profile tab ("Me") and the pages it opens, as a logged-in player uses them. */
@RunWith(GameTestRunner::class)
class ProfileTabTest {
    /** Opens the tab, waiting (on a busy machine) until its rows came. */
    private fun profile(game: Game) = game.tap("Gift centre").tap("Me").apply {
        // Each settle runs only while the row is still missing, so no extra wait happens once it
        // is there.
        repeat(3) { if (find("Clear cache") == null) settle() }
    }

    private fun profile(user: String) = profile(Game().start().logIn(user))

    /** Logs in again on the login screen that a password change opened, through its other-login panel. */
    private fun Game.logInAgain(user: String, pass: String) = apply {
        if (find("rl_other_login") != null) tap("rl_other_login")
        logInOnScreen(user, pass)
    }

    @Test
    fun theProfilePageShowsTheLoggedInUser() {
        val game = profile("profile")
        assertEquals("profile", game.text("mNickName"))
        // The second header line combines a fixed label with the user id from the server.
        assertEquals("Account profile · ID ${Accounts.byUser("profile")!!.userid}", game.text("mUserName"))
        assertNotNull(game.find("Linked accounts"))
    }

    @Test
    fun changingTheNicknameNeedsANameAndThePasswordOrOffersToSetOne() {
        val game = profile("nickname").tap("Nickname")
        // Saving with no new name is refused first.
        game.tap("keep")
        assertEquals("Enter a new nickname", game.toasts.last())
        // The SDK shows one toast in two seconds.
        game.settle(2.0).type("account_setting_input_account_new", "Hero").type("account_setting_pass_word", "wrong").tap("keep")
        assertEquals("Wrong password", game.toasts.last())
        game.settle(2.0).type("account_setting_pass_word", "secret").tap("keep")
        assertEquals("Nickname changed", game.toasts.last())
        assertEquals("Hero", game.text("mNickName"))
        // With no password yet, the page offers to set one.
        Accounts.byUser("nickname")!!.pass = null
        game.tap("Nickname").tap("tips_pw")
        assertEquals("Set password", game.text("mNavBack"))
    }

    @Test
    fun settingThenResettingThePasswordSendsThePlayerToLogIn() {
        val game = profile("password")
        val account = Accounts.byUser("password")!!
        // With no password on the server, the Password row opens in set mode. Once a password is
        // set, it opens in change mode.
        account.pass = null
        game.tap("Password")
        assertEquals("Set password", game.text("mNavBack"))
        game.type("password_setting_new_pw", "first").type("password_setting_confirm_pw", "first").tap("keep")
        assertEquals("Password changed, please log in again", game.toasts.last())
        assertTrue(game.top() is AuthActivity)
        // Setting a password sends the player to the login screen, so the tab is reopened after
        // logging in with the new password.
        profile(game.logInAgain("password", "first")).tap("Password")
        assertEquals("Change password", game.text("mNavBack"))
        // The SDK shows one toast in two seconds.
        game.settle(2.0).type("password_setting_primary_pw", "wrong").type("password_setting_new_pw", "second")
            .type("password_setting_confirm_pw", "second").tap("keep")
        assertEquals("Wrong current password", game.toasts.last())
        // Only the current password is retyped; the new and confirmation fields keep "second".
        game.type("password_setting_primary_pw", "first").tap("keep")
        assertTrue(game.top() is AuthActivity)
        game.logInAgain("password", "second")
        assertTrue(game.text("logged in")!!.startsWith("logged in"))
        // The server now holds the second password.
        assertEquals("second", account.pass)
    }

    @Test
    fun bindingAndUnbindingAProvider() {
        val game = profile("binding").tap("Linked accounts")
        val account = Accounts.byUser("binding")!!
        game.tap("Facebook")
        // Each tap on Facebook switches the link: the first adds a "facebook" entry and the second
        // removes it.
        assertEquals(setOf("facebook"), account.thirds.keys)
        game.tap("Facebook")
        assertTrue(account.thirds.isEmpty())
    }

    @Test
    fun bindingAMobileNumberNeedsTheCodeSentToIt() {
        val game = profile("mobile").tap("Linked accounts").tap("Mobile")
        game.type("mobileTv", "5550113").tap("btn_mobile_reg_code")
        val code = Accounts.codes["5550113"]!!
        assertTrue(game.text("btn_mobile_reg_code")!!.startsWith("Again in"))
        // The wrong code is picked so that it always differs from the issued one.
        game.type("edt_mobile_reg_et", if (code == "111111") "222222" else "111111").tap("btn_mobile_banding")
        assertEquals("Wrong verification code", game.toasts.last())
        // A second tap within a second is taken as the same, and one toast shows in two seconds.
        game.settle(2.0).type("edt_mobile_reg_et", code).tap("btn_mobile_banding")
        assertEquals("Mobile number linked", game.toasts.last())
        assertEquals("5550113", Accounts.byUser("mobile")!!.mobile)
    }

    @Test
    fun systemMessagesAreListedAndPaged() {
        val game = profile("messages").tap("mSysMsg")
        // The list opens with Notice 15. Scrolling to the end twice loads the older pages until
        // Notice 1 is shown.
        assertEquals("Notice 15", game.text("Notice 15"))
        val list = game.find("mRecyclerView") as RecyclerView
        repeat(2) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            game.settle()
        }
        assertEquals("Notice 1", game.text("Notice 1"))
    }

    @Test
    fun clearingTheCacheEmptiesItAndShowsItsSize() {
        // 2048 characters are put in ACache before the tab opens, so the shown size is compared
        // with a cache that holds data.
        ACache.get().put("profile-cache", "x".repeat(2048))
        val game = profile("cache")
        assertEquals(Formatter.formatFileSize(RuntimeEnvironment.getApplication(), ACache.get().cacheSize()), game.text("mTitleEx"))
        game.tap("Clear cache")
        assertEquals(0L, ACache.get().cacheSize())
        // After clearing, the size is shown as "0 B".
        assertEquals("0 B", game.text("mTitleEx"))
    }
}
