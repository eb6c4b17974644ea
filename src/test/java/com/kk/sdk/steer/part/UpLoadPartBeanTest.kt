/*
 * Taps the example game's "Upload role" button. It checks that exactly one role with these four
 * fields reached the server and that the game showed a successful result.
 */
package com.kk.sdk.steer.part

import com.kk.example.Game
import com.kk.example.GameTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import standin.server.StartUpRoutes

@RunWith(GameTestRunner::class)
class UpLoadPartBeanTest {
    @Test
    fun theGamesRoleReachesTheServerWithItsFields() {
        // The count taken before the tap lets the check skip roles that earlier tests already
        // sent.
        val before = StartUpRoutes.roles.size
        val game = Game().start().tap("Upload role")
        val role = mapOf("role_id" to "r1", "rolename" to "Hero", "level" to "10", "server" to "s1")
        assertEquals(listOf(role), StartUpRoutes.roles.drop(before))
        assertEquals(true, game.text("role uploaded")?.startsWith("role uploaded: true"))
    }
}
