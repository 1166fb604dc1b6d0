// Stand-in for the app's back-end server, used by the tests and the start command: the chat
// area's other routes — GIFs (/api/gifs/trending, /api/gifs/search, also under the /api/api/ that
// NetworkService.BASE_URL + "/api/…" makes; files under /gifs/), public
// web pages that chat messages link to (for their previews), public
// profile links (/api/user/by-username, honouring the user's allow_chat privacy), blocking
// (/api/block-user, /api/blocked-users, /api/unblock-user), contact lookup
// (/api/chat-contacts/search), who is online (/api/online-users, from the live sockets) and
// /api/users/batch-info. Shapes as the app's callers build and read them.
package stubs.server

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object ChatPeopleRoutes {

    class Gif(val id: String, val tags: String, val bytes: ByteArray)

    val gifs = ArrayList<Gif>()
    val blocked = HashMap<String, LinkedHashSet<String>>()     // blocker -> blocked mobiles

    val pages = HashMap<String, String>()                       // path -> HTML of a published web page

    @Synchronized fun clear() { gifs.clear(); blocked.clear(); pages.clear() }

    fun handle(req: RecordedRequest): MockResponse? {
        val url = req.requestUrl ?: return null
        val path = url.encodedPath
        synchronized(this) { pages[path] }?.let { html ->
            return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
        }
        return when {
            path.endsWith("/api/gifs/trending") -> authed(req) { gifList(gifsMatching(""), url.queryParameter("limit")) }
            path.endsWith("/api/gifs/search") -> authed(req) { gifList(gifsMatching(url.queryParameter("q") ?: ""), url.queryParameter("limit")) }
            path.startsWith("/gifs/") -> RestRoutes.file(synchronized(this) {
                gifs.firstOrNull { "/gifs/${it.id}.gif" == path }?.bytes })
            path == "/api/user/by-username" -> byUsername(url.queryParameter("u") ?: "")
            path == "/api/block-user" && req.method == "POST" -> authed(req) { me -> setBlocked(me, req, true) }
            path == "/api/unblock-user" && req.method == "POST" -> authed(req) { me -> setBlocked(me, req, false) }
            path == "/api/blocked-users" -> authed(req) { me -> blockedList(me) }
            path == "/api/chat-contacts/search" -> contact(url.queryParameter("mobile") ?: "")
            path == "/api/online-users" -> RestRoutes.json {
                put("success", true)
                putJsonObject("connections") {
                    putJsonArray("list") {
                        Sessions.snapshot().map { it.jsonObject }.filter { it["state"]?.jsonPrimitive?.content == "online" }
                            .forEach { add(buildJsonObject { put("mobile", it["mobile"]!!.jsonPrimitive.content) }) }
                    }
                }
            }
            path == "/api/users/batch-info" && req.method == "POST" -> batchInfo(req)
            else -> null
        }
    }

    private fun authed(req: RecordedRequest, ok: (String) -> MockResponse): MockResponse {
        val u = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        return ok(u.mobile)
    }

    @Synchronized private fun gifsMatching(q: String) = gifs.filter { q.isBlank() || it.tags.contains(q.trim(), ignoreCase = true) }

    private fun gifList(list: List<Gif>, limit: String?) = RestRoutes.json {
        put("success", true)
        putJsonArray("gifs") {
            list.take(limit?.toIntOrNull() ?: 30).forEach { g ->
                add(buildJsonObject {
                    put("id", g.id); put("url", "https://server-one.example/gifs/${g.id}.gif")
                    put("preview_url", "https://server-one.example/gifs/${g.id}.gif"); put("width", 200); put("height", 200)
                })
            }
        }
    }

    private fun allowChat(mobile: String): String =
        (StandInServer.privacyOf(mobile)?.get("repost_privacy")?.jsonObject?.get("allow_chat") as? JsonPrimitive)?.contentOrNull ?: "everyone"

    // UserChatLinkActivity reads error | mobile, full_name, username, allow_chat.
    private fun byUsername(username: String): MockResponse {
        val u = Store.findUser(username.removePrefix("user_"))?.takeIf { it.registered && it.username == username }
            ?: return RestRoutes.json(404) { put("error", "user not found") }
        return RestRoutes.json {
            put("mobile", u.mobile); put("full_name", u.fullName); put("username", u.username); put("allow_chat", allowChat(u.mobile))
        }
    }

    private fun setBlocked(me: String, req: RecordedRequest, block: Boolean): MockResponse {
        val target = RestRoutes.body(req)["target_mobile"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        if (target.isEmpty()) return RestRoutes.json(400) { put("success", false); put("message", "target_mobile لازم است") }
        synchronized(this) {
            val set = blocked.getOrPut(me) { LinkedHashSet() }
            if (block) set.add(target) else set.remove(target)
        }
        return RestRoutes.json { put("success", true) }
    }

    // BlockedUsersScreen reads blocked_users[{mobile,name,avatar}] (or the plain "blocked" list).
    private fun blockedList(me: String): MockResponse {
        val list = synchronized(this) { blocked[me]?.toList().orEmpty() }
        return RestRoutes.json {
            put("success", true)
            putJsonArray("blocked_users") {
                list.forEach { m ->
                    val u = Store.findUser(m)
                    add(buildJsonObject { put("mobile", m); put("name", u?.fullName ?: ""); put("avatar", u?.let { Store.avatarPath(it) } ?: "") })
                }
            }
            putJsonArray("blocked") { list.forEach { add(it) } }
        }
    }

    // The chat's top bar and the conversation list read user{name, avatar, online, verifiedBadge}.
    private fun contact(mobile: String): MockResponse {
        val u = Store.findUser(mobile)?.takeIf { it.registered } ?: return RestRoutes.json(404) { put("success", false) }
        return RestRoutes.json {
            put("success", true)
            putJsonObject("user") {
                put("mobile", u.mobile); put("name", u.fullName); put("username", u.username)
                put("avatar", Store.avatarPath(u)); put("online", Sessions.isOnline(u.mobile)); put("verifiedBadge", "")
            }
        }
    }

    // loadBatchInfo posts {mobiles:[…]} and reads users[{mobile,name,avatar}].
    private fun batchInfo(req: RecordedRequest): MockResponse {
        RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        val mobiles = RestRoutes.body(req)["mobiles"]?.jsonArray?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty()
        return RestRoutes.json {
            put("success", true)
            putJsonArray("users") {
                mobiles.mapNotNull { Store.findUser(it) }.forEach { u ->
                    add(buildJsonObject { put("mobile", u.mobile); put("name", u.fullName); put("avatar", Store.avatarPath(u)) })
                }
            }
        }
    }
}

/** Publishes a GIF (what the GIF provider would hold), found by its tags in a search. */
fun StandInServer.addGif(id: String, tags: String, bytes: ByteArray) =
    synchronized(ChatPeopleRoutes) { ChatPeopleRoutes.gifs += ChatPeopleRoutes.Gif(id, tags, bytes) }

/** Publishes a web page at [path] (any of the stand-in's hosts), e.g. one a chat message links to. */
fun StandInServer.addWebPage(path: String, html: String) = synchronized(ChatPeopleRoutes) { ChatPeopleRoutes.pages[path] = html }

/** Mobiles that [mobile] has blocked on the server. */
fun StandInServer.blockedBy(mobile: String): List<String> =
    synchronized(ChatPeopleRoutes) { ChatPeopleRoutes.blocked[mobile]?.toList().orEmpty() }

/** [mobile] as a user who finished signing up under [fullName] (username `user_<mobile>`), as the other side of a chat. */
fun StandInServer.registered(mobile: String, fullName: String) =
    synchronized(Store) { Store.user(mobile).apply { registered = true; this.fullName = fullName } }
