// Stand-in for the app's back-end server, used by the tests and the start command: the profile
// area's routes. GET /api/user/referral-info (points, referral_code, referral_count,
// invited_users), GET/POST /api/privacy/settings (call_permission, repost_privacy), DELETE
// /api/delete_avatar (drops the stored avatar), DELETE /api/profile/delete (drops the account and
// its tokens), POST /api/profile/notify (the user's contacts who are online on the socket get
// {"type":"avatar_update","mobile","avatar"}, which makes their screens load the profile's avatar
// again). All need the login token (Bearer or auth_token cookie).
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlinx.serialization.json.addJsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

internal object ProfileRoutes {
    /** Who invited whom: invitee mobile -> referrer mobile. */
    val referrals = LinkedHashMap<String, String>()
    /** Privacy settings per mobile, as last posted. */
    val privacy = HashMap<String, JsonObject>()
    val deletedAccounts = HashSet<String>()

    fun handle(req: RecordedRequest): MockResponse? {
        val path = req.requestUrl?.encodedPath ?: return null
        if (path !in setOf("/api/user/referral-info", "/api/privacy/settings", "/api/delete_avatar", "/api/profile/delete", "/api/profile/notify")) return null
        val user = RestRoutes.authedUser(req) ?: return RestRoutes.unauthorized()
        synchronized(this) {
            return when (path) {
                "/api/user/referral-info" -> {
                    val invited = referrals.filterValues { it == user.mobile }.keys.map { Store.user(it) }
                    RestRoutes.json {
                        put("points", invited.size * 10)
                        put("referral_code", "REF${user.mobile.takeLast(4)}")
                        put("referral_count", invited.size)
                        putJsonArray("invited_users") {
                            invited.forEach { u -> addJsonObject { put("name", u.fullName); put("mobile", u.mobile); put("joinedAt", u.createdAt.toString()) } }
                        }
                    }
                }
                "/api/privacy/settings" -> if (req.method == "POST") {
                    privacy[user.mobile] = RestRoutes.body(req)
                    RestRoutes.json { put("success", true) }
                } else {
                    val p = privacy[user.mobile]
                    RestRoutes.json {
                        put("success", true)
                        put("call_permission", (p?.get("call_permission") as? JsonPrimitive)?.contentOrNull ?: "everyone")
                        putJsonObject("repost_privacy") {
                            val rp = p?.get("repost_privacy")?.jsonObject
                            for (k in listOf("show_name", "show_avatar", "allow_chat"))
                                put(k, (rp?.get(k) as? JsonPrimitive)?.contentOrNull ?: "everyone")
                        }
                    }
                }
                "/api/delete_avatar" -> { Store.dropAvatar(user.mobile); RestRoutes.json { put("success", true) } }
                "/api/profile/notify" -> {
                    val notice = buildJsonObject {
                        put("type", "avatar_update"); put("mobile", user.mobile); put("avatar", Store.avatarPath(user))
                    }.toString()
                    Sessions.contactsOf(user.mobile).forEach { Sessions.sendTo(it, notice) }
                    RestRoutes.json { put("success", true) }
                }
                else -> { deletedAccounts.add(user.mobile); Store.dropUser(user.mobile); RestRoutes.json { put("success", true) } }
            }
        }
    }

    @Synchronized fun clear() { referrals.clear(); privacy.clear(); deletedAccounts.clear() }
}

/** Records that [invitee] joined with [referrer]'s code. */
fun StandInServer.addReferral(referrer: String, invitee: String) = synchronized(ProfileRoutes) { ProfileRoutes.referrals[invitee] = referrer }

fun StandInServer.privacyOf(mobile: String): JsonObject? = synchronized(ProfileRoutes) { ProfileRoutes.privacy[mobile] }

fun StandInServer.isDeleted(mobile: String): Boolean = synchronized(ProfileRoutes) { mobile in ProfileRoutes.deletedAccounts }
