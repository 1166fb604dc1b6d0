/*
 * Loads a catalogue of mini apps from the server, shows it as a searchable Compose list, and opens
 * the chosen app in BrowserActivity. MiniAppsExploreList fetches the catalogue once into state and
 * filters it by the query on each recomposition. A tap goes to openMiniAppOrSso, which opens the
 * app's URL directly when it has no SSO client. Otherwise it first asks the server for an SSO
 * ticket and opens the ticket URL, falling back to the plain URL if no ticket comes back. The
 * network functions catch exceptions and return an empty list or null instead, so the UI shows an
 * empty state or falls back rather than failing.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * optString and optBoolean turn missing keys into "" and false instead of throwing, so later
 * isEmpty/isBlank checks on url, icon, ssoClient and poweredBy treat an absent key like an empty
 * one.
 */
private fun parseMiniAppJson(o: JSONObject): MiniAppInfo = MiniAppInfo(
    titleFa     = o.optString("title_fa"),
    titleEn     = o.optString("title_en"),
    icon        = o.optString("icon"),
    description = o.optString("description"),
    url         = o.optString("url"),
    category    = o.optString("category"),
    requiresLogin = o.optBoolean("requires_login"),
    isOfficial    = o.optBoolean("is_official"),
    poweredBy     = o.optString("powered_by"),
    ssoClient     = o.optString("sso_client"),
)

/* ─────────────────────────── Fetch ─────────────────────────── */

internal suspend fun fetchMiniApps(context: Context): List<MiniAppInfo> = withContext(Dispatchers.IO) {
    // Any exception ends in an empty list, including an unreachable server, invalid JSON or an
    // element of data that is not an object. The caller cannot tell a failure from an empty
    // catalogue.
    try {
        val base = net.evlania.dubaiapp.ServerConfig.getBaseUrl(context)
        // A new client is built on every call, with a 10 s connect timeout and a 15 s read
        // timeout.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        val url = "$base/api/mini-apps"
        Log.d("MiniAppsExplore", "→ GET $url")
        // execute() blocks the calling thread, which is why the whole function runs inside
        // withContext(Dispatchers.IO).
        val resp = client.newCall(Request.Builder().url(url).build()).execute()
        val body = resp.body?.string().orEmpty()
        // A non-2xx status or an empty body yields an empty list before any parsing is tried.
        if (!resp.isSuccessful || body.isEmpty()) return@withContext emptyList()
        val json = JSONObject(body)
        // The response must be an object whose "data" key holds an array. If the key is missing or
        // is not an array, the result is an empty list.
        val arr = json.optJSONArray("data") ?: return@withContext emptyList()
        (0 until arr.length()).map { parseMiniAppJson(arr.getJSONObject(it)) }
    } catch (e: Exception) {
        Log.e("MiniAppsExplore", "✗ mini-apps exception: ${e.message}", e)
        emptyList()
    }
}

/**
 * Every open ends here: BrowserActivity receives the final URL plus a return_to_caller flag set to
 * true.
 */
private fun launchBrowser(context: Context, fullUrl: String) {
    val intent = android.content.Intent(context, BrowserActivity::class.java).apply {
        putExtra("url", fullUrl)
        putExtra("return_to_caller", true)
    }
    context.startActivity(intent)
}

internal fun openMiniApp(context: Context, app: MiniAppInfo) {
    val base = net.evlania.dubaiapp.ServerConfig.getBaseUrl(context)
    val fullUrl = when {
        app.url.startsWith("http") -> app.url
        app.url.startsWith("/") -> "$base${app.url}"
        else -> "$base/${app.url}"
    }
    launchBrowser(context, fullUrl)
}

/** Requests an SSO ticket for [ssoClient]; returns (ticket, ssoUrl), or null if there is no
 *  login token or the request fails. */
internal suspend fun fetchSsoTicket(context: Context, ssoClient: String): Pair<String, String>? =
    withContext(Dispatchers.IO) {
        try {
            val base = net.evlania.dubaiapp.ServerConfig.getBaseUrl(context)
            val token = authToken(context)
            // With a blank token no request is sent and null is returned, so openMiniAppOrSso
            // falls back to the plain URL.
            if (token.isBlank()) return@withContext null
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            // The JSON body is {"app": ssoClient}.
            val reqBody = JSONObject().put("app", ssoClient).toString()
                .toRequestBody("application/json".toMediaTypeOrNull())
            // The same token goes out both as a Bearer Authorization header and as an auth_token
            // cookie.
            val resp = client.newCall(
                Request.Builder().url("$base/api/sso/ticket")
                    .header("Authorization", "Bearer $token")
                    .header("Cookie", "auth_token=$token")
                    .post(reqBody).build()
            ).execute()
            val body = resp.body?.string().orEmpty()
            if (!resp.isSuccessful || body.isEmpty()) return@withContext null
            val json = JSONObject(body)
            // Even a 2xx reply counts as failure unless it carries "success": true.
            if (!json.optBoolean("success")) return@withContext null
            val ticket = json.optString("ticket")
            val ssoUrl = json.optString("sso_url")
            // A reply that lacks either the ticket or the sso_url is treated the same as a failed
            // request.
            if (ticket.isBlank() || ssoUrl.isBlank()) null else ticket to ssoUrl
        } catch (e: Exception) {
            Log.e("MiniAppsExplore", "✗ sso ticket exception: ${e.message}", e)
            null
        }
    }

