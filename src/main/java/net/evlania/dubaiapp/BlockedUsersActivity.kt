/*
 * Shows the blocked users reported by the server and lets the user unblock them through a confirm
 * dialog. On first composition BlockedUsersScreen calls its local reload, which runs
 * fetchBlockedUsersRich on the IO dispatcher; that reads /api/blocked-users and fills missing
 * names, avatars and colors from Room contacts. A row's button only stores the item in selected,
 * which opens the dialog; confirming calls unblockUserOnServer, which posts to /api/unblock-user
 * and clears isBlocked on the matching local contact, then reloads. Screen state chooses between
 * spinner, empty message and list, and each fetch failure becomes an empty list.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.util.Log
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.model.colorForMobile
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Hosts BlockedUsersScreen as its whole content; the screen's back button finishes this activity
 * by casting LocalContext to ComponentActivity.
 */
class BlockedUsersActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            BlockedUsersScreen()
        }
    }
}

// ==========================================
// Screen: لیست مسدودها + دکمه رفع مسدودیت
// ==========================================
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BlockedUsersScreen(
) {
    val context   = LocalContext.current
    val scope     = rememberCoroutineScope()

    // Replaced as a whole on each reload; the list shown is always the latest fetch result, never
    // merged with the previous one.
    var blocked   by remember { mutableStateOf<List<BlockedItem>>(emptyList()) }
    // Starts true so the spinner, not the empty message, shows before the first fetch returns.
    var isLoading by remember { mutableStateOf(true) }
    // کاربری که می‌خواهیم ازش رفع مسدودیت کنیم
    var selected  by remember { mutableStateOf<BlockedItem?>(null) }

    /** بارگذاری مجدد لیست مسدودها */
    suspend fun reload() {
        // The spinner covers the list during each fetch; since fetchBlockedUsersRich turns any
        // exception or non-2xx reply into an empty list, such outcomes end in the empty-list
        // message.
        isLoading = true
        blocked = fetchBlockedUsersRich(context)
        isLoading = false
    }

    // بارگذاری اولیه
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the initial fetch runs once when the screen enters composition and not
        // again on recomposition.
        reload()
    }

    // Dialog تأیید رفع مسدودیت
    selected?.let { item ->
        AlertDialog(
            onDismissRequest = { selected = null },
            confirmButton = {
                TextButton(onClick = {
                    selected = null
                    scope.launch {
                        // حذف از سرور
                        unblockUserOnServer(context, item.mobile)
                        // selected is cleared before launching, so the dialog closes at once while
                        // the captured item still supplies the mobile; the list is refetched from
                        // the server whether the unblock returned true or false.
                        reload()
                    }
                }) { Text("رفع مسدودیت", color = Color(0xFF25D366), fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = { selected = null }) { Text("انصراف") }
            },
            title = { Text("رفع مسدودیت", fontWeight = FontWeight.Bold) },
            text  = { Text("آیا «${item.displayName}» از لیست مسدودها حذف شود؟") }
        )
    }

    // The back icon finishes the activity only when the context is a ComponentActivity; otherwise
    // the tap does nothing.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("کاربران مسدود", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1565C0))
            )
        }
    ) { pad ->
        Box(modifier = Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.TopStart) {
            // Loading is checked first, so during a reload the spinner replaces even a non-empty
            // list; the empty message appears only after loading finishes with no items.
            when {
                isLoading -> {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                blocked.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(32.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            Icons.Filled.Block,
                            contentDescription = null,
                            modifier = Modifier.size(72.dp),
                            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                        )
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "هنوز کسی را مسدود نکرده‌اید",
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                            fontSize = 16.sp
                        )
                    }
                }
                else -> {
                    LazyColumn(Modifier.fillMaxSize()) {
                        // Rows are keyed by mobile, so each mobile must appear once in the list,
                        // because Compose lazy lists reject duplicate keys.
                        items(blocked, key = { it.mobile }) { item ->
                            BlockedRow(item = item, onUnblock = { selected = item })
                        }
                    }
                }
            }
        }
    }
}

// ==========================================
// هلپر: ساخت اسم از ContactEntity
// ==========================================
private fun buildName(c: ContactEntity?, fallbackMobile: String): String {
    // With no local contact the mobile itself becomes the name.
    if (c == null) return fallbackMobile
    // Trimming drops the joining space when one part is blank, e.g. "Ali" and "" give "Ali"; two
    // blank parts give "" and fall back to the mobile.
    val full = "${c.firstName} ${c.lastName}".trim()
    return if (full.isNotEmpty()) full else fallbackMobile
}

