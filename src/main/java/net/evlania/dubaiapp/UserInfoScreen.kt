/*
 * Shows a contact's profile and lets the user block or unblock them. The block flag is read from
 * local storage when the screen opens, and a confirm dialog guards each change. The confirmed
 * action runs in a coroutine tied to the screen, and afterwards the hosting activity's result is
 * set to RESULT_OK. blockUserOnServer posts the block to the server, while unblocking goes through
 * unblockUserOnServer. Presence comes from the shared OnlineUsersCache map and is read again at
 * each composition.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Blocks [targetMobile] on the server (`/api/block-user`, as [unblockUserOnServer] unblocks); true when accepted. */
internal suspend fun blockUserOnServer(context: android.content.Context, targetMobile: String): Boolean = withContext(Dispatchers.IO) {
    try {
        val token = authToken(context)
        // Without a stored token no request is sent, and the block counts as refused.
        if (token.isEmpty()) return@withContext false
        val payload = JSONObject().apply { put("target_mobile", targetMobile) }.toString()
        // A client with 10-second connect and read timeouts is built for this one call.
        val resp = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
            .newCall(Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/block-user").withAuth(token)
                .post(payload.toRequestBody("application/json".toMediaTypeOrNull())).build()).execute()
        // use closes the response; any 2xx status counts as accepted, and the body is not read.
        resp.use { it.isSuccessful }
    } catch (e: Exception) {
        // Network and other errors are logged and returned as false instead of being thrown to the
        // caller.
        android.util.Log.e("BlockUser", "❌ خطا: ${e.message}", e); false
    }
}

/** The chat's unblock: the server call of the blocked-users list, which also clears the local flag. */
internal suspend fun unblockUserFromChat(context: android.content.Context, targetMobile: String): Boolean =
    unblockUserOnServer(context, targetMobile)

/** A contact's info: name, number, presence; block or unblock them, and open the blocked list. */
@Composable
fun UserInfoScreen(mobile: String, username: String, avatarPath: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isBlocked = remember { mutableStateOf(false) }
    val showBlockDialog = remember { mutableStateOf(false) }
    val showUnblockDialog = remember { mutableStateOf(false) }
    // A blank or whitespace-only username falls back to the number, so the avatar, title and
    // dialogs get a non-empty name.
    val name = username.ifBlank { mobile }
    // Keyed on mobile, so the stored flag is read again, off the main thread, if the screen is
    // reused for another number; until that read returns the flag stays false.
    LaunchedEffect(mobile) { isBlocked.value = withContext(Dispatchers.IO) { isContactBlocked(context, mobile) } }

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top
    ) {
        // A number missing from the online map counts as offline, the same as false.
        ChatAvatar(name = name, isOnline = OnlineUsersCache.onlineUsers[mobile] == true, size = 96)
        Spacer(Modifier.height(12.dp))
        Text(name, fontWeight = FontWeight.Bold, fontSize = 20.sp)
        Text(mobile, fontSize = 14.sp)
        Text(if (OnlineUsersCache.onlineUsers[mobile] == true) "آنلاین" else "آفلاین", fontSize = 12.sp)
        Spacer(Modifier.height(24.dp))
        // Only one of the two actions is offered, chosen by the current flag.
        if (isBlocked.value) {
            Text("این مخاطب مسدود شده است", color = Color.Red)
            TextButton(onClick = { showUnblockDialog.value = true }) { Text("رفع مسدودیت") }
        } else {
            TextButton(onClick = { showBlockDialog.value = true }) { Text("مسدود کردن", color = Color.Red) }
        }
        TextButton(onClick = { context.startActivity(Intent(context, BlockedUsersActivity::class.java)) }) { Text("کاربران مسدود") }
        // The shared status bar message appears here whenever it is visible, whichever screen set
        // it.
        if (ChatStatusBar.visible.value) Text(ChatStatusBar.message.value, modifier = Modifier.fillMaxWidth().padding(8.dp))
    }

    if (showBlockDialog.value) AlertDialog(
        onDismissRequest = { showBlockDialog.value = false },
        title = { Text("مسدود کردن") },
        text = { Text("«$name» مسدود شود؟") },
        confirmButton = { TextButton(onClick = {
            scope.launch {
                // The flag and the dialog state are handed to the helper instead of being changed
                // here, and the caller sees RESULT_OK only after that call has returned.
                blockContactAndNotify(context, mobile, name, isBlocked, showBlockDialog)
                (context as? Activity)?.setResult(Activity.RESULT_OK)
            }
        }) { Text("مسدود شود", color = Color.Red) } },
        dismissButton = { TextButton(onClick = { showBlockDialog.value = false }) { Text("انصراف") } }
    )
    if (showUnblockDialog.value) AlertDialog(
        onDismissRequest = { showUnblockDialog.value = false },
        title = { Text("رفع مسدودیت") },
        text = { Text("«$name» از مسدودی خارج شود؟") },
        confirmButton = { TextButton(onClick = {
            scope.launch {
                // Same order as blocking: the helper gets the state first, then the activity
                // result is set.
                unblockContactFromChat(context, mobile, name, isBlocked, showUnblockDialog)
                (context as? Activity)?.setResult(Activity.RESULT_OK)
            }
        }) { Text("رفع مسدودیت") } },
        dismissButton = { TextButton(onClick = { showUnblockDialog.value = false }) { Text("انصراف") } }
    )
}
