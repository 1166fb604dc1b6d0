/*
 * Shows the user's spaces as three swipeable pages (groups, channels, classes) under a tab row,
 * all keyed on the mobile number read once from the local database. Each page keeps its own list,
 * loading flag and pending-delete item as remembered state, and reloads on every screen resume.
 * The groups page also reloads on an in-app broadcast. Long-pressing a row stores it as the
 * pending delete, which opens a confirmation dialog whose confirm button launches the delete in
 * the page's coroutine scope. fetchGroups does the authenticated HTTP fetch and returns null on
 * failure, so groupsContentReload keeps the old list, and GroupItem draws one group row.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Create Group Button
private val createGroupButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "ایجاد انجمن",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Has no RowScope receiver because it fills an AlertDialog title slot, which takes a plain
 * composable, while the RowScope lambdas here fill TextButton or Button content.
 */
private val deleteGroupText: @Composable () -> Unit = {
    Text(
        text = "حذف انجمن",
    )
}

// Dialog Text Buttons
private val deleteText: @Composable RowScope.() -> Unit = {
    Text(
        text = "حذف",
        color = Color.Red
    )
}

/**
 * The cancel label for the group delete dialog's dismiss button.
 */
private val cancelText: @Composable RowScope.() -> Unit = {
    Text(
        text = "انصراف"
    )
}

/**
 * Passed as the icon of the groups page's CreateButton, placed before the label.
 */
private val groupsIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Groups,
        contentDescription = "ایجاد انجمن",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}

// Create Channel Button
private val createChannelButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "ایجاد کانال",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Plain composable for the channel delete dialog's title slot, like deleteGroupText.
 */
private val deleteChannelButtonText: @Composable () -> Unit = {
    Text(
        text = "حذف کانال",
    )
}

// Dialog Text Buttons
private val deleteChannelText: @Composable RowScope.() -> Unit = {
    Text(
        text = "حذف",
        color = Color.Red
    )
}

/**
 * The cancel label for the channel delete dialog's dismiss button.
 */
private val cancelChannelText: @Composable RowScope.() -> Unit = {
    Text(
        text = "انصراف"
    )
}

/**
 * Passed as the icon of the channels page's CreateButton.
 */
private val channelIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Campaign,
        contentDescription = "ایجاد کانال",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}

/** The owner's delete of a group (GroupInfoActivity's deleteGroupOwner), as the list's delete dialog calls it. */
suspend fun deleteGroup(context: Context, groupId: String, myMobile: String): Boolean = deleteGroupOwner(context, groupId, myMobile)

/** The "فضاها" tab of the conversations screen: pages of my groups, my channels and my classes. */
@Composable
fun GroupTab() {
    // Captured here so the database lookup below and the pages share one context.
    val context = LocalContext.current
    // Tab clicks run the page scroll in this scope because scrolling a pager suspends.
    val scope = rememberCoroutineScope()
    // Starts as "" and is set once on the IO dispatcher; a null stored number becomes "" through
    // orEmpty.
    val myMobile by produceState("") {
        value = withContext(Dispatchers.IO) { AppDatabase.getInstance(context).userProfileDao().getMobileNumber().orEmpty() }
    }
    // Page count 3 matches the three tab titles, so tab index i and page i name the same space.
    val pagerState = rememberPagerState { 3 }
    Column(Modifier.fillMaxSize()) {
        // The selected tab follows the pager, so a swipe also moves the highlight.
        TabRow(selectedTabIndex = pagerState.currentPage) {
            listOf("انجمن‌ها", "کانال‌ها", "کلاس‌ها").forEachIndexed { i, title ->
                Tab(selected = pagerState.currentPage == i, onClick = { scope.launch { scrollToGroupTabPage(pagerState, i) } },
                    text = { Text(title) })
            }
        }
        // While the number is still "", only the tab row is drawn, so no page starts a load with
        // an empty mobile; the pager stays hidden if the stored number is null or empty.
        if (myMobile.isEmpty()) return@Column
        // weight(1f) gives the pager all height left under the tab row.
        HorizontalPager(pagerState, Modifier.weight(1f).fillMaxWidth()) { page ->
            when (page) {
                // Page 0 is groups and page 1 is channels; every other index, here only 2, is
                // classes.
                0 -> GroupsContent(myMobile)
                1 -> ChannelsContent(myMobile)
                else -> ClassesContent(myMobile)
            }
        }
    }
}

/** Runs [reload] now and on every resume of the screen. */
@Composable
private fun ReloadOnResume(scope: CoroutineScope, reload: suspend () -> Unit) {
    // The observer is tied to whichever lifecycle owner encloses this composable.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner removes the old observer and registers a fresh one.
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to an already resumed lifecycle replays ON_RESUME, which gives the
        // immediate first run; the launch uses the caller's scope, so a reload still running is
        // cancelled when the page leaves composition.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) scope.launch { reload() } }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Without this the observer would stay on the lifecycle and keep launching reloads after
        // the page is gone.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

/**
 * Full-width button laying out icon, an 8dp gap, then label in the button's row.
 */
@Composable
private fun CreateButton(onClick: () -> Unit, icon: @Composable () -> Unit, label: @Composable RowScope.() -> Unit) {
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(12.dp)) {
        icon(); Spacer(Modifier.width(8.dp)); label()
    }
}

