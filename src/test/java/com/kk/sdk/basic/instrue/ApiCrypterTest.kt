package com.kk.sdk.basic.instrue

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiCrypterTest {
    // The keys Settings.getBaseUrl derives: the reversed MD5 of the game id, and chars 12..27 of
    // the reversed MD5 of the game key.
    private fun key(gameId: String) = MD5Util.toMd5(gameId).reversed()
    private fun iv(gameKey: String) = MD5Util.toMd5(gameKey).reversed().substring(12, 28)

    @Test
    fun baseUrlRoundTripsWithTheGameKeys() {
        val crypt = ApiCrypter.encrypt("http://localhost:8080/", key("1001"), iv("game-key"))
        assertEquals("http://localhost:8080/", ApiCrypter.decrypt(crypt, key("1001"), iv("game-key")))
        assertNull(ApiCrypter.decrypt(crypt, key("1002"), iv("game-key")))
    }
}
