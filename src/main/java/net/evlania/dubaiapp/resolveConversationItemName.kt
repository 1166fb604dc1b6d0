/*
 * Resolves the title and verified badge shown for one chat item, choosing a path by the first
 * character of chat.adId. Channel, group and class ids each make one GET request, store a
 * non-blank server name in displayName and in the SharedPreferences cache under nameCacheKey, and
 * then return. Any other id is handled as a direct message: the name is built up in order from the
 * stored conversation row, the local contact, the server lookup and the peer name kept with
 * messages, each later source overriding the earlier ones. The conversation row is then upserted.
 * Network and parse failures are swallowed, so earlier values stay in place.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.ConversationEntity

/**
 * Resolve the display name and verified badge of a conversation item from the server/local DB.
 * 1) Channels/groups/classes: fetch /api/channels/:id, /api/group/detail or /api/class/detail
 * 2) DM: local conversation and contact, then /api/chat-contacts/search?mobile= (server name + verifiedBadge); avatar comes from the local contact
 * 3) Sync the server name into ContactEntity when it differs and persist the ConversationEntity
 */
suspend fun resolveConversationItemName(
    chat: ChatMessageEntity,
    context: Context,
    chatNameCache: SharedPreferences,
    nameCacheKey: String,
    db: AppDatabase,
    convMobile: String,
    displayName: MutableState<String>,
    partnerBadge: MutableState<String>
) {
    val adId = chat.adId
    // A "#" or "$" prefix selects the channel endpoint, which is called without the auth_token
    // cookie that the group and class requests send.
    if (adId.startsWith("#") || adId.startsWith("$")) {
        try {
            val url = ServerConfig.getBaseUrl(context) + "/api/channels/" + java.net.URLEncoder.encode(adId, "UTF-8")
            val conn = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            try {
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.requestMethod = "GET"
            // A non-200 response is ignored without an error. The finally block still disconnects,
            // and the early return after the catch keeps channel ids out of the DM logic.
            if (conn.responseCode == 200) {
                val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                val json = org.json.JSONObject(body)
                val ch = json.optJSONObject("channel")
                // optString defaults to "", and takeIf turns a blank name into null. A missing or
                // blank name therefore leaves both displayName and the cache unchanged.
                val serverName = ch?.optString("name", "")?.takeIf { it.isNotBlank() }

                if (serverName != null) {
                    displayName.value = serverName
                    chatNameCache.edit().putString(nameCacheKey, serverName).apply()
                }
            }
            } finally { conn.disconnect() }
        } catch (_: Exception) { }
        return
    }
    if (adId.startsWith("@")) {
        try {
            // When no token is stored, the empty string means no Cookie header is set, and the
            // request is sent without credentials.
            val authToken = db.userProfileDao().getToken() ?: ""
            val url = ServerConfig.getBaseUrl(context) + "/api/group/detail?group_id=" + java.net.URLEncoder.encode(adId, "UTF-8")
            val conn = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            try {
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.requestMethod = "GET"
            if (authToken.isNotEmpty()) conn.setRequestProperty("Cookie", "auth_token=$authToken")
            if (conn.responseCode == 200) {
                val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                val json = org.json.JSONObject(body)
                val g = json.optJSONObject("group")
                val serverName = g?.optString("name", "")?.takeIf { it.isNotBlank() }

                if (serverName != null) {
                    displayName.value = serverName
                    chatNameCache.edit().putString(nameCacheKey, serverName).apply()
                }
            }
            } finally { conn.disconnect() }
        } catch (_: Exception) { }
        return
    }
    // A "%" prefix marks a class and follows the same pattern as the group branch, reading the
    // "class" object instead of "group".
    if (adId.startsWith("%")) {
        try {
            val authToken = db.userProfileDao().getToken() ?: ""
            val url = ServerConfig.getBaseUrl(context) + "/api/class/detail?class_id=" + java.net.URLEncoder.encode(adId, "UTF-8")
            val conn = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            try {
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.requestMethod = "GET"
            if (authToken.isNotEmpty()) conn.setRequestProperty("Cookie", "auth_token=$authToken")
            if (conn.responseCode == 200) {
                val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                val json = org.json.JSONObject(body)
                val c = json.optJSONObject("class")
                val serverName = c?.optString("name", "")?.takeIf { it.isNotBlank() }
                if (serverName != null) {
                    displayName.value = serverName
                    chatNameCache.edit().putString(nameCacheKey, serverName).apply()
                }
            }
            } finally { conn.disconnect() }
        } catch (_: Exception) { }
        return
    }
    // DM
    val chatIdForName = chat.chatId
    // The contact is looked up by convMobile even when chatId is blank. It supplies the avatar and
    // is the record renamed after a server match.
    var dmContact = db.contactDao().getContact(convMobile)
    var localSaved = ""
    var localBadge: String? = null

    // A stored conversation row fills the UI before any network call. Its badge is applied only
    // when non-blank, so an empty stored badge never clears a badge already shown.
    if (chatIdForName.isNotBlank()) {
        val existing = db.conversationDao().getByChatId(chatIdForName)
        if (existing != null && existing.displayName.isNotBlank()) {
            localSaved = existing.displayName
            localBadge = existing.badge.takeIf { it.isNotBlank() }
            displayName.value = existing.displayName
            if (existing.badge.isNotBlank()) {
                partnerBadge.value = existing.badge
            }
        }
    }

    // Examples: firstName "Sara" with a null lastName gives "Sara " and trims to "Sara". Two nulls
    // give " ", which trims to blank and is skipped. Names starting with "User_" are treated as
    // placeholders and ignored here, as they are for the server and message-cache names.
    val contactName = "${dmContact?.firstName.orEmpty()} ${dmContact?.lastName.orEmpty()}".trim()

    if (contactName.isNotBlank() && !contactName.startsWith("User_")){
        displayName.value = contactName
        localSaved = contactName
    }


    // Fetch server name + badge together
    var fetchedBadge: String? = null
    var fetchedName: String? = null
    try {
        val url = ServerConfig.getBaseUrl(context) + "/api/chat-contacts/search?mobile=" + java.net.URLEncoder.encode(convMobile, "UTF-8")
        val conn = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        try {
        // The DM lookup uses 5-second timeouts, compared with 8 seconds for channel, group and
        // class requests.
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.requestMethod = "GET"
        if (conn.responseCode == 200) {
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val json = org.json.JSONObject(body)
            val userObj = json.optJSONObject("user")

            // The badge only has to be non-empty, so a whitespace-only badge is kept. The name
            // must be non-blank and must not start with "User_".
            fetchedBadge = userObj?.optString("verifiedBadge", "")?.takeIf { it.isNotEmpty() }
            fetchedName = userObj?.optString("name", "")?.takeIf { it.isNotBlank() && !it.startsWith("User_") }

            // Server name and badge take precedence over the local ones
            if (fetchedName != null) localSaved = fetchedName
            if (fetchedBadge != null) localBadge = fetchedBadge

            // Here the state writes are switched to the main dispatcher, whereas the other
            // branches write displayName on the calling context.
            withContext(Dispatchers.Main) {
                fetchedBadge?.let { partnerBadge.value = it }
                fetchedName?.let {
                    displayName.value = it
                    chatNameCache.edit().putString(nameCacheKey, it).apply()
                }
            }

            // Only firstName is compared and replaced; lastName stays as it is. If no local
            // contact exists, none is created.
            if (fetchedName != null && dmContact != null && dmContact.firstName != fetchedName) {
                db.contactDao().upsertContact(dmContact.copy(firstName = fetchedName))
            }
        }
        } finally { conn.disconnect() }
    } catch (_: Exception) { }

    // Fall back to the peer name stored with the chat messages
    if (localSaved.isBlank() && chatIdForName.isNotBlank()) {
        val fromCache = db.chatMessageDao().getPeerNameForChatId(chatIdForName, convMobile).orEmpty()
        if (fromCache.isNotBlank() && !fromCache.startsWith("User_")) {
            localSaved = fromCache
            displayName.value = fromCache
        }
    }
    // Nothing is persisted unless both a chat id and some name were found.
    if (chatIdForName.isNotBlank() && localSaved.isNotBlank()) {
        val myProfile = db.userProfileDao().getMobileNumber().orEmpty()
        val hasMessages = db.chatMessageDao().getFirstMessageSenderForChatId(chatIdForName).orEmpty()
        // true when the first message of the chat was sent from this user's mobile number
        val startedByMe = hasMessages.isNotEmpty() && hasMessages == myProfile
        // includes the badge so it persists
        db.conversationDao().upsert(
            ConversationEntity(
                chatId = chatIdForName,
                peerMobile = convMobile,
                displayName = localSaved,
                avatarUrl = dmContact?.avatarUrl.orEmpty(),
                badge = localBadge.orEmpty(),
                type = "dm",
                adId = chat.adId,
                startedByMe,
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
