/*
 * Runs one screen in three modes — create a group or channel, add contacts to an existing one, or
 * remove them — along with the network calls behind each mode. CreateGroupActivity reads target
 * ids, names and mode flags from its intent and passes them to CreateGroupScreen. The screen works
 * out its mode from those values, lists local contacts from the database flow and stores picks as
 * mobile numbers in a SnapshotStateList. Its submit button passes that list to
 * sendAddMembersAndFinish, SubmitRemoveMembers or CreateGroupSubmit. createGroup and
 * createChannelWithMembers post through postJson, which returns the reply as JSON or null on an
 * HTTP failure. The small factory functions build a contact row's select toggle, long-press
 * handler and remove-contact dialog parts.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class CreateGroupActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read extras — missing strings fall back to empty
        val selectedChannelId   = intent.getStringExtra("channelId")   ?: ""
        val selectedChannelName = intent.getStringExtra("channelName") ?: ""
        val initialGroupId      = intent.getStringExtra("groupId")     ?: ""
        val initialGroupName    = intent.getStringExtra("groupName")   ?: ""
        // Only switches the wording to the channel form and hides the public/private choice; it
        // does not set add or remove mode.
        val fromCreateChannel   = intent.getBooleanExtra("createChannel", false)
        // Takes precedence over add mode in both the title and the submit action.
        val removeMode          = intent.getBooleanExtra("removeMode", false)

        setContent {
            DubaiAppTheme {
                // Extras are read once in onCreate and passed as plain values, so the screen never
                // reads the intent itself.
                CreateGroupScreen(
                    selectedChannelId   = selectedChannelId,
                    selectedChannelName = selectedChannelName,
                    initialGroupId      = initialGroupId,
                    initialGroupName    = initialGroupName,
                    fromCreateChannel   = fromCreateChannel,
                    removeMode          = removeMode
                )
            }
        }
    }
}

/**
 * Add the selected contacts as members of an existing group or channel via
 * POST /api/add-members, show the result and finish the activity.
 */
private suspend fun sendAddMembersAndFinish(
    context: Context,
    isChannelMode: Boolean,
    channelId: String,
    groupId: String,
    selectedContacts: SnapshotStateList<String>,
    contacts: MutableState<List<ContactEntity>>
) {
    // The whole request and the reply parsing run on IO and reduce to one message string. Every
    // outcome, success or error, ends in a toast and closing the activity.
    val resultMessage = withContext(Dispatchers.IO) {
        try {
            val auth = authToken(context)
            val baseUrl = ServerConfig.getBaseUrl(context)
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            val membersArray = JSONArray()
            selectedContacts.forEach { mobile ->
                val contact = contacts.value.find { it.mobile == mobile }
                // Each part is trimmed before joining, so a contact "Ali" with an empty last name
                // gives "Ali" and an unknown mobile gives "".
                val displayName = ((contact?.firstName ?: "").trim() + " " +
                    (contact?.lastName ?: "").trim()).trim()
                membersArray.put(JSONObject().apply {
                    put("mobile", mobile)
                    put("name", displayName)
                })
            }
            // The target is the channel in channel mode, otherwise the group.
            val targetId = if (isChannelMode) channelId else groupId
            // The server gets one target id, whether it is a channel or a group; which kind it is,
            // is read back from the reply's kind field.
            val payload = JSONObject().apply {
                put("target_id", targetId)
                put("members", membersArray)
            }
            val body = payload.toString()
                .toRequestBody("application/json".toMediaTypeOrNull())
            val request = Request.Builder()
                .url("$baseUrl/api/add-members")
                .withAuth(auth)
                .post(body)
                .build()

            // Logs only the body size, not the member list.
            android.util.Log.d("AddMembers", "📤 POST $baseUrl/api/add-members body=${body.contentLength()}B")
            val response = client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""
            android.util.Log.d("AddMembers", "📥 ${response.code} → $responseBody")

            // Missing counts read as 0. A reply
            // {"added":3,"already_member":1,"failed":0,"kind":"channel"} gives the added part with
            // the channel word plus an already-member part, and no failure part.
            if (response.isSuccessful) {
                val json = JSONObject(responseBody)
                val added = json.optInt("added")
                val alreadyMember = json.optInt("already_member")
                val failed = json.optInt("failed")
                val kind = json.optString("kind")
                // Any other kind, or none, gets the same word the screen uses for a group.
                val kindLabel = when (kind) {
                    "channel" -> "کانال"
                    "class"   -> "کلاس"
                    else      -> "انجمن"
                }
                buildString {
                    append("$added نفر به $kindLabel اضافه شد")
                    if (alreadyMember > 0) append(" • $alreadyMember از قبل عضو بود")
                    if (failed > 0) append(" • $failed خطا")
                }
            } else {
                "خطا ${response.code}: $responseBody"
            }
        } catch (e: Exception) {
            // Network and parse errors both become a connection-error message, so the flow still
            // reaches the toast and finish.
            android.util.Log.e("AddMembers", "❌ خطا: ${e.message}", e)
            "خطا در اتصال: ${e.message}"
        }
    }
    // Runs after withContext returns, on the caller's dispatcher, which is Main when called from
    // CreateGroupScreen.
    Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show()
    (context as? ComponentActivity)?.finish()
}

