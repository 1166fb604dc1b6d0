// Stand-in for the app's back-end server, used by the tests and the start command: the REST
// routes of the real-time area, which the app's Outbox queue posts to once the socket opens
// (POST /api/profile/update with the extra profile fields, POST /api/profile/bio with {bio}) and
// the app-version report WebSocketService sends on open (POST /api/user/app-version). All need
// the login token; the posted values are kept per user in memory. Also the test-side helpers
// for the websocket: push a message to a user's sockets, drop them, read what clients sent.
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object RealtimeRoutes {
    /** Profile fields per mobile, as last posted (profile/update fields and "bio"). */
    val profiles = HashMap<String, MutableMap<String, String>>()
    /** App version per mobile, as last reported ("version", "platform", "build"). */
    val appVersions = HashMap<String, Map<String, String>>()

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        if (req.method != "POST" || path !in setOf("/api/profile/update", "/api/profile/bio", "/api/user/app-version")) return null
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val fields = RestRoutes.body(req).strings()
        synchronized(this) {
            when (path) {
                "/api/user/app-version" -> appVersions[user.mobile] = fields
                "/api/profile/bio" -> profiles.getOrPut(user.mobile) { HashMap() }["bio"] = fields["bio"] ?: ""
                else -> profiles.getOrPut(user.mobile) { HashMap() }.putAll(fields)
            }
        }
        return RestRoutes.json { put("success", true) }
    }

    private fun JsonObject.strings(): Map<String, String> =
        mapNotNull { (k, v) -> (v as? JsonPrimitive)?.contentOrNull?.let { k to it } }.toMap()

    @Synchronized fun clear() { profiles.clear(); appVersions.clear() }
}

/** The profile fields (and "bio") the app has posted for [mobile]. */
fun StandInServer.profileOf(mobile: String): Map<String, String> =
    synchronized(RealtimeRoutes) { RealtimeRoutes.profiles[mobile]?.toMap() ?: emptyMap() }

/** Sends [json] from the server to every open socket of [mobile]; returns how many took it. */
fun StandInServer.pushTo(mobile: String, json: String): Int = Sessions.sendTo(mobile, json)

/** Closes every socket of [mobile] from the server side, as a dropped connection. */
fun StandInServer.dropSockets(mobile: String) = Sessions.drop(mobile)

/** Whether [mobile] has an open, signed-in socket. */
fun StandInServer.isConnected(mobile: String): Boolean = Sessions.isOnline(mobile)

/** The texts [mobile]'s app sent on the socket, oldest first. */
fun StandInServer.socketMessagesFrom(mobile: String): List<String> =
    Sessions.received().filter { it.first == mobile }.map { it.second }
