// Stand-in server routes of payment: the pay channels for an amount, orders in memory, and the web pages
// of the web, browser and custom channels, on which no payment can be made (they end unpaid).
package standin.server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object PayRoutes : Routes() {
    /** A pay channel: the pay type the order is paid with, its name, and how /pay answers it. */
    private class Channel(val payTypeName: String, val payName: String, val mode: String)

    private val channels = listOf(
        Channel("webpay", "Card (web page)", "webview"),
        Channel("browserpay", "Card (browser)", "browser"),
        Channel("alipay", "Alipay", "alipay"),
        Channel("yxpay", "Platform coins", "yxpay"),
        Channel("custom", "Gift card", "custom"),
    )

    /** The orders by id: the fields they were made with. */
    val orders = ConcurrentHashMap<String, Map<String, String>>()
    private val count = AtomicInteger()

    init {
        // No channel pays nothing; an amount that is no number fails.
        on("/kkpaylists") { request ->
            val money = request.fields["money"]?.toBigDecimalOrNull() ?: return@on fail(0, "Invalid amount")
            val list = if (money.signum() <= 0) emptyList() else channels
            ok(mapOf("list" to list.map { mapOf("payTypeName" to it.payTypeName, "payName" to it.payName, "payImg" to "") }))
        }
        on("/pay") { request ->
            val channel = channels.firstOrNull { it.payTypeName == request.fields["pay"] } ?: return@on fail(0, "Unknown payment method")
            val order = "KK${count.incrementAndGet()}"
            orders[order] = request.fields
            val page = "http://${request.host}/paypage?order=$order"
            ok(when (channel.mode) {
                "webview" -> mapOf("mode" to "webview", "order" to order, "url" to page, "referer" to "http://${request.host}/")
                "browser" -> mapOf("mode" to "browser", "order" to order, "url" to page)
                else -> mapOf("mode" to channel.mode, "order" to order, "money" to request.fields["money"])
            })
        }
        on("/paypage") { request ->
            val order = orders[request.fields["order"]] ?: return@on Reply(404, "text/plain", "No such order".toByteArray())
            html("Order ${request.fields["order"]}", "<p>${order["info"]} ${order["money"]}</p>${unpaid("?order=${request.fields["order"]}&")}")
        }
        on("/conversion") { request ->
            html("Gift card", "<p>${request.fields["info"] ?: ""} ${request.fields["money"] ?: ""}</p>${unpaid("?")}")
        }
    }

    /** The page's only way out: closing it unpaid, as the pay page answers (payResult=false). */
    private fun unpaid(query: String) = "<p>Payment is not available here.</p><a href=\"$query" + "payResult=false\">Close</a>"
}
