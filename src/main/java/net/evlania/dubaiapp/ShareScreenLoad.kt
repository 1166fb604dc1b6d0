/*
 * Fills the share screen's state holders in a fixed order. The user's mobile and a direct-chat
 * list built from stored contacts come from Room. Group, channel and class targets are then
 * fetched one after another through fetchShareTargets. Each state is written as soon as its step
 * finishes, so observers see the lists fill in one at a time. The mobile must be set first,
 * because the contact filter and the group and channel URLs read it.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.URLEncoder
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity

/**
 * Loads user mobile and DM chats from Room. Then fetches groups, channels, and class targets
 * sequentially from the server.
 */
suspend fun shareScreenLoad(
    db: AppDatabase,
    context: Context,
    userMobile: MutableState<String>,
    dmChats: MutableState<List<ChatMessageEntity>>,
    groupTargets: MutableState<List<ShareTarget>>,
    channelTargets: MutableState<List<ShareTarget>>,
    classTargets: MutableState<List<ShareTarget>>
) {
    // 1. User mobile
    val profile = db.userProfileDao().getUserProfile()
    // With no profile the mobile is empty, so the own-number check never matches a non-blank
    // contact.
    userMobile.value = profile?.mobile ?: ""

    // 2. DM chats from Room
    val baseUrl = ServerConfig.getBaseUrl(context)
    // A missing token becomes empty; only the class request receives it, while groups and channels
    // pass "".
    val token = db.userProfileDao().getToken() ?: ""
    val dbContacts = db.contactDao().getAllContactsForBackup()
    // Skips own number, @/#/$ prefixed ids and long all-digit ids
    val filteredContacts = dbContacts.filter { c ->
        c.mobile.isNotBlank() &&
        c.mobile != userMobile.value &&
        !c.mobile.startsWith("@") &&
        !c.mobile.startsWith("#") &&
        !c.mobile.startsWith("$") &&
        !(c.mobile.length >= 13 && c.mobile.all { it.isDigit() })
    }.map { c ->
        ChatMessageEntity(
            chatId = "direct_chat_${c.mobile}",
            latestMessage = "",
            timestamp = "",
            senderName = "",
            chatTitle = (c.firstName + " " + c.lastName).trim().ifBlank { c.mobile },
            senderMobile = c.mobile,
            recipientMobile = c.mobile,
            mediaUrl = "",
            isGroup = false
        )
    }
    // Each contact becomes a chat with id "direct_chat_<mobile>", titled by its trimmed full name
    // or by the mobile when the name is blank.
    dmChats.value = filteredContacts

    // 3. Groups
    val encodedMobile = if (userMobile.value.isNotEmpty()) URLEncoder.encode(userMobile.value, "UTF-8") else ""
    // Without a mobile the groups URL drops the query, while the channels URL below still ends in
    // "mobile=" with no value.
    val groupsUrl = if (encodedMobile.isNotEmpty()) "$baseUrl/api/groups?mobile=$encodedMobile" else "$baseUrl/api/groups"
    groupTargets.value = fetchShareTargets(groupsUrl, "", "groups", "group_id", "group")

    // 4. Channels
    val channelsUrl = "$baseUrl/api/channels/mine?mobile=$encodedMobile"
    channelTargets.value = fetchShareTargets(channelsUrl, "", "channels", "channel_id", "channel")

    // 5. Class targets
    val classesUrl = "$baseUrl/api/class/list"
    classTargets.value = fetchShareTargets(classesUrl, token, "classes", "class_id", "class")
}
