package com.example.game.network.cookie

import java.io.File
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies that the server sets, one file per host in [dir], so that they outlive the
 * process; expired ones are dropped when read.
 */
class JsCookieStore(private val dir: File) : CookieJar {
    private val cookies = HashMap<String, MutableMap<String, Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val host = load(url)
        cookies.forEach { host[it.name()] = it }
        dir.mkdirs()
        File(dir, url.host()).writeText(host.values.joinToString("\n"))
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return load(url).values.filter { it.expiresAt() > now && it.matches(url) }
    }

    private fun load(url: HttpUrl) = cookies.getOrPut(url.host()) {
        val file = File(dir, url.host())
        val saved = if (file.exists()) file.readLines().mapNotNull { Cookie.parse(url, it) } else emptyList()
        saved.associateByTo(LinkedHashMap()) { it.name() }
    }
}
