/*
 * Drives the SDK's login screen through the Game helper the way a player would, by tapping and
 * typing into views found by id or text. Each test then checks the top activity, the latest toast,
 * what AuthInfo holds and the Accounts records on the server side. Every test opens the login
 * screen from the game's "Log in" button and follows one route: account and password, SMS code,
 * sign-up, password reset, guest, saved accounts, a third-party provider, the service popup, and a
 * forced logout. loggedInAs is the shared end check for every route that succeeds.
 */
package com.kk.sdk.steer.auth

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ListView
import com.google.gson.Gson
import com.kk.example.Game
import com.kk.example.GameActivity
import com.kk.example.GameTestRunner
import com.kk.example.logIn
import com.kk.sdk.R
import com.kk.sdk.basic.data_clzz.AuthInfo
import com.kk.sdk.basic.data_clzz.AuthUser
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import standin.server.Accounts

/** Each way into the game through the login screen that the game's "Log in" button opens. */
@RunWith(GameTestRunner::class)
class AuthTest {
    /** What the game last heard from the SDK. */
    private fun Game.heard() = text("logged") ?: ""

    /**
     * Passes only when GameActivity is on top again, AuthInfo names the user, and the game's text
     * starts with "logged in:" and contains the token the server now holds for that account. The
     * heard text is the assertion message, so a failure shows what the game received; the !! fails
     * if no such account exists.
     */
    private fun Game.loggedInAs(user: String) {
        assertTrue(top() is GameActivity)
        assertEquals(user, AuthInfo.getUsername())
        assertTrue(heard(), heard().startsWith("logged in:") && heard().contains(Accounts.byUser(user)!!.token))
    }

    @Test
    fun anUncheckedAgreementToastsAndPostsNothing() {
        // "checkbox" is never tapped here. The login is refused on the screen itself, the login
        // activity stays on top, and the account's token is still empty.
        Accounts.create("agree1", "pw")
        val game = Game().start().tap("Log in").type("ext_account", "agree1").type("ext_pass", "pw").tap("btn_login")
        assertEquals("Please read and agree to the terms of service and the privacy policy first", game.toasts.last())
        assertTrue(game.top() is AuthActivity)
        assertEquals("", Accounts.byUser("agree1")!!.token)
    }

