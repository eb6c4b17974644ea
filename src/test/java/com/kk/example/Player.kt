package com.kk.example

import android.os.Environment
import org.junit.Assert.assertTrue
import standin.server.Accounts
import java.io.File

/** Logs in through the SDK's login screen, opened by the game's button, with an account the server holds. */
fun Game.logIn(user: String, pass: String = "secret") = apply {
    Accounts.byUser(user) ?: Accounts.create(user, pass)
    tap("Log in").logInOnScreen(user, pass)
}

/** On the login screen: the account tab, the account and password, the agreement ticked, log in. */
fun Game.logInOnScreen(user: String, pass: String) = apply {
    tap("Account").type("ext_account", user).type("ext_pass", pass)
    if (!(find("checkbox") as android.widget.CheckBox).isChecked) tap("checkbox")
    tap("btn_login")
}

/** A picture or video on the device's storage, under DCIM, for the album to list. */
fun media(path: String) = File(Environment.getExternalStorageDirectory(), "DCIM/$path").apply {
    parentFile!!.mkdirs()
    writeBytes(ByteArray(16) { it.toByte() })
}

/** Lets the game run until the condition holds, for ten seconds at most. */
fun Game.until(done: Game.() -> Boolean) = apply {
    val deadline = System.currentTimeMillis() + 10_000
    while (!runCatching { done() }.getOrDefault(false)) {
        assertTrue("Timed out", System.currentTimeMillis() < deadline)
        settle(0.2)
    }
}
