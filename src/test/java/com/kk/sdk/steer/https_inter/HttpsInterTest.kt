/*
 * Checks what a reply with code 400 does. The caller's failure callback must receive that code,
 * and a local broadcast with action "user_out_of_token" must carry GiftBagV2Result set to true.
 * The test posts code 400 and a message to /echo and expects the same code back as the error, so
 * no account is needed.
 */
package com.kk.sdk.steer.https_inter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.example.game.network.StandIn
import com.example.game.network.callback.failure
import com.example.game.network.ext.post
import com.kk.example.GameTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(GameTestRunner::class)
class HttpsInterTest {
    @Test
    fun code400TellsTheScreensTheLoginIsGone() {
        // The shared server is obtained before the receiver is registered and the request is sent.
        StandInServer.shared()
        val told = ArrayList<Intent>()
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                told.add(intent)
            }
        }, IntentFilter("user_out_of_token"))
        val error = StandIn.await { done -> post("/echo").addParam("code", 400).addParam("message", "Log in again").asyncJsonString { failure { done(it) } } }
        // LocalBroadcastManager delivers broadcasts through a main-looper handler, so the looper
        // is idled before the received intents are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(400, error.code)
        // single() also fails if the broadcast arrived more than once.
        assertTrue(told.single().getBooleanExtra("GiftBagV2Result", false))
    }
}
