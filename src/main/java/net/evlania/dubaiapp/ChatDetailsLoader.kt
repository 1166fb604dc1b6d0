/*
 * Fetches details for a channel, class or group from the server and writes the parsed values into
 * Compose MutableState holders supplied by the caller. The id's prefix picks both the endpoint and
 * the JSON shape to read. The stored profile token and mobile number decide whether an auth cookie
 * is sent and whether the user counts as a member or the creator. After a successful main request,
 * non-channel chats also fetch an online count, and channels with a creator get a display name
 * from the response or from local contacts. Any exception is swallowed, so states not yet written
 * keep their previous values.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

suspend fun loadChatDetails(
    groupId: String,
    db: AppDatabase,
    context: Context,
    isChannelMember: MutableState<Boolean>,
    channelAudience: MutableState<String>,
    groupWhoCanPost: MutableState<String>,
    isMeGroupAdmin: MutableState<Boolean>,
    groupMemberMobiles: MutableState<Set<String>>,
    dynamicMemberCount: MutableState<Int?>,
    dynamicOnlineCount: MutableState<Int?>,
    isMeCreator: MutableState<Boolean>,
    channelCreatorMobile: MutableState<String>,
    channelCreatorName: MutableState<String>
) {
    try {
        // Channel ids start with '#' or '$', class ids with '%'; everything else is a group
        val isChannel = groupId.startsWith("#") || groupId.startsWith("$")
        val isClass = groupId.startsWith("%")
        // A missing token becomes an empty string, and the cookie is then left off both requests.
        val sessionToken = db.userProfileDao().getToken() ?: ""
        val myMobile = db.userProfileDao().getMobileNumber() ?: ""
        val endpoint: String
        if (isChannel) {
            // Channel ids go in the path, while class and group ids go in a query parameter;
            // URLEncoder escapes the prefix, so "#news" becomes "%23news".
            endpoint = ServerConfig.getBaseUrl(context) + "/api/channels/" + URLEncoder.encode(groupId, "UTF-8")
        } else if (isClass) {
            endpoint = ServerConfig.getBaseUrl(context) + "/api/class/detail?class_id=" + URLEncoder.encode(groupId, "UTF-8")
        } else {
            endpoint = ServerConfig.getBaseUrl(context) + "/api/group/detail?group_id=" + URLEncoder.encode(groupId, "UTF-8")
        }
        val conn = URL(endpoint).openConnection() as HttpURLConnection
        try {
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.requestMethod = "GET"
        // Channel requests never send the cookie, even when a token exists.
        if (!isChannel && sessionToken.isNotEmpty()) {
            conn.setRequestProperty("Cookie", "auth_token=$sessionToken")
        }
        // Any status other than 200 skips every state update, and the finally block still closes
        // the connection.
        if (conn.responseCode == 200) {
            val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            var updatedCount: Int? = null
            var creatorMobile = ""
            if (isChannel) {
                val channel = json.optJSONObject("channel")
                val members = channel?.optJSONArray("members")
                // A non-negative subscriber_count wins. A missing or negative one becomes -1, then
                // null, and falls back to the members array length, for example 12. If both are
                // absent, the count stays null.
                updatedCount = json.optInt("subscriber_count", -1).takeIf { it >= 0 } ?: members?.length()
                // Channel members are read as plain mobile strings, unlike the objects used for
                // groups and classes. An empty local mobile always yields false.
                val isMember = members != null && myMobile.isNotEmpty() &&
                    (0 until members.length()).any { members.optString(it) == myMobile }
                isChannelMember.value = isMember
                val audience = channel?.optString("audience", "") ?: ""
                channelAudience.value = audience
                // Only '#' channels send a preview request over the active socket. No reply is
                // awaited here, and send errors are ignored.
                if (groupId.startsWith("#")) {
                    try {
                        val ws = WebSocketService.getActiveSocket()
                        if (ws != null) {
                            val previewReq = JSONObject()
                                .put("type", "get_channel_preview")
                                .put("channel_id", groupId)
                                .toString()
                            ws.send(previewReq)
                        }
                    } catch (_: Exception) {}
                }
                creatorMobile = channel?.optString("created_by", "") ?: ""
            } else if (isClass) {
                val cls = json.optJSONObject("class")
                // who_can_post defaults to "all" when the class object or its settings are
                // missing.
                groupWhoCanPost.value =
                    cls?.optJSONObject("settings")?.optString("who_can_post", "all") ?: "all"
                isMeGroupAdmin.value =
                    cls?.optBoolean("is_teacher", false) ?: false
                val members = cls?.optJSONArray("members")
                // The member set is replaced only when the array is present. Entries without a
                // mobile are skipped, and duplicate mobiles collapse into one.
                if (members != null) {
                    val mobiles = mutableSetOf<String>()
                    for (m in 0 until members.length()) {
                        val mob = members.optJSONObject(m)?.optString("mobile", "") ?: ""
                        if (mob.isNotEmpty()) mobiles.add(mob)
                    }
                    groupMemberMobiles.value = mobiles
                }
                // The count is the raw array length, so it can exceed the size of the mobile set.
                updatedCount = members?.length()
                creatorMobile = cls?.optString("created_by", "") ?: ""
            } else {
                val group = json.optJSONObject("group")
                groupWhoCanPost.value =
                    group?.optJSONObject("settings")?.optString("who_can_post", "all") ?: "all"
                isMeGroupAdmin.value =
                    group?.optBoolean("is_admin", false) ?: false
                val members = group?.optJSONArray("members")
                if (members != null) {
                    val mobiles = mutableSetOf<String>()
                    for (m in 0 until members.length()) {
                        val mob = members.optJSONObject(m)?.optString("mobile", "") ?: ""
                        if (mob.isNotEmpty()) mobiles.add(mob)
                    }
                    groupMemberMobiles.value = mobiles
                }
                updatedCount = members?.length()
                creatorMobile = group?.optString("created_by", "") ?: ""
            }
            // A null count leaves the earlier member count untouched.
            if (updatedCount != null) {
                dynamicMemberCount.value = updatedCount
            }
            if (!isChannel) {
                try {
                    // Strips a leading "@", then a leading "%", so "%math" becomes "math". The
                    // shorter timeouts and the inner catch mean a failure here only skips the
                    // online count.
                    val slug = groupId.removePrefix("@").removePrefix("%")
                    val oc = URL(ServerConfig.getBaseUrl(context) + "/api/group/online-count?group_id=" + URLEncoder.encode(slug, "UTF-8"))
                        .openConnection() as HttpURLConnection
                    oc.connectTimeout = 4_000
                    oc.readTimeout = 4_000
                    oc.requestMethod = "GET"
                    if (sessionToken.isNotEmpty()) oc.setRequestProperty("Cookie", "auth_token=$sessionToken")
                    try { if (oc.responseCode == 200) {
                        val ocJson = JSONObject(oc.inputStream.bufferedReader().readText())
                        // A missing online_count is written as 0.
                        dynamicOnlineCount.value = ocJson.optInt("online_count", 0)
                    }
                    } finally { oc.disconnect() }
                } catch (_: Exception) { }
            }
            // This flag is only ever set to true here, never reset to false.
            if (myMobile.isNotEmpty() && creatorMobile == myMobile) {
                isMeCreator.value = true
            }
            if (isChannel && creatorMobile.isNotEmpty()) {
                channelCreatorMobile.value = creatorMobile
                val serverCreatorName = json.optString("creator_name", "")
                // Prefers the server's name, then the contact's "first last" with missing parts
                // trimmed away, and finally the raw mobile number.
                val resolvedName = if (serverCreatorName.isNotEmpty()) {
                    serverCreatorName
                } else {
                    val contact = db.contactDao().getContact(creatorMobile)
                    val name = "${contact?.firstName ?: ""} ${contact?.lastName ?: ""}".trim()
                    name.ifEmpty { creatorMobile }
                }
                channelCreatorName.value = resolvedName
            }
        }
        } finally {
            conn.disconnect()
        }
    } catch (_: Exception) {}
}
