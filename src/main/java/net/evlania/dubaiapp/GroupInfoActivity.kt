/*
 * Shows a group's details screen and performs the group operations it offers over HTTP. The
 * activity reads the group id and the caller's mobile from its intent and hosts GroupInfoScreen,
 * which loads the detail and the online count in a LaunchedEffect keyed on a reload counter, so
 * bumping that counter after a successful role change refetches both. A long-press on a member row
 * goes through pendingMember to pendingRole and then to a confirm dialog. Leave, delete, role and
 * avatar actions run in coroutines on the main dispatcher and call suspend helpers that switch to
 * Dispatchers.IO. Every request is built by groupRequest, which adds the base URL and an auth
 * token, and the POST helpers report only success or failure as a Boolean.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.network.NetworkService
import net.evlania.dubaiapp.network.uploadGroupAvatarChunked
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class GroupInfoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings rather than null, so the screen still opens and the
        // requests are sent with an empty id.
        val groupId  = intent.getStringExtra("groupId") ?: ""
        val myMobile = intent.getStringExtra("myMobile") ?: ""
        setContent {
            DubaiAppTheme {
                // finish() is passed as onBack, so the app bar's back button closes this activity.
                GroupInfoScreen(groupId, myMobile, { finish() })
            }
        }
    }
}

/**
 * Group info: avatar (change/delete for admins), name, members and how many are online; the
 * creator promotes or demotes admins (long-press a member); leave, or delete as the owner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupInfoScreen(groupId: String, myMobile: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null until the first fetch succeeds; while it is null only the app bar is drawn.
    val detail = remember { mutableStateOf<GroupDetailInfo?>(null) }
    val currentAvatar = remember { mutableStateOf("") }
    // Starts at 0 and is overwritten after each detail load; a failed count request also yields 0.
    val onlineCount = remember { mutableStateOf(0) }
    // Shared with the avatar upload and removal helpers; while it is true, both avatar buttons are
    // disabled.
    val isUploading = remember { mutableStateOf(false) }
    val pendingMember = remember { mutableStateOf<GroupMemberInfo?>(null) }
    // The member together with the role to confirm; when it is non-null, the confirm dialog below
    // is shown.
    val pendingRole = remember { mutableStateOf<Pair<GroupMemberInfo, String>?>(null) }
    val showLeaveDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Only its changes matter: incrementing it restarts the LaunchedEffect and reloads the group.
    val reload = remember { mutableStateOf(0) }

    // The detail load finishes before the online count is requested, because the two calls run one
    // after the other in the same coroutine.
    LaunchedEffect(groupId, reload.value) {
        loadGroupDetail(context, groupId, myMobile, detail, currentAvatar)
        onlineCount.value = fetchGroupOnlineCount(context, groupId)
    }

    // GetContent hands back null when the user cancels the picker, and that case does nothing.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch(Dispatchers.Main) { GroupAvatarUpload(context, uri, groupId, myMobile, isUploading, currentAvatar).invoke() }
    }

    // A long-pressed member becomes a role change (creator only, never the creator or me).
    pendingMember.value?.let { m ->
        detail.value?.let { RoleChangeAction(it, myMobile, pendingRole)(m) }
        // Clearing the value here makes each long-press be handled once, instead of being handled
        // again on every recomposition.
        pendingMember.value = null
    }

    Column(Modifier.fillMaxSize()) {
        // The settings action appears only once the detail has loaded and the caller is the
        // creator or an admin.
        TopAppBar(
            title = ComposableSingletonsGroupInfoActivity.lambda614702877,
            navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsGroupInfoActivity.`lambda-640251971`) },
            actions = {
                val grp = detail.value
                if (grp != null && (grp.isCreator || grp.isAdmin)) {
                    TextButton(
                        onClick = {
                            context.startActivity(Intent(context, GroupSettingsActivity::class.java).apply {
                                // The settings screen receives the current values as extras, so it
                                // starts from what this screen last fetched.
                                putExtra("groupId", grp.groupId)
                                putExtra("groupName", grp.name)
                                putExtra("groupDescription", grp.description)
                                putExtra("whoCanPost", grp.whoCanPost)
                                putExtra("groupType", grp.type)
                            })
                        },
                        content = ComposableSingletonsGroupInfoActivity.`lambda-1627878992`
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1565C0))
        )
        // Leaves the Column early while the detail is null, for example when loading is still
        // running or the fetch failed.
        val grp = detail.value ?: return@Column
        val members = grp.members
        // Built from the loaded members and writes long-press targets into pendingMember, which
        // the block above then handles.
        val memberItem = GroupMemberItem(members, myMobile, context, grp, pendingMember)
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The group id is passed as both mobile and groupId, so the avatar is looked
                    // up for the group rather than for a user.
                    UserAvatar(mobile = grp.groupId, name = grp.name, size = 96.dp, groupId = grp.groupId)
                    Text(grp.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (grp.description.isNotEmpty()) Text(grp.description, color = Color.Gray)
                    // memberCount comes from the server's member_count and falls back to the size
                    // of the member list; the online figure comes from a separate request.
                    Text("${grp.memberCount} عضو، ${onlineCount.value} آنلاین", color = Color.Gray, fontSize = 13.sp)
                    if (grp.isCreator || grp.isAdmin) {
                        Row(horizontalArrangement = Arrangement.Center) {
                            TextButton(enabled = !isUploading.value, onClick = { pickImage.launch("image/*") }) { Text("تغییر تصویر") }
                            // The remove button appears only while currentAvatar is non-empty, and
                            // that value is updated by the load, upload and remove helpers it is
                            // passed to.
                            if (currentAvatar.value.isNotEmpty()) {
                                TextButton(
                                    enabled = !isUploading.value,
                                    onClick = { scope.launch(Dispatchers.Main) { removeGroupAvatar(context, groupId, myMobile, isUploading, currentAvatar) } },
                                    content = ComposableSingletonsGroupInfoActivity.`lambda-728772464`
                                )
                            }
                        }
                    }
                }
            }
            // One row per member, rendered by index through the prebuilt memberItem.
            items(members.size) { index -> memberItem.invoke(this, index) }
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    TextButton(onClick = { showLeaveDialog.value = true }, content = ComposableSingletonsGroupInfoActivity.`lambda-1146238669`)
                    // Any member can leave the group, but only the creator is offered deletion.
                    if (grp.isCreator) {
                        TextButton(onClick = { showDeleteDialog.value = true }, content = ComposableSingletonsGroupInfoActivity.lambda1950585578)
                    }
                }
            }
            item(content = ComposableSingletonsGroupInfoActivity.lambda711614048)
        }
    }

    // The title depends on the target role, where "admin" means promotion and any other value
    // means demotion; the name falls back to the mobile number when it is empty.
    pendingRole.value?.let { (member, newRole) ->
        AlertDialog(
            onDismissRequest = { pendingRole.value = null },
            title = { Text(if (newRole == "admin") "ارتقا به ادمین" else "برکناری از ادمین") },
            text = { Text(member.name.ifEmpty { member.mobile }) },
            confirmButton = {
                TextButton(onClick = {
                    pendingRole.value = null
                    scope.launch(Dispatchers.Main) {
                        // pendingRole is cleared before the request, so the dialog closes at once.
                        // On success the reload counter refetches the detail and the member
                        // badges; on failure only a short toast is shown.
                        if (changeGroupMemberRole(context, groupId, member.mobile, newRole)) reload.value++
                        else android.widget.Toast.makeText(context, "خطا در تغییر نقش", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }) { Text("تأیید") }
            },
            dismissButton = { TextButton(onClick = { pendingRole.value = null }, content = ComposableSingletonsGroupInfoActivity.lambda670181138) }
        )
    }
    // The flag itself is handed to leaveGroupAndClose, so that helper decides when the dialog goes
    // away.
    if (showLeaveDialog.value) {
        AlertDialog(
            onDismissRequest = { showLeaveDialog.value = false },
            title = ComposableSingletonsGroupInfoActivity.lambda1767424430,
            text = ComposableSingletonsGroupInfoActivity.lambda1949157679,
            confirmButton = {
                TextButton(onClick = { scope.launch(Dispatchers.Main) { leaveGroupAndClose(context, groupId, myMobile, showLeaveDialog) } },
                    content = ComposableSingletonsGroupInfoActivity.lambda436232359)
            },
            dismissButton = { TextButton(onClick = { showLeaveDialog.value = false }, content = ComposableSingletonsGroupInfoActivity.lambda74392139) }
        )
    }
    // Shown only after the creator-only delete button is tapped, and the flag is handed to
    // deleteGroupAndExit in the same way.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = ComposableSingletonsGroupInfoActivity.`lambda-1353446441`,
            text = { Text("انجمن برای همه اعضا حذف می‌شود.") },
            confirmButton = {
                TextButton(onClick = { scope.launch(Dispatchers.Main) { deleteGroupAndExit(context, groupId, myMobile, showDeleteDialog) } },
                    content = ComposableSingletonsGroupInfoActivity.`lambda-728772464`)
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }, content = ComposableSingletonsGroupInfoActivity.lambda799698857) }
        )
    }
}

/** A member row: avatar, name, the creator/admin badge; the creator long-presses it to change the role. */
@Composable
fun GroupMemberRow(member: GroupMemberInfo, myMobile: String, context: Context, isCreator: Boolean, onRoleChange: (GroupMemberInfo) -> Unit) {
    // combinedClickable requires an onClick, so an empty one is given; the long-press acts only
    // for the creator and never on the caller's own row.
    Row(
        Modifier.fillMaxWidth()
            .combinedClickable(onClick = {}, onLongClick = { if (isCreator && member.mobile != myMobile) onRoleChange(member) })
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        UserAvatar(mobile = member.mobile, name = member.name, size = 44.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(member.name.ifEmpty { member.mobile }, fontWeight = FontWeight.Medium)
            Text(member.mobile, color = Color.Gray, fontSize = 11.sp)
        }
        // Only the roles "creator" and "admin" get a badge, and any other role string shows none.
        when (member.role) {
            "creator" -> Surface(shape = CircleShape, color = Color(0xFF1565C0).copy(alpha = 0.12f), content = ComposableSingletonsGroupInfoActivity.lambda1789705257)
            "admin" -> Surface(shape = CircleShape, color = Color(0xFF4CAF50).copy(alpha = 0.12f), content = ComposableSingletonsGroupInfoActivity.lambda165544992)
        }
    }
}