// ==========================================
// یک ردیف در لیست مسدودها
// ==========================================
@Composable
internal fun BlockedRow(item: BlockedItem, onUnblock: () -> Unit) {

    val context  = LocalContext.current
    // URL آواتار — اگه http/https بود مستقیم، وگرنه + baseUrl
    val avatarUrl = remember(item.avatarUrl) {
        // Empty stays empty and selects the letter avatar; a value starting with "http" covers
        // both http and https and is used as is; anything else is treated as a server path and
        // appended to the base URL with no separator added, so "/uploads/a.jpg" becomes base plus
        // "/uploads/a.jpg".
        when {
            item.avatarUrl.isEmpty()         -> ""
            item.avatarUrl.startsWith("http") -> item.avatarUrl
            else -> "${ServerConfig.getBaseUrl(context)}${item.avatarUrl}"
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // آواتار: اگه URL داره → Coil، وگرنه حرف اول + رنگ
        if (avatarUrl.isNotEmpty()) {
            // Coil loads the resolved URL with a crossfade, cropped into a 44dp circle.
            AsyncImage(
                model = ImageRequest.Builder(context).data(avatarUrl).crossfade(true).build(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(44.dp).clip(CircleShape)
            )
        } else {
            // Without a URL, a circle filled with avatarColor shows the name's first character
            // uppercased, or "?" when the name is empty.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(Color(item.avatarColor)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text       = item.displayName.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
                    color      = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Spacer(modifier = Modifier.width(14.dp))

        Column(Modifier.weight(1f)) {
            Text(text = item.displayName, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // The mobile line is hidden when the name is the mobile itself, as buildName produces
            // when no other name exists, so the number is not printed twice.
            if (item.displayName != item.mobile) {
                Text(
                    text  = item.mobile,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
            }
            Text(
                text  = "مسدود شده",
                color = Color(0xFFD32F2F),
                fontSize = 12.sp
            )
        }

        // The row does not unblock anything itself; the caller decides what onUnblock does, here
        // setting the item awaiting confirmation.
        TextButton(onClick = onUnblock) {
            Text(text = "رفع مسدودیت", fontSize = 12.sp, color = Color(0xFF25D366), fontWeight = FontWeight.Bold)
        }
    }
}

// ==========================================
// Helpers — OkHttp با short timeout
// ==========================================

/** دریافت لیست مسدودها با نام و آواتار */
private suspend fun fetchBlockedUsersRich(context: android.content.Context): List<BlockedItem> {
    // Runs on the IO dispatcher because OkHttp execute() blocks and the Room DAO is called once
    // per entry inside the loop.
    return withContext(Dispatchers.IO) {
        try {
            val token = authToken(context)
            // Without a token no request is made and the list is empty.
            if (token.isEmpty()) return@withContext emptyList()

            val baseUrl = ServerConfig.getBaseUrl(context)
            // A new client is built for each call, with 10-second connect and read timeouts.
            val client  = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            val resp = client.newCall(
                Request.Builder()
                    .url("$baseUrl/api/blocked-users")
                    .withAuth(token)
                    .get()
                    .build()
            ).execute()

            // A non-2xx reply is closed and yields an empty list.
            if (!resp.isSuccessful) { resp.close(); return@withContext emptyList() }

            val body = resp.body?.string() ?: return@withContext emptyList()
            val json = JSONObject(body)

            // Two response shapes are accepted: "blocked_users" holds objects with mobile, name
            // and avatar; otherwise "blocked" holds plain mobile strings.
            val arr = json.optJSONArray("blocked_users")
            val db = AppDatabase.getInstance(context)
            if (arr != null) {
                val result = mutableListOf<BlockedItem>()
                for (i in 0 until arr.length()) {
                    val obj    = arr.getJSONObject(i)
                    val mobile = obj.optString("mobile", "")
                    // Entries without a mobile are skipped, since the mobile is the row key and
                    // the contact lookup key.
                    if (mobile.isEmpty()) continue
                    // isNull is checked first because org.json optString on a JSON null returns
                    // the text "null", which would otherwise show as a name or avatar path.
                    var name    = if (obj.isNull("name")) "" else obj.optString("name", "")
                    var avatar  = if (obj.isNull("avatar")) "" else obj.optString("avatar", "")
                    val entity  = db.contactDao().getContact(mobile)
                    // A server name that is empty or equal to the mobile is replaced from the
                    // local contact, e.g. name "" with a contact named Sara Karimi shows "Sara
                    // Karimi"; with no contact it stays the mobile.
                    if (name.isEmpty() || name == mobile) name = buildName(entity, mobile)
                    if (avatar.isEmpty()) avatar = entity?.avatarUrl ?: ""
                    // A stored contact color wins; otherwise colorForMobile derives one from the
                    // mobile.
                    val color   = entity?.avatarColor ?: colorForMobile(mobile)
                    result.add(BlockedItem(mobile, name, avatar, color))
                }
                // Returned even when the "blocked_users" array is empty, so "blocked" is read only
                // when "blocked_users" is absent.
                return@withContext result
            }

            // fallback: فقط موبایل
            val blockedArr = json.optJSONArray("blocked") ?: return@withContext emptyList()
            // In this shape names, avatars and colors come only from local contacts or the mobile
            // itself.
            return@withContext (0 until blockedArr.length()).map { i ->
                val mobile = blockedArr.getString(i)
                val entity = db.contactDao().getContact(mobile)
                BlockedItem(mobile, buildName(entity, mobile), entity?.avatarUrl ?: "", entity?.avatarColor ?: colorForMobile(mobile))
            }
        } catch (e: Exception) {
            // Network, JSON and database errors all end here and give an empty list.
            Log.e("BlockedUsers", "rich fetch error: ${e.message}", e)
            emptyList()
        }
    }
}

/** دریافت لیست موبایل مسدودها از سرور */
private suspend fun fetchBlockedUsers(context: android.content.Context): List<String> {
    // Sends the same GET as fetchBlockedUsersRich but reads only the "blocked" array of mobile
    // strings, with no contact lookup; a reply carrying only "blocked_users" gives an empty list.
    return withContext(Dispatchers.IO) {
        try {
            val token = authToken(context)
            if (token.isEmpty()) return@withContext emptyList()

            val baseUrl = ServerConfig.getBaseUrl(context)
            val resp = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
                .newCall(
                    Request.Builder()
                        .url("$baseUrl/api/blocked-users")
                        .withAuth(token)
                        .get()
                        .build()
                ).execute()

            if (!resp.isSuccessful) return@withContext emptyList()

            val body = resp.body?.string() ?: return@withContext emptyList()
            val arr  = JSONObject(body).optJSONArray("blocked") ?: return@withContext emptyList()
            val result = mutableListOf<String>()
            for (i in 0 until arr.length()) {
                result.add(arr.getString(i))
            }
            result
        } catch (e: Exception) {
            Log.e("BlockedUsers", "fetch error: ${e.message}", e)
            emptyList()
        }
    }
}

/** رفع مسدودیت از سرور + update Room لوکال */
internal suspend fun unblockUserOnServer(context: android.content.Context, targetMobile: String): Boolean {
    // Returns true exactly when the server replies 2xx; the local Room update afterwards cannot
    // change that result.
    return withContext(Dispatchers.IO) {
        try {
            val token   = authToken(context)
            // An empty token fails without sending a request.
            if (token.isEmpty()) { Log.e("UnblockUser", "❌ token خالی است"); return@withContext false }
            val baseUrl = ServerConfig.getBaseUrl(context)
            val url     = "$baseUrl/api/unblock-user"
            Log.d("UnblockUser", "📤 POST $url target=$targetMobile")

            val client  = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
            // The request body is a JSON object with the single field target_mobile.
            val payload = JSONObject().apply { put("target_mobile", targetMobile) }.toString()
            val resp    = client.newCall(
                Request.Builder().url(url).withAuth(token)
                    .post(payload.toRequestBody("application/json".toMediaTypeOrNull())).build()
            ).execute()

            // The body is read before the status check so both can be logged together; a missing
            // body is logged as an empty string.
            val body = resp.body?.string() ?: ""
            Log.d("UnblockUser", "📥 ${resp.code} → $body")

            // On a non-2xx reply the local contact is left unchanged.
            if (!resp.isSuccessful) return@withContext false

            // لوکال هم به‌روز کن
            try {
                // Wrapped in its own try so a database error is only logged and the server success
                // is still reported as true.
                val db     = AppDatabase.getInstance(context)
                val entity = db.contactDao().getContact(targetMobile)
                // Only a contact already stored locally is updated; no row is created for an
                // unknown mobile.
                if (entity != null) {
                    db.contactDao().upsertContact(entity.copy(isBlocked = false))
                    Log.d("UnblockUser", "✅ Room لوکال هم به‌روز شد")
                }
            } catch (e: Exception) {
                Log.w("UnblockUser", "⚠️ Room update skip: ${e.message}")
            }

            true
        } catch (e: Exception) {
            // Network and other exceptions are logged and reported as false.
            Log.e("UnblockUser", "❌ خطا: ${e.message}", e)
            false
        }
    }
}
