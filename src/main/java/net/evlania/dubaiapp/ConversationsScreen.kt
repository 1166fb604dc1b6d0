/*
 * Builds the conversations screen: a title bar that turns into a selection toolbar, four bottom
 * tabs, and one row per conversation read from AppDatabase. ConversationsScreen wraps
 * ConversationsContent in a fixed font scale and the app theme. ConversationsContent collects the
 * conversation list, notification settings and drafts as Compose state and passes per-row data to
 * ConversationItemContent. conversationKeyOf gives each conversation one identity, which is used
 * for selection, mute settings, deletion and list keys. ConversationItem opens a chat through
 * openConversation, or calls onToggleSelect while rows are being selected, and database writes are
 * launched on Dispatchers.IO.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Update
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.UserProfileEntity

/** Whether a conversation's adId is a group ("@"), channel ("#"/"$") or class ("%") id rather than a direct chat's. */
private fun isGroupChannelOrClassId(adId: String) =
    adId.startsWith("@") || adId.startsWith("#") || adId.startsWith("$") || adId.startsWith("%")

/** The mute key of a conversation, as NotificationHelper checks it: the prefixed id of a group/channel/class, else the peer. */
internal fun conversationKeyOf(msg: ChatMessageEntity): String {
    val adId = msg.adId
    // Group, channel and class ids are their own key. For a direct chat the peer is
    // conversationMobile, falling back to senderMobile when that is empty, e.g. adId "" with
    // conversationMobile "" keys on the sender.
    val target = if (isGroupChannelOrClassId(adId)) adId
        else msg.conversationMobile.ifEmpty { msg.senderMobile }
    // Every key passes through normalizeChatKey, so selection, settings and delete lookups all
    // compare keys in the same form.
    return normalizeChatKey(target)
}

/** Opens the chat of a conversation row with the extras ChatActivity reads. */
internal fun openConversation(context: Context, chat: ChatMessageEntity, name: String) {
    // The peer falls back the same way as in conversationKeyOf but is not normalized, because it
    // goes into the intent as it is.
    val peer = chat.conversationMobile.ifEmpty { chat.senderMobile }
    // The same prefix test as conversationKeyOf decides whether the chat is opened as a group, so
    // both functions agree on what a direct chat is.
    val isGroup = isGroupChannelOrClassId(chat.adId)
    context.startActivity(Intent(context, ChatActivity::class.java).apply {
        putExtra("username", name)
        putExtra("usermobile", peer)
        // A direct chat with an empty adId gets an id built from the peer, e.g. peer P gives
        // "direct_chat_P".
        putExtra("uniqueId", chat.adId.ifEmpty { "direct_chat_$peer" })
        putExtra("title", chat.adTitle)
        putExtra("description", chat.adDescription)
        putExtra("coverPath", chat.adCoverPath)
        putExtra("isGroup", isGroup)
        // groupId is set only when isGroup is true, and it carries the prefixed adId itself.
        if (isGroup) putExtra("groupId", chat.adId)
        (context as? ConversationsActivity)?.handOverSharedFile(this)
    })
}

@Composable
fun ConversationsScreen() {
    // Font scale pinned to 1, the app theme and a background surface, as the screen's singletons nest them.
    val density = androidx.compose.ui.platform.LocalDensity.current
    // Only fontScale is replaced; the device's pixel density is kept, so dp sizes are unchanged
    // while sp text ignores the system font-size setting.
    androidx.compose.runtime.CompositionLocalProvider(
        androidx.compose.ui.platform.LocalDensity provides androidx.compose.ui.unit.Density(density.density, 1.0f)
    ) {
        net.evlania.dubaiapp.ui.theme.DubaiAppTheme {
            androidx.compose.material3.Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                ConversationsContent()
            }
        }
    }
}

/**
 * Owns all state of the screen; each database flow is collected into Compose state, so any
 * database change recomposes the affected parts.
 */
