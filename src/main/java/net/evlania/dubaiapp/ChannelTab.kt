/*
 * Shows the user's channels in Compose and talks to the server's channel endpoints over OkHttp.
 * ChannelListSection loads one page through fetchChannelsPage and draws each result with
 * ChannelItem, opening a chat screen on tap. parseChannelJson turns channel JSON into ChannelInfo
 * for both fetchChannelsPage and fetchChannelDiscovery. Each fetcher runs on the IO dispatcher,
 * builds its own client, drops channels whose id starts with "$", and turns an HTTP failure, empty
 * body or exception into an empty result. Delete, subscribe and unsubscribe need a non-empty auth
 * token and return a Boolean, and a successful subscribe also records a sync cursor in the local
 * database.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.util.Log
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/** The login token on a request the fetchers build (their call form of Request.Builder.withAuth). */
internal fun withAuth(builder: Request.Builder, token: String): Request.Builder = builder.withAuth(token)

// ─── ChannelListSection — لیست کانال‌ها ────────────────────
@Composable
fun ChannelListSection(mobile: String) {
    val context = LocalContext.current
    val scope   = rememberCoroutineScope()
    // channels starts empty and isLoading starts true, so the spinner, not the empty-state text,
    // shows until the first fetch finishes.
    var channels    by remember { mutableStateOf<List<ChannelInfo>>(emptyList()) }
    var isLoading   by remember { mutableStateOf(true) }
    // Only one page is requested: with pageSize 10 and skip 0, the section shows at most the first
    // ten channels the server returns.
    val pageSize = 10

    // Keyed on Unit, so the fetch runs once when the section enters composition and not on
    // recomposition, and a new mobile value does not fetch again.
    LaunchedEffect(Unit) {
        scope.launch {
            // fetchChannelsPage catches its own exceptions and returns an empty page, so the state
            // updates below still run after a failed request, and a failure looks the same as
            // having no channels.
            val page = fetchChannelsPage(context, mobile, pageSize, 0)
            channels = page.channels
            isLoading = false
        }
    }

    Column {
        Text(
            "کانال‌ها",
            modifier   = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color      = MaterialTheme.colorScheme.onBackground,
            fontSize   = 14.sp,
            fontWeight = FontWeight.SemiBold
        )

        // While loading, the search button is hidden along with the list, because it sits in the
        // else branch.
        if (isLoading) {
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        } else {
            if (channels.isEmpty()) {
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    Text("هنوز کانالی وجود ندارد", color = Color.Gray, fontSize = 14.sp)
                }
            } else {
                // Each row is followed by a faint divider, including the last row.
                channels.forEach { ch ->
                    ChannelItem(
                        channel   = ch,
                        myMobile  = mobile,
                        onClick   = {
                            val intent = Intent(context, ChatActivity::class.java).apply {
                                // The channel id goes under three keys and isGroup is true, so
                                // ChatActivity receives the channel as a group conversation
                                // identified by that id.
                                putExtra("usermobile", ch.channelId)
                                putExtra("username",   ch.name)
                                putExtra("avatarPath", ch.avatar)
                                putExtra("isGroup",    true)
                                putExtra("groupId",    ch.channelId)
                                putExtra("uniqueId",   ch.channelId)
                                putExtra("memberCount", ch.memberCount)
                            }
                            context.startActivity(intent)
                        }
                    )
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color    = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.08f)
                    )
                }
            }

            // دکمه جستجو
            Box(
                modifier         = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // Shown under both the list and the empty-state message once loading is done, and
                // it passes the user's mobile to the search screen.
                OutlinedButton(
                    onClick = {
                        val intent = Intent(context, ChannelSearchActivity::class.java).apply {
                            putExtra("mobile", mobile)
                        }
                        context.startActivity(intent)
                    }
                ) {
                    Icon(Icons.Default.Search, null, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(6.dp))
                    Text("جستجوی کانال", fontSize = 13.sp)
                }
            }
        }
    }
}

