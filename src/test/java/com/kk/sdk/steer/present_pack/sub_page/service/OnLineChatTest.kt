/*
 * Drives an issue's online chat through its views, under GameTestRunner, while reading and
 * changing the issue's order held by ServiceRoutes. Every test first calls chat(). chat() logs in
 * a user of its own, files an issue with a post to /kkservingWorkOrAdd, takes the matching order
 * and opens the issue from the service tab's history. The tests then tap and type by view id or
 * shown text, and wait with until or settle. Some change the order to see how the chat reacts:
 * they answer it, empty its messages or remove it. Each test then checks the screen against the
 * order's messages, its state or the uploaded bytes in NetworkRoutes.files.
 */
package com.kk.sdk.steer.present_pack.sub_page.service

import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.example.game.network.StandIn
import com.example.game.network.callback.successRaw
import com.example.game.network.ext.post
import com.kk.example.Game
import com.kk.example.GameTestRunner
import com.kk.example.logIn
import com.kk.example.media
import com.kk.example.until
import com.vanniktech.emoji.isOnlyEmojis
import com.vanniktech.emoji.internal.EmojiImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.server.NetworkRoutes
import standin.server.ServiceRoutes
import standin.server.StandInServer
import org.robolectric.shadows.ShadowLog

@RunWith(GameTestRunner::class)
class OnLineChatTest {
    @Test
    fun anIssuesChatShowsItsContentAndEarlierMessagesAndAfterwardsTheCachedOnes() {
        val (game, order) = chat("chat-open", "My sword is gone")
        // The service answers now, before the chat is reopened, so the chat has to fetch this
        // answer from the order.
        ServiceRoutes.answer(order.workId, "0", "We are looking for it")
        // A row opens its chat once in a second.
        game.back().settle(2.0).tap("Myswordisgone").until { find("We are looking for it") != null }
        // The title keeps the content's spaces, while the row tapped to open the chat shows it
        // without whitespace.
        assertEquals("My sword is gone", game.text("mTitleTxt"))
        // Opened again, the chat shows what it cached, which the server no longer has.
        synchronized(ServiceRoutes) { order.messages.clear() }
        game.back().settle(2.0).tap("Myswordisgone").until { find("sendMsg") != null }
        // One more second after the send button shows gives the chat time to show the cached
        // answer before it is looked for.
        game.settle(1.0)
        assertNotNull(game.find("We are looking for it"))
    }

    @Test
    fun aChatThatFailsToLoadShowsWhyAndRetryLoadsIt() {
        val (game, order) = chat("chat-retry", "I cannot log in")
        // Two seconds pass first, so that the row tap below is not dropped.
        game.back().settle(2.0)
        synchronized(ServiceRoutes) { ServiceRoutes.orders.remove(order.workId) }
        // With the order gone, opening the chat fails, and its state text says why: "No such
        // issue".
        game.tap("Icannotlogin").until { text("g_base_state_text_ex") == "No such issue" }
        // The same order goes back under its workId, so the retry finds it, the title shows and
        // the retry button is gone.
        synchronized(ServiceRoutes) { ServiceRoutes.orders[order.workId] = order }
        game.tap("g_base_state_retry").until { text("mTitleTxt") == "I cannot log in" }
        assertNull(game.find("g_base_state_retry"))
    }

    @Test
    fun sentTextShowsAndEmptyTextSendsNothing() {
        val (game, order) = chat("chat-text", "Where are my gems?")
        // With the input still empty, a tap on send must leave the order without messages.
        game.tap("sendMsg")
        assertTrue(order.messages.isEmpty())
        game.type("mInputEd", "Hello?").tap("sendMsg").until { find("Hello?") != null }
        // Messages with a userid are taken as the user's own; the order may hold others without
        // one, as the media test shows.
        assertEquals(listOf("Hello?"), order.messages.filter { it.userid != null }.map { it.content })
        assertEquals("", game.text("mInputEd"))
    }

    @Test
    fun pollingBringsTheServicesMessagesAndReadMarks() {
        val (game, order) = chat("chat-poll", "The game crashes")
        game.type("mInputEd", "Any news?").tap("sendMsg").until { find("Any news?") != null }
        assertEquals("Unread", game.text("mReadingStatus"))
        ServiceRoutes.answer(order.workId, "0", "Please update the game")
        // Nothing is tapped here, so the answer and the Read mark come from the chat's own
        // polling; until checks both together.
        game.until { find("Please update the game") != null && text("mReadingStatus") == "Read" }
        assertNotNull(game.find("Thank you, your issue is in the queue. We will answer you here soon."))
    }

    @Test
    fun anImageAndAVideoAreSentThroughTheAlbum() {
        // The bytes of these two files are compared with the uploads at the end.
        val image = media("Camera/proof.jpg")
        val video = media("Movies/proof.mp4")
        val (game, order) = chat("chat-media", "Look at this")
        game.tap("july_up_load_img_v1").until { find("albumChecked") != null }
        // The first album item is checked and the choice confirmed; the wait ends when the order
        // has a message and the chat shows the picture.
        game.tap("albumChecked").tap("mCheckItemTextView").until { order.messages.isNotEmpty() && find("mImg") != null }
        game.tap("july_up_load_video_v1").until { find("albumChecked") != null }
        // The order then holds three messages, though only two are the user's; the filter below
        // keeps those two.
        game.tap("albumChecked").tap("mCheckItemTextView").until { order.messages.size == 3 && find("mVideo") != null }
        val sent = order.messages.filter { it.userid != null }
        // In the order they were sent, the image has content type 1 and the video 2.
        assertEquals(listOf("1", "2"), sent.map { it.contenttype })
        // A message's content is a link whose part after /files/ keys the uploaded bytes, which
        // must equal the file on disk.
        assertArrayEquals(image.readBytes(), NetworkRoutes.files[sent[0].content.substringAfter("/files/")])
        assertArrayEquals(video.readBytes(), NetworkRoutes.files[sent[1].content.substringAfter("/files/")])
        assertNull(game.find("mUploadLay"))
    }

