// Stand-in server: who sends a request. The SDK (GameParamDecrypt) signs each request with headers named
// after the game id; the one tagged "d" holds the parameters with the user's uid and token as JSON,
// AES-encrypted with the game's key, as the real server reads it. The stand-in checks no signature.
package standin.server

import com.google.gson.Gson
import com.kk.sdk.basic.instrue.ApiCrypter
import com.kk.sdk.basic.instrue.MD5Util

/** Each game's key by its id, as the games' manifests hold them (the tests' game first). */
val GAME_KEYS = mutableMapOf("1001" to "game-key")

/** The signed parameters of the request; empty when it carries none this server can read. */
fun Request.signed(): Map<String, String> {
    for ((name, value) in headers) {
        val game = GAME_KEYS.keys.firstOrNull { name.startsWith(it) } ?: continue
        // After the game id: random letters with the tag in them, then the tag's place counted from the end.
        val letters = name.removePrefix(game).dropLast(1)
        val place = name.last().digitToIntOrNull() ?: continue
        if (place >= letters.length || letters[letters.length - 1 - place].lowercaseChar() != 'd') continue
        val json = ApiCrypter.decrypt(value, MD5Util.toMd5(GAME_KEYS[game]), MD5Util.toMd5(game).substring(4, 20)) ?: continue
        @Suppress("UNCHECKED_CAST")
        return Gson().fromJson(json, Map::class.java) as Map<String, String>
    }
    return emptyMap()
}

/** The signed-in user's id, "" when signed out. */
val Request.uid: String
    get() = signed()["uid"] ?: ""
