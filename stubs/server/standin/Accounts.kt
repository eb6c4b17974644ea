// Stand-in server: the accounts, their login tokens and the verification codes sent by SMS, in memory.
// The login routes make and log in accounts; other areas' routes find the caller's account here by its
// token (Accounts.byToken(request.fields["token"])) or user id.
package standin.server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Account(val userid: String, val user: String, var pass: String?) {
    var token = ""
    var nickname = user
    var mobile = ""

    /** The third-party accounts bound to this one: provider ("facebook", "google", ...) to its id. */
    val thirds: MutableMap<String, String> = ConcurrentHashMap()

    /** What a login answers (the SDK's AuthUser). */
    fun json() = mapOf("user" to user, "token" to token, "userid" to userid)
}

object Accounts {
    private val accounts = ConcurrentHashMap<String, Account>()
    private val ids = AtomicInteger(10000)

    /** The code last sent to each phone number (what the phone would show). */
    val codes = ConcurrentHashMap<String, String>()

    val all: Collection<Account> get() = accounts.values

    fun byId(userid: String?) = userid?.let { accounts[it] }

    fun byUser(user: String?) = accounts.values.firstOrNull { it.user == user }

    fun byToken(token: String?) = accounts.values.firstOrNull { token != null && it.token == token }

    /** A new account; null when the name is taken. */
    @Synchronized
    fun create(user: String, pass: String?): Account? {
        if (byUser(user) != null) return null
        return Account(ids.incrementAndGet().toString(), user, pass).also { accounts[it.userid] = it }
    }

    /** Gives the account a new token (the one before no longer works) and answers it as logged in. */
    fun logIn(account: Account): Reply {
        account.token = UUID.randomUUID().toString()
        return ok(account.json())
    }

    /** Sends a code to the phone number: here it goes to the server's log. */
    fun sendCode(phone: String, type: String): String {
        val code = (100000 + Math.floorMod(UUID.randomUUID().hashCode(), 900000)).toString()
        codes[phone] = code
        println("Stand-in server: $type code for $phone is $code")
        return code
    }

    /** True when code is the one last sent to the phone number, which then cannot be used again. */
    fun takeCode(phone: String?, code: String?) = phone != null && code != null && codes.remove(phone, code)
}
