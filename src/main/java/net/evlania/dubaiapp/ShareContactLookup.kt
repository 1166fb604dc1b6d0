/*
 * Works out a display name for one chat and pushes it into a Compose state value, a preferences
 * cache and the local database. An adId starting with #, $, @ or % is resolved only by one server
 * detail request, and the function returns after it. Any other chat is resolved in stages: a saved
 * conversation name, a contact name, a server profile lookup by mobile, and a fallback to names in
 * other messages. The result is saved as a direct-message conversation row. Each network step
 * swallows its errors, so a failed request leaves the previously shown name in place.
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
 * displayName may change several times in one call as later stages override earlier ones, while
 * the cache under nameCacheKey only ever receives names that came from the server.
 */
internal suspend fun shareContactLookup(
    context: Context,
    chat: ChatMessageEntity,
    chatNameCache: SharedPreferences,
    nameCacheKey: String,
    myMobile: String,
    convMobile: String,
    displayName: MutableState<String>
) {
    // Only the group, class and direct-chat paths use the database; the channel path never touches
    // it.
    val db = AppDatabase.getInstance(context)

    // Check if this is a channel chat (adId starts with # or $)
    if (chat.adId.startsWith("#") || chat.adId.startsWith("$")) {
        // The channel request sends no auth cookie, and a failure or blank name leaves displayName
        // unchanged.
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            // URL encoding keeps the prefix intact in the path, for example "#news" becomes
            // "%23news".
            val encoded = java.net.URLEncoder.encode(chat.adId, "UTF-8")
            val url = java.net.URL("$baseUrl/api/channels/$encoded")
            val conn = url.openConnection() as java.net.HttpURLConnection
            try {
            conn.connectTimeout = 8000; conn.readTimeout = 8000; conn.requestMethod = "GET"
            // Any status other than 200 is ignored silently rather than treated as an error.
            if (conn.responseCode == 200) {
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                val json = org.json.JSONObject(body)
                val name = json.optJSONObject("channel")?.optString("name", "") ?: ""
                if (name.isNotBlank()) {
                    displayName.value = name
                    chatNameCache.edit().putString(nameCacheKey, name).apply()
                }
            }
            } finally { conn.disconnect() }
        } catch (_: Exception) {}
        // Returning here keeps prefixed ids out of the direct-chat resolution and the conversation
        // upsert below.
        return
    }

    // Check if this is a group chat (adId starts with @)
    if (chat.adId.startsWith("@")) {
        try {
            val token = db.userProfileDao().getToken() ?: ""
            val baseUrl = ServerConfig.getBaseUrl(context)
            val encoded = java.net.URLEncoder.encode(chat.adId, "UTF-8")
            val url = java.net.URL("$baseUrl/api/group/detail?group_id=$encoded")
            val conn = url.openConnection() as java.net.HttpURLConnection
            try {
            conn.connectTimeout = 8000; conn.readTimeout = 8000; conn.requestMethod = "GET"
            // The cookie is added only when a token is stored; otherwise the request goes out
            // unauthenticated.
            if (token.isNotEmpty()) conn.setRequestProperty("Cookie", "auth_token=$token")
            if (conn.responseCode == 200) {
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                val json = org.json.JSONObject(body)
                val name = json.optJSONObject("group")?.optString("name", "") ?: ""
                if (name.isNotBlank()) {
                    displayName.value = name
                    chatNameCache.edit().putString(nameCacheKey, name).apply()
                }
            }
            } finally { conn.disconnect() }
        } catch (_: Exception) {}
        return
    }

    // Check if this is a class chat (adId starts with %)
    if (chat.adId.startsWith("%")) {
        // This branch matches the group branch step for step, differing only in the endpoint, the
        // query parameter and the JSON key "class".
        try {
            val token = db.userProfileDao().getToken() ?: ""
            val baseUrl = ServerConfig.getBaseUrl(context)
            val encoded = java.net.URLEncoder.encode(chat.adId, "UTF-8")
            val url = java.net.URL("$baseUrl/api/class/detail?class_id=$encoded")
            val conn = url.openConnection() as java.net.HttpURLConnection
            try {
            conn.connectTimeout = 8000; conn.readTimeout = 8000; conn.requestMethod = "GET"
            if (token.isNotEmpty()) conn.setRequestProperty("Cookie", "auth_token=$token")
            if (conn.responseCode == 200) {
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                val json = org.json.JSONObject(body)
                val name = json.optJSONObject("class")?.optString("name", "") ?: ""
                if (name.isNotBlank()) {
                    displayName.value = name
                    chatNameCache.edit().putString(nameCacheKey, name).apply()
                }
            }
            } finally { conn.disconnect() }
        } catch (_: Exception) {}
        return
    }

    // Derive the chat ID and check the local DB
    val convChatId = if (myMobile.isNotBlank()) resolveChatId(myMobile, chatPeerId(chat.adId, chat.senderMobile)) else ""
    val contact = db.contactDao().getContact(convMobile)
    var resolvedName = ""
    // Priority 1: Check conversations table for saved name
    if (convChatId.isNotBlank()) {
        val conv = db.conversationDao().getByChatId(convChatId)
        if (conv != null && conv.displayName.isNotBlank()) {
            resolvedName = conv.displayName
            displayName.value = conv.displayName
        }
    }
    // Priority 2: Check contacts table
    if (contact != null) {
        // Missing parts become empty strings before trimming, so firstName "X" with lastName null
        // yields "X".
        val name = "${contact.firstName ?: ""} ${contact.lastName ?: ""}".trim()
        // Names starting with "User_" are treated as no name, so they never override an earlier
        // result.
        if (name.isNotBlank() && !name.startsWith("User_")) {
            displayName.value = name
            resolvedName = name
        }
    }

    // Server-side lookup: find user by mobile number to get their profile name
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val encoded = java.net.URLEncoder.encode(convMobile, "UTF-8")
        val url = java.net.URL("$baseUrl/api/chat-contacts/search?mobile=$encoded")
        val conn = url.openConnection() as java.net.HttpURLConnection
        try {
        // This lookup uses 5-second timeouts instead of the 8 seconds used for channel, group and
        // class requests.
        conn.connectTimeout = 5000; conn.readTimeout = 5000
        conn.requestMethod = "GET"
        if (conn.responseCode == 200) {
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val json = org.json.JSONObject(body)
            val user = json.optJSONObject("user")
            val serverName = user?.optString("name", "") ?: ""
            // A valid server name overrides both local results and is the only name this stage
            // writes to the cache.
            if (serverName.isNotBlank() && !serverName.startsWith("User_")) {
                resolvedName = serverName
                // Only this state update and cache write are switched to the Main dispatcher; the
                // other updates run in the caller's context.
                withContext(Dispatchers.Main) {
                    displayName.value = serverName
                    chatNameCache.edit().putString(nameCacheKey, serverName).apply()
                }
                // Update contacts table if the name changed
                val existingContact = contact
                // Only firstName is replaced, so a contact "X Y" with server name "Z" is stored as
                // firstName "Z", lastName "Y".
                if (existingContact != null && existingContact.firstName != serverName) {
                    db.contactDao().upsertContact(existingContact.copy(firstName = serverName))
                }
            }
        }
        } finally { conn.disconnect() }
    } catch (_: Exception) {
        // Best-effort: if network fails, use local resolution
    }

    // Priority 3: Check if another chat with same contact has a name
    if (resolvedName.isBlank()) {
        if (convChatId.isNotBlank()) {
            val otherName = db.chatMessageDao().getPeerNameForChatId(convChatId, convMobile)
            if (otherName != null && otherName.isNotBlank() && !otherName.startsWith("User_")) {
                displayName.value = otherName
                resolvedName = otherName
            }
        }
    }

    // Save to conversation if we have a name (local or from server)
    if (convChatId.isNotBlank() && resolvedName.isNotBlank()) {
        // saved is true only when the chat's first message was sent from the stored profile
        // mobile; if either value is empty, it is false.
        val myMobileVal = db.userProfileDao().getMobileNumber() ?: ""
        val firstSender = db.chatMessageDao().getFirstMessageSenderForChatId(convChatId) ?: ""
        // The row always carries chatType "dm", an empty lastMessageText and the current time as
        // createdAt.
        db.conversationDao().upsert(
            ConversationEntity(
                chatId = convChatId, peerMobile = convMobile, displayName = resolvedName,
                peerAvatarUrl = contact?.avatarUrl ?: "", lastMessageText = "",
                chatType = "dm", adId = chat.adId,
                saved = firstSender.isNotEmpty() && firstSender == myMobileVal,
                createdAt = System.currentTimeMillis()
            )
        )
    }
}