    @Test
    fun aPictureThatFailsToUploadEndsTheUploadsLoading() {
        val picture = media("Camera/gone.jpg")
        val (game, order) = chat("chat-upload-fails", "Look at this")
        game.tap("july_up_load_img_v1").until { find("albumChecked") != null }
        // The picture is deleted after the album has listed it but before it is chosen, so its
        // upload cannot read it.
        picture.delete()
        // The wait ends when the album closes; one second later the upload's loading layout must
        // be gone, with no message sent.
        game.tap("albumChecked").tap("mCheckItemTextView").until { find("albumChecked") == null }
        assertNull(game.settle(1.0).find("mUploadLay"))
        assertTrue(order.messages.isEmpty())
    }

    @Test
    fun anEmojiGoesIntoTheInput() {
        val (game, _) = chat("chat-emoji", "Nice game")
        // The panel counts as open once a shown EmojiImageView is found under emojiView.
        game.type("mInputEd", "Thanks ").tap("emj_icon").until { emojis(find("emojiView")!!).isNotEmpty() }
        emojis(game.find("emojiView")!!).first().performClick()
        val text = game.text("mInputEd")!!
        // Only the part after the typed text is checked, and only for being all emoji, so the test
        // does not rest on which emoji comes first.
        assertTrue(text.startsWith("Thanks ") && text.removePrefix("Thanks ").isOnlyEmojis())
        // The panel's backspace, the last of its tabs, takes the whole emoji and leaves the cursor at the end.
        val tabs = game.find("emojiViewTab") as ViewGroup
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // The tap is made of a down and then an up event dispatched straight to the tab, not
            // by performClick.
            tabs.getChildAt(tabs.childCount - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0))
        }
        assertEquals("Thanks ", game.text("mInputEd"))
        // 7 is the length of "Thanks ", so the cursor is at the end of what is left.
        assertEquals(7, (game.find("mInputEd") as EditText).selectionStart)
    }

    @Test
    fun endingTheServiceLocksTheInputAndContinuingOpensIt() {
        val (game, order) = chat("chat-end", "I want a refund")
        game.tap("july_end_up_service").until { find("main_chat_over") != null }
        // Ending the service puts the order in state 2; continuing puts it back to 1.
        assertEquals("2", order.state)
        // While ended, the input takes no typing and the send button is gone.
        assertEquals(InputType.TYPE_NULL, (game.find("mInputEd") as EditText).inputType)
        assertNull(game.find("sendMsg"))
        game.tap("july_service_go_on").until { find("sendMsg") != null }
        assertEquals("1", order.state)
        assertEquals(InputType.TYPE_CLASS_TEXT, (game.find("mInputEd") as EditText).inputType)
        assertNull(game.find("main_chat_over"))
    }

    @Test
    fun theHeadersPopupTellsWhenItsGifPictureIsLoaded() {
        // A GIF of one pixel.
        NetworkRoutes.files["wave.gif"] = "47494638396101000100800000000000ffffff21f90401000000002c00000000010001000002024401003b"
            .chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        // The issue's media is the server's link to files/wave.gif, the key the GIF's bytes were
        // stored under above.
        val (game, _) = chat("chat-gif", "See the picture", StandInServer.shared().url + "files/wave.gif")
        // Tapping the header's content opens the popup; the wait ends when ShadowLog has caught
        // the line "onSuccess: position0" under that tag.
        game.tap("mContentFra").until { ShadowLog.getLogsForTag("OnLineMsgListHeaderTwoP").any { it.msg == "onSuccess: position0" } }
    }

    /** The game, logged in, showing the chat of a new issue, opened from the service tab's history. */
    private fun chat(user: String, content: String, media: String = ""): Pair<Game, ServiceRoutes.Order> {
        val game = Game().start().logIn(user)
        // StandIn.await holds the test until the post's success callback calls done with the raw
        // reply.
        StandIn.await { done ->
            post("/kkservingWorkOrAdd").addParam("content", content).addParam("media", media).asyncJsonString { successRaw { done(it) } }
        }
        // Of orders with this content, the last one in the map is taken; the media test and the
        // upload-failure test both file "Look at this".
        val order = ServiceRoutes.orders.values.last { it.content == content }
        game.until { find("Gift centre") != null }.tap("Gift centre").tap("Service").until { find("My issues") != null }
        // The history row shows the content without whitespace, so "My sword is gone" is tapped as
        // "Myswordisgone".
        game.tap("My issues").until { find("descriptionTv") != null }.tap(content.filterNot { it.isWhitespace() })
        return game.until { find("sendMsg") != null } to order
    }

    /**
     * Collects the shown EmojiImageViews under a view, depth first; a view that is neither one nor
     * a group gives an empty list.
     */
    private fun emojis(view: View): List<EmojiImageView> =
        if (view is EmojiImageView && view.isShown) listOf(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { emojis(group.getChildAt(it)) } }.orEmpty()
}
