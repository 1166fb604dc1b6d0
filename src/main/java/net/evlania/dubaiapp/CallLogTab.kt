/*
 * Shows the recent call history as a Compose list read from the local database and draws each
 * entry with its direction, status, time and avatar. CallLogTab collects up to 50 recent calls
 * from the call-log DAO and shows a placeholder when there are none. Otherwise each row gets a
 * click handler that opens CallActivity with the remote number, name and video flag. CallLogItem
 * derives color, icon and label from the stored status string, refreshes the remote avatar from
 * the public profile endpoint once per callId, and resolves the picture from a cached file, an
 * absolute URL, a server-relative path or the name's first letter.
 */
package net.evlania.dubaiapp

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallMade
import androidx.compose.material.icons.filled.CallMissed
import androidx.compose.material.icons.filled.CallReceived
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.CallLogEntity
import net.evlania.dubaiapp.data.model.UserProfileEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

@Composable
fun CallLogTab(userProfile: UserProfileEntity, isDarkTheme: Boolean) {
    val context = LocalContext.current
    // The initial empty list means the placeholder branch is shown until the first database
    // emission arrives, even when calls exist.
    val calls = AppDatabase.getInstance(context).callLogDao().getRecentCalls(50).collectAsState(initial = emptyList())

    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Text(
            "تماس‌ها" , 
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onBackground, fontSize = 20.sp, fontWeight = FontWeight.Bold
        )

        if (calls.value.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.Call, null, modifier = Modifier.size(64.dp), tint = Color.Gray.copy(alpha = 0.4f))
                    Spacer(Modifier.height(16.dp))
                    Text("تاریخچه تماسی وجود ندارد", color = Color.Gray, fontSize = 14.sp)
                }
            }
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                items(calls.value) { call ->
                    val clickCb = remember(context, call) { {
                        val intent = Intent(context, CallActivity::class.java).apply {
                            putExtra("phoneNumber", call.remoteMobile)
                            putExtra("displayName", call.remoteName)
                            putExtra("isVideo", call.isVideo)
                        }
                        context.startActivity(intent)
                    } }

                    CallLogItem(call, clickCb)
                    Divider(modifier = Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f))
                }
            }
        }
    }
}

