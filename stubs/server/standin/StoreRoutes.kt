// Stand-in server routes of the gift centre's store: the accounts that exchange applications are
// transferred to, the rate of a custom amount, and each player's applications, newest first.
package standin.server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object StoreRoutes : Routes() {
    class Item(val payId: String, val name: String, val money: String, val isCus: Boolean = false)

    class AccountType(val transferId: String, val name: String, val currency: String, val account: String, val items: List<Item>)

    /** An application as sent: its amount already computed. */
    class Application(val userId: String, val orderNo: String, val time: String, val typeName: String, val money: String, val pics: List<String>) {
        var status = 0
    }

    val accountTypes = listOf(
        AccountType("1", "Bank transfer", "TWD", "Bank 012, account 3456-7890", listOf(
            Item("11", "60 gems", "30"), Item("12", "300 gems", "150"), Item("13", "980 gems", "490"), Item("19", "Other amount", "0", true),
        )),
        AccountType("2", "Convenience store", "TWD", "Pay code 88-1234", listOf(Item("21", "60 gems", "30"), Item("22", "300 gems", "150"))),
    )

    /** How much of each currency one US dollar buys. */
    val rates = mapOf("TWD" to 30.0, "USD" to 1.0)

    val applications = CopyOnWriteArrayList<Application>()
    private val count = AtomicInteger()
    private const val PAGE_SIZE = 10
    private val STATUS = listOf("Waiting for review", "Done", "Refused")

    init {
        on("/kkpayMain") { request ->
            signedIn(request) {
                ok(mapOf("info" to mapOf(
                    "des" to "Transfer the amount to the account shown, then send the application with a picture of the transfer. It is reviewed within a day.",
                    "accountTypeList" to accountTypes.map { type ->
                        mapOf("transfer_id" to type.transferId, "name" to type.name, "currency" to type.currency, "account" to type.account,
                            "moneyList" to type.items.map { mapOf("pay_id" to it.payId, "name" to it.name, "money" to it.money, "is_cus" to if (it.isCus) 1 else 0) })
                    },
                )))
            }
        }
        on("/kkpayRa") { request ->
            val rate = rates[request.fields["currency"]] ?: return@on fail(0, "Unknown currency")
            val money = request.fields["money"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: return@on fail(0, "Enter an amount above 0")
            ok(mapOf("info" to mapOf("usdMoney" to "%.2f".format(Locale.US, money / rate), "currencyUsd" to "USD")))
        }
        on("/kkpayAddNew") { request ->
            signedIn(request) { account ->
                val type = accountTypes.firstOrNull { it.transferId == request.fields["transfer_id"] } ?: return@signedIn fail(0, "Choose an account")
                val pics = request.fields["pic"].orEmpty().split(",").filter { it.isNotBlank() }
                if (pics.isEmpty()) return@signedIn fail(0, "Add a picture of the transfer")
                val money = request.fields["money"]?.takeIf { it.isNotEmpty() }?.toDoubleOrNull()
                    ?: request.fields["pay_id"].orEmpty().split(",").sumOf { entry ->
                        val item = type.items.firstOrNull { it.payId == entry.substringBefore(":") } ?: return@signedIn fail(0, "Choose an amount")
                        item.money.toDouble() * (entry.substringAfter(":", "1").toIntOrNull() ?: 1)
                    }
                val application = Application(account.userid, "EX%04d".format(count.incrementAndGet()),
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date()), type.name, "%.2f %s".format(Locale.US, money, type.currency), pics)
                applications.add(0, application)
                ok(mapOf("order_no" to application.orderNo))
            }
        }
        on("/kktranPayList") { request ->
            signedIn(request) { account ->
                val page = request.fields["page"]?.toIntOrNull() ?: 1
                ok(mapOf(
                    "list" to applications.filter { it.userId == account.userid }.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE).map {
                        mapOf("order_no" to it.orderNo, "time" to it.time, "type_name" to it.typeName, "money" to it.money, "status" to it.status, "status_name" to STATUS[it.status])
                    },
                    "submitName" to "Apply for an exchange",
                ))
            }
        }
    }
}