@Composable
private fun ConversationsContent() {
    val context = LocalContext.current
    // remember looks the database up once for as long as this composable stays in the composition,
    // not on every recomposition.
    val db = remember { AppDatabase.getInstance(context) }
    val scope = rememberCoroutineScope()

    // Kept as a State object (no delegation) because ConversationsContactSyncer is given the State
    // itself rather than a list.
    val chats = db.chatMessageDao().getConversationList().collectAsState(initial = emptyList())
    val settings by db.chatNotificationSettingsDao().observeAll().collectAsState(initial = emptyList())
    val drafts by db.draftDao().observeAllDrafts().collectAsState(initial = emptyList())
    // Drafts are looked up by mobile; if two drafts share a mobile, associate keeps the last one.
    val draftMap = drafts.associate { it.mobile to it.text }
    // Holds conversation keys from conversationKeyOf, not message ids; selection mode lasts as
    // long as any key is in the list.
    val selectedKeys = remember { mutableStateListOf<String>() }
    val inSelectionMode = selectedKeys.isNotEmpty()
    val showMuteMenu = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // The bottom tabs: 0 = chats, 1 = stories (StatusTab, its unseen count on the tab's badge), 2 = spaces (GroupTab),
    // 3 = calls (CallLogTab, for the signed-in profile).
    val tab = remember { mutableStateOf(0) }
    val unseenStories = remember { mutableStateOf(0) }
    val userProfile = remember { mutableStateOf<UserProfileEntity?>(null) }
    val isUserOnline = remember { mutableStateOf(false) }
    // Runs once on IO; until it finishes userProfile is null, and the calls tab shows nothing.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { ConversationsUserProfileLoader(db, userProfile, isUserOnline).load() } }

    // New chat partners become contacts (names filled in) whenever the list changes.
    LaunchedEffect(chats.value) {
        // The effect is keyed on chats.value, so a new list cancels a sync still running and
        // starts a fresh one.
        withContext(Dispatchers.IO) { ConversationsContactSyncer(chats, db).sync() }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.primary).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // While anything is selected, the title bar shows the count, a mute menu and a delete
            // button instead of the title.
            if (inSelectionMode) {
                Text("${selectedKeys.size}", color = Color.White, modifier = Modifier.weight(1f))
                Box {
                    TextButton(onClick = { showMuteMenu.value = true }) { Text("بی\u200Cصدا کردن", color = Color.White) }
                    DropdownMenu(expanded = showMuteMenu.value, onDismissRequest = { showMuteMenu.value = false }) {
                        // Closes the menu and copies the keys before launching, so the IO work
                        // uses the selection as it was at the tap even if it changes later.
                        fun mute(duration: Long) {
                            showMuteMenu.value = false
                            val keys = selectedKeys.toList()
                            scope.launch(Dispatchers.IO) { muteThreads(db, duration, keys, selectedKeys) }
                        }
                        // Long.MAX_VALUE stands for an open-ended mute; the other items pass
                        // durations in milliseconds.
                        DropdownMenuItem(text = { Text("همیشه", modifier = Modifier.fillMaxWidth()) }, onClick = { mute(Long.MAX_VALUE) })
                        // 8 * 60 * 60 * 1000 = 28,800,000 ms.
                        DropdownMenuItem(text = { Text("۸ ساعت", modifier = Modifier.fillMaxWidth()) }, onClick = { mute(8 * 60 * 60 * 1000L) })
                        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
                        DropdownMenuItem(text = { Text("۱ هفته", modifier = Modifier.fillMaxWidth()) }, onClick = { mute(7 * 24 * 60 * 60 * 1000L) })
                        DropdownMenuItem(
                            text = { Text("خارج کردن از بی\u200Cصدا", modifier = Modifier.fillMaxWidth(), color = Color(0xFF2E7D32)) },
                            onClick = {
                                showMuteMenu.value = false
                                val keys = selectedKeys.toList()
                                scope.launch(Dispatchers.IO) {
                                    // Keys are unmuted one after another on IO, and the selection
                                    // is cleared back on Main only after all of them are done.
                                    keys.forEach { unmuteThread(context, it) }
                                    withContext(Dispatchers.Main) { selectedKeys.clear() }
                                }
                            }
                        )
                    }
                }
                // The delete button only opens the confirmation dialog; nothing is removed until
                // the dialog is confirmed.
                IconButton(onClick = { showDeleteDialog.value = true }) {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = "حذف", tint = Color(0xFFE53935))
                }
            } else {
                Text("گفتگوها", color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // The mini-apps entry leads to MainActivity's home dashboard (its service tiles), which MainActivity
                // shows only when OPEN_HOME_TAB is set.
                TextButton(onClick = {
                    context.startActivity(Intent(context, MainActivity::class.java).putExtra("OPEN_HOME_TAB", true))
                }) { Text("مینی\u200Cاَپ", color = Color.White, fontSize = 11.sp) }
            }
        }

        // Tabs 1 to 3 replace the list inside the same weighted box, so the bottom bar stays in
        // place; tab 3 stays empty while userProfile is still null.
        if (tab.value == 3) Box(Modifier.weight(1f).fillMaxWidth()) { userProfile.value?.let { CallLogTab(it, isSystemInDarkTheme()) } }
        else if (tab.value == 2) Box(Modifier.weight(1f).fillMaxWidth()) { GroupTab() }
        else if (tab.value == 1) Box(Modifier.weight(1f).fillMaxWidth()) { StatusTab(onUnseenCountChange = { unseenStories.value = it }) }
        else LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            // The row key joins the conversation key and the message id, so rows that share a
            // conversation key still get distinct keys and keep their state when the list
            // reorders.
            items(chats.value, key = { conversationKeyOf(it) + "_" + it.id }) { chat ->
                val convKey = conversationKeyOf(chat)
                val convMob = chat.conversationMobile.ifEmpty { chat.senderMobile }
                // A row's settings are the entry whose adId is "__mobile_thread__" and whose
                // senderMobile equals the normalized key; when no entry matches, null is passed.
                ConversationItemContent(
                    chat = chat,
                    selectedKeys = selectedKeys,
                    convKey = convKey,
                    inSelectionMode = inSelectionMode,
                    onlineUsers = OnlineUsersCache.onlineUsers,
                    convMob = convMob,
                    lastSeenUsers = OnlineUsersCache.lastSeenByMobile,
                    draftMap = draftMap,
                    convSettings = settings.firstOrNull { it.adId == "__mobile_thread__" && it.senderMobile == convKey }
                )
            }
        }
        androidx.compose.material3.NavigationBar {
            // Each item sets the tab index directly, and selected is derived from that index, so
            // exactly one item is highlighted.
            NavigationBarItem(
                selected = tab.value == 0, onClick = { tab.value = 0 },
                icon = { Icon(imageVector = Icons.Default.Forum, contentDescription = null) },
                label = { Text(text = "گفتگوها", fontSize = 11.sp) }
            )
            // The badge shows unseenStories, which StatusTab reports through onUnseenCountChange;
            // a count of zero hides it.
            NavigationBarItem(
                selected = tab.value == 1, onClick = { tab.value = 1 },
                icon = {
                    androidx.compose.material3.BadgedBox(
                        badge = { if (unseenStories.value > 0) androidx.compose.material3.Badge { Text("${unseenStories.value}") } },
                        content = { Icon(imageVector = Icons.Default.Update, contentDescription = null) }
                    )
                },
                label = { Text(text = "استوری", fontSize = 11.sp) }
            )
            NavigationBarItem(
                selected = tab.value == 2, onClick = { tab.value = 2 },
                icon = { Icon(imageVector = Icons.Default.Forum, contentDescription = null) },
                label = { Text(text = "فضاها", fontSize = 11.sp) }
            )
            NavigationBarItem(
                selected = tab.value == 3, onClick = { tab.value = 3 },
                icon = { Icon(imageVector = Icons.Default.Call, contentDescription = null) },
                label = { Text(text = "تماس\u200Cها", fontSize = 11.sp) }
            )
        }
    }

    // The dialog is placed outside the Column, so it overlays whichever tab is showing.
    if (showDeleteDialog.value) {
        // Confirming takes the rows of the current list whose key is selected and hands them to
        // clearConversations on IO, together with the key function and the selection.
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = { Text("حذف گفتگو") },
            text = { Text("گفتگوهای انتخاب‌شده حذف شوند؟") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog.value = false
                    val toDelete = chats.value.filter { conversationKeyOf(it) in selectedKeys }
                    scope.launch(Dispatchers.IO) { clearConversations(db, toDelete, ::conversationKeyOf, selectedKeys) }
                }) { Text("بله، حذف کن", color = Color.Red) }
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }) { Text("خیر") } }
        )
    }
}