@Composable
fun CallLogItem(call: CallLogEntity, onClick: () -> Unit) {
    val context = LocalContext.current
    // Missed status drives three things: the red-toned color, the missed-call icon for incoming
    // calls and the colored name text.
    val isMissed = call.callStatus == "missed"
    val statusColor = when {
        isMissed -> Color(0xFFE53935)
        call.callStatus == "rejected" -> Color(0xFFFF9800)
        call.callStatus == "answered" -> Color(0xFF2196F3)
        call.callStatus == "ended" -> Color(0xFF2196F3)
        else -> Color.Gray
    }
    // Outgoing calls always get the same icon whatever their status. Only incoming calls
    // distinguish missed from received.
    val dirIcon = if (call.isIncoming) {
        if (isMissed) Icons.Default.CallMissed else Icons.Default.CallReceived
    } else {
        Icons.Default.CallMade
    }
    // Unknown status strings fall through and are shown verbatim as the label.
    val statusLabel = when (call.callStatus) {
        "missed" -> "بی‌پاسخ"
        "rejected" -> "رد شده"
        "answered" -> "پاسخ داده شده"
        "ended" -> {
            // Duration is treated as milliseconds. For example, 125000 gives 125000 / 60000 = 2
            // minutes and (125000 % 60000) / 1000 = 5 seconds, shown as 2:05. A zero duration
            // shows the fixed text instead.
            if (call.duration > 0) {
                val minutes = call.duration / 60_000
                val seconds = (call.duration % 60_000) / 1000
                "$minutes:${String.format("%02d", seconds)}"
            } else "برقرار شده"
        }
        "calling" -> "در حال تماس"
        "ringing" -> "زنگ خورده"
        else -> call.callStatus
    }
    // A formatter is built on each composition with the default locale. It reads startTime as
    // epoch milliseconds and shows month, day and time without a year.
    val sdf = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())
    val timeStr = sdf.format(Date(call.startTime))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val avatarCacheKey = call.callId
        // The state starts from the avatar stored in the call log and is reset whenever the row's
        // callId changes.
        var cachedRemoteUrl by remember(avatarCacheKey) {
            mutableStateOf(call.remoteAvatar)
        }

        // Refresh the avatar from the public profile and store it in the call log
        LaunchedEffect(avatarCacheKey) {
            // Rows without a remote number never query the server and keep their stored avatar.
            if (call.remoteMobile.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    try {
                        val db = AppDatabase.getInstance(context)
                        // The token stored in the profile table is preferred. getToken is
                        // consulted only when that returns null.
                        val token = db.userProfileDao().getToken() ?: getToken(context)
                        // Each refresh builds its own client with 5-second connect and read
                        // timeouts, so a slow server delays only that row's avatar.
                        val client = OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.SECONDS)
                            .build()
                        // The number is URL-encoded into the query string, and the token travels
                        // as the auth_token cookie.
                        val request = Request.Builder()
                            .url("$baseUrl/api/profile/public?mobile=${URLEncoder.encode(call.remoteMobile, "UTF-8")}")
                            .addHeader("Cookie", "auth_token=$token")
                            .build()
                        val response = client.newCall(request).execute()
                        // The use block closes the response on every path, including when parsing
                        // throws.
                        response.use {
                        if (response.isSuccessful) {
                            // A missing body is parsed as an empty object, so it leads to the
                            // empty-avatar branch below.
                            val body = response.body?.string() ?: "{}"
                            val json = JSONObject(body)
                            val userObj = json.optJSONObject("user")
                            val freshAvatar = userObj?.optString("avatar", "") ?: ""
                            // A successful response overwrites both the on-screen state and the
                            // database row. An empty or absent avatar clears both. A non-success
                            // response, or any exception, which is swallowed, leaves the previous
                            // avatar untouched.
                            if (freshAvatar.isNotEmpty()) {
                                cachedRemoteUrl = freshAvatar
                                db.callLogDao().updateAvatar(call.callId, freshAvatar)
                            } else {
                                cachedRemoteUrl = ""
                                db.callLogDao().updateAvatar(call.callId, "")
                            }
                        }
                        }
                    } catch (_: Exception) {}
                }
            }
        }
        Box(
            modifier = Modifier
                .size(50.dp).clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.TopStart
        ) {
            // Absolute http URLs are not passed on as a path, and a blank value becomes null. Only
            // a non-blank relative path reaches the cache lookup.
            val cachedPath = rememberCachedAvatarPath(
                call.remoteMobile,
                if (cachedRemoteUrl.startsWith("http")) null else cachedRemoteUrl.ifBlank { null }
            )
            // The order of precedence is a cached local path, then an absolute URL as is, then a
            // relative path joined to the server base, for example "/a.jpg" becoming baseUrl +
            // "/a.jpg". An empty string means no image.
            val imgUrl = when {
                cachedPath != null -> cachedPath
                cachedRemoteUrl.startsWith("http") -> cachedRemoteUrl
                cachedRemoteUrl.isNotEmpty() -> "$baseUrl${cachedRemoteUrl}"
                else -> ""
            }
            if (imgUrl.isNotEmpty()) {
                AsyncImage(
                    model = ImageRequest.Builder(context).data(imgUrl).crossfade(true).build(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                val bgColor = Color(0xFF2196F3)
                // An empty remote name falls back to "?" as the placeholder letter.
                val initial = call.remoteName.firstOrNull()?.uppercase() ?: "?"
                Box(modifier = Modifier.fillMaxSize().background(bgColor), contentAlignment = Alignment.Center) {
                    Text(initial, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.width(12.dp))

        Column(modifier = Modifier.weight(1f)) {
            // When no name is stored, the phone number is shown in its place.
            Text(
                call.remoteName.ifEmpty { call.remoteMobile },
                color = if (isMissed) statusColor else MaterialTheme.colorScheme.onBackground,
                fontSize = 15.sp, fontWeight = FontWeight.Bold
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(dirIcon, null, modifier = Modifier.size(16.dp), tint = statusColor)
                Spacer(Modifier.width(4.dp))
                Text(statusLabel, color = Color.Gray, fontSize = 13.sp)
                if (call.isVideo) {
                    Spacer(Modifier.width(6.dp))
                    Icon(Icons.Default.Videocam, null, modifier = Modifier.size(14.dp), tint = Color.Gray)
                }
            }
        }

        Column(horizontalAlignment = Alignment.End) {
            Text(timeStr, color = Color.Gray, fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            // This icon only decorates the row. Taps on the whole Row trigger onClick.
            Icon(
                if (call.isVideo) Icons.Default.Videocam else Icons.Default.Call,
                "تماس",
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF2196F3)
            )
        }
    }
}
