/*
 * Shows one channel's details and lets the user act on it. The activity reads groupId and myMobile
 * from its intent and hosts ChannelInfoScreen, which loads the channel in a LaunchedEffect and
 * redraws from a set of remembered states. User actions flip those states to open dialogs, or
 * start coroutines that call the suspend helpers at the bottom, each of which moves its work to
 * Dispatchers.IO. fetchChannelDetail parses the JSON reply into a ChannelDetailInfo. The update,
 * avatar-delete, leave and delete helpers reduce the reply to a Boolean through channelCall, and a
 * successful role change or edit triggers a fresh load so the screen matches the server.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import androidx.compose.runtime.remember

/**
 * Hosts the channel info screen; a missing intent extra becomes an empty string and is passed on
 * as is, so the activity still opens.
 */
class ChannelInfoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupId = intent.getStringExtra("groupId") ?: ""
        val myMobile = intent.getStringExtra("myMobile") ?: ""
        setContent {
            DubaiAppTheme {
                // onBack finishes the activity, so the back arrow returns to whatever started it.
                net.evlania.dubaiapp.ChannelInfoScreen(groupId, myMobile) { finish() }
            }
        }
    }
}

/**
 * Channel info: avatar (set or delete), name, description, members; admins edit the name and
 * description and open the settings; members leave; the owner deletes the channel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelInfoScreen(groupId: String, myMobile: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null until a load fills it; while it is null, nothing below the top bar is drawn.
    val detail = remember { mutableStateOf<ChannelDetailInfo?>(null) }
    // Decides whether the avatar delete button shows; uploads and deletes on this screen change it
    // without a full reload.
    val currentAvatar = remember { mutableStateOf<String?>(null) }
    // Holds the avatar upload's result; a non-empty value is copied into currentAvatar once the
    // upload call returns.
    val uploadedAvatar = remember { mutableStateOf("") }
    // Both avatar buttons are disabled while this is true; it is handed to the upload and delete
    // helpers.
    val isUploading = remember { mutableStateOf(false) }
    // The member whose role change awaits confirmation; a non-null value opens the role dialog
    // below.
    val pendingRole = remember { mutableStateOf<ChannelMemberInfo?>(null) }
    val showLeaveDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showEditDialog = remember { mutableStateOf(false) }

    // Keyed on groupId, so the load runs when the screen first composes and again only if the id
    // changes, not on every recomposition.
    LaunchedEffect(groupId) { runChannelDetailLoad(context, groupId, myMobile, detail, currentAvatar) }

    // GetContent delivers a null uri when the user cancels the picker, and then nothing is
    // uploaded.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) scope.launch(Dispatchers.Main) {
            channelAvatarUpload(context, groupId, myMobile, uri, isUploading, uploadedAvatar)
            // Only a non-empty result replaces the shown avatar; an empty one leaves currentAvatar
            // and its delete button as they were.
            if (uploadedAvatar.value.isNotEmpty()) currentAvatar.value = uploadedAvatar.value
        }
    }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = ComposableSingletonsChannelInfoActivity.lambdaChannelInfoTitle,
            navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsChannelInfoActivity.lambdaBackArrowIcon) },
            actions = {
                val ch = detail.value
                if (ch != null && (ch.isCreator || ch.isAdmin)) {
                    TextButton(
                        onClick = {
                            context.startActivity(Intent(context, ChannelSettingsActivity::class.java).apply {
                                putExtra("channelId", ch.groupId)
                                putExtra("channelName", ch.name)
                                putExtra("channelDescription", ch.description)
                                putExtra("channelType", ch.type)
                            })
                        },
                        content = ComposableSingletonsChannelInfoActivity.lambdaSettingsLabelBold
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1565C0))
        )
        // Until the detail loads, this Column holds only the top bar; the dialogs further down sit
        // outside the Column and still compose.
        val ch = detail.value ?: return@Column
        // Receives pendingRole, the state that opens the role dialog below once it becomes
        // non-null.
        val memberItem = ChannelMemberItem(ch.members, myMobile, context, ch, pendingRole)
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    UserAvatar(mobile = ch.groupId, name = ch.name, size = 96.dp, groupId = ch.groupId)
                    Text(ch.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (ch.description.isNotEmpty()) Text(ch.description, color = Color.Gray)
                    // memberCount is the server's subscriber_count when present, else the number
                    // of parsed members (see fetchChannelDetail).
                    Text("${ch.memberCount} دنبال‌کننده", color = Color.Gray, fontSize = 13.sp)
                    // The edit, change-image and delete-image controls are offered only to the
                    // creator or an admin.
                    if (ch.isCreator || ch.isAdmin) {
                        Row(horizontalArrangement = Arrangement.Center) {
                            TextButton(onClick = { showEditDialog.value = true }, content = { ComposableSingletonsChannelInfoActivity.lambdaEditChannelInfoText() })
                            TextButton(enabled = !isUploading.value, onClick = { pickImage.launch("image/*") }) { Text("تغییر تصویر") }
                            // The delete button follows currentAvatar rather than ch.avatar, so it
                            // reflects uploads and deletes made on this screen.
                            if (!currentAvatar.value.isNullOrEmpty()) {
                                TextButton(
                                    enabled = !isUploading.value,
                                    onClick = { scope.launch(Dispatchers.Main) { runDeleteChannelAvatar(context, groupId, myMobile, isUploading, currentAvatar) } },
                                    content = ComposableSingletonsChannelInfoActivity.lambdaDeleteLabelRed
                                )
                            }
                        }
                    }
                }
            }
            // One lazy item per member, its content taken from memberItem by index.
            items(ch.members.size) { index -> memberItem.ItemContent(index) }
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    // Leave is shown to every user, the creator included; the delete button below
                    // is for the creator only.
                    OutlinedButton(onClick = { showLeaveDialog.value = true }, modifier = Modifier.fillMaxWidth(),
                        content = ComposableSingletonsChannelInfoActivity.lambdaExitOutlinedButtonContent)
                    if (ch.isCreator) {
                        OutlinedButton(onClick = { showDeleteDialog.value = true }, modifier = Modifier.fillMaxWidth(),
                            content = ComposableSingletonsChannelInfoActivity.lambdaDeleteOutlinedButtonContent)
                    }
                }
            }
            item(content = ComposableSingletonsChannelInfoActivity.lambdaItemSpacer)
        }
    }

    pendingRole.value?.let { member ->
        val newRole = if (member.role == "admin") "member" else "admin"
        AlertDialog(
            onDismissRequest = { pendingRole.value = null },
            title = { Text(if (newRole == "admin") "ارتقا به ادمین" else "برکناری از ادمین") },
            text = { Text(member.name.ifEmpty { member.mobile }) },
            confirmButton = {
                TextButton(onClick = {
                    pendingRole.value = null
                    scope.launch(Dispatchers.Main) {
                        // The detail is reloaded only when the server accepts the change; a
                        // failure leaves the list unchanged and shows no message.
                        if (changeGroupMemberRole(context, groupId, member.mobile, newRole)) runChannelDetailLoad(context, groupId, myMobile, detail, currentAvatar)
                    }
                }) { Text("تأیید") }
            },
            dismissButton = { TextButton(onClick = { pendingRole.value = null }, content = ComposableSingletonsChannelInfoActivity.lambdaCancelLabelFourth) }
        )
    }
    if (showEditDialog.value) {
        val ch = detail.value
        // Remembered inside the if, so these fields start again from the loaded name and
        // description each time the dialog opens, and are dropped when it closes.
        val newName = remember { mutableStateOf(ch?.name ?: "") }
        val newDesc = remember { mutableStateOf(ch?.description ?: "") }
        AlertDialog(
            onDismissRequest = { showEditDialog.value = false },
            title = ComposableSingletonsChannelInfoActivity.lambdaEditChannelInfoText,
            text = {
                Column {
                    OutlinedTextField(newName.value, { newName.value = it }, label = ComposableSingletonsChannelInfoActivity.lambdaChannelNameText, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(newDesc.value, { newDesc.value = it }, label = ComposableSingletonsChannelInfoActivity.lambdaDescriptionText, modifier = Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    showEditDialog.value = false
                    scope.launch(Dispatchers.Main) {
                        // Name and description are trimmed before sending; the type stays as
                        // loaded, or "public" if no detail was loaded.
                        val ok = updateChannelInfo(context, groupId, newName.value.trim(), newDesc.value.trim(), ch?.type ?: "public")
                        // Success reloads the detail so the header shows the new text; failure
                        // shows a short toast and keeps the old values.
                        if (ok) runChannelDetailLoad(context, groupId, myMobile, detail, currentAvatar)
                        else android.widget.Toast.makeText(context, "خطا در ویرایش کانال", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }, content = ComposableSingletonsChannelInfoActivity.lambdaSaveLabel)
            },
            dismissButton = { TextButton(onClick = { showEditDialog.value = false }, content = ComposableSingletonsChannelInfoActivity.lambdaCancelLabelThird) }
        )
    }
    // Confirming does not reset showLeaveDialog here; that state goes to runLeaveChannel along
    // with the ids.
    if (showLeaveDialog.value) {
        AlertDialog(
            onDismissRequest = { showLeaveDialog.value = false },
            title = ComposableSingletonsChannelInfoActivity.lambdaExitChannelText,
            text = ComposableSingletonsChannelInfoActivity.lambdaConfirmExitText,
            confirmButton = {
                TextButton(onClick = { scope.launch(Dispatchers.Main) { runLeaveChannel(context, groupId, myMobile, showLeaveDialog) } },
                    content = ComposableSingletonsChannelInfoActivity.lambdaExitLabelRed)
            },
            dismissButton = { TextButton(onClick = { showLeaveDialog.value = false }, content = ComposableSingletonsChannelInfoActivity.lambdaCancelLabelPrimary) }
        )
    }
    if (showDeleteDialog.value) {
        // Same shape as the leave dialog: confirming starts runDeleteChannel with
        // showDeleteDialog, and only the creator can open it.
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = ComposableSingletonsChannelInfoActivity.lambdaDeleteChannelText,
            text = { Text("کانال برای همه دنبال‌کنندگان حذف می‌شود.") },
            confirmButton = {
                TextButton(onClick = { scope.launch(Dispatchers.Main) { runDeleteChannel(context, groupId, myMobile, showDeleteDialog) } },
                    content = ComposableSingletonsChannelInfoActivity.lambdaDeleteLabelRed)
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }, content = ComposableSingletonsChannelInfoActivity.lambdaCancelLabelSecond) }
        )
    }
}

/** A channel member row, drawn as a group member row. */
@Composable
fun GroupMemberRow(member: ChannelMemberInfo, myMobile: String, context: Context, isCreator: Boolean, onRoleChange: (ChannelMemberInfo) -> Unit) {
    // Copies the channel member into a GroupMemberInfo to reuse the group row; the callback hands
    // back the original ChannelMemberInfo, not the copy.
    GroupMemberRow(
        GroupMemberInfo(member.mobile, member.name, member.role, member.joinedAt, member.addedBy, member.avatar),
        myMobile, context, isCreator
    ) { onRoleChange(member) }
}

