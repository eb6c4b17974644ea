/*
 * Tests the gift centre's service tab through its views. It covers the contact list and its copy
 * rows, the FAQ with paging, search, search history and voting, and the user's issues, sent with
 * pictures and listed in pages. Every test starts with service() under a user name of its own,
 * which logs in, opens Gift centre and then Service, and waits for the FAQ entry. The tests then
 * tap and type by view id or shown text. They check the screen, the clipboard and the toasts, and,
 * for sent issues, the orders in ServiceRoutes and the uploaded bytes in NetworkRoutes.files.
 */
package com.kk.sdk.steer.present_pack.sub_page.service

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.game.network.StandIn
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.example.Game
import com.kk.example.GameTestRunner
import com.kk.example.logIn
import com.kk.example.media
import com.kk.example.until
import com.kk.sdk.R
import com.kk.sdk.album.bean.AlbumFile
import com.kk.sdk.steer.present_pack.sub_page.service.sub_page.my_issue_history.bean.MyHistoryBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.server.NetworkRoutes
import standin.server.ServiceRoutes

@RunWith(GameTestRunner::class)
class ServiceTabTest {
    @Test
    fun theServiceListShowsAndACopyRowCopies() {
        val game = service("service-list")
        assertTrue(game.find("Your questions to us and our answers")!!.isShown)
        (game.find("mRecyclerView") as RecyclerView).scrollToPosition(5)
        game.settle().tap("E-mail")
        assertEquals("service@example.com", ClipboardUtils.getText().toString())
        // So far the only toast is the one copy's Copied.
        assertEquals(listOf("Copied"), game.toasts)
        (game.find("mRecyclerView") as RecyclerView).scrollToPosition(0)
        game.settle(2.0).tap("WeChat")
        assertEquals("kk_service", ClipboardUtils.getText().toString())
        game.tap("mGoTo")
        // WeChat is not installed here: after the tap mGoTo is gone, and the last toast says so.
        assertNull(game.find("mGoTo"))
        assertEquals("WeChat is not installed", game.toasts.last())
    }

    @Test
    fun theFaqListPages() {
        val game = service("faq-pages").tap("FAQ").until { find("I forgot my password") != null }
        val list = game.find("mRecyclerView") as RecyclerView
        // The first page holds 10 entries.
        assertEquals(10, (list.adapter as BaseQuickAdapter<*, *>).data.size)
        // Each check scrolls to the last item, which can load the next page, until "No more data"
        // shows; the second page adds 2, making 12.
        game.until {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            game.find("No more data") != null
        }
        assertEquals(12, (list.adapter as BaseQuickAdapter<*, *>).data.size)
        assertTrue(game.find("How do I delete my account?")!!.isShown)
    }

    @Test
    fun aSearchFindsEntriesByTheirWordsAndAnUnknownWordShowsNone() {
        val game = service("faq-search").tap("FAQ").until { find("mSearchTv") != null }
        game.type("mSearchTv", "account")
        game.until { find("mIconText") != null }
        val results = game.find("mListView") as ListView
        assertEquals(
            listOf("I forgot my password", "How do I bind my account?", "How do I switch accounts?", "How do I delete my account?"),
            (0 until results.adapter.count).map { results.adapter.getItem(it).toString() })
        game.type("mSearchTv", "zebra")
        // An unknown word leaves neither the icon text nor the result list.
        game.settle()
        assertNull(game.find("mIconText"))
        assertNull(game.find("mListView"))
    }

    @Test
    fun aChosenResultIsListedInTheHistoryAgainAfterTheHistoryIsCleared() {
        val game = service("faq-history").tap("FAQ").until { find("mSearchTv") != null }
        // Round one picks a hit, sees it in the history and clears it; round two shows that the
        // same choice is listed again.
        for (round in 1..2) {
            game.type("mSearchTv", "password")
            game.until { find("mIconText") != null }
            (game.find("mListView") as ListView).performItemClick(null, 0, 0)
            game.until { find("mTitleTv") != null }.back().until { find("mClear") != null }
            if (round == 1) assertNull(game.tap("mClear").settle(2.0).find("mClear"))
        }
    }

    @Test
    fun aDetailShowsAndAVoteLocksTheButtons() {
        val game = service("faq-detail").tap("FAQ").until { find("My top-up did not arrive") != null }
        game.tap("My top-up did not arrive").until { find("mTitleTv") != null }
        assertEquals("My top-up did not arrive", game.text("mTitleTv"))
        assertTrue(game.text("mDesTv")!!.startsWith("Payments usually arrive within five minutes."))
        // A vote hides main_zone; the chosen button stays selected but is no longer clickable, and
        // the other vote button is gone.
        game.tap("main_helpful").until { find("main_zone") == null }
        val helpful = game.find("main_helpful")!!
        assertTrue(helpful.isSelected)
        assertFalse(helpful.isClickable)
        assertNull(game.find("mNoHelpful"))
    }

