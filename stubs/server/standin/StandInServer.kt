// Stand-in of the SDK's server (the real one cannot be had): HTTP on this machine only, speaking the
// protocol of GUIDE decision 4. It reads form fields, query parameters and multipart files, keeps its
// state in memory, and answers each path with {"code", "message", "data"}. Each area of the SDK adds
// the paths it posts to as one Routes object, listed in AREAS below.
package standin.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A request as the routes see it. */
class Request(
    val path: String,
    val host: String,
    val headers: Map<String, String>,
    val fields: Map<String, String>,
    val files: Map<String, List<Upload>>,
)

class Upload(val filename: String, val bytes: ByteArray)

class Reply(val status: Int, val contentType: String, val body: ByteArray)

/** The paths one area answers: `on("/kkpath") { request -> ok(payload) }`; a path ending in "/" takes what lies below it. */
abstract class Routes {
    val paths = LinkedHashMap<String, (Request) -> Reply>()

    protected fun on(path: String, answer: (Request) -> Reply) {
        paths[path] = answer
    }
}

fun ok(data: Any?) = envelope(200, "", data)

fun fail(code: Int, message: String) = envelope(code, message, null)

private fun envelope(code: Int, message: String, data: Any?) =
    Reply(200, "application/json; charset=utf-8", Gson().toJson(mapOf("code" to code, "message" to message, "data" to data)).toByteArray())

class StandInServer(port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val paths = AREAS.flatMap { it.paths.entries }.associate { it.key to it.value }

    /** The requests being answered now. */
    val busy = java.util.concurrent.atomic.AtomicInteger()

    /** The base URL the SDK is pointed at. */
    val url = "http://localhost:${server.address.port}/"

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            busy.incrementAndGet()
            try {
                exchange.use { answer(it) }
            } finally {
                busy.decrementAndGet()
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val route = paths[path] ?: paths.entries.firstOrNull { it.key.endsWith("/") && path.startsWith(it.key) }?.value
        val reply = route?.invoke(read(exchange)) ?: fail(404, "No such path: $path").let { Reply(404, it.contentType, it.body) }
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
        exchange.responseBody.write(reply.body)
    }

    private fun read(exchange: HttpExchange): Request {
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, MutableList<Upload>>()
        exchange.requestURI.rawQuery?.let { form(it, fields) }
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = exchange.requestBody.readBytes()
        if (type.startsWith("application/x-www-form-urlencoded")) form(String(body), fields)
        if (type.startsWith("multipart/form-data")) multipart(body, type.substringAfter("boundary="), fields, files)
        val headers = exchange.requestHeaders.mapValues { it.value.first() }
        return Request(exchange.requestURI.path, exchange.requestHeaders.getFirst("Host") ?: "", headers, fields, files)
    }

    private fun form(text: String, fields: MutableMap<String, String>) = text.split("&").filter { it.isNotEmpty() }.forEach {
        fields[URLDecoder.decode(it.substringBefore("="), "UTF-8")] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    // Latin-1 maps each byte to one char, so a file's bytes come back unchanged.
    private fun multipart(body: ByteArray, boundary: String, fields: MutableMap<String, String>, files: MutableMap<String, MutableList<Upload>>) {
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("(?<!file)name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (filename == null) fields[name] = String(bytes) else files.getOrPut(name) { ArrayList() }.add(Upload(filename, bytes))
        }
    }

    companion object {
        /** Every area's routes: each issue adds its object here. */
        val AREAS: List<Routes> = listOf(NetworkRoutes, StartUpRoutes, LoginRoutes, PayRoutes, GiftBagRoutes, StoreRoutes, ProfileRoutes, ServiceRoutes)

        /** The port, from -Dstandin.port. */
        val PORT: Int = Integer.getInteger("standin.port", 18380)

        private var shared: StandInServer? = null

        /** The one server of this process, started on first use (tests). */
        @Synchronized
        fun shared() = shared ?: StandInServer(PORT).start().also { shared = it }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(PORT).start()
            println("Stand-in server at ${server.url}")
        }
    }
}
