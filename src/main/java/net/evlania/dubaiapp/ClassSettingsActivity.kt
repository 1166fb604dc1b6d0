/*
 * Shows and edits one class's settings, starting from the class id and current values passed in as
 * intent extras. The activity reads those extras and hands them to ClassSettingsScreen, which
 * keeps name, description, posting rule and visibility as local Compose state. Each toggle or
 * dialog confirm launches a coroutine that calls saveMembersCanPost, saveIsPublic or
 * saveClassInfo. Those call updateClassSettingsReq or updateClassInfoReq, which POST JSON to the
 * server on the IO dispatcher. The screen's state changes only when the request reports success.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ClassSettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to empty strings, or to "all" and "private" for the posting
        // rule and class type. With no extras the screen opens with members allowed to post and
        // the public switch off.
        val classId = intent.getStringExtra("classId") ?: ""
        val className = intent.getStringExtra("className") ?: ""
        val classDescription = intent.getStringExtra("classDescription") ?: ""
        val whoCanPost = intent.getStringExtra("whoCanPost") ?: "all"
        val classType = intent.getStringExtra("classType") ?: "private"

        setContent {
            DubaiAppTheme {
                ClassSettingsScreen(
                    classId,
                    className,
                    classDescription,
                    whoCanPost,
                    classType,
                    { finish() }
                )
            }
        }
    }
}

/**
 * Purple container color for the top bar; internal, so only code in the same module can use it.
 */
internal val ClassSettingsBlue = Color(0xFF7B1FA2)

/**
 * The class's settings: name and description (edited in a dialog, saved by saveClassInfo), whether
 * members may post (saveMembersCanPost) and whether the class is public (saveIsPublic).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClassSettingsScreen(classId: String, initialName: String, initialDescription: String, initialWhoCanPost: String, initialType: String, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val className = remember { mutableStateOf(initialName) }
    val classDescription = remember { mutableStateOf(initialDescription) }
    // Only the exact string "all" turns the switch on; "teacher_only" or any other value shows it
    // off.
    val membersCanPost = remember { mutableStateOf(initialWhoCanPost == "all") }
    // Likewise only "public" counts as public; an unknown or missing type shows the class as
    // private.
    val isPublic = remember { mutableStateOf(initialType == "public") }
    val showEditDialog = remember { mutableStateOf(false) }
    val S = `ComposableSingletons$ClassSettingsActivityKt`

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = S.`lambda$1293380414`,
            navigationIcon = { IconButton(onClick = onClose, content = S.`lambda$613992094`) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = ClassSettingsBlue)
        )
        Column(Modifier.padding(16.dp)) {
            Text(className.value, fontWeight = FontWeight.Bold)
            Text(classDescription.value)
            TextButton(onClick = { showEditDialog.value = true }) { S.`lambda$823836237`() }
            Spacer(Modifier.height(16.dp))
            // The Row handles the click and receives the requested value v, but does not flip
            // membersCanPost itself. saveMembersCanPost sets it only after the server accepts, so
            // on failure the switch stays where it was.
            Row(
                Modifier.fillMaxWidth().toggleable(membersCanPost.value) { v -> scope.launch(Dispatchers.Main) { saveMembersCanPost(context, classId, v, membersCanPost) } },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("همه اعضا می‌توانند پیام بفرستند", Modifier.weight(1f))
                // onCheckedChange is null, so the Switch only displays state and the Row's
                // toggleable handles all input.
                Switch(checked = membersCanPost.value, onCheckedChange = null)
            }
            Row(
                Modifier.fillMaxWidth().toggleable(isPublic.value) { v -> scope.launch(Dispatchers.Main) { saveIsPublic(context, classId, v, isPublic) } },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("کلاس عمومی", Modifier.weight(1f))
                Switch(checked = isPublic.value, onCheckedChange = null)
            }
        }
    }

    // The dialog's field states are remembered inside this block, so they leave composition when
    // it closes. On the next open they are seeded again from the current name and description, and
    // unsaved edits are dropped.
    if (showEditDialog.value) {
        val newName = remember { mutableStateOf(className.value) }
        val newDesc = remember { mutableStateOf(classDescription.value) }
        // Confirm sends trimmed text, so "  Math " is saved as "Math". saveClassInfo closes the
        // dialog after the request whether it succeeded or not.
        AlertDialog(
            onDismissRequest = { showEditDialog.value = false },
            title = S.`lambda$823836237`,
            text = {
                Column {
                    OutlinedTextField(newName.value, { newName.value = it }, label = S.`lambda$950713820`, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(newDesc.value, { newDesc.value = it }, label = S.`lambda$920268229`, modifier = Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch(Dispatchers.Main) { saveClassInfo(context, classId, newName.value.trim(), newDesc.value.trim(), className, classDescription, showEditDialog) }
                }, content = S.`lambda$-1347236364`)
            },
            dismissButton = { TextButton(onClick = { showEditDialog.value = false }, content = S.`lambda$-776964558`) }
        )
    }
}

/** POST /api/class/update {class_id, name, description, who_can_post?, type?}; true when saved (teachers only). */
suspend fun updateClassInfoReq(
    context: Context,
    classId: String,
    name: String,
    description: String,
    whoCanPost: String? = null,
    classType: String? = null
): Boolean = withContext(Dispatchers.IO) {
    // Any exception while building or sending the request, such as a network failure, becomes
    // false, so callers only ever see a Boolean.
    try {
        val payload = JSONObject().put("class_id", classId).put("name", name).put("description", description)
        // Optional settings are added only when non-null. With whoCanPost null and classType
        // "public", the body is {class_id, name, description, type: "public"}.
        whoCanPost?.let { payload.put("who_can_post", it) }
        classType?.let { payload.put("type", it) }
        val request = Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/class/update")
            .withAuth(authToken(context))
            .post(payload.toString().toRequestBody("application/json".toMediaTypeOrNull()))
            .build()
        // execute blocks, which is why the whole body runs on Dispatchers.IO. use closes the
        // response, and isSuccessful is true only for HTTP 200–299.
        OkHttpClient().newCall(request).execute().use { it.isSuccessful }
    } catch (e: Exception) {
        false
    }
}

/** POST /api/class/update {class_id, who_can_post?, type?}: one class setting; true when saved (teachers only). */
suspend fun updateClassSettingsReq(context: Context, classId: String, whoCanPost: String?, classType: String?): Boolean =
    withContext(Dispatchers.IO) {
        try {
            // Unlike updateClassInfoReq, name and description are not sent, so a call changes only
            // the settings passed. The save functions pass exactly one non-null argument.
            val payload = JSONObject().put("class_id", classId)
            whoCanPost?.let { payload.put("who_can_post", it) }
            classType?.let { payload.put("type", it) }
            val request = Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/class/update")
                .withAuth(authToken(context))
                .post(payload.toString().toRequestBody("application/json".toMediaTypeOrNull()))
                .build()
            // This is the same blocking call and 2xx check as updateClassInfoReq, with a new
            // OkHttpClient built for each request.
            OkHttpClient().newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            false
        }
    }
