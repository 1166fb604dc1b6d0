/*
 * Shows and saves a group's settings: the activity reads the group's id, name, description,
 * posting rule and type from its launch intent and passes them to GroupSettingsScreen as starting
 * values. The screen keeps each value in Compose state. Every radio choice calls saveSetting,
 * which posts all four fields through updateGroupInfo and updates the state only after that call
 * returns true, so the selection shown stays on the last value the server accepted. Name and
 * description edits go through a dialog whose confirm button calls saveGroupEdits. Network work
 * runs on the IO dispatcher inside updateGroupInfo, while toasts and state writes happen on the
 * main thread.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

class GroupSettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to an empty id and name, posting open to "all" and a "private"
        // type; an empty id is still sent to the server unchanged.
        val groupId = intent.getStringExtra("groupId") ?: ""
        val groupName = intent.getStringExtra("groupName") ?: ""
        val groupDescription = intent.getStringExtra("groupDescription") ?: ""
        val whoCanPost = intent.getStringExtra("whoCanPost") ?: "all"
        val groupType = intent.getStringExtra("groupType") ?: "private"
        setContent {
            DubaiAppTheme {
                GroupSettingsScreen(
                    groupId = groupId,
                    initialGroupName = groupName,
                    initialDescription = groupDescription,
                    initialWhoCanPost = whoCanPost,
                    initialGroupType = groupType,
                    onClose = { finish() }
                )
            }
        }
    }
}

/**
 * The group's settings: name and description (edited in a dialog, saved by saveGroupEdits), who
 * may post (all members or admins only) and public/private, each saved as it is chosen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupSettingsScreen(
    groupId: String,
    initialGroupName: String,
    initialDescription: String,
    initialWhoCanPost: String,
    initialGroupType: String,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // save still in flight after onClose may never apply its result.
    val scope = rememberCoroutineScope()
    // Seeded once from the arguments; remember keeps this state and ignores changed initial values
    // on later recompositions.
    val groupName = remember { mutableStateOf(initialGroupName) }
    val groupDescription = remember { mutableStateOf(initialDescription) }
    val whoCanPost = remember { mutableStateOf(initialWhoCanPost) }
    val groupType = remember { mutableStateOf(initialGroupType) }
    val showEditDialog = remember { mutableStateOf(false) }

    // Sends the current name and description along with the new posting rule and type, so changing
    // one setting keeps the other. Both values are passed as non-null, so this payload always
    // carries who_can_post and type. Picking the option that is already selected still sends a
    // request.
    fun saveSetting(newWhoCanPost: String, newType: String) {
        scope.launch(Dispatchers.Main) {
            val ok = updateGroupInfo(context, groupId, groupName.value, groupDescription.value, newWhoCanPost, newType)
            // State changes only after success, so on failure the radio buttons stay on the
            // previous choice: choosing "admins" when the server rejects it leaves "all" selected.
            if (ok) {
                whoCanPost.value = newWhoCanPost
                groupType.value = newType
                Toast.makeText(context, "تنظیمات ذخیره شد", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "خطا در ذخیره تنظیمات", Toast.LENGTH_SHORT).show()
            }
        }
    }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("تنظیمات انجمن") },
            navigationIcon = { IconButton(onClick = onClose, content = ComposableSingletonsCreateGroupActivityKt.backIcon) }
        )
        Column(Modifier.padding(16.dp)) {
            Text(groupName.value, fontWeight = FontWeight.Bold)
            Text(groupDescription.value)
            TextButton(onClick = { showEditDialog.value = true }) { Text("ویرایش نام و توضیحات") }
            Spacer(Modifier.height(16.dp))
            Text("چه کسی می‌تواند پیام بفرستد؟", fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping either the radio button or its label triggers the same save.
                RadioButton(selected = whoCanPost.value == "all", onClick = { saveSetting("all", groupType.value) })
                Text("همه اعضا", Modifier.clickable { saveSetting("all", groupType.value) })
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = whoCanPost.value == "admins", onClick = { saveSetting("admins", groupType.value) })
                Text("فقط مدیران", Modifier.clickable { saveSetting("admins", groupType.value) })
            }
            Spacer(Modifier.height(16.dp))
            Text("نوع انجمن", fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Type changes carry the current posting rule, just as the rows above carry the
                // current type.
                RadioButton(selected = groupType.value == "public", onClick = { saveSetting(whoCanPost.value, "public") })
                Text("عمومی", Modifier.clickable { saveSetting(whoCanPost.value, "public") })
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = groupType.value == "private", onClick = { saveSetting(whoCanPost.value, "private") })
                Text("خصوصی", Modifier.clickable { saveSetting(whoCanPost.value, "private") })
            }
        }
    }

    if (showEditDialog.value) {
        // These drafts are remembered inside the if, so they are dropped when the dialog closes
        // and reseeded from the saved name and description each time it opens; typing in the
        // fields changes nothing on screen until the save succeeds.
        val newName = remember { mutableStateOf(groupName.value) }
        val newDesc = remember { mutableStateOf(groupDescription.value) }
        AlertDialog(
            onDismissRequest = { showEditDialog.value = false },
            title = { Text("ویرایش انجمن") },
            text = {
                Column {
                    OutlinedTextField(newName.value, { newName.value = it }, label = { Text("نام انجمن") }, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(newDesc.value, { newDesc.value = it }, label = { Text("توضیحات") }, modifier = Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch(Dispatchers.Main) {
                        // Values are trimmed before saving, so "  Club " is stored and shown as
                        // "Club"; saveGroupEdits closes the dialog after the attempt whether or
                        // not it succeeded.
                        saveGroupEdits(context, groupId, newName.value.trim(), newDesc.value.trim(), groupName, groupDescription, showEditDialog)
                    }
                }) { Text("ذخیره") }
            },
            dismissButton = { TextButton(onClick = { showEditDialog.value = false }) { Text("لغو") } }
        )
    }
}

/**
 * Saves the group's name, description, who may post and type via POST /api/group/update; true
 * when the server accepts it (only the owner or an admin may).
 */
suspend fun updateGroupInfo(
    context: Context,
    groupId: String,
    name: String,
    description: String,
    whoCanPost: String? = null,
    groupType: String? = null
): Boolean = withContext(Dispatchers.IO) {
    try {
        val payload = JSONObject().apply {
            put("group_id", groupId)
            put("name", name)
            put("description", description)
            // A null value leaves the key out entirely, which is how saveGroupEdits sends only the
            // name and description.
            whoCanPost?.let { put("who_can_post", it) }
            groupType?.let { put("type", it) }
        }
        val request = Request.Builder()
            .url("${ServerConfig.getBaseUrl(context)}/api/group/update")
            .withAuth(authToken(context))
            .post(payload.toString().toRequestBody("application/json".toMediaTypeOrNull()))
            .build()
        // Any HTTP status outside 2xx yields false, and use closes the response. A new client is
        // built for every call.
        OkHttpClient().newCall(request).execute().use { it.isSuccessful }
    } catch (e: Exception) {
        // Network errors, a malformed URL and JSON errors all become false instead of reaching the
        // caller.
        false
    }
}
