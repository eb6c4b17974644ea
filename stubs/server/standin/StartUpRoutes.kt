// Stand-in server routes of the SDK's start-up: the configuration (from configuration.json beside
// this file, which tests may change in memory), the menu's unread marks, and the game's roles.
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File

object StartUpRoutes : Routes() {
    /** The configuration answered: "api" (where the API lives, agreements, newest version), "game", "menuRead". */
    val configuration: JsonObject = Gson().fromJson(File("stubs/server/standin/configuration.json").readText(), JsonObject::class.java)

    /** The roles uploaded, each as its fields. */
    val roles = java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>()

    init {
        on("/kkconfiguration") { request ->
            // The download lies on this server.
            val api = configuration.getAsJsonObject("api").deepCopy()
            api.addProperty("download", "http://${request.host}/${api["download"].asString}")
            ok(api)
        }
        // The game's settings, with the service contacts that the login screen's contact popup reads.
        on("/kknewsconfiguration") { ok(configuration["game"]) }
        on("/kkmenuRe") { ok(configuration["menuRead"]) }
        on("/kkpart") { request ->
            roles.add(request.fields)
            ok(request.fields)
        }
    }
}