/** One conversation row: avatar with presence, name, last message / draft / live indicator, time, unread count. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ConversationItem(
    chat: ChatMessageEntity,
    isSelected: Boolean,
    inSelectionMode: Boolean,
    isOnline: Boolean,
    lastSeenTime: String?,
    draft: String?,
    isPinned: Boolean,
    isMuted: Boolean,
    onToggleSelect: (ChatMessageEntity) -> Unit
) {
    val context = LocalContext.current
    val db = remember { AppDatabase.getInstance(context) }
    val convMobile = chat.conversationMobile.ifEmpty { chat.senderMobile }
    // Resolved names are cached in SharedPreferences, so a row can show the last known name at
    // once instead of the fallback.
    val chatNameCache = remember { context.getSharedPreferences("chat_name_cache", Context.MODE_PRIVATE) }
    // The cache key combines adId and peer, so the same peer under different ads keeps separate
    // names, e.g. adId A and peer P give "name_A_P".
    val nameCacheKey = "name_${chat.adId}_$convMobile"
    val displayName = remember(nameCacheKey) {
        // Before resolution the row shows the cached name if there is one. Otherwise it shows the
        // peer when the last message is mine, because senderName would then be my own, and the
        // sender's name in all other cases.
        mutableStateOf(chatNameCache.getString(nameCacheKey, null) ?: (if (chat.isFromMe) convMobile else chat.senderName))
    }
    val partnerBadge = remember(nameCacheKey) { mutableStateOf("") }
    // Keyed on nameCacheKey, so the lookup reruns only when the row shows another conversation;
    // the remember(nameCacheKey) calls above reset both states at the same time.
    LaunchedEffect(nameCacheKey) {
        withContext(Dispatchers.IO) {
            resolveConversationItemName(chat, context, chatNameCache, nameCacheKey, db, convMobile, displayName, partnerBadge)
        }
    }
    // Each row collects its own unread flow, starting at 0, so no count badge appears until the
    // first value arrives.
    val unread by db.chatMessageDao().getUnreadCountForConversation(convMobile).collectAsState(initial = 0)

    // The live indicators store deadlines in epoch milliseconds, and each one is compared with the
    // time of this composition.
    val now = System.currentTimeMillis()
    // A missing entry counts as 0, which is never in the future, so the peer is not shown as
    // typing.
    val typing = (ConversationLiveIndicators.typingUntilByMobile[convMobile] ?: 0L) > now
    // The file indicator pairs a label with its deadline; only an entry that has not expired
    // yields the label.
    val fileLine = ConversationLiveIndicators.fileAnnounceUntilByMobile[convMobile]?.takeIf { it.second > now }?.first
    // Preview priority is typing, then a file being sent, then a non-blank draft, then the last
    // message text; e.g. a peer who is typing hides an existing draft.
    val preview = when {
        typing -> "در حال نوشتن…"
        fileLine != null -> "در حال ارسال فایل: $fileLine"
        !draft.isNullOrBlank() -> "پیش‌نویس: $draft"
        else -> chatBubbleText(chat.message)
    }

    Row(
        Modifier.fillMaxWidth()
            .background(if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f) else Color.Transparent)
            .combinedClickable(
                onClick = { if (inSelectionMode) onToggleSelect(chat) else openConversation(context, chat, displayName.value) },
                onLongClick = { onToggleSelect(chat) }
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar is drawn from the current display name, so it changes when name resolution
        // finishes.
        ChatAvatar(name = displayName.value, isOnline = isOnline)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(displayName.value, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false))
                // The check mark appears whenever name resolution leaves partnerBadge non-blank.
                if (partnerBadge.value.isNotBlank()) Text(" ✔", color = Color(0xFF1976D2))
                if (isMuted) Text(" 🔕", fontSize = 12.sp)
                if (isPinned) Text(" 📌", fontSize = 12.sp)
            }
            // Typing and file indicators are drawn in green, apart from the gray used for message
            // and draft previews.
            Text(preview, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 13.sp,
                color = if (typing || fileLine != null) Color(0xFF2E7D32) else Color.Gray)
        }
        Column(horizontalAlignment = Alignment.End) {
            // The time shown is that of the message stored for this row, formatted by
            // ChatActivity.
            Text(ChatActivity.formatMessageTime(chat.timestamp), fontSize = 11.sp, color = Color.Gray)
            // The count appears only when it is positive; a muted conversation's badge is gray
            // instead of blue.
            if (unread > 0) Text(
                "$unread", color = Color.White, fontSize = 11.sp,
                modifier = Modifier.background(if (isMuted) Color.Gray else Color(0xFF2196F3), CircleShape).padding(horizontal = 6.dp, vertical = 2.dp)
            )
        }
    }
}
