// Stand-in for the app's back-end server, used by the tests and the start command: listening
// together (PartyActivity). A host creates a party with its songs (/api/party/create) and gets a
// short code; guests read it (/api/party/{code}) and join (/join) by name; the host's commands
// (/command: play, stop, next) change the party's state, a "play" schedules play_at a little ahead
// of the server's clock (sent as server_time with every read); /ready marks a member ready for the
// current song; DELETE /api/party/{code} ends the party, after which a read answers status "error".
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object PartyRoutes {
    /** How far ahead of the server's clock a "play" is scheduled, so every device has it in time. */
    const val PLAY_LEAD_MS = 2000L

    class Party(val songs: JsonArray) {
        var command = "waiting"
        var currentIndex = 0
        var playAt = 0L
        /** Member name to ready flag, in joining order; the host is the first. */
        val members = LinkedHashMap<String, Boolean>()
    }

    private val parties = HashMap<String, Party>()

    fun party(code: String): Party? = synchronized(this) { parties[code] }

    private fun newCode(): String {
        val chars = "0123456789abcdef"
        var code: String
        do { code = (1..6).map { chars.random() }.joinToString("") } while (code in parties)
        return code
    }

    private fun str(o: JsonObject, k: String) = o[k]?.jsonPrimitive?.contentOrNull ?: ""

    private fun ended() = RestRoutes.json(404) { put("status", "error"); put("message", "پارتی پیدا نشد") }

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        if (!path.startsWith("/api/party/")) return null
        val parts = path.removePrefix("/api/party/").split("/")
        return synchronized(this) {
            when {
                parts == listOf("create") && req.method == "POST" -> {
                    val b = RestRoutes.body(req)
                    val songs = b["songs"] as? JsonArray ?: JsonArray(emptyList())
                    if (songs.isEmpty()) return@synchronized RestRoutes.json(400) { put("status", "error"); put("message", "آهنگی انتخاب نشده") }
                    val code = newCode()
                    val party = Party(songs)
                    party.members[str(b, "host_name").ifEmpty { "host" }] = false
                    parties[code] = party
                    RestRoutes.json {
                        put("status", "success")
                        put("party_code", code)
                        put("songs", songs)
                    }
                }
                parts.size == 1 && req.method == "GET" -> {
                    val p = parties[parts[0]] ?: return@synchronized ended()
                    RestRoutes.json {
                        put("status", "success")
                        put("command", p.command)
                        put("current_index", p.currentIndex)
                        put("play_at", p.playAt)
                        put("server_time", System.currentTimeMillis())
                        put("total_members", p.members.size)
                        put("ready_count", p.members.values.count { it })
                        put("songs", p.songs)
                        putJsonArray("members") {
                            p.members.forEach { (name, ready) -> addJsonObject { put("name", name); put("is_ready", ready) } }
                        }
                    }
                }
                parts.size == 1 && req.method == "DELETE" -> {
                    if (parties.remove(parts[0]) == null) ended() else RestRoutes.json { put("status", "success") }
                }
                parts.size == 2 && req.method == "POST" -> {
                    val p = parties[parts[0]] ?: return@synchronized ended()
                    val b = RestRoutes.body(req)
                    when (parts[1]) {
                        "join" -> { val name = str(b, "name"); if (name !in p.members) p.members[name] = false }
                        "ready" -> p.members[str(b, "name")] = true
                        "command" -> {
                            val cmd = str(b, "command")
                            when (cmd) {
                                "play" -> p.playAt = System.currentTimeMillis() + PLAY_LEAD_MS
                                "stop" -> p.playAt = 0L
                                "next" -> {
                                    p.currentIndex = (p.currentIndex + 1) % p.songs.size
                                    p.playAt = 0L
                                    p.members.keys.forEach { p.members[it] = false }
                                }
                                else -> return@synchronized RestRoutes.json(400) { put("status", "error"); put("message", "فرمان نامعتبر") }
                            }
                            p.command = cmd
                        }
                        else -> return@synchronized RestRoutes.notFound()
                    }
                    RestRoutes.json { put("status", "success") }
                }
                else -> null
            }
        }
    }
}
