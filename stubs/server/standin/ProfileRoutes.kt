// Stand-in server routes of the gift centre's profile: the signed-in player's page, nickname and
// password, bound third-party accounts and mobile number, and the system messages.
package standin.server

object ProfileRoutes : Routes() {
    /** The providers that can be bound, by the ids the SDK knows them by. */
    val providers = listOf("1" to "Facebook", "2" to "Line", "3" to "Google", "4" to "Mobile", "5" to "Twitter")

    /** The system messages, newest first: title, date, content. */
    val messages = (15 downTo 1).map { listOf("Notice $it", "2024-01-%02d".format(it), "Server maintenance number $it is over.") }.toMutableList()

    private const val PAGE_SIZE = 10

    init {
        on("/kkuserMainList") { request ->
            signedIn(request) { account ->
                val bound = account.thirds.size + if (account.mobile.isEmpty()) 0 else 1
                ok(mapOf("nick" to account.nickname, "user" to account.user, "uid" to account.userid, "list" to listOf(
                    row("1", "Nickname", account.nickname),
                    row("2", "Password", if (account.pass.isNullOrEmpty()) "Not set" else "Change"),
                    row("3", "Linked accounts", "$bound linked"),
                    row("4", "My issues", ""),
                    row("5", "Clear cache", ""),
                )))
            }
        }
        on("/kkeditPwdInfo") { request ->
            signedIn(request) { ok(mapOf("info" to mapOf("nick" to it.nickname, "issetPwd" to if (it.pass.isNullOrEmpty()) "0" else "1"))) }
        }
        on("/kkeditAcc") { request ->
            signedIn(request) { account ->
                val nick = request.fields["nick"].orEmpty().trim()
                when {
                    request.fields["pwd"] != account.pass -> fail(0, "Wrong password")
                    nick.isEmpty() -> fail(0, "Enter a nickname")
                    else -> ok(null).also { account.nickname = nick }
                }
            }
        }
        on("/kkeditPwd") { request ->
            signedIn(request) { account ->
                val new = request.fields["new_pass"].orEmpty()
                when {
                    !account.pass.isNullOrEmpty() && request.fields["old_pass"] != account.pass -> fail(0, "Wrong current password")
                    new.isEmpty() -> fail(0, "Enter a new password")
                    new != request.fields["q_pass"] -> fail(0, "The new passwords differ")
                    // The session ends: the player signs in again with the new password.
                    else -> ok(null).also { account.pass = new; account.token = "" }
                }
            }
        }
        on("/kkaccountList") { request ->
            signedIn(request) { account ->
                ok(mapOf(
                    // isLogin "1": linked, so the row unbinds.
                    "list" to providers.map { (id, name) ->
                        val bound = if (id == "4") account.mobile.isNotEmpty() else account.thirds.containsKey(name.lowercase())
                        mapOf("id" to id, "name" to name, "isLogin" to if (bound) "1" else "0", "logIn" to "", "noLogin" to "")
                    },
                    "questionList" to listOf(
                        mapOf("title" to "Why link an account?", "description" to "A linked account signs you in on any device."),
                        mapOf("title" to "Can I unlink?", "description" to "Tap a linked account to unlink it."),
                    ),
                ))
            }
        }
        on("/kkaccountThird") { request ->
            signedIn(request) { account ->
                val provider = request.fields["login_type"].orEmpty()
                val id = request.fields["openid_login_type"].orEmpty()
                when {
                    providers.none { it.second.lowercase() == provider } -> fail(0, "Unknown account type")
                    request.fields["type"] == "unbind" ->
                        if (account.thirds.remove(provider) == null) fail(0, "This account is not linked") else ok(null)
                    account.thirds.containsKey(provider) -> fail(0, "An account of this type is already linked")
                    id.isEmpty() -> fail(0, "The sign-in gave no account")
                    Accounts.all.any { it.thirds[provider] == id } -> fail(0, "This account is linked to another player")
                    else -> ok(null).also { account.thirds[provider] = id }
                }
            }
        }
        on("/kkbinding") { request ->
            signedIn(request) { account ->
                val mobile = request.fields["user"].orEmpty()
                when {
                    !Accounts.takeCode(mobile, request.fields["code"]) -> fail(0, "Wrong verification code")
                    Accounts.all.any { it !== account && it.mobile == mobile } -> fail(0, "This number is linked to another player")
                    else -> ok(null).also { account.mobile = mobile }
                }
            }
        }
        on("/kksysMeList") { request ->
            signedIn(request) {
                val page = request.fields["page"]?.toIntOrNull() ?: 1
                ok(mapOf("list" to messages.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map { (title, date, content) ->
                    mapOf("title" to title, "avatarImages" to "", "date" to date, "content" to content)
                }))
            }
        }
    }

    private fun row(id: String, name: String, description: String) = mapOf("id" to id, "name" to name, "description" to description, "images" to "")
}
