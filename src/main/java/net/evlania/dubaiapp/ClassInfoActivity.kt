/*
 * Shows one class's details and member list and lets the user leave the class or, if they created
 * it, delete it. The activity reads the class id and the user's mobile from its intent and hands
 * them to ClassInfoScreen. That screen keeps the loaded detail in remembered state, which a
 * LaunchedEffect keyed on the class id fills in; until that state is non-null, only the top bar is
 * drawn. fetchClassDetail turns the server JSON into ClassDetailInfo on the IO dispatcher. The
 * leave and delete calls share classPost, which reports success as a Boolean and turns any
 * exception into false.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Composable slot lambdas are held at file level, so every composition passes the same instance.
 * The ones typed with a RowScope receiver fit button content slots.
 */
private val exitClassLabel: @Composable () -> Unit = { Text("خروج از کلاس") }
private val confirmExitQuestion: @Composable () -> Unit = { Text("آیا مطمئنید می‌خواهید از این کلاس خارج شوید؟") }
private val exitTextButtonLabel: @Composable RowScope.() -> Unit = {
    Text("خروج", color = Color.Red)
}
private val cancelLabel: @Composable RowScope.() -> Unit = { Text("انصراف") }
private val deleteButtonLabel: @Composable RowScope.() -> Unit = { Text("حذف", color = Color.Red) }
private val cancelDeleteLabel: @Composable RowScope.() -> Unit = { Text("انصراف") }
private val deleteClassLabel: @Composable () -> Unit = { Text("حذف کلاس") }

private val classInfoLabel: @Composable () -> Unit = { Text("اطلاعات کلاس", color = Color.White) }
private val backIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowForward, "برگشت", tint = Color.White)
}

private val settingsLabel: @Composable RowScope.() -> Unit = {
    Text("تنظیمات", color = Color.White, fontWeight = FontWeight.Bold)
}

/**
 * Lays out the icon, an 8dp gap and the label inside the button's Row. The icon has no content
 * description, so accessibility services read only the text.
 */
private val exitOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ExitToApp, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("خروج از کلاس")
}

private val deleteOutlinedButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ExitToApp, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("حذف کلاس")
}

/**
 * A 24dp gap, used as the final list item.
 */
private val lazyItemSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(24.dp))
}

class ClassInfoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are read once in onCreate. A missing extra becomes an empty string rather
        // than null, so the screen's parameters stay non-null.
        val classId = intent.getStringExtra("classId") ?: ""
        val myMobile = intent.getStringExtra("myMobile") ?: ""
        setContent {
            DubaiAppTheme {
                // onBack finishes this activity, which returns to whatever started it.
                ClassInfoScreen(classId, myMobile) { finish() }
            }
        }
    }
}