/**
 * Builds base + "/api/channels/" + encoded id + suffix, encoding only the id: id "my news" with
 * suffix "/avatar" gives base + "/api/channels/my+news/avatar", since URLEncoder turns spaces into
 * "+".
 */
private fun channelUrl(context: Context, channelId: String, suffix: String = "") =
    ServerConfig.getBaseUrl(context) + "/api/channels/" + URLEncoder.encode(channelId, "UTF-8") + suffix

/**
 * Runs the request synchronously on a new OkHttpClient with the auth token, so it must be called
 * off the main thread, as each caller does through Dispatchers.IO; a non-2xx status and any thrown
 * exception both give false, and use closes the response.
 */
private fun channelCall(context: Context, builder: Request.Builder): Boolean = try {
    OkHttpClient().newCall(builder.withAuth(authTokenBlocking(context)).build()).execute().use { it.isSuccessful }
} catch (e: Exception) { false }

/**
 * Serializes the JSON object as an application/json request body.
 */
private fun jsonBody(o: JSONObject) = o.toString().toRequestBody("application/json".toMediaTypeOrNull())

/** GET /api/channels/{id} → the channel with its members (objects, or plain mobiles), or null. */
suspend fun fetchChannelDetail(context: Context, groupId: String, myMobile: String): ChannelDetailInfo? = withContext(Dispatchers.IO) {
    try {
        // Same blocking call as channelCall, but the response body is parsed here instead of being
        // reduced to a Boolean.
        OkHttpClient().newCall(Request.Builder().url(channelUrl(context, groupId)).withAuth(authTokenBlocking(context)).build()).execute().use { resp ->
            if (!resp.isSuccessful) return@use null
            // A missing body becomes "", and JSONObject("") throws, so that case ends in the catch
            // below and returns null.
            val json = JSONObject(resp.body?.string().orEmpty())
            val c = json.optJSONObject("channel") ?: return@use null
            val arr = c.optJSONArray("members")
            val details = c.optJSONArray("member_details")
            // Prefers the member_details objects, where a missing role defaults to "member".
            val members = (0 until (details?.length() ?: 0)).map { i ->
                val m = details!!.getJSONObject(i)
                ChannelMemberInfo(m.optString("mobile"), m.optString("name"), m.optString("role", "member"), m.optString("joined_at"), m.optString("added_by"), m.optString("avatar"))
            }.ifEmpty { (0 until (arr?.length() ?: 0)).map { i -> ChannelMemberInfo(arr!!.optString(i), "", "member", "", "") } }
            val createdBy = c.optString("created_by")
            // subscriber_count is read from the top level, not from channel; it is -1 when absent,
            // and any negative value falls back to members.size, so a missing count with three
            // members gives 3 while 0 stays 0. The user counts as creator when created_by equals
            // myMobile, and as admin when creator or when is_admin is true.
            ChannelDetailInfo(
                groupId = c.optString("channel_id", groupId), name = c.optString("name"), description = c.optString("description"),
                avatar = c.optString("avatar"), type = c.optString("type", "public"),
                memberCount = json.optInt("subscriber_count", -1).takeIf { it >= 0 } ?: members.size,
                maxMembers = c.optInt("max_members", 0), createdBy = createdBy, creatorName = c.optString("creator_name"),
                createdAt = c.optLong("created_at"), isCreator = createdBy == myMobile,
                isAdmin = createdBy == myMobile || c.optBoolean("is_admin"), inviteToken = c.optString("invite_hash"), members = members
            )
        }
    } catch (e: Exception) { null }
}

