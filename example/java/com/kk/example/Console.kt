package com.kk.example

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.system.exitProcess

/**
 * The start: the stand-in server and the example game under Robolectric, driven by commands typed on
 * standard input until it ends.
 *   show               the screen's views: id name, class and text
 *   tap <id or text>   taps the view with that id name, else the last one showing that text
 *   type <id> <text>   types the text into the view with that id name
 *   back               presses back
 *   wait <seconds>     lets the screen and the server run that long
 *   shot <file>        saves a screenshot as PNG
 */
fun main() {
    val result = JUnitCore().run(ExampleConsole::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleConsole {
    /** Held here, since a logger that nothing holds loses its level: a debuggable app logs every body. */
    private val httpLog = Logger.getLogger("okhttp3.OkHttpClient").apply { level = Level.WARNING }

    @Test
    fun run() {
        val game = Game().start()
        var screen = game.top()
        var toasts = 0
        println("screen: ${screen.javaClass.name}")
        System.`in`.bufferedReader().forEachLine { line ->
            val words = line.trim().split(" ", limit = 2)
            val rest = words.getOrElse(1) { "" }
            runCatching {
                when (words[0]) {
                    "show" -> game.roots().forEach { game.show(it) }
                    "tap" -> game.tap(rest)
                    "type" -> rest.split(" ", limit = 2).let { game.type(it[0], it.getOrElse(1) { "" }) }
                    "back" -> game.back()
                    "wait" -> game.settle(rest.toDoubleOrNull() ?: 1.0)
                    "shot" -> game.shot(rest)
                    "" -> Unit
                    else -> println("commands: show, tap <id or text>, type <id> <text>, back, wait <seconds>, shot <file>")
                }
            }.onFailure { println(it.message) }
            game.toasts.drop(toasts).forEach { println("toast: $it") }
            toasts = game.toasts.size
            if (game.top() !== screen) println("screen: ${game.top().javaClass.name}")
            screen = game.top()
        }
    }
}