// ─── ChannelItem — ردیف کانال ────────────────────────────────
@Composable
fun ChannelItem(
    channel      : ChannelInfo,
    myMobile     : String = "",
    onClick      : () -> Unit,
    onLongClick  : () -> Unit = {},
) {
    val context = LocalContext.current
    // Used only to turn a relative avatar path into a full URL when no cached path is found.
    val baseUrl = ServerConfig.getBaseUrl(context)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick     = onClick,
                onLongClick = onLongClick
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixed 54dp circular slot with a light background behind either the image or the fallback
        // icon.
        Box(
            modifier = Modifier
                .size(54.dp).clip(CircleShape)
                .background(Color(0xFFE3F2FD)),
            contentAlignment = Alignment.TopStart
        ) {
            // The second argument gets the relative avatar path, or null when the avatar is blank
            // or already an http URL, so absolute URLs are never passed in that position.
            val localAvatar = rememberCachedAvatarPath(
                channel.channelId,
                if (channel.avatar.startsWith("http")) null else channel.avatar.ifBlank { null },
                channel.channelId
            )
            // مسیر فایل کش‌شده، وگرنه آدرس سرور
            val finalModel = localAvatar ?: when {
                // With no cached path, an http URL is loaded as is and a relative path is appended
                // to the base URL: avatar "/a/b.jpg" becomes "$baseUrl/a/b.jpg". An empty avatar
                // gives "" and the icon.
                channel.avatar.startsWith("http") -> channel.avatar
                channel.avatar.isNotEmpty()       -> "$baseUrl${channel.avatar}"
                else                              -> ""
            }
            // An empty model falls through to the megaphone icon, so Coil is never asked to load
            // nothing.
            if (finalModel.isNotEmpty()) {
                AsyncImage(
                    model              = ImageRequest.Builder(context)
                        .data(finalModel)
                        .crossfade(true)
                        .build(),
                    contentDescription = channel.name,
                    modifier           = Modifier.fillMaxSize(),
                    contentScale       = ContentScale.Crop
                )
            } else {
                Icon(
                    Icons.Default.Campaign, null,
                    modifier = Modifier.fillMaxSize().padding(13.dp),
                    tint     = Color(0xFF2196F3)
                )
            }


        }

        Spacer(Modifier.width(12.dp))

        // weight(1f) gives the text column the width left after the avatar and spacer, so long
        // text is cut off instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // The name and badge share an inner weighted row, so the time on the right keeps
                // its width and the name is what gets shortened.
                Row(
                    modifier          = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text       = channel.name,
                        color      = MaterialTheme.colorScheme.onBackground,
                        fontSize   = 16.sp,
                        fontWeight = FontWeight.Bold,
                        overflow   = TextOverflow.Ellipsis,
                        maxLines   = 1
                    )
                    // The badge and its spacer are laid out only for verified channels.
                    if (channel.isVerified) {
                        Spacer(Modifier.width(4.dp))
                        Icon(
                            Icons.Default.Verified, null,
                            modifier = Modifier.size(15.dp),
                            tint     = Color(0xFF2196F3)
                        )
                    }
                }
                // The time and its spacer appear only when the server sent a non-empty time
                // string.
                if (channel.lastMsgTime.isNotEmpty()) {
                    Spacer(Modifier.width(8.dp))
                    Text(channel.lastMsgTime, color = Color.Gray, fontSize = 12.sp)
                }
            }

            Spacer(Modifier.height(3.dp))

            // The last message comes before the description. A channel with no messages yet shows
            // its description, and one with neither shows no second line.
            val previewText = when {
                channel.lastMessage.isNotEmpty() -> channel.lastMessage
                channel.description.isNotEmpty() -> channel.description
                else                             -> ""
            }
            if (previewText.isNotEmpty()) {
                Text(
                    text       = previewText,
                    color      = Color.Gray,
                    fontSize   = 14.sp,
                    overflow   = TextOverflow.Ellipsis,
                    maxLines   = 1
                )
            }
        }
    }
}