/**
 * Base URL plus path, with the auth token fetched by a blocking call; every caller shown here runs
 * it inside withContext(Dispatchers.IO).
 */
private fun groupRequest(context: Context, path: String): Request.Builder =
    Request.Builder().url(ServerConfig.getBaseUrl(context) + path).withAuth(authTokenBlocking(context))

/**
 * Returns true only for a 2xx response; any exception, including a network failure, becomes false.
 * The response is closed by use, and each call builds its own OkHttpClient.
 */
private fun postGroupJson(context: Context, path: String, payload: JSONObject): Boolean = try {
    val req = groupRequest(context, path).post(payload.toString().toRequestBody("application/json".toMediaTypeOrNull())).build()
    OkHttpClient().newCall(req).execute().use { it.isSuccessful }
} catch (e: Exception) { false }

/** GET /api/group/detail?group_id= → the group with its members, or null. */
suspend fun fetchGroupDetail(context: Context, groupId: String, myMobile: String): GroupDetailInfo? = withContext(Dispatchers.IO) {
    try {
        val req = groupRequest(context, "/api/group/detail?group_id=" + URLEncoder.encode(groupId, "UTF-8")).build()
        OkHttpClient().newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return@use null
            val g = JSONObject(resp.body?.string().orEmpty()).optJSONObject("group") ?: return@use null
            val arr = g.optJSONArray("members")
            val members = (0 until (arr?.length() ?: 0)).map { i ->
                val m = arr!!.getJSONObject(i)
                GroupMemberInfo(m.optString("mobile"), m.optString("name"), m.optString("role", "member"),
                    m.optString("joined_at"), m.optString("added_by"), m.optString("avatar"))
            }
            GroupDetailInfo(
                groupId = g.optString("group_id", groupId), name = g.optString("name"), description = g.optString("description"),
                avatar = g.optString("avatar"), type = g.optString("type", "private"), memberCount = g.optInt("member_count", members.size),
                maxMembers = g.optInt("max_members", 256), createdBy = g.optString("created_by"), creatorName = g.optString("creator_name"),
                createdAt = g.optLong("created_at"), isCreator = g.optString("created_by") == myMobile || g.optBoolean("is_creator"),
                isAdmin = g.optBoolean("is_admin"), isMember = g.optBoolean("is_member"), inviteToken = g.optString("invite_token"),
                whoCanPost = g.optJSONObject("settings")?.optString("who_can_post", "all") ?: "all", members = members
            )
        }
    } catch (e: Exception) { null }
}

