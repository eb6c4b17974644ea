// Stand-in server routes of the gift centre's gift bag: the gifts with their pools of codes (each
// player gets one code per gift, the same one again when asked twice), and the banner.
package standin.server

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/** Answers for the signed-in player, or fails with 400 (the token is no longer good) when there is none. */
internal fun signedIn(request: Request, answer: (Account) -> Reply): Reply =
    Accounts.byToken(request.signed()["token"])?.let(answer) ?: fail(400, "Please log in again")

object GiftBagRoutes : Routes() {
    class Gift(val id: String, val name: String, val info: String, val content: String, val explain: String, vararg codes: String) {
        val pool = ConcurrentLinkedQueue(codes.toList())
    }

    val gifts = mutableListOf(
        Gift("1", "Starter pack", "100 gems and 5 potions", "100 gems, 5 potions", "Enter the code in the game's settings, under Redeem.", "START-7Q2K", "START-9F4M", "START-3H8P"),
        Gift("2", "Weekly pack", "A weekly chest", "1 weekly chest", "Enter the code in the game's settings, under Redeem.", "WEEK-5T1C"),
    )

    /** Who got which code: "userId/giftId" to the code. */
    val given = ConcurrentHashMap<String, String>()

    /** The player's marks handed to the float button. */
    var yz = 0
    var vip = 0

    /** The banner's pictures, served at /files/<name>. */
    val banners = mutableListOf("banner-1.png", "banner-2.png")

    /** When set, the gift list is refused with this message (the gift bag closed). */
    var closed: String? = null

    init {
        NetworkRoutes.files["banner-1.png"] = File("src/main/res/drawable/main_gift_floating_gift_bag.png").readBytes()
        NetworkRoutes.files["banner-2.png"] = File("src/main/res/drawable/main_gift_floating_charge.png").readBytes()
        on("/kkgiftcode") { request ->
            signedIn(request) {
                closed?.let { fail(0, it) } ?: ok(mapOf(
                    "gift" to gifts.map { mapOf("id" to it.id, "name" to it.name, "info" to it.info) },
                    "user" to mapOf("yz" to yz, "vip" to vip),
                ))
            }
        }
        on("/kkgameBanner") { request ->
            ok(mapOf("list" to banners.mapIndexed { index, name ->
                mapOf("id" to index + 1, "type" to "", "url" to "", "images" to "http://${request.host}/files/$name", "packageName" to "")
            }))
        }
        on("/kkpack") { request ->
            signedIn(request) { account ->
                val gift = gifts.firstOrNull { it.id == request.fields["id"] } ?: return@signedIn fail(0, "No such gift")
                val code = given["${account.userid}/${gift.id}"] ?: gift.pool.poll()?.also { given["${account.userid}/${gift.id}"] = it }
                code?.let { ok(mapOf("content" to gift.content, "explain" to gift.explain, "code" to it)) }
                    ?: fail(0, "All codes of this gift have been given out")
            }
        }
    }
}
