// Stand-in server routes of the HTTP layer: uploads (kept in memory, served back at the URL answered)
// and an echo that the network tests post to.
package standin.server

object NetworkRoutes : Routes() {
    /** Uploaded or stored files by name, served at /files/<name>. */
    val files = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()
    private val count = java.util.concurrent.atomic.AtomicInteger()

    init {
        on("/kkimagesUpload") { request ->
            val upload = request.files["name"]?.firstOrNull() ?: return@on fail(0, "No file")
            val name = "${count.incrementAndGet()}-${upload.filename}"
            files[name] = upload.bytes
            ok(mapOf("url" to "http://${request.host}/files/$name"))
        }
        on("/files/") { request ->
            files[request.path.removePrefix("/files/")]?.let { Reply(200, "application/octet-stream", it) }
                ?: Reply(404, "text/plain", "No such file".toByteArray())
        }
        // Answers the fields and headers it got; a "code" field makes it fail with that code and "message".
        on("/echo") { request ->
            request.fields["delay"]?.let { Thread.sleep(it.toLong()) }
            request.fields["code"]?.let { fail(it.toInt(), request.fields["message"] ?: "") }
                ?: ok(mapOf("fields" to request.fields, "headers" to request.headers))
        }
    }
}
