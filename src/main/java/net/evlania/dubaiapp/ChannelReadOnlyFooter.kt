/*
 * Chooses what appears below a chat: the caller's input bar, nothing yet, a join or mute control
 * for a channel, or a note that only admins may post. Chat details for the groupId are loaded once
 * on the IO dispatcher into remembered states, and loaded turns true only afterwards. Which branch
 * shows is recomputed from those states on each recomposition. ChannelReadOnlyFooter keeps its own
 * mute state, read from the notification settings, and its join and mute actions run in a
 * coroutine tied to the composition.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * The chat's input bar where I may post. In a channel only its creator posts; in a group or class
 * everyone posts unless who_can_post limits it to the admins/teachers. Elsewhere the read-only
 * footer stands in its place: join or mute/unmute for a channel, a note for a group or class.
 */
@Composable
fun GroupPostGate(isGroup: Boolean, groupId: String, inputBar: @Composable () -> Unit) {
    // A chat that is not a group, or has no id, always gets the input bar and loads nothing.
    if (!isGroup || groupId.isEmpty()) { inputBar(); return }
    val context = LocalContext.current
    val db = remember { AppDatabase.getInstance(context) }
    val isChannelMember = remember { mutableStateOf(false) }
    val channelAudience = remember { mutableStateOf("") }
    val groupWhoCanPost = remember { mutableStateOf("all") }
    val isMeGroupAdmin = remember { mutableStateOf(false) }
    val groupMemberMobiles = remember { mutableStateOf<Set<String>>(emptySet()) }
    val dynamicMemberCount = remember { mutableStateOf<Int?>(null) }
    val dynamicOnlineCount = remember { mutableStateOf<Int?>(null) }
    val isMeCreator = remember { mutableStateOf(false) }
    val channelCreatorMobile = remember { mutableStateOf("") }
    val channelCreatorName = remember { mutableStateOf("") }
    val loaded = remember { mutableStateOf(false) }
    // The effect restarts when groupId changes. loadChatDetails fills every state on IO, and
    // loaded is set afterwards, back on the effect's context.
    LaunchedEffect(groupId) {
        withContext(Dispatchers.IO) {
            loadChatDetails(groupId, db, context, isChannelMember, channelAudience, groupWhoCanPost, isMeGroupAdmin,
                groupMemberMobiles, dynamicMemberCount, dynamicOnlineCount, isMeCreator, channelCreatorMobile, channelCreatorName)
        }
        loaded.value = true
    }
    // An id starting with "#" or "$" is treated as a channel.
    val isChannel = groupId.startsWith("#") || groupId.startsWith("$")
    val canPost = if (isChannel) isMeCreator.value
        else groupWhoCanPost.value == "all" || isMeGroupAdmin.value || isMeCreator.value
    when {
        // canPost is tested before loaded. While loading, a group's defaults ("all") show the
        // input bar, and a channel shows nothing until its creator is known.
        canPost -> inputBar()
        !loaded.value -> Unit
        isChannel -> ChannelReadOnlyFooter(groupId, isChannelMember)
        else -> Text("فقط مدیران می‌توانند در اینجا پیام بفرستند", color = Color.Gray,
            modifier = Modifier.fillMaxWidth().padding(12.dp))
    }
}

/** A channel I may not post in: join it, or once a member mute or unmute it. */
@Composable
private fun ChannelReadOnlyFooter(groupId: String, isChannelMember: MutableState<Boolean>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isJoining = remember { mutableStateOf(false) }
    val muted = remember { mutableStateOf(false) }
    LaunchedEffect(groupId) {
        // A missing settings row counts as not muted.
        muted.value = AppDatabase.getInstance(context).chatNotificationSettingsDao()
            .getSettings("__mobile_thread__", normalizeChatKey(groupId))?.isMuted == true
    }
    Box(Modifier.fillMaxWidth().padding(6.dp), contentAlignment = Alignment.Center) {
        // isJoining disables the button while the join runs, and a successful join flips the
        // shared isChannelMember state so the mute control appears.
        if (!isChannelMember.value) Button(enabled = !isJoining.value, onClick = {
            isJoining.value = true
            scope.launch { joinChannelFlow(context, groupId, { isChannelMember.value = true }, isJoining) }
        }) { Text("پیوستن به کانال") }
        else TextButton(onClick = {
            scope.launch {
                // Unmuting saves the read-only notification settings, and muting saves
                // Long.MAX_VALUE as the mute value. The label flips only after the save returns.
                if (muted.value) saveChannelReadOnlyNotificationSettings(context, groupId)
                else saveChannelMute(Long.MAX_VALUE, context, groupId)
                muted.value = !muted.value
            }
        }) { Text(if (muted.value) "خارج کردن از بی\u200Cصدا" else "بی\u200Cصدا کردن") }
    }
}
