/*
 * Builds KKNoticeFloating straight from the application context and gives it HTML content and a
 * close callback. It then checks that the text view shows the markup as plain words and that the
 * button calls the callback exactly once.
 */
package com.kk.sdk.steer.floatview

import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.kk.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.kk.example.GameTestRunner

@RunWith(GameTestRunner::class)
class KKNoticeFloatingTest {
    @Test
    fun noticeShowsItsHtmlAndCloses() {
        val notice = KKNoticeFloating(RuntimeEnvironment.getApplication())
        var closed = 0
        notice.setContent("<b>Server</b> update")
        notice.onCloseView { closed++ }
        // The <b> tags do not appear in the text string; only the visible words remain.
        assertEquals("Server update", notice.findViewById<TextView>(R.id.m_notice_tv).text.toString())
        notice.findViewById<TextView>(R.id.m_notice_btn).performClick()
        assertEquals(1, closed)
    }
}