// ── CreateGroup — contact row callbacks (CreateGroupContactRow) ─────────────────

internal fun DismissDialogCallback(showRemoveDialog: MutableState<Boolean>): () -> Unit = {
    showRemoveDialog.value = false
}

/**
 * Cancel only closes the dialog; the contact and the selection stay as they were.
 */
internal fun DismissButtonContent(showRemoveDialog: MutableState<Boolean>): @Composable () -> Unit = {
    TextButton(
        onClick = { showRemoveDialog.value = false },
        content = ComposableSingletonsCreateGroupActivityKt.cancelTextButtonContent
    )
}

/** Deletes the contact from the contact list (and the local database). */
internal fun ConfirmButtonContent(
    context: Context,
    contact: ContactEntity,
    showRemoveDialog: MutableState<Boolean>,
    contacts: MutableState<List<ContactEntity>>
): @Composable () -> Unit = {
    val scope = rememberCoroutineScope()
    TextButton(
        onClick = {
            showRemoveDialog.value = false
            contacts.value = contacts.value.filter { it.mobile != contact.mobile }
            scope.launch(Dispatchers.IO) { AppDatabase.getInstance(context).contactDao().deleteContact(contact.mobile) }
        },
        content = ComposableSingletonsCreateGroupActivityKt.deleteTextButtonContent
    )
}

/**
 * Names the contact by first name only.
 */
internal fun DialogTextContent(contact: ContactEntity): @Composable () -> Unit = {
    Text("${contact.firstName} از مخاطبین حذف شود؟")
}

/** Existing members can't be removed from the contacts here. */
internal fun LongClickCallback(isExisting: Boolean, showRemoveDialog: MutableState<Boolean>): () -> Unit = {
    if (!isExisting) showRemoveDialog.value = true
}

/** Toggles the contact's selection; existing members stay as they are. */
@Suppress("UNUSED_PARAMETER")
internal fun ContactClickCallback(
    isExisting: Boolean,
    selectedContacts: SnapshotStateList<String>,
    contact: ContactEntity,
    contacts: MutableState<List<ContactEntity>>
): () -> Unit = {
    if (!isExisting) {
        // A tap on an unpicked "0912…" adds it and a second tap removes it; the in-check keeps a
        // single tap from adding a mobile twice.
        if (contact.mobile in selectedContacts) selectedContacts.remove(contact.mobile)
        else selectedContacts.add(contact.mobile)
    }
}

// ── CreateGroupScreen ─────────────────────────────────────────────────────────