/** My groups (GET /api/groups), a create button, and the creator's delete on a long press. */
@Composable
fun GroupsContent(myMobile: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered state that the reload, the receiver and the delete dialog all write into.
    val groups = remember { mutableStateOf<List<GroupInfo>>(emptyList()) }
    // Starts true so a spinner shows until the first reload finishes.
    val isLoading = remember { mutableStateOf(true) }
    // Holds the group whose delete dialog is open; null means no dialog.
    val showDeleteDialog = remember { mutableStateOf<GroupInfo?>(null) }
    ReloadOnResume(scope) { groupsObserverReload(context, myMobile, groups, isLoading) }
    // A group message that arrives over the socket asks the list to reload.
    DisposableEffect(myMobile) {
        // The receiver gets the same scope and state objects as the resume reload, so both update
        // the same list.
        val receiver = GroupListReceiver(scope, context, myMobile, groups, isLoading)
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(context, receiver, IntentFilter("net.evlania.dubaiapp.GROUP_LIST_REFRESH"), ContextCompat.RECEIVER_NOT_EXPORTED)
        // Unregistered on dispose, or when myMobile changes and the effect runs again with a new
        // receiver.
        onDispose { context.unregisterReceiver(receiver) }
    }
    Column(Modifier.fillMaxSize()) {
        CreateButton({ context.startActivity(Intent(context, CreateGroupActivity::class.java)) }, groupsIcon, createGroupButtonText)
        if (isLoading.value) Box(Modifier.fillMaxWidth().padding(32.dp), Alignment.Center) { CircularProgressIndicator() }
        else LazyColumn(Modifier.weight(1f)) {
            // Rows get an index and the whole list rather than a key, so each row is tracked by
            // position.
            items(groups.value.size) { index -> GroupItemContent(index, groups.value, myMobile, context, showDeleteDialog) }
        }
    }
    // The dialog exists only while a group is pending; dismiss or cancel sets the state back to
    // null.
    showDeleteDialog.value?.let { grp ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = null },
            title = deleteGroupText,
            text = { Text("«${grp.name}» حذف شود؟") },
            confirmButton = { TextButton(onClick = { scope.launch { confirmDeleteGroup(context, grp, myMobile, groups, showDeleteDialog) } }, content = deleteText) },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = null }, content = cancelText) }
        )
    }
}

/** My channels (GET /api/channels/mine), a create button, a search button, and the owner's delete on a long press. */
@Composable
fun ChannelsContent(myMobile: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val channels = remember { mutableStateOf<List<ChannelInfo>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    // Holds the channel whose delete dialog is open; null means no dialog.
    val showDeleteDialog = remember { mutableStateOf<ChannelInfo?>(null) }
    // Same resume pattern as the groups page, without a broadcast receiver.
    ReloadOnResume(scope) { channelsObserverReload(context, myMobile, channels, isLoading) }
    Column(Modifier.fillMaxSize()) {
        CreateButton({ context.startActivity(Intent(context, CreateChannelActivity::class.java)) }, channelIcon, createChannelButtonText)
        if (isLoading.value) Box(Modifier.fillMaxWidth().padding(32.dp), Alignment.Center) { CircularProgressIndicator() }
        else LazyColumn(Modifier.weight(1f)) {
            // Keyed by channelId so each row keeps its state when the list changes; Compose
            // rejects duplicate keys, so two channels with the same id would fail here.
            items(channels.value, key = { it.channelId }) { channel ->
                ChannelItem(
                    channel = channel,
                    myMobile = myMobile,
                    onClick = remember(channel) { OpenGroupChat(context, channel) },
                    onLongClick = remember(channel, myMobile) { DeleteChannelRequest(channel, context, myMobile, showDeleteDialog) }
                )
                // A faint divider at 8% alpha of the background text color after each channel.
                Divider(modifier = Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f))
            }
            // The search button is the list's last item, so it scrolls with the channels and shows
            // even when the list is empty.
            item {
                Box(Modifier.fillMaxWidth().padding(vertical = 12.dp), Alignment.Center) {
                    // Passes the user's number to the search screen as the "mobile" extra.
                    OutlinedButton(
                        onClick = { context.startActivity(Intent(context, ChannelSearchActivity::class.java).putExtra("mobile", myMobile)) },
                        content = { Text("جستجوی بیشتر کانال\u200cها") }
                    )
                }
            }
        }
    }
    // Same dialog flow as the groups page, with the channel's name in the question.
    showDeleteDialog.value?.let { channel ->
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = null },
            title = deleteChannelButtonText,
            text = { Text("«${channel.name}» حذف شود؟") },
            confirmButton = { TextButton(onClick = { scope.launch { deleteChannelAndRefresh(context, channel, myMobile, channels, showDeleteDialog) } }, content = deleteChannelText) },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = null }, content = cancelChannelText) }
        )
    }
}

