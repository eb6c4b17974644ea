/*
 * Checks which ranges JssSpannableString styles: first and last with an absent target add no
 * StyleSpan, and between styles only the text inside the marks.
 */
package com.kk.sdk.basic.instrue

import android.text.style.StyleSpan
import com.kk.example.GameTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(GameTestRunner::class)
class JssSpannableStringTest {
    /**
     * Each StyleSpan as its start and end pair.
     */
    private fun spans(text: JssSpannableString) = text.getSpans(0, text.length, StyleSpan::class.java).map { text.getSpanStart(it) to text.getSpanEnd(it) }

    @Test
    fun anAbsentTargetSelectsNothing() {
        val text = JssSpannableString(RuntimeEnvironment.getApplication(), "Gems\t$6").first("7").bold().last("7").italic()
        assertEquals(emptyList<Pair<Int, Int>>(), spans(text))
    }

    @Test
    fun betweenSelectsTheTextBetweenTheMarks() {
        val text = JssSpannableString(RuntimeEnvironment.getApplication(), "a[xyz]b").between("[", "]").bold()
        // In "a[xyz]b" the marks sit at 1 and 5, so xyz spans 2 to 5, end exclusive.
        assertEquals(listOf(2 to 5), spans(text))
    }
}
