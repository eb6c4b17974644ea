package com.kk.example

import android.app.Activity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.widget.Button
import kotlin.system.exitProcess

fun main() {
    val result = JUnitCore().run(ExampleConsole::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class ExampleConsole {
    @Test
    fun run() {
        val c = Robolectric.buildActivity(GameActivity::class.java).setup()
        System.`in`.bufferedReader().lineSequence().forEach { line ->
            println("> $line")
            if (line == "tap") ((c.get().window.decorView as android.view.ViewGroup).let { find(it) })?.performClick()
        }
    }
    private fun find(v: android.view.View): android.view.View? = if (v is Button) v else if (v is android.view.ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null
}
