/*
 * Shows the signed-in user's class list, fetched from the server, and lets them create a class or
 * leave one. ClassesContent keeps the list and a loading flag in Compose state. A lifecycle
 * observer calls reload, which calls fetchClasses, on every resume. A confirmation dialog, opened
 * through state shared with the rows, calls leaveClass and fetches the list again once the leave
 * succeeds. ClassItem draws one row, taking its avatar from a cached file, then an absolute URL,
 * then a path relative to the server base. Both network functions catch every exception and return
 * an empty list or false.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

@Composable
fun ClassesContent(myMobile: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts empty, and is only replaced by whatever fetchClasses returns, so a failed fetch also
    // leaves it empty.
    var classes by remember { mutableStateOf<List<ClassInfo>>(emptyList()) }
    // Starts true so the spinner shows until the first reload finishes; nothing sets it back to
    // true, so later reloads swap the list in without a spinner.
    var isLoading by remember { mutableStateOf(true) }

    // Local suspend function, so it can write the remembered state above; it runs in the coroutine
    // scope launched from the lifecycle observer.
    suspend fun reload() {
        classes = fetchClasses(context)
        isLoading = false
    }

    // Reload whenever the screen returns to the foreground.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, the old observer is removed and a new
    // one is added. A lifecycle that is already resumed sends ON_RESUME to a newly added observer,
    // so the first load also runs through this path.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Launched in the composition's scope, so a reload still in flight is cancelled
                // when this content leaves composition.
                scope.launch { reload() }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    if (isLoading) {
        Box(Modifier.fillMaxSize(), Alignment.Center) {
            CircularProgressIndicator(Modifier.size(32.dp))
        }
    } else if (classes.isEmpty()) {
        Box(Modifier.fillMaxSize(), Alignment.Center) {
            Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(Icons.Default.School, null, Modifier.size(80.dp),
                    tint = MaterialTheme.colorScheme.primary.copy(.5f))
                Spacer(Modifier.height(20.dp))
                Text("کلاس‌های آنلاین با تخته سیاه زنده",
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 18.sp, fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center)
                Spacer(Modifier.height(12.dp))
                Text("کلاس درس بسازید، شاگردانتان را دعوت کنید و در تماس صوتی/تصویری از تخته سیاه استفاده کنید.\nمناسب برای زبان، قرآن، ریاضی، برنامه‌نویسی و هر چیزی که با گفتگو و تخته آموزش داده می‌شود.",
                    color = Color.Gray, fontSize = 14.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(32.dp))
                Button(
                    onClick = {
                        context.startActivity(Intent(context, CreateClassActivity::class.java))
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7B1FA2)),
                    shape = RoundedCornerShape(28.dp),
                    modifier = Modifier.fillMaxWidth().height(52.dp)
                ) { Text("ساخت اولین کلاس") }
            }
        }
    } else {
        Box(Modifier.fillMaxSize()) {
            // Holds the class chosen for leaving; null means no dialog. The rows get this holder
            // object, not its value.
            val classToLeaveState = remember { mutableStateOf<ClassInfo?>(null) }
            var classToLeave by classToLeaveState
            // The dialog is composed only while the holder is non-null, and setting it back to
            // null closes it.
            classToLeave?.let { cls ->
                AlertDialog(
                    onDismissRequest = { classToLeave = null },
                    title = { Text("خروج از کلاس") },
                    text = { Text("از کلاس «${cls.name}» خارج می‌شوید؟") },
                    confirmButton = {
                        TextButton(onClick = {
                            scope.launch {
                                // Runs the leave request off the main thread; ok is true only for
                                // a 2xx response. When ok is false the dialog stays open and the
                                // list is left as it is.
                                val ok = withContext(Dispatchers.IO) { leaveClass(context, cls.classId) }
                                if (ok) {
                                    // Fetches the list again after a successful leave, then clears
                                    // the holder to close the dialog; the state writes happen back
                                    // in the scope's own context.
                                    classes = fetchClasses(context)
                                    classToLeave = null
                                }
                            }
                        }) { Text("خروج") }
                    },
                    dismissButton = { TextButton(onClick = { classToLeave = null }) { Text("انصراف") } }
                )
            }
            LazyColumn(Modifier.fillMaxSize()) {
                // Rows are built by index over the current list; each row receives the list, the
                // phone number, the context and the shared dialog state.
                items(classes.size) { index -> classesContentItemContent(classes, myMobile, context, classToLeaveState)(this, index) }
            }
            FloatingActionButton(
                onClick = { context.startActivity(Intent(context, CreateClassActivity::class.java)) },
                modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp).size(56.dp),
                shape = RoundedCornerShape(16.dp),
                containerColor = Color(0xFF7B1FA2)
            ) { Text("+", fontSize = 28.sp, color = Color.White) }
        }
    }
}

/** Single class row in the classes list; prefers a locally cached avatar when one exists. */
@Composable
internal fun ClassItem(cls: ClassInfo, myMobile: String, onClick: () -> Unit, onLongClick: () -> Unit = {}) {
    val context = LocalContext.current
    // Server base URL, read on each composition of a row; used only when the avatar is a relative
    // path.
    val BASE = ServerConfig.getBaseUrl(context)
    Row(Modifier.fillMaxWidth()
        .combinedClickable(onClick = onClick, onLongClick = onLongClick)
        .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {

        Box(Modifier.size(50.dp).clip(CircleShape).background(Color(0xFFF3E5F5)),
            contentAlignment = Alignment.TopStart) {
            // ── Avatar ────────────────────────────────────────────────────────────
            val avatarKey = cls.avatar.takeIf { it.isNotBlank() && !it.startsWith("http") }
            // Only non-URL avatar keys take part in the cache lookup; for http avatars the key is
            // null. The class id is passed twice alongside the key.
            val cachedPath = rememberCachedAvatarPath(cls.classId, avatarKey, cls.classId)
            val avatarUrl = cachedPath
                ?: if (cls.avatar.startsWith("http")) cls.avatar
                   else if (cls.avatar.isNotEmpty()) "$BASE${cls.avatar}" else ""

            if (avatarUrl.isNotEmpty()) {
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(avatarUrl).crossfade(true).build(),
                    contentDescription = cls.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop)
            } else {
                Icon(Icons.Default.School, null, Modifier.fillMaxSize().padding(10.dp),
                    tint = Color(0xFF7B1FA2))
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top) {
                Text(cls.name, color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 15.sp, fontWeight = FontWeight.Bold)
                if (cls.lastMsgTime.isNotEmpty())
                    Text(cls.lastMsgTime, color = Color.Gray, fontSize = 12.sp)
            }
            // Example: subject "Math" and level "B1" render "📚 Math", an 8dp gap, then "· B1".
            // With only a level there is no gap. With neither, the row is omitted.
            if (cls.subject.isNotEmpty() || cls.level.isNotEmpty())
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (cls.subject.isNotEmpty())
                        Text("📚 ${cls.subject}", color = Color(0xFF7B1FA2),
                            fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    if (cls.level.isNotEmpty()) {
                        if (cls.subject.isNotEmpty()) Spacer(Modifier.width(8.dp))
                        Text("· ${cls.level}", color = Color.Gray, fontSize = 11.sp)
                    }
                }
            if (cls.lastMessage.isNotEmpty()) {
                // Example: sender "A" and message "hi" give "A: hi"; without a sender only "hi"
                // shows, cut to one line with an ellipsis.
                val preview = if (cls.lastMsgSender.isNotEmpty())
                    "${cls.lastMsgSender}: ${cls.lastMessage}" else cls.lastMessage
                Text(preview, color = Color.Gray, fontSize = 13.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Member count + role badge
            Text("${cls.memberCount} نفر · ${if (cls.isTeacher) "معلم" else "شاگرد"}",
                color = Color.Gray.copy(.7f), fontSize = 11.sp)
        }
    }
}

/**
 * Runs entirely on the IO dispatcher and returns a list in every case, never throwing.
 */
suspend fun fetchClasses(context: Context): List<ClassInfo> = withContext(Dispatchers.IO) {
    try {
        // With no auth token, returns an empty list without making a request.
        val token = authToken(context); if (token.isEmpty()) return@withContext emptyList()
        val BASE = ServerConfig.getBaseUrl(context)
        // A new client is built for each call, with 10-second connect and read timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        val resp = client.newCall(
            withAuth(Request.Builder().url("$BASE/api/class/list"), token).build()
        ).execute()
        // A missing body is treated as empty, and the body is read fully into memory.
        val body = resp.body?.string() ?: ""
        // Logs only the status code and body length, not the body.
        android.util.Log.d("ClassFetch", "← code=${resp.code} bodyLen=${body.length}")
        // A non-2xx status or empty body gives an empty list, the same as having no classes.
        if (!resp.isSuccessful || body.isEmpty()) return@withContext emptyList()
        // A missing or non-array "classes" key gives an empty list; a body that is not a JSON
        // object throws here and is handled by the catch below.
        val arr = JSONObject(body).optJSONArray("classes") ?: return@withContext emptyList()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // Every field has a default, so missing keys never fail the row; for example, an
            // absent type becomes "public" and an absent max_members becomes 50.
            ClassInfo(
                classId = o.optString("class_id", ""),
                name = o.optString("name", ""),
                subject = o.optString("subject", ""),
                level = o.optString("level", ""),
                avatar = o.optString("avatar", ""),
                description = o.optString("description", ""),
                memberCount = o.optInt("member_count", 0),
                lastMessage = formatLastMessagePreview(o.optString("last_message", "")),
                lastMsgSender = o.optString("last_msg_sender", ""),
                lastMsgTime = o.optString("last_msg_time", ""),
                createdBy = o.optString("created_by", ""),
                creatorName = o.optString("creator_name", ""),
                createdAt = o.optLong("created_at", 0L),
                isCreator = o.optBoolean("is_creator", false),
                isTeacher = o.optBoolean("is_teacher", false),
                type = o.optString("type", "public"),
                maxMembers = o.optInt("max_members", 50),
                inviteToken = o.optString("invite_token", "")
            )
        }
    } catch (e: Exception) {
        // Any exception, including timeouts and malformed JSON, is logged and turned into an empty
        // list.
        android.util.Log.e("ClassFetch", "✗ ${e.message}", e); emptyList()
    }
}

/**
 * Returns true only when the server answers with a 2xx status; an empty token returns false
 * without a request.
 */
suspend fun leaveClass(context: Context, classId: String): Boolean = withContext(Dispatchers.IO) {
    try {
        val token = authToken(context); if (token.isEmpty()) return@withContext false
        val BASE = ServerConfig.getBaseUrl(context)
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
        // Request body is a JSON object of the form {"class_id": classId}.
        val body = JSONObject().apply { put("class_id", classId) }
        val req = withAuth(
            Request.Builder().url("$BASE/api/class/leave"), token
        ).post(body.toString().toRequestBody("application/json".toMediaTypeOrNull())).build()
        // The use block closes the response after its status is read; a network error or timeout
        // throws and is returned as false below.
        client.newCall(req).execute().use { it.isSuccessful }
    } catch (e: Exception) { android.util.Log.e("Class", "leave error: ${e.message}"); false }
}