internal fun openMiniAppOrSso(context: Context, app: MiniAppInfo, scope: CoroutineScope) {
    // Without an SSO client, the app opens synchronously and no coroutine is started.
    if (app.ssoClient.isBlank()) { openMiniApp(context, app); return }
    // The ticket request runs in the caller's scope. If that scope is cancelled first, as
    // rememberCoroutineScope is when the list leaves composition, nothing is opened.
    scope.launch {
        val result = fetchSsoTicket(context, app.ssoClient)
        if (result != null) {
            val (ticket, ssoUrl) = result
            val sep = if (ssoUrl.contains("?")) "&" else "?"
            val fullUrl = "$ssoUrl${sep}ticket=$ticket&next=/"
            launchBrowser(context, fullUrl)
        } else {
            // Any ticket failure still opens the app at its ordinary URL.
            openMiniApp(context, app)
        }
    }
}

/* ─────────────────────────── UI ─────────────────────────── */

@Composable
internal fun MiniAppsExploreList(query: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var apps by remember { mutableStateOf<List<MiniAppInfo>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }

    // The Unit key makes the fetch run once per entry into composition, not again when the query
    // changes. isLoading is cleared even when the fetch failed.
    LaunchedEffect(Unit) {
        apps = fetchMiniApps(context)
        isLoading = false
    }

    // Filtering is recomputed on every recomposition. It uses the trimmed query and does a
    // case-insensitive substring match on either title. The description is not searched.
    val q = query.trim()
    val filtered = if (q.isEmpty()) apps else apps.filter {
        it.titleFa.contains(q, ignoreCase = true) || it.titleEn.contains(q, ignoreCase = true)
    }

    when {
        // The loading state takes priority, so the empty message cannot flash before the first
        // fetch finishes.
        isLoading -> CenterBoxA(miniAppsLoadingIndicator)
        // One message is shown when a query matched nothing and another when the catalogue itself
        // is empty.
        filtered.isEmpty() -> CenterBoxA {
            Text(
                if (q.isNotEmpty()) "ابزاری با این نام پیدا نشد" else "هنوز ابزاری اضافه نشده",
                color = Color.Gray, fontSize = 14.sp
            )
        }
        else -> {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The url plus the position is the item key, so repeated or empty urls stay distinct.
                items(filtered.size, key = { "${filtered[it].url}#$it" }) { index ->
                    val app = filtered[index]
                    // The remembered scope is passed along so that the SSO request is tied to this
                    // list's lifetime.
                    MiniAppRow(app) { openMiniAppOrSso(context, app, scope) }
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f)
                    )
                }
            }
        }
    }
}

/**
 * Clicking anywhere on the row and pressing its button both call the same onOpen.
 */
@Composable
private fun MiniAppRow(app: MiniAppInfo, onOpen: () -> Unit) {
    val ctx = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 54 dp circle with a pale green background holds either the loaded image or the text
        // icon.
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(CircleShape)
                .background(Color(0xFFE8F5E9)),
            contentAlignment = Alignment.Center
        ) {
            // icon is an absolute URL, a server-relative path, or plain text/emoji shown as is.
            val iconUrl = when {
                app.icon.startsWith("http") -> app.icon
                app.icon.startsWith("/") -> "${net.evlania.dubaiapp.ServerConfig.getBaseUrl(ctx)}${app.icon}"
                else -> ""
            }
            if (iconUrl.isNotEmpty()) {
                AsyncImage(
                    model = ImageRequest.Builder(ctx).data(iconUrl).crossfade(true).build(),
                    contentDescription = app.titleFa,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            } else {
                // An empty icon falls back to a puzzle emoji.
                Text(app.icon.ifEmpty { "🧩" }, fontSize = 26.sp)
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.Top) {
                // weight(1f, fill = false) lets a long title shrink and end in an ellipsis,
                // leaving room for the poweredBy label, without stretching a short title.
                // alignByBaseline lines up the two text sizes.
                Text(
                    app.titleFa,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.alignByBaseline().weight(1f, fill = false)
                )
                if (app.poweredBy.isNotEmpty()) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        app.poweredBy,
                        color = Color.Gray.copy(alpha = 0.7f),
                        fontSize = 10.sp,
                        maxLines = 1,
                        modifier = Modifier.alignByBaseline()
                    )
                }
            }
            // The description appears only when it is non-empty and is clipped to three lines.
            if (app.description.isNotEmpty()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    app.description,
                    color = Color.Gray,
                    fontSize = 11.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 16.sp
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        // The button's label comes from miniAppsOpenButtonLabel, and its height is fixed at 32 dp
        // with no vertical padding.
        Button(
            onClick = onOpen,
            modifier = Modifier.height(32.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2E7D32)),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
            content = miniAppsOpenButtonLabel
        )
    }
}

/**
 * Centers the given content in a full-width box with 32 dp padding. The list uses it for both the
 * loading state and the empty state.
 */
@Composable
private fun CenterBoxA(content: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        content()
    }
}