/** PUT /api/channels/{id} {name, description, type}. */
suspend fun updateChannelInfo(context: Context, channelId: String, name: String, description: String, type: String): Boolean = withContext(Dispatchers.IO) {
    // Sends a PUT with name, description and type as JSON; the result is channelCall's success
    // flag.
    channelCall(context, Request.Builder().url(channelUrl(context, channelId))
        .put(jsonBody(JSONObject().put("name", name).put("description", description).put("type", type))))
}

/** The channel avatar goes up through the same chunked avatar upload as a group's; the server path, or null. */
suspend fun uploadChannelAvatar(context: Context, groupId: String, myMobile: String, uri: Uri): String? = withContext(Dispatchers.IO) {
    // Compresses the picked image first, then passes the bytes to the group avatar upload.
    val bytes = compressAvatarUnder100KB(context, uri)
    uploadGroupAvatar(context, groupId, myMobile, bytes)
}

/** DELETE /api/channels/{id}/avatar. */
suspend fun deleteChannelAvatar(context: Context, groupId: String, myMobile: String): Boolean = withContext(Dispatchers.IO) {
    // Removes the avatar with a bodyless DELETE; any 2xx status counts as success.
    channelCall(context, Request.Builder().url(channelUrl(context, groupId, "/avatar")).delete())
}

/** POST /api/channels/{id}/unsubscribe. */
suspend fun leaveChannel(context: Context, groupId: String, myMobile: String): Boolean = withContext(Dispatchers.IO) {
    // OkHttp's post needs a body, so an empty JSON object "{}" is sent.
    channelCall(context, Request.Builder().url(channelUrl(context, groupId, "/unsubscribe")).post(jsonBody(JSONObject())))
}

/** DELETE /api/channels/{id}: the owner deletes the channel. */
suspend fun deleteChannelOwner(context: Context, groupId: String, myMobile: String): Boolean = withContext(Dispatchers.IO) {
    // This DELETE also sends "{}" as its body.
    channelCall(context, Request.Builder().url(channelUrl(context, groupId)).delete(jsonBody(JSONObject())))
}