    @Test
    fun accountLoginWithTheWrongThenTheRightPassword() {
        Accounts.create("account1", "right")
        val network = ArrayList<String>()
        // Collects every message logged through the java.util.logging logger named
        // okhttp3.OkHttpClient, so the test can search the network log for the token afterwards.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { network += record.message }
            override fun flush() {}
            override fun close() {}
        }
        val networkLogger = Logger.getLogger("okhttp3.OkHttpClient").apply { addHandler(handler) }
        // The first attempt uses the wrong password. The second attempt retypes only ext_pass, so
        // the account field keeps its text between attempts.
        val game = Game().start().tap("Log in").tap("checkbox").type("ext_account", "account1").type("ext_pass", "wrong").tap("btn_login")
        assertEquals("Wrong account or password", game.toasts.last())
        game.type("ext_pass", "right").tap("btn_login").loggedInAs("account1")
        // The session token goes to the game alone: neither the device's log nor the network's holds it.
        val token = Accounts.byUser("account1")!!.token
        // Loggers from getLogger are process-wide, so the handler is removed here to stop it
        // collecting messages in later tests.
        networkLogger.removeHandler(handler)
        assertTrue(ShadowLog.getLogs().none { token in it.msg } && network.none { token in it })
    }

    @Test
    fun smsLoginCountsDownAndLogsInWithTheCode() {
        val game = Game().start().tap("Log in").tap("Phone").tap("checkbox").type("mobileTv", "5550001").tap("btn_mobile_reg_code")
        // Right after the code request the button reads 60s. After 3 simulated seconds it must
        // read 50s to 59s, so the countdown has moved, and by at most ten seconds.
        assertEquals("Again in 60s", game.text("btn_mobile_reg_code"))
        assertTrue(game.settle(3.0).text("btn_mobile_reg_code")!!.matches(Regex("Again in 5[0-9]s")))
        // Accounts.codes holds the code the server issued for that number, and the number itself
        // becomes the username.
        game.type("edt_mobile_reg_et", Accounts.codes["5550001"]!!).tap("txt_mobile_verify_next").loggedInAs("5550001")
    }

    @Test
    fun signUpRefusesAMismatchedConfirmationThenLogsIn() {
        val game = Game().start().tap("Log in").tap("checkbox").tap("ll_register")
            .type("mAccountTv", "newcomer").type("ext_pass", "pw1").type("cs_confirm_pass", "pw2").tap("cs_login")
        // The mismatch is refused before any account exists, so byUser("newcomer") stays null
        // until the confirmation is corrected.
        assertEquals("The two passwords do not match", game.toasts.last())
        assertNull(Accounts.byUser("newcomer"))
        game.type("cs_confirm_pass", "pw1").tap("cs_login").loggedInAs("newcomer")
    }

    @Test
    fun aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
        Accounts.create("5550002", "old")
        // Accounts.codes is read only after cs_auth_code_btn has asked for a code; the !! fails if
        // none was issued for the number.
        val game = Game().start().tap("Log in").tap("ll_forget").type("mobileTv", "5550002").tap("cs_auth_code_btn")
            .type("cs_auth_code", Accounts.codes["5550002"]!!).type("ext_pass", "new").tap("checkbox").tap("cs_login")
        assertEquals("Password reset", game.toasts.last())
        // cs_page_back returns to the account login page. There the agreement box must be ticked
        // again before logging in with the new password.
        game.tap("cs_page_back").tap("checkbox").type("ext_account", "5550002").type("ext_pass", "new").tap("btn_login").loggedInAs("5550002")
    }

    @Test
    fun guestLoginAfterTheFirstLaunchConsent() {
        // mAgree, main_july_mobile_reg_rb and btn_dialog_s are tapped in this order to pass the
        // first-launch consent. The guest name is whatever the SDK assigned, so it is read back
        // from AuthInfo, and only its "guest" prefix is checked.
        val game = Game().start().tap("Log in").tap("tv_other_login").tap("mAgree").tap("main_july_mobile_reg_rb").tap("btn_dialog_s")
        game.loggedInAs(AuthInfo.getUsername())
        assertTrue(AuthInfo.getUsername().startsWith("guest"))
    }

    @Test
    fun savedAccountsArePickedDeletedAndLoggedInByToken() {
        // saved1 logged in on this device before.
        val saved1 = Accounts.create("saved1", "pw")!!.also { Accounts.logIn(it) }
        // The server's JSON for saved1 is turned into an AuthUser through Gson and saved, which
        // puts saved1 in the device's account list without using the screens.
        AuthInfo.saveLogInUser(Gson().fromJson(Gson().toJson(saved1.json()), AuthUser::class.java))
        // saved2 is the account logged in last, and the login screen preselects it in tv_username.
        val game = Game().start().logIn("saved2").tap("Log in")
        assertEquals("saved2", game.text("tv_username"))
        game.tap("tv_username").tap("saved1").tap("btn_login").tap("mAgree").loggedInAs("saved1")
        // Logging in with a saved account leaves the token the server now holds for saved1 in the
        // saved list.
        assertEquals(Accounts.byUser("saved1")!!.token, AuthInfo.getAccountList().first { it.user == "saved1" }.token)
        // saved2's login has expired on the server: deleting saved1 leaves it, and its token is refused.
        Accounts.byUser("saved2")!!.token = "expired"
        game.tap("Log in").tap("tv_username")
        (game.find("mAccountLs") as ListView).getChildAt(0).findViewById<View>(R.id.mDelete).performClick()
        assertEquals(listOf("saved2"), AuthInfo.getAccountList().map { it.user })
        // settle lets the deletion finish. The login with saved2's stale token is then refused:
        // the login activity stays, the account field appears, and the expiry is toasted.
        game.settle().tap("btn_login")
        assertTrue(game.top() is AuthActivity)
        assertTrue(game.find("ext_account") != null)
        assertEquals("The login has expired, please log in again", game.toasts.last())
    }

    @Test
    fun thirdPartyLoginThroughTheProvidersSignIn() {
        val game = Game().start().tap("Log in").tap("checkbox").tap("facebook_icon").tap("mAgree")
        game.loggedInAs(AuthInfo.getUsername())
        // The provider's name is not fixed, so only its prefix is checked, along with the login
        // type stored in AuthInfo.
        assertTrue(AuthInfo.getUsername().startsWith("facebook user"))
        assertEquals("facebook", AuthInfo.getLogInUser().mLogInType)
    }

    @Test
    fun theContactServicePopupListsTheContactsToCopy() {
        val game = Game().start().tap("Log in").tap("contact_sever")
        // contact_sever opens the service popup. Its mCopy button puts the contact handle on the
        // system clipboard and toasts "Copied".
        assertEquals("Our service answers every day from 9:00 to 21:00.", game.text("mInfo"))
        game.tap("mCopy")
        assertEquals("Copied", game.toasts.last())
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("@example-service", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aCode400ReplyLogsOutAndOpensTheLoginScreen() {
        val game = Game().start().logIn("outed")
        // The token is replaced on the server side only. The gift centre's next request is
        // therefore answered as a lost login, and that logs the player out.
        Accounts.byUser("outed")!!.token = "expired"
        game.tap("Gift centre")
        assertTrue(game.top() is AuthActivity)
        assertTrue(AuthInfo.isLoginOut())
        // The login screen opens prefilled with the account that was logged out. Going back shows
        // that the game heard "logged out".
        assertEquals("outed", game.text("ext_account"))
        assertEquals("logged out", game.back().heard())
    }
}
