package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * Loads user info (name, avatar, initials) for every reactor key (mobile number) of a message.
 * Checks the existing map first; only unknown keys are looked up (own profile from the local DB,
 * others via HTTP).
 */
suspend fun loadReactionUserInfo(
    message: ChatMessage,
    myMobileForReaction: String,
    dbForReaction: AppDatabase,
    baseUrlForReaction: String,
    reactionUserInfoMap: MutableState<Map<String, ReactorInfo>>
) {
    // Extract all reactor keys from message reactions
    val jids = mutableListOf<String>()
    try {
        // A null or unparseable reactions string throws here and returns with the map unchanged.
        val jsonObj = org.json.JSONObject(message.allReactions!!)
        val keys = jsonObj.keys()
        while (keys.hasNext()) jids.add(keys.next())
    } catch (_: Exception) { return }

    // Work on a copy and publish it once at the end, so observers see a single update.
    val currentMap = reactionUserInfoMap.value.toMutableMap()

    for (jid in jids) {
        if (currentMap.containsKey(jid)) continue // already loaded

        // If it's me, use local DB
        if (jid == myMobileForReaction) {
            val profile = dbForReaction.userProfileDao().getUserProfile()
            val avatarUrl = profile?.avatarUri?.let {
                // Relative paths get the base URL prefixed, e.g. "/u/a.png" becomes base +
                // "/u/a.png".
                if (it.startsWith("http")) it else "$baseUrlForReaction$it"
            } ?: ""
            currentMap[jid] = ReactorInfo("من", avatarUrl, "من")
            continue
        }

        // Any error or non-200 reply falls through to the key-based entry, which is then cached so
        // this key is not requested again.
        var conn: java.net.HttpURLConnection? = null
        try {
            // Encode the key so characters such as "+" survive the query string.
            val searchUrl = "$baseUrlForReaction/api/chat-contacts/search?mobile=${java.net.URLEncoder.encode(jid, "UTF-8")}"
            val url = java.net.URL(searchUrl)
            conn = url.openConnection() as java.net.HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.requestMethod = "GET"
            if (conn.responseCode == 200) {
                val text = conn.inputStream.bufferedReader().use { it.readText() }
                val userObj = org.json.JSONObject(text).optJSONObject("user")
                if (userObj != null) {
                    val name = userObj.optString("name", "").ifEmpty { jid }
                    val avatar = userObj.optString("avatar", "").let {
                        if (it.isEmpty()) "" else if (it.startsWith("http")) it else "$baseUrlForReaction$it"
                    }
                    val initials = name.firstOrNull()?.uppercaseChar()?.toString() ?: jid.takeLast(2)
                    currentMap[jid] = ReactorInfo(name, avatar, initials)
                    conn.disconnect()
                    continue
                }
            }
            conn.disconnect()
        } catch (_: Exception) {
            conn?.disconnect()
        }
        // Lookup failed or returned no user: store key-based fallback
        currentMap[jid] = ReactorInfo(jid, "", jid.takeLast(2))
    }

    reactionUserInfoMap.value = currentMap
}
