// Stand-in server routes of login: accounts with passwords, SMS codes, guests, other providers' users,
// token login, the contact list and the agreement pages.
package standin.server

object LoginRoutes : Routes() {
    /**
     * Only reported to the client; sendCode does not check it, so a new code can be asked for at
     * once.
     */
    private const val WAITING_SECONDS = 60

    /** The account of each provider's user, by "provider:id". */
    private val providerUsers = java.util.concurrent.ConcurrentHashMap<String, String>()

    init {
        on("/kkland") { request ->
            val account = Accounts.byUser(request.fields["user"])
            // Accounts made by phone, guest or provider have a null password, so they can never
            // log in here.
            if (account?.pass == null || account.pass != request.fields["pass"]) fail(0, "Wrong account or password")
            else Accounts.logIn(account)
        }
        on("/kksendmobile") { request ->
            val phone = request.fields["user"] ?: ""
            val type = request.fields["type"] ?: ""
            when {
                phone.isEmpty() -> fail(0, "No phone number")
                // A reset needs an account named after the number; any other type sends a code to
                // any number.
                type == "reset" && Accounts.byUser(phone) == null -> fail(0, "No account with this phone number")
                else -> {
                    Accounts.sendCode(phone, type)
                    ok(mapOf("time" to WAITING_SECONDS))
                }
            }
        }
        // A phone number's account is named after the number, made on its first login.
        on("/kkphone") { request ->
            val phone = request.fields["user"] ?: ""
            if (!Accounts.takeCode(phone, request.fields["code"])) fail(0, "Wrong verification code")
            else Accounts.logIn(Accounts.byUser(phone) ?: Accounts.create(phone, null)!!)
        }
        on("/kkenrolment") { request ->
            val user = request.fields["user"] ?: ""
            val pass = request.fields["pass"] ?: ""
            when {
                user.isEmpty() || pass.isEmpty() -> fail(0, "Account and password are needed")
                pass != request.fields["verify"] -> fail(0, "The passwords differ")
                else -> Accounts.create(user, pass)?.let { Accounts.logIn(it) } ?: fail(0, "The account exists already")
            }
        }
        on("/kkrechange") { request ->
            val account = Accounts.byUser(request.fields["user"])
            when {
                account == null -> fail(0, "No account with this phone number")
                // Checked before the password, so a request without pass still uses up the code; a
                // wrong code leaves the stored one usable.
                !Accounts.takeCode(account.user, request.fields["code"]) -> fail(0, "Wrong verification code")
                request.fields["pass"].isNullOrEmpty() -> fail(0, "No password")
                else -> {
                    account.pass = request.fields["pass"]
                    ok(emptyMap<String, Any>())
                }
            }
        }
        on("/kkvisitor") { _ ->
            var guest: Account? = null
            // Retries random names guest1000 to guest9999 until create finds a free one, since
            // create answers null for a taken name.
            while (guest == null) guest = Accounts.create("guest${(1000..9999).random()}", null)
            Accounts.logIn(guest)
        }
        on("/kkidentifier") { request ->
            val account = Accounts.byId(request.fields["uid"])
            // The uid must still hold this exact token; success issues a new one.
            if (account == null || account.token != request.fields["token"]) fail(400, "The login has expired, please log in again")
            else Accounts.logIn(account)
        }
        // A provider's user gets an account of their own on their first login, named after them.
        on("/kkthird") { request ->
            val type = request.fields["login_type"] ?: ""
            val openId = request.fields["openid_login_type"] ?: ""
            val name = request.fields["nickname"] ?: type
            if (type.isEmpty() || openId.isEmpty()) return@on fail(0, "No provider user")
            // If the provider's name is taken, the account is named with the first six characters
            // of the id added: name Ann, openId abcdef123 gives "Ann abcdef".
            val account = Accounts.byId(providerUsers["$type:$openId"])
                ?: (Accounts.create(name, null) ?: Accounts.create("$name ${openId.take(6)}", null)!!)
                    .also { providerUsers["$type:$openId"] = it.userid }
            Accounts.logIn(account)
        }
        page("/kkpolicy.html", "Privacy Policy")
        page("/kkserving.html", "Terms of Service")
        page("/kkregistration.html", "User Agreement")
    }

    /**
     * The game field goes into the page text, empty when absent.
     */
    private fun page(path: String, title: String) = on(path) { request ->
        html(title, "<p>The $title of game ${request.fields["game"] ?: ""}.</p>")
    }
}

/** A plain web page. */
fun html(title: String, body: String) =
    Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray())