/** Reloads my groups into [groups] and clears [isLoading]; a failed load keeps the list as it was. */
suspend fun groupsContentReload(
    context: Context,
    myMobile: String,
    groups: MutableState<List<GroupInfo>>,
    isLoading: MutableState<Boolean>
) {
    // A null result leaves the current list untouched, while an empty list replaces it.
    fetchGroups(context, myMobile)?.let { groups.value = it }
    // Cleared even after a failed fetch, so the spinner never stays after a load attempt.
    isLoading.value = false
}

/** GET /api/groups?mobile= with the login token -> {groups[…]}; null when the request fails. */
suspend fun fetchGroups(context: Context, myMobile: String): List<GroupInfo>? = withContext(Dispatchers.IO) {
    try {
        // With no stored token, no request is sent and the result is null.
        val token = authToken(context); if (token.isEmpty()) return@withContext null
        // A new client for each call, with 10-second connect and read timeouts.
        val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
        // The number is URL-encoded, so "+1 2" is sent as "%2B1+2".
        val url = "${ServerConfig.getBaseUrl(context)}/api/groups?mobile=${URLEncoder.encode(myMobile, "UTF-8")}"
        val resp = client.newCall(withAuth(Request.Builder().url(url), token).build()).execute()
        // The body can be read only once, so it is kept as a string before the checks.
        val body = resp.body?.string() ?: ""
        // A non-2xx status or an empty body counts as failure and gives null.
        if (!resp.isSuccessful || body.isEmpty()) return@withContext null
        // A successful reply without a "groups" array gives an empty list, which clears the shown
        // list.
        val arr = JSONObject(body).optJSONArray("groups") ?: return@withContext emptyList()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // Missing fields fall back to defaults, for example type "private" and maxMembers 256;
            // only last_message goes through formatLastMessagePreview.
            GroupInfo(
                groupId = o.optString("group_id", ""),
                name = o.optString("name", ""),
                avatar = o.optString("avatar", ""),
                memberCount = o.optInt("member_count", 0),
                lastMessage = formatLastMessagePreview(o.optString("last_message", "")),
                lastMsgSender = o.optString("last_msg_sender", ""),
                lastMsgTime = o.optString("last_msg_time", ""),
                createdBy = o.optString("created_by", ""),
                creatorName = o.optString("creator_name", ""),
                createdAt = o.optLong("created_at", 0L),
                isCreator = o.optBoolean("is_creator", false),
                isAdmin = o.optBoolean("is_admin", false),
                description = o.optString("description", ""),
                type = o.optString("type", "private"),
                maxMembers = o.optInt("max_members", 256),
                inviteToken = o.optString("invite_token", "")
            )
        }
    } catch (e: Exception) {
        // Any failure, including a network error or malformed JSON, is logged and turns into null.
        android.util.Log.e("GroupFetch", "✗ ${e.message}", e); null
    }
}

/** One group row: avatar (cached file, server path or the groups icon), name, time and last message. */
@Composable
fun GroupItem(grp: GroupInfo, myMobile: String, onClick: () -> Unit, onLongClick: () -> Unit = {}) {
    val context = LocalContext.current
    // Used to turn a relative avatar path into a full address.
    val baseUrl = ServerConfig.getBaseUrl(context)
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 50dp light-green circle that holds the avatar or the fallback icon.
        Box(Modifier.size(50.dp).background(Color(0xFFE8F5E9), CircleShape), contentAlignment = Alignment.Center) {
            // Only a non-blank relative avatar path is passed for cache lookup; an http avatar is
            // passed as null.
            val cached = rememberCachedAvatarPath(grp.groupId, grp.avatar.takeIf { it.isNotBlank() && !it.startsWith("http") }, grp.groupId)
            // Order is cached file, then an http URL as it is, then base URL plus the relative
            // path, for example "/uploads/a.png" becomes "<base>/uploads/a.png", else "".
            val model = cached ?: if (grp.avatar.startsWith("http")) grp.avatar else if (grp.avatar.isNotEmpty()) "$baseUrl${grp.avatar}" else ""
            // An empty model falls through to the green groups icon.
            if (model.isNotEmpty()) coil3.compose.AsyncImage(model = model, contentDescription = grp.name,
                modifier = Modifier.fillMaxSize().clip(CircleShape))
            else Icon(Icons.Default.Groups, null, Modifier.padding(10.dp).fillMaxSize(), tint = Color(0xFF2E7D32))
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the spare width and ends with an ellipsis so the time stays
                // visible.
                Text(grp.name, color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                // The time shows only when the server sent one.
                if (grp.lastMsgTime.isNotEmpty()) Text(grp.lastMsgTime, color = Color.Gray, fontSize = 12.sp)
            }
            // The sender prefix is added only when both sender and message are present; otherwise
            // the bare message, possibly empty, is used.
            val preview = if (grp.lastMsgSender.isNotEmpty() && grp.lastMessage.isNotEmpty()) "${grp.lastMsgSender}: ${grp.lastMessage}" else grp.lastMessage
            // With no message the row shows the member count, for example 5 gives "5 عضو".
            Text(preview.ifEmpty { "${grp.memberCount} عضو" }, color = Color.Gray, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
