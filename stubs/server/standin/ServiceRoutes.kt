// Stand-in server routes of the customer service tab and its chat: the service rows and the FAQ from
// service.json beside this file; each user's issues (work orders), their chat messages with read marks,
// and the FAQ votes, in memory. answer() is the service side writing in a chat.
package standin.server

import com.google.gson.Gson
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.imageio.ImageIO

object ServiceRoutes : Routes() {
    private class Question(val title: String, val description: String, val content: String)
    private class Data(val rows: List<Map<String, String>>, val faq: List<Question>)

    /** A chat message in the fields the SDK reads: userid only on the user's own. */
    class Message(
        val chatId: String,
        val userid: String?,
        val contenttype: String,
        val content: String,
        val dateStr: String,
    ) {
        var title: String? = null
        var description: String? = null
        var questionId: String? = null
        var video: String? = null
        var serviceNick: String? = null
        var read: String? = null
        var readContent: String? = null

        /** A service message the user has been sent. */
        @Transient
        var delivered = false
    }

    /** An issue: state "0" waiting, "1" handled, "2" ended. */
    class Order(val workId: Long, val user: String, val content: String, val media: String, val date: String) {
        var state = "0"
        val messages = mutableListOf<Message>()
    }

    private const val PAGE = 10
    private val STATES = mapOf("0" to "Waiting", "1" to "In service", "2" to "Ended")
    private val data = Gson().fromJson(File("stubs/server/standin/service.json").readText(), Data::class.java)
    val orders = LinkedHashMap<Long, Order>()
    private val votes = HashMap<String, String>()
    private var nextWorkId = 1L
    private var nextChatId = 1L

    init {
        NetworkRoutes.files["service-banner.png"] = png(720, 240, 0xFF8A00)
        NetworkRoutes.files["service-icon.png"] = png(96, 96, 0x2E9E5B)
        on("/kkservingMainList") { request ->
            val unread = synchronized(this) { mine(request).sumOf { unread(it) } }
            ok(mapOf("banner" to file(request, "service-banner.png"), "list" to data.rows.map {
                it + mapOf("images" to file(request, "service-icon.png"), "message" to if (it["id"] == "1" && unread > 0) "$unread" else "")
            }))
        }
        on("/kkservingQuList") { request ->
            val page = request.fields["page"]?.toIntOrNull() ?: 1
            ok(mapOf("list" to questions().drop((page - 1) * PAGE).take(PAGE).map { (id, q) ->
                mapOf("question_id" to id, "title" to q.title, "description" to q.description)
            }))
        }
        // Finds the questions holding every word searched for.
        on("/kkservingQuSearch") { request ->
            val words = request.fields["search"].orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
            ok(mapOf("list" to questions().filter { (_, q) ->
                val text = "${q.title} ${q.description} ${q.content.replace(Regex("<[^>]*>"), " ")}".lowercase()
                words.isNotEmpty() && words.all { it in text }
            }.map { (id, q) -> mapOf("question_id" to id, "title" to q.title) }))
        }
        on("/kkservingQuInfo") { request ->
            val id = request.fields["question_id"].orEmpty()
            val question = questions().toMap()[id] ?: return@on fail(404, "No such question")
            val vote = synchronized(this) { votes["${user(request)}/$id"] }
            ok(mapOf("info" to mapOf("title" to question.title, "types" to (vote ?: ""),
                "content" to question.content.replace("{banner}", file(request, "service-banner.png")))))
        }
        on("/kkservingQuInfoOperate") { request ->
            val id = request.fields["question_id"].orEmpty()
            val types = request.fields["types"]
            if (id !in questions().toMap()) return@on fail(404, "No such question")
            if (types != "1" && types != "2") return@on fail(0, "Choose helpful or not helpful")
            synchronized(this) { votes["${user(request)}/$id"] = types }
            ok(null)
        }
        on("/kkservingWoOrList") { request ->
            val size = request.fields["pagesize"]?.toIntOrNull() ?: PAGE
            val page = request.fields["page"]?.toIntOrNull() ?: 1
            synchronized(this) {
                ok(mapOf("list" to mine(request).reversed().drop((page - 1) * size).take(size).map {
                    mapOf("work_id" to "${it.workId}", "orderNum" to "No. %06d".format(it.workId), "date" to it.date,
                        "description" to it.content, "state" to it.state, "stateName" to STATES[it.state],
                        "avatarImages" to "", "noreadNum" to unread(it))
                }))
            }
        }
        on("/kkservingWorkOrAdd") { request ->
            val content = request.fields["content"].orEmpty().trim()
            if (content.isEmpty()) return@on fail(0, "Please describe your problem")
            synchronized(this) {
                val order = Order(nextWorkId++, user(request), content, request.fields["media"].orEmpty(), now("yyyy-MM-dd HH:mm"))
                orders[order.workId] = order
                ok(mapOf("info" to mapOf("work_id" to order.workId)))
            }
        }
        on("/kkservingWoOrChInfo") { request ->
            synchronized(this) { order(request)?.let { ok(mapOf("info" to info(it))) } ?: fail(404, "No such issue") }
        }
        // The messages before chat_id (all when it is empty), at most twenty.
        on("/kkservingWoOrChListPre") { request ->
            synchronized(this) {
                val order = order(request) ?: return@on fail(404, "No such issue")
                val before = request.fields["chat_id"]?.toLongOrNull() ?: Long.MAX_VALUE
                ok(mapOf("list" to send(order.messages.filter { it.chatId.toLong() < before }.takeLast(20))))
            }
        }
        // The messages after chat_id; the service reads what the user sent, and the marks of those in
        // noreadList come back in readList.
        on("/kkservingWoOrChListNext") { request ->
            synchronized(this) {
                val order = order(request) ?: return@on fail(404, "No such issue")
                val after = request.fields["chat_id"]?.toLongOrNull() ?: 0L
                val asked = request.fields["noreadList"].orEmpty().split(",").map { it.trim() }
                order.messages.filter { it.userid != null }.forEach {
                    it.read = "1"
                    it.readContent = "Read"
                }
                ok(mapOf("list" to send(order.messages.filter { it.chatId.toLong() > after }), "dataTime" to 0,
                    "readList" to order.messages.filter { it.chatId in asked }.associate { it.chatId to it.readContent },
                    "info" to info(order)))
            }
        }
        // The user's message; the service answers the first with a note on the queue.
        on("/kkservingWoOrChAdd") { request ->
            synchronized(this) {
                val order = order(request) ?: return@on fail(404, "No such issue")
                val type = request.fields["contenttype"].orEmpty()
                val content = request.fields["content"].orEmpty()
                if (order.state == "2") return@on fail(0, "This service has ended")
                if (type !in listOf("0", "1", "2") || content.isBlank()) return@on fail(0, "Nothing to send")
                val first = order.messages.none { it.userid != null }
                val message = Message("${nextChatId++}", order.user, type, content, now("HH:mm")).apply {
                    if (type == "2") video = content
                    read = "0"
                    readContent = "Unread"
                }
                order.messages += message
                if (first) say(order, "0", "Thank you, your issue is in the queue. We will answer you here soon.")
                ok(mapOf("list" to listOf(message)))
            }
        }
        // State 2 ends the service, 1 continues it.
        on("/kkservingWoOrChState") { request ->
            synchronized(this) {
                val order = order(request) ?: return@on fail(404, "No such issue")
                val state = request.fields["state"]
                if (state != "1" && state != "2") return@on fail(0, "No such state")
                order.state = state
                ok(null)
            }
        }
    }