// ─── fetchChannelsPage — صفحه‌بندی با limit/skip ──────────────
// limit=0 → بدون limit/skip | limit>0 → صفحه از skip
suspend fun fetchChannelsPage(
    context : android.content.Context,
    mobile  : String,
    limit   : Int,
    skip    : Int,
    category: String = ""
): ChannelPage = withContext(Dispatchers.IO) {
    // Every failure path returns an empty page with hasMore false, so callers see an error the
    // same way as a server with no channels.
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        // A new client is built for each call, with 10-second connect and read timeouts.
        val client  = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build()

        // build URL
        val params = buildString {
            // Each parameter is added only when set, and "&" goes in only if text came before it.
            // Mobile "m1", limit 10, skip 20 and no category give mobile=m1&limit=10&skip=20.
            // Values are form-encoded as UTF-8, so a space becomes "+".
            if (mobile.isNotEmpty()) append("mobile=${URLEncoder.encode(mobile, "UTF-8")}")
            // A limit of 0 or below leaves out both limit and skip, which is how fetchChannels
            // asks for the whole list.
            if (limit > 0) {
                if (isNotEmpty()) append("&")
                append("limit=$limit&skip=$skip")
            }
            if (category.isNotEmpty()) {
                if (isNotEmpty()) append("&")
                append("category=${URLEncoder.encode(category, "UTF-8")}")
            }
        }

        // With no parameters the bare endpoint is used, with no trailing "?".
        val url = if (params.isEmpty()) "$baseUrl/api/channels"
                  else "$baseUrl/api/channels?$params"

        Log.d("ChannelFetch", "→ GET $url")
        val resp = client.newCall(Request.Builder().url(url).build()).execute()
        val body = resp.body?.string() ?: ""
        Log.d("ChannelFetch", "← code=${resp.code}  bodyLen=${body.length}")

        // A non-2xx code or an empty body returns an empty page before any JSON parsing.
        if (!resp.isSuccessful || body.isEmpty()) return@withContext ChannelPage(emptyList(), false)

        val json    = JSONObject(body)
        // A body with no channels array is treated as an empty result, and has_more is false when
        // missing.
        val arr     = json.optJSONArray("channels") ?: return@withContext ChannelPage(emptyList(), false)
        val hasMore = json.optBoolean("has_more", false)

        // Channels whose id starts with "$" are removed after parsing. A page can therefore hold
        // fewer items than limit while hasMore is still true.
        val channels = (0 until arr.length()).map { i -> parseChannelJson(arr.getJSONObject(i)) }
            .filter { !it.channelId.startsWith("$") }
        ChannelPage(channels = channels, hasMore = hasMore)
    } catch (e: Exception) {
        Log.e("ChannelFetch", "✗ exception: ${e.javaClass.simpleName}: ${e.message}", e)
        ChannelPage(emptyList(), false)
    }
}

// helper مشترک برای parse
fun parseChannelJson(ch: JSONObject): ChannelInfo {
    // last_message goes through formatLastMessagePreview, so lastMessage holds that formatted
    // preview and not the raw field.
    val lastMsg = ch.optString("last_message", "")
    // Missing keys fall back to empty strings, zero or false. The exceptions are isPublic and
    // reactionsEnabled, which default to true.
    return ChannelInfo(
        channelId          = ch.optString("channel_id", ""),
        name               = ch.optString("name", ""),
        description        = ch.optString("description", ""),
        avatar             = ch.optString("avatar", ""),
        memberCount        = ch.optInt("member_count", 0),
        lastMessage        = formatLastMessagePreview(lastMsg),
        lastMsgTime        = ch.optString("last_msg_time", ""),
        createdBy          = ch.optString("created_by", ""),
        creatorName        = ch.optString("creator_name", ""),
        isCreator          = ch.optBoolean("is_creator", false),
        createdAt          = ch.optLong("created_at", 0L),
        isAdmin            = ch.optBoolean("is_admin", false),
        isPublic           = ch.optBoolean("is_public", true),
        isVerified         = ch.optBoolean("is_verified", false),
        isArchived         = ch.optBoolean("is_archived", false),
        inviteHash         = ch.optString("invite_hash", ""),
        announcement       = ch.optString("announcement", ""),
        reactionsEnabled   = ch.optBoolean("reactions_enabled", true),
        postCount          = ch.optInt("post_count", 0),
        category           = ch.optString("category", ""),
    )
}

// ─── fetchChannels — لیست کامل بدون صفحه‌بندی ──────────────────────
@Suppress("unused")
suspend fun fetchChannels(
    context : android.content.Context,
    mobile  : String
): List<ChannelInfo> = fetchChannelsPage(context, mobile, limit = 0, skip = 0).channels