/**
 * Creates a group (or, with [fromCreateChannel], a channel) with the chosen contacts; with a
 * group or channel id it adds the chosen contacts to it, and with [removeMode] removes them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGroupScreen(
    selectedChannelId: String = "",
    selectedChannelName: String = "",
    initialGroupId: String = "",
    initialGroupName: String = "",
    fromCreateChannel: Boolean = false,
    removeMode: Boolean = false
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Kept as a MutableState, not its value, so the row helpers can both read the list and replace
    // it, as the remove dialog does.
    val contacts = remember { mutableStateOf<List<ContactEntity>>(emptyList()) }
    // Holds mobile numbers; every submit path reads this list.
    val selectedContacts = remember { mutableStateListOf<String>() }
    val existingMembers = remember { mutableStateOf<List<String>>(emptyList()) }
    val groupName = remember { mutableStateOf("") }
    val groupDescription = remember { mutableStateOf("") }
    val selectedCategory = remember { mutableStateOf("") }
    val showCategorySheet = remember { mutableStateOf(false) }
    // Starts as private; in channel form the radio buttons are hidden, so it stays false.
    val isPublicGroup = remember { mutableStateOf(false) }
    val isSystemPublicChannel = remember { mutableStateOf(false) }
    val isCreating = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }

    // Channel id "c1" gives channel mode and add mode; only a group id "g1" gives add mode without
    // channel mode; with neither, the screen creates, unless removeMode is set.
    val isChannelMode = selectedChannelId.isNotEmpty()
    val isAddMode = isChannelMode || initialGroupId.isNotEmpty()
    val typeWord = if (fromCreateChannel) "کانال" else "انجمن"
    // Only used in the add and remove titles; in create mode both names may be empty.
    val targetName = if (isChannelMode) selectedChannelName else initialGroupName

    // Collects the DAO flow for as long as the screen is composed, so each list it emits replaces
    // contacts.value; leaving composition cancels the collection.
    LaunchedEffect(Unit) {
        AppDatabase.getInstance(context).contactDao().getAllContacts().collect { contacts.value = it }
    }

    // Same order as the submit button: remove first, then add, then create.
    val title = when {
        removeMode -> "حذف اعضا از $targetName"
        isAddMode -> "افزودن اعضا به $targetName"
        else -> "ایجاد $typeWord"
    }
    val query = searchQuery.value.trim()
    // The query is trimmed, and both matches are case-sensitive substrings of the first name or
    // the mobile; " 0912" finds every mobile that contains "0912".
    val shown = contacts.value.filter { query.isEmpty() || it.firstName.contains(query) || it.mobile.contains(query) }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(title) },
            navigationIcon = {
                IconButton(onClick = { (context as? ComponentActivity)?.finish() }, content = ComposableSingletonsCreateGroupActivityKt.backIcon)
            }
        )
        // The name, description, visibility and category fields appear only when no target id was
        // given.
        if (!isAddMode) {
            Column(Modifier.padding(horizontal = 16.dp)) {
                OutlinedTextField(
                    value = groupName.value,
                    onValueChange = { groupName.value = it },
                    label = { Text("نام $typeWord") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = groupDescription.value,
                    onValueChange = { groupDescription.value = it },
                    label = ComposableSingletonsCreateGroupActivityKt.optionalDescriptionText,
                    modifier = Modifier.fillMaxWidth()
                )
                // The public/private choice is offered only for groups.
                if (!fromCreateChannel) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = isPublicGroup.value, onClick = { isPublicGroup.value = true })
                        Text("عمومی", Modifier.clickable { isPublicGroup.value = true })
                        Spacer(Modifier.width(16.dp))
                        RadioButton(selected = !isPublicGroup.value, onClick = { isPublicGroup.value = false })
                        Text("خصوصی", Modifier.clickable { isPublicGroup.value = false })
                    }
                }
                OutlinedButton(onClick = { showCategorySheet.value = true }, modifier = Modifier.fillMaxWidth()) {
                    // Shows the label of the category whose key matches selectedCategory, or a
                    // placeholder while nothing is chosen.
                    Text(ChannelCategories.all.find { it.first == selectedCategory.value }?.second ?: "دسته‌بندی")
                    ComposableSingletonsCreateGroupActivityKt.dropDownIcon()
                }
            }
        }
        if (selectedContacts.isNotEmpty()) {
            // A fixed copy, so item indexes stay valid during this composition.
            val chosen = selectedContacts.toList()
            val item = CreateGroupContactItem(chosen, contacts)
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(chosen.size) { index -> item(this, index) }
            }
        }
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            placeholder = ComposableSingletonsCreateGroupActivityKt.searchHintText,
            leadingIcon = ComposableSingletonsCreateGroupActivityKt.searchIcon,
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
        )
        // Built over shown, the same list whose size the LazyColumn uses, so each index points to
        // the matching filtered contact.
        val row = CreateGroupContactRow(shown, selectedContacts, existingMembers, context, contacts)
        // weight(1f) gives the list all the leftover height, which keeps the submit button pinned
        // at the bottom.
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            items(shown.size) { index -> row(this, index) }
        }
        Button(
            onClick = {
                scope.launch(Dispatchers.Main) {
                    // A single dispatch on the main thread; the mode with the highest precedence
                    // wins.
                    when {
                        // Removal targets the channel id when there is one, otherwise the group
                        // id.
                        removeMode -> SubmitRemoveMembers(context, selectedContacts, selectedChannelId.ifEmpty { initialGroupId }).invoke()
                        // Adding does not touch isCreating, so the button stays enabled until the
                        // activity closes.
                        isAddMode -> sendAddMembersAndFinish(context, isChannelMode, selectedChannelId, initialGroupId, selectedContacts, contacts)
                        else -> CreateGroupSubmit(
                            fromCreateChannel, context, selectedContacts, typeWord, isCreating, isSystemPublicChannel,
                            groupName, groupDescription, selectedCategory, contacts, isPublicGroup
                        ).invoke()
                    }
                }
            },
            enabled = !isCreating.value,
            modifier = Modifier.fillMaxWidth().padding(16.dp)
        ) {
            // The label follows the same precedence as the title and the click handler.
            Text(
                when {
                    removeMode -> "حذف اعضا"
                    isAddMode -> "افزودن اعضا"
                    else -> "ایجاد $typeWord"
                }
            )
        }
    }

    if (showCategorySheet.value) {
        // Is given both the selection state and the sheet flag, the two states it needs to record
        // a pick and close the sheet.
        val categoryItem = CreateGroupCategoryItem(ChannelCategories.all, selectedCategory, showCategorySheet)
        ModalBottomSheet(onDismissRequest = { showCategorySheet.value = false }) {
            LazyColumn { items(ChannelCategories.all.size) { index -> categoryItem(this, index) } }
        }
    }
}

/**
 * Creates a group via POST /api/group/create with the chosen members (mobile and name);
 * true when the server confirms it.
 */