    @Test
    fun sendingAnIssueWithTextAndAnImageAddsItToTheHistory() {
        val image = media("Camera/gems.jpg")
        // history_hand_over first opens the send form, whose back label names My issues; tapped
        // again below, it sends the issue.
        val game = service("issue-send").tap("My issues").tap("history_hand_over")
        assertEquals("My issues", game.text("mNavBack"))
        game.type("mInputEd", "My gems are gone")
        game.tap("my_send_issue_pic").until { find("albumChecked") != null }
        game.tap("albumChecked").tap("mCheckItemTextView").until { find("mPic") != null }
        game.tap("history_hand_over").until { find("sendMsg") != null }
        // A sent issue toasts Sent and opens its chat.
        assertEquals("Sent", game.toasts.last())
        val order = ServiceRoutes.orders.values.last()
        assertEquals("My gems are gone", order.content)
        // The part of the order's media link after /files/ keys the uploaded bytes, which must
        // equal the picture file's.
        assertArrayEquals(image.readBytes(), NetworkRoutes.files[order.media.substringAfter("/files/")])
        game.back().until { find("descriptionTv") != null }
        // The history row drops the content's whitespace.
        assertEquals("Mygemsaregone", game.text("descriptionTv"))
    }

    @Test
    fun withEveryPictureSlotFilledATappedPictureIsReplaced() {
        // Each file holds its own text, so the uploads can be told apart by their bytes.
        val pictures = listOf("a", "b", "c", "d").map { name -> media("Camera/$name.jpg").apply { writeText("picture $name") } }
        val game = service("issue-replace").tap("My issues").tap("history_hand_over").type("mInputEd", "Four pictures")
        // The last slot is tapped each time: the first three fill the slots in turn, the fourth replaces the third.
        for (picture in pictures) {
            // A slot takes one tap a second.
            game.settle(1.0).tap("my_send_issue_pic").until { find("albumChecked") != null }
            val grid = game.find("mRecyclerView") as RecyclerView
            // Each round picks the album item whose path is this round's picture.
            val position = (grid.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as AlbumFile).path == picture.path }
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.albumChecked).performClick()
            game.tap("mCheckItemTextView").until { find("albumChecked") == null }
        }
        game.tap("history_hand_over").until { find("sendMsg") != null }
        // The order's media holds the links joined by ", ", and each upload is read back as text.
        val sent = ServiceRoutes.orders.values.last().media.split(", ").map { String(NetworkRoutes.files[it.substringAfter("/files/")]!!) }
        // Picture c, in the third slot, was replaced by d.
        assertEquals(listOf("picture a", "picture b", "picture d"), sent)
    }

    @Test
    fun theHistoryListsAndPagesTheUsersIssues() {
        val game = service("issue-history")
        // Twelve issues are filed straight to the server before the history opens.
        for (i in 1..12) StandIn.await { done ->
            post("/kkservingWorkOrAdd").addParam("content", "Issue $i").addParam("media", "").asyncJsonString { successRaw { done(it) } }
        }
        game.tap("My issues").until { find("descriptionTv") != null }
        val list = game.find("mListView") as ListView
        // The first page shows 10 issues with the newest on top, its description without spaces.
        assertEquals(10, list.adapter.count)
        assertEquals("Issue12", list.getChildAt(0).findViewById<TextView>(R.id.descriptionTv).text)
        // Selecting item 9 brings the end of the first page into view before the pull-up asks for
        // the next page.
        list.setSelection(9)
        pullUp(game.settle().find("refreshLayout")!!)
        game.until { list.adapter.count == 12 }
        // The bean keeps the spaces that the row drops, and the oldest issue comes last.
        assertEquals("Issue 1", (list.adapter.getItem(11) as MyHistoryBean).description)
        // A sent issue lists the history again from its first page, the new issue on top.
        game.tap("history_hand_over").type("mInputEd", "Issue 13").tap("history_hand_over").until { find("sendMsg") != null }
        game.back().until { find("descriptionTv") != null }
        // The list is back to one page of 10.
        assertEquals(10, list.adapter.count)
        assertEquals("Issue 13", (list.adapter.getItem(0) as MyHistoryBean).description)
    }

    /** The game, logged in, showing the gift centre's service tab. */
    private fun service(user: String): Game {
        val game = Game().start().logIn(user)
        return game.until { find("Gift centre") != null }.tap("Gift centre").tap("Service").until { find("FAQ") != null }
    }

    /** A finger pulling the view's content up from its end. */
    private fun pullUp(view: View) {
        // All four events share one down time; at x 100 the finger starts at y 600, moves 20
        // pixels, then up to 200, and lifts.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 580f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)
            .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0)) }
    }
}