/** GET /api/group/online-count?group_id=<id without @> → online_count (0 on failure). */
suspend fun fetchGroupOnlineCount(context: Context, groupId: String): Int = withContext(Dispatchers.IO) {
    try {
        // Strips one leading "@", so "@team" is sent as "team". The status code is not checked,
        // and a body without online_count reads as 0.
        val req = groupRequest(context, "/api/group/online-count?group_id=" + URLEncoder.encode(groupId.removePrefix("@"), "UTF-8")).build()
        OkHttpClient().newCall(req).execute().use { JSONObject(it.body?.string().orEmpty()).optInt("online_count") }
    } catch (e: Exception) { 0 }
}

/** POST /api/group/set-role {group_id, mobile, role}: the creator makes a member admin or member again. */
suspend fun changeGroupMemberRole(context: Context, groupId: String, mobile: String, role: String): Boolean = withContext(Dispatchers.IO) {
    // Callers treat true as success and then trigger a reload.
    postGroupJson(context, "/api/group/set-role", JSONObject().put("group_id", groupId).put("mobile", mobile).put("role", role))
}

/** POST /api/group/leave {group_id}. */
suspend fun leaveGroup(context: Context, groupId: String, myMobile: String): Boolean = withContext(Dispatchers.IO) {
    // The body also carries the caller's mobile, not only group_id.
    postGroupJson(context, "/api/group/leave", JSONObject().put("group_id", groupId).put("mobile", myMobile))
}

