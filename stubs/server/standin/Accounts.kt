// Stand-in server: the players' accounts, as the login routes keep them (made at sign-up or first
// sign-in, each with the token of its last sign-in), and the codes sent to mobile numbers.
package standin

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Account(
    var userId: String,
    var user: String,
    var password: String,
    var token: String,
    var nickname: String = user,
    var mobile: String = "",
    /** The third-party accounts bound to this one: provider ("facebook", "google", ...) to its id. */
    val thirds: MutableMap<String, String> = ConcurrentHashMap(),
)

object Accounts {
    val all = CopyOnWriteArrayList<Account>()

    /** The last code sent to each mobile number (/kksendmobile). */
    val smsCodes = ConcurrentHashMap<String, String>()

    fun byToken(token: String?): Account? = all.firstOrNull { !token.isNullOrEmpty() && it.token == token }
}
