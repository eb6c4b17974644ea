/*
 * Tests the post builder against the /echo route of the server StandIn configures, which answers
 * with the fields and headers it received. The tests check that fields arrive as strings with
 * three headers prefixed by the game id. They check that asyncJsonString hands over the payload
 * without a code field and that a code and message sent to the server come back as a FuelError.
 * They also check that cancelling the loading dialog cancels the request.
 */
package com.example.game.network.fuel_helper.creator

import android.app.Activity
import com.example.game.network.StandIn
import com.example.game.network.callback.FuelError
import com.example.game.network.callback.cancel
import com.example.game.network.callback.failure
import com.example.game.network.callback.success
import com.example.game.network.callback.successRaw
import com.example.game.network.entiy.ModulesClazz
import com.example.game.network.ext.post
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.kk.example.GameTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(GameTestRunner::class)
class FuelPostCreatorTest {
    /**
     * Gson target for the echo's reply: the form fields and headers as the server saw them.
     */
    class Echo(val fields: Map<String, String>, val headers: Map<String, String>)

    @Before
    fun configure() = StandIn.configure()

    @Test
    fun postSendsFieldsAndSigningHeadersAndReadsTheBean() {
        val echo = StandIn.await { done ->
            "/echo".post().addParam("page", 2).addParam("id", "a b").asyncObj(null, ModulesClazz(Echo::class.java)) { success { done(it) } }
        }
        assertEquals(mapOf("page" to "2", "id" to "a b"), echo.fields)
        /**
         * Counts the headers whose names start with the game id; the signing is expected to add
         * three.
         */
        assertEquals(3, echo.headers.keys.count { it.startsWith(StandIn.GAME_ID) })
    }

    @Test
    fun asyncJsonStringHandsThePayload() {
        val raw = StandIn.await { done -> post("/echo").addParam("a", "b").asyncJsonString { successRaw { done(it) } } }
        val payload = JsonParser.parseString(raw).asJsonObject
        assertEquals("b", payload["fields"].asJsonObject["a"].asString)
        assertFalse(payload.has("code"))
    }

    @Test
    fun failureCarriesTheServersCodeAndMessage() {
        val error = StandIn.await { done ->
            post("/echo").addParam("code", 403).addParam("message", "Denied")
                .asyncObj(ModulesClazz(Echo::class.java)) { failure { done(it) } }
        }
        assertEquals(FuelError(403, "Denied"), error)
    }

    @Test
    fun cancellingTheLoaderCancelsTheRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StandIn.await { done ->
            post("/echo").addParam("delay", 2000).asyncJsonString(activity, true) { cancel { done(Unit) } }
            // Cancels the dialog that the loader request shows; the delay of 2000 keeps the
            // request open until then.
            ShadowDialog.getLatestDialog().cancel()
        }
    }
}