suspend fun createGroup(
    context: Context,
    groupName: String,
    selectedContacts: List<String>,
    description: String,
    groupContactNames: Map<String, String>,
    groupType: String,
    category: String
): Boolean = withContext(Dispatchers.IO) {
    // A map lookup gives each member a name, or "" when the mobile is not in the map.
    try {
        val members = JSONArray()
        selectedContacts.forEach { mobile ->
            members.put(JSONObject().apply { put("mobile", mobile); put("name", groupContactNames[mobile] ?: "") })
        }
        val payload = JSONObject().apply {
            put("name", groupName)
            put("description", description)
            put("type", groupType)
            put("category", category)
            put("members", members)
        }
        // True only when a 2xx reply has success = true. An HTTP failure gives null, and null ==
        // true is false; an empty 2xx body becomes {} and also gives false.
        postJson(context, "/api/group/create", payload)?.optBoolean("success") == true
    } catch (e: Exception) {
        // Any exception, including a 2xx body that is not JSON, is logged and reported as false.
        android.util.Log.e("CreateGroup", "createGroup: ${e.message}", e)
        false
    }
}

/**
 * Creates a channel via POST /api/channels, then adds the chosen contacts to it through
 * POST /api/add-members; true when both succeed.
 */
suspend fun createChannelWithMembers(
    context: Context,
    channelName: String,
    selectedContacts: List<String>,
    description: String,
    channelType: String,
    category: String
): Boolean = withContext(Dispatchers.IO) {
    try {
        // An HTTP failure gives null, and the elvis operator returns false before anything is
        // added.
        val created = postJson(context, "/api/channels", JSONObject().apply {
            put("name", channelName)
            put("description", description)
            put("type", channelType)
            put("category", category)
        }) ?: return@withContext false
        val channelId = created.optString("channel_id")
        // Both a true success flag and a non-empty channel_id are required, because the id is the
        // target of the member request.
        if (!created.optBoolean("success") || channelId.isEmpty()) return@withContext false
        // With no picks, creating the channel alone counts as success, and no second request is
        // sent.
        if (selectedContacts.isEmpty()) return@withContext true
        // Members are sent with empty names here, unlike the other paths, which look names up.
        val members = JSONArray().apply { selectedContacts.forEach { put(JSONObject().put("mobile", it).put("name", "")) } }
        // Any 2xx reply to the member request counts as success; its body is not read.
        postJson(context, "/api/add-members", JSONObject().put("target_id", channelId).put("members", members)) != null
    } catch (e: Exception) {
        android.util.Log.e("CreateGroup", "createChannelWithMembers: ${e.message}", e)
        false
    }
}

/** POSTs [payload] to [path] on the server with the auth token; the JSON reply, or null on a failed status. */
private fun postJson(context: Context, path: String, payload: JSONObject): JSONObject? {
    // Makes a new client on each call and blocks on execute, so callers must be off the main
    // thread; both callers run inside withContext(Dispatchers.IO).
    val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()
    val request = Request.Builder()
        .url(ServerConfig.getBaseUrl(context) + path)
        .withAuth(authTokenBlocking(context))
        .post(payload.toString().toRequestBody("application/json".toMediaTypeOrNull()))
        .build()
    // use closes the response on every path, including when the JSON parsing throws.
    client.newCall(request).execute().use { resp ->
        val body = resp.body?.string().orEmpty()
        // A 2xx reply with an empty body becomes an empty JSONObject, so callers get defaults
        // rather than null; a non-JSON body throws to the caller.
        return if (resp.isSuccessful) JSONObject(body.ifEmpty { "{}" }) else null
    }
}