// ══════════════════════════════════════════════════════════════
//  Channel Discovery
// ══════════════════════════════════════════════════════════════

/**
 * fetchMyChannels — کانال‌هایی که کاربر عضوشه (برای «کانال‌های من»).
 * GET /api/channels/mine?mobile=
 */
suspend fun fetchMyChannels(
    context: android.content.Context,
    mobile: String
): List<ChannelInfo> = withContext(Dispatchers.IO) {
    // Same request shape as fetchChannelsPage but with no paging or category, and the mobile
    // parameter is always sent, even when empty.
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build()
        val url = "$baseUrl/api/channels/mine?mobile=${java.net.URLEncoder.encode(mobile, "UTF-8")}"
        val resp = client.newCall(Request.Builder().url(url).build()).execute()
        val body = resp.body?.string() ?: ""
        if (!resp.isSuccessful || body.isEmpty()) return@withContext emptyList()
        val arr = JSONObject(body).optJSONArray("channels") ?: return@withContext emptyList()
        val list = (0 until arr.length()).map { i ->
            val ch = arr.getJSONObject(i)
            // Built inline, not through parseChannelJson. last_message is stored unformatted,
            // creatorName, postCount and similar fields are not read, and missing booleans default
            // to false, is_public included.
            ChannelInfo(
                channelId    = ch.optString("channel_id"),
                name         = ch.optString("name"),
                description  = ch.optString("description"),
                avatar       = ch.optString("avatar"),
                memberCount  = ch.optInt("member_count"),
                lastMessage  = ch.optString("last_message"),
                lastMsgTime  = ch.optString("last_msg_time"),
                createdBy    = ch.optString("created_by"),
                isCreator    = ch.optBoolean("is_creator"),
                isAdmin      = ch.optBoolean("is_admin"),
                isPublic     = ch.optBoolean("is_public"),
                isVerified   = ch.optBoolean("is_verified"),
                inviteHash   = ch.optString("invite_hash"),
                category     = ch.optString("category"),
            )
        }.filter { !it.channelId.startsWith("$") }
        list
    } catch (e: Exception) {
        // Any exception, including malformed JSON, gives an empty list, and nothing is logged.
        emptyList()
    }
}

/**
 * fetchChannelDiscovery — یک درخواست، لیست سکشن‌دار (sections[]).
 * GET /api/channels/discover
 */
suspend fun fetchChannelDiscovery(
    context: android.content.Context
): List<ChannelSection> = withContext(Dispatchers.IO) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        // The read timeout is 15 seconds here, against 10 in the other fetchers.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS).build()
        val url = "$baseUrl/api/channels/discover"
        Log.d("ChannelFetch", "→ GET $url")
        val resp = client.newCall(Request.Builder().url(url).build()).execute()
        val body = resp.body?.string() ?: ""
        if (!resp.isSuccessful || body.isEmpty()) return@withContext emptyList()

        val json = JSONObject(body)
        val sectionsArr = json.optJSONArray("sections") ?: return@withContext emptyList()
        val out = ArrayList<ChannelSection>()
        // Sections are added in the order the server lists them.
        for (i in 0 until sectionsArr.length()) {
            val s = sectionsArr.getJSONObject(i)
            val chArr = s.optJSONArray("channels")
            val chList = ArrayList<ChannelInfo>()
            // A section without a channels array yields an empty list and is then dropped below.
            if (chArr != null) {
                for (j in 0 until chArr.length()) {
                    chList.add(parseChannelJson(chArr.getJSONObject(j)))
                }
            }
            // Only sections that still have channels after the "$" filter are added.
            val filtered = chList.filter { !it.channelId.startsWith("$") }
            if (filtered.isNotEmpty()) {
                // category defaults to "other" and total to the filtered count. A section listing
                // three channels, one with a "$" id, and no total gets total 2.
                out.add(ChannelSection(
                    category = s.optString("category", "other"),
                    total    = s.optInt("total", filtered.size),
                    channels = filtered
                ))
            }
        }
        out
    } catch (e: Exception) {
        Log.e("ChannelFetch", "✗ discovery exception: ${e.message}", e)
        emptyList()
    }
}