/**
 * Class info: name, description and members (FetchClassDetailAction); a teacher opens the class
 * settings; members leave (LeaveClassAction); the creator deletes the class (DeleteClassAction).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClassInfoScreen(classId: String, myMobile: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null until the fetch fills it, and every part of the screen below the top bar waits on
    // it.
    val detail = remember { mutableStateOf<ClassDetailInfo?>(null) }
    // Handed to the fetch action along with detail; nothing else in this screen reads it.
    val currentAvatar = remember { mutableStateOf("") }
    val showLeaveDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }

    // Because the effect is keyed on classId, the fetch runs on first composition and again only
    // if classId changes. The effect's scope is passed to the action, so the work is cancelled
    // when the screen leaves composition.
    LaunchedEffect(classId) { FetchClassDetailAction(context, classId, detail, currentAvatar).invoke(this) }

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = classInfoLabel,
            navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
            actions = {
                val cls = detail.value
                if (cls != null && cls.isTeacher) {
                    // The settings button appears only after detail has loaded and isTeacher is
                    // true.
                    TextButton(
                        onClick = {
                            context.startActivity(Intent(context, ClassSettingsActivity::class.java).apply {
                                // The current name, description, posting rule and type are sent as
                                // extras for the settings screen to start from. Nothing here
                                // refetches when the user comes back, because the effect key is
                                // unchanged.
                                putExtra("classId", cls.classId)
                                putExtra("className", cls.name)
                                putExtra("classDescription", cls.description)
                                putExtra("whoCanPost", cls.whoCanPost)
                                putExtra("classType", cls.type)
                            })
                        },
                        content = settingsLabel
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = ClassSettingsBlue)
        )
        // Returns from the Column lambda while detail is null, so only the top bar shows during
        // loading or after a failed fetch.
        val cls = detail.value ?: return@Column
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    UserAvatar(mobile = cls.classId, name = cls.name, size = 96.dp, groupId = cls.classId)
                    Text(cls.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    // The description line is omitted when empty, so no blank gray row is drawn.
                    if (cls.description.isNotEmpty()) Text(cls.description, color = Color.Gray)
                    // memberCount comes from the server's member_count and falls back to the
                    // parsed list size only when that field is absent. So it can differ from the
                    // number of rows below.
                    Text("${cls.memberCount} نفر", color = Color.Gray, fontSize = 13.sp)
                }
            }
            // Adds one lazy item per member, by index; ClassMemberItemContent receives the whole
            // list and the index.
            items(cls.members.size) { index -> ClassMemberItemContent(cls.members, index, myMobile, context) }
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    // Every viewer gets the leave button; it only opens the confirmation dialog.
                    OutlinedButton(onClick = { showLeaveDialog.value = true }, modifier = Modifier.fillMaxWidth(), content = exitOutlinedButtonContent)
                    // The delete button is shown only when the server's created_by equals the
                    // mobile passed in the intent.
                    if (cls.createdBy == myMobile) {
                        OutlinedButton(onClick = { showDeleteDialog.value = true }, modifier = Modifier.fillMaxWidth(), content = deleteOutlinedButtonContent)
                    }
                }
            }
            item(content = lazyItemSpacer)
        }
    }

    // On confirm, LeaveClassAction runs on the main dispatcher in the screen's coroutine scope and
    // receives the dialog flag. Cancelling or dismissing only clears the flag.
    if (showLeaveDialog.value) {
        AlertDialog(
            onDismissRequest = { showLeaveDialog.value = false },
            title = exitClassLabel,
            text = confirmExitQuestion,
            confirmButton = {
                TextButton(onClick = { scope.launch(Dispatchers.Main) { LeaveClassAction(context, classId, showLeaveDialog).invoke(this) } },
                    content = exitTextButtonLabel)
            },
            dismissButton = { TextButton(onClick = { showLeaveDialog.value = false }, content = cancelLabel) }
        )
    }
    // Works like the leave dialog but has no body text, and confirming runs DeleteClassAction with
    // its own flag.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = deleteClassLabel,
            confirmButton = {
                TextButton(onClick = { scope.launch(Dispatchers.Main) { DeleteClassAction(context, classId, showDeleteDialog).invoke(this) } },
                    content = deleteButtonLabel)
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog.value = false }, content = cancelDeleteLabel) }
        )
    }
}

/** One class member: avatar, name and number, and a teacher badge. */
@Composable
fun ClassMemberRow(member: ClassMemberInfo, myMobile: String, context: Context) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        UserAvatar(mobile = member.mobile, name = member.name, size = 44.dp)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the name column the remaining width, which pushes the role label to the
        // row's end.
        Column(Modifier.weight(1f)) {
            // The user's own row shows a fixed self label. Other rows show the member's name, or
            // the mobile number when the name is empty.
            Text(if (member.mobile == myMobile) "شما" else member.name.ifEmpty { member.mobile }, fontWeight = FontWeight.Medium)
            Text(member.mobile, color = Color.Gray, fontSize = 11.sp)
        }
        // Any role other than exactly "teacher" gets the student label; the fetch already defaults
        // a missing role to "student".
        Text(if (member.role == "teacher") "معلم" else "شاگرد", color = ClassSettingsBlue, fontSize = 12.sp)
    }
}