    /**
     * The service answers in an issue's chat, which a waiting issue is then handled in: text "0", an
     * image "1", a video "2", the FAQ question [content] "3", an emoji picture "4".
     */
    @Synchronized
    fun answer(workId: Long, contenttype: String, content: String): Message {
        val order = orders.getValue(workId)
        if (order.state == "0") order.state = "1"
        return say(order, contenttype, content)
    }

    private fun say(order: Order, contenttype: String, content: String): Message {
        val question = if (contenttype == "3") questions().toMap()[content] else null
        val message = Message("${nextChatId++}", null, contenttype, if (question != null) "" else content, now("HH:mm")).apply {
            serviceNick = "Service"
            if (contenttype == "2") video = content
            if (question != null) {
                title = question.title
                description = question.description
                questionId = content
            }
        }
        order.messages += message
        return message
    }

    private fun questions() = data.faq.mapIndexed { index, question -> "${index + 1}" to question }

    private fun user(request: Request) = request.uid.ifEmpty { "guest" }

    private fun mine(request: Request) = orders.values.filter { it.user == user(request) }

    private fun order(request: Request) = request.fields["work_id"]?.toLongOrNull()?.let { orders[it] }?.takeIf { it.user == user(request) }

    private fun unread(order: Order) = order.messages.count { it.userid == null && !it.delivered }

    /** Hands the messages to the user, who has then been sent the service's. */
    private fun send(messages: List<Message>) = messages.onEach { it.delivered = true }

    private fun info(order: Order) = mapOf("work_id" to "${order.workId}", "state" to order.state, "content" to order.content,
        "media" to order.media, "loopTime" to 2, "queueContent" to if (order.state != "0") "" else
            "You are number ${orders.values.filter { it.state == "0" }.indexOf(order) + 1} in the queue")

    private fun file(request: Request, name: String) = "http://${request.host}/files/$name"

    private fun now(pattern: String) = SimpleDateFormat(pattern).format(Date())

    private fun png(width: Int, height: Int, rgb: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, width, height, IntArray(width * height) { rgb }, 0, width)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