/** POST /api/group/delete {group_id}: the owner deletes the group for everyone. */
suspend fun deleteGroupOwner(context: Context, groupId: String, myMobile: String): Boolean = withContext(Dispatchers.IO) {
    // The caller's mobile is sent alongside group_id, as in the other POST helpers.
    postGroupJson(context, "/api/group/delete", JSONObject().put("group_id", groupId).put("mobile", myMobile))
}

/** POST /api/group/delete-avatar {group_id}. */
suspend fun deleteGroupAvatar(context: Context, groupId: String, myMobile: String): Boolean = withContext(Dispatchers.IO) {
    // Success is reported only through the Boolean; the caller is responsible for clearing the
    // shown avatar.
    postGroupJson(context, "/api/group/delete-avatar", JSONObject().put("group_id", groupId).put("mobile", myMobile))
}

/** The picked image as a JPEG under 100 KB (lower quality, then smaller size, until it fits). */
suspend fun compressAvatarUnder100KB(context: Context, uri: Uri): ByteArray = withContext(Dispatchers.IO) {
    // The whole image is decoded at full size before any compression starts.
    var bitmap: Bitmap = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    var quality = 90
    // Quality drops 90, 80, 70, 60, 50, 40, which is six attempts. After that each pass scales the
    // image to 3/4 at quality 40, for example 1000x800 to 750x600 to 562x450, until the output is
    // under 100 KB.
    while (true) {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // The limit is strict: 102400 bytes or more is still too large.
        if (out.size() < 100 * 1024) return@withContext out.toByteArray()
        if (quality > 40) quality -= 10
        else bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * 3 / 4).coerceAtLeast(1), (bitmap.height * 3 / 4).coerceAtLeast(1), true)
    }
    @Suppress("UNREACHABLE_CODE") ByteArray(0)
}

/** Uploads the avatar bytes in chunks (init_group_avatar_upload …); the server's avatar path, or null. */
suspend fun uploadGroupAvatar(context: Context, groupId: String, myMobile: String, bytes: ByteArray): String? = withContext(Dispatchers.IO) {
    // The timestamp in the file name keeps repeated uploads from sharing a file, and the bytes are
    // written before the upload reads the file by URI.
    val file = File(context.cacheDir, "group_avatar_${System.currentTimeMillis()}.jpg").apply { writeBytes(bytes) }
    try {
        // There is no catch here, so an exception from the upload reaches the caller; only the
        // file cleanup is guaranteed.
        NetworkService.uploadGroupAvatarChunked(authToken(context), groupId, context, Uri.fromFile(file), 0, { _, _, _ -> }, { false }, 3)
    } finally {
        // Runs on both success and failure, so no temporary avatar file is left in the cache.
        file.delete()
    }
}
