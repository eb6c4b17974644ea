package com.kk.example

import org.junit.Assert.assertTrue
import standin.server.Accounts

/** Logs in through the SDK's login screen, opened by the game's button, with an account the server holds. */
fun Game.logIn(user: String, pass: String = "secret") = apply {
    Accounts.byUser(user) ?: Accounts.create(user, pass)
    tap("Log in").tap("Account").type("ext_account", user).type("ext_pass", pass)
    if (!(find("checkbox") as android.widget.CheckBox).isChecked) tap("checkbox")
    tap("btn_login")
}

/** Lets the game run until the condition holds, for ten seconds at most. */
fun Game.until(done: Game.() -> Boolean) = apply {
    val deadline = System.currentTimeMillis() + 10_000
    while (!runCatching { done() }.getOrDefault(false)) {
        assertTrue("Timed out", System.currentTimeMillis() < deadline)
        settle(0.2)
    }
}