/**
 * Posts {"class_id": classId} as JSON to the base URL plus the path, with the auth token attached.
 * execute() blocks, and both callers in this file wrap it in Dispatchers.IO. It returns true only
 * for a 2xx response; network, token or request-building failures all come back as false, so
 * callers cannot tell the causes apart.
 */
private fun classPost(context: Context, path: String, classId: String): Boolean = try {
    val req = Request.Builder().url(ServerConfig.getBaseUrl(context) + path).withAuth(authTokenBlocking(context))
        .post(JSONObject().put("class_id", classId).toString().toRequestBody("application/json".toMediaTypeOrNull())).build()
    // use closes the response after its status is read, and the body is never consumed.
    OkHttpClient().newCall(req).execute().use { it.isSuccessful }
} catch (e: Exception) { false }

/** GET /api/class/detail?class_id= → the class with its members, or null. */
suspend fun fetchClassDetail(context: Context, classId: String): ClassDetailInfo? = withContext(Dispatchers.IO) {
    // A non-2xx status, a missing "class" object and any thrown exception, including malformed
    // JSON, all produce null.
    try {
        // The class id is URL-encoded as UTF-8 for the query string; for example, a space becomes
        // "+".
        val url = ServerConfig.getBaseUrl(context) + "/api/class/detail?class_id=" + URLEncoder.encode(classId, "UTF-8")
        OkHttpClient().newCall(Request.Builder().url(url).withAuth(authTokenBlocking(context)).build()).execute().use { resp ->
            if (!resp.isSuccessful) return@use null
            // An empty or null body becomes "", which JSONObject rejects by throwing, and the
            // catch turns that into null.
            val c = JSONObject(resp.body?.string().orEmpty()).optJSONObject("class") ?: return@use null
            val arr = c.optJSONArray("members")
            // A missing "members" array gives a range of 0 until 0 and so no rows. The arr!!
            // inside is reached only when arr is non-null.
            val members = (0 until (arr?.length() ?: 0)).map { i ->
                val m = arr!!.getJSONObject(i)
                ClassMemberInfo(m.optString("mobile"), m.optString("name"), m.optString("role", "student"), m.optString("avatar"))
            }
            // Falls back to the requested id for class_id, "private" for type, the parsed member
            // count for member_count, 50 for max_members and "all" for who_can_post. Missing
            // booleans read as false. For example, three parsed members and no member_count give
            // memberCount 3.
            ClassDetailInfo(
                classId = c.optString("class_id", classId), name = c.optString("name"), description = c.optString("description"),
                subject = c.optString("subject"), level = c.optString("level"), avatar = c.optString("avatar"),
                type = c.optString("type", "private"), memberCount = c.optInt("member_count", members.size),
                maxMembers = c.optInt("max_members", 50), creatorName = c.optString("creator_name"), createdBy = c.optString("created_by"),
                isTeacher = c.optBoolean("is_teacher"), isMember = c.optBoolean("is_member"),
                whiteboardEnabled = c.optBoolean("whiteboard_enabled"), whoCanPost = c.optString("who_can_post", "all"),
                inviteToken = c.optString("invite_token"), members = members
            )
        }
    } catch (e: Exception) { null }
}

/** POST /api/class/leave {class_id}. */
suspend fun leaveClassRequest(context: Context, classId: String): Boolean = withContext(Dispatchers.IO) {
    // Returns false on any failure; the caller gets no response details.
    classPost(context, "/api/class/leave", classId)
}

/** POST /api/class/delete {class_id}: the creator deletes the class. */
suspend fun deleteClassOwner(context: Context, classId: String): Boolean = withContext(Dispatchers.IO) {
    // Sends the same request body and uses the same success rule as leave; only the path differs.
    classPost(context, "/api/class/delete", classId)
}