// ─── deleteChannel ────────────────────────────────────────────
suspend fun deleteChannel(
    context   : android.content.Context,
    channelId : String,
    myMobile  : String
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            // An empty auth token returns false before any network call.
            val token = authToken(context); if (token.isEmpty()) return@withContext false
            val baseUrl = ServerConfig.getBaseUrl(context)
            val client  = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            // An empty JSON object is sent as the DELETE body.
            val body = JSONObject().toString()
                .toRequestBody("application/json".toMediaTypeOrNull())
            // The channel id is URL-encoded into the path, and withAuth puts the login token on
            // the builder before the method is set.
            val resp = client.newCall(
                withAuth(Request.Builder()
                    .url("$baseUrl/api/channels/${URLEncoder.encode(channelId, "UTF-8")}"), token)
                .delete(body)
                .build()
            ).execute()
            Log.d("Channel", "Delete response: ${resp.code}")
            // use closes the response after its status is read, and the result is true only for a
            // 2xx code.
            resp.use { it.isSuccessful }
        } catch (e: Exception) {
            Log.e("Channel", "Delete error: ${e.message}")
            false
        }
    }
}

// ─── subscribeToChannel ───────────────────────────────────────
suspend fun subscribeToChannel(
    context   : android.content.Context,
    channelId : String
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            // Same token check as deleteChannel: an empty token means false with no request.
            val token = authToken(context); if (token.isEmpty()) return@withContext false
            val baseUrl = ServerConfig.getBaseUrl(context)
            val client  = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            val body = JSONObject().toString()
                .toRequestBody("application/json".toMediaTypeOrNull())
            // POST to the channel's subscribe path, with an empty JSON body and the auth token.
            val resp = client.newCall(
                withAuth(Request.Builder()
                    .url("$baseUrl/api/channels/${URLEncoder.encode(channelId, "UTF-8")}/subscribe"), token)
                .post(body)
                .build()
            ).execute()
            Log.d("Channel", "Subscribe response: ${resp.code}")
            val ok = resp.use { it.isSuccessful }
            // On a failed subscribe the cursor step is skipped.
            if (!ok) return@withContext false
            // بعد از عضویت موفق، cursor همگام‌سازی کانال با ts=0 ثبت می‌شود.
            try {
                // Ids that already start with "#" or "$" are kept, and any other id gets a "#"
                // prefix. "news" becomes "#news", and "#news" stays as it is.
                val k = if (channelId.startsWith("#") || channelId.startsWith("$")) channelId
                        else "#$channelId"
                // bump with 0 records the cursor at timestamp zero. A database error here is only
                // logged, so a successful subscribe still returns true.
                AppDatabase.getInstance(context).chatSyncCursorDao()
                    .bump(k, 0L)
                Log.d("Channel", "🔄 cursor ثبت شد برای کانال: $k (ts=0)")
            } catch (e: Exception) {
                Log.w("Channel", "cursor register on subscribe failed: ${e.message}")
            }
            ok
        } catch (e: Exception) {
            Log.e("Channel", "Subscribe error: ${e.message}")
            false
        }
    }
}

// ─── unsubscribeFromChannel ───────────────────────────────────
suspend fun unsubscribeFromChannel(
    context   : android.content.Context,
    channelId : String
): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            // Same token check as the other write calls: an empty token means false with no
            // request.
            val token = authToken(context); if (token.isEmpty()) return@withContext false
            val baseUrl = ServerConfig.getBaseUrl(context)
            val client  = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            val body = JSONObject().toString()
                .toRequestBody("application/json".toMediaTypeOrNull())
            val resp = client.newCall(
                withAuth(Request.Builder()
                    .url("$baseUrl/api/channels/${URLEncoder.encode(channelId, "UTF-8")}/unsubscribe"), token)
                .post(body)
                .build()
            ).execute()
            Log.d("Channel", "Unsubscribe response: ${resp.code}")
            // Unlike subscribe, a successful unsubscribe leaves the local sync cursor untouched,
            // and the result is just whether the code was 2xx.
            resp.use { it.isSuccessful }
        } catch (e: Exception) {
            Log.e("Channel", "Unsubscribe error: ${e.message}")
            false
        }
    }
}
