/*
 * Loads business listings from the server and shows them as a grouped, searchable list in Compose.
 * fetchMenuDiscovery and searchMenus each make one blocking OkHttp GET on the IO dispatcher and
 * turn the "data" array into BusinessSection or BusinessInfo values through parseBusinessJson.
 * BusinessExploreList fetches the discovery sections once and re-runs the search whenever the
 * trimmed query changes. It shows a loading message, search results, a short-query hint, an empty
 * message or the grouped sections. Tapping a row or its button calls openMenu, which builds a menu
 * URL and starts BrowserActivity.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * لیست Business Explore.
 *
 * endpointهای سرور:
 *   - GET /api/menus/discover  → کسب‌وکارهای گروه‌بندی‌شده بر اساس category
 *   - GET /api/menus/search?q= → نتایج جستجو
 *
 * رفتار:
 *  - بدون جستجو: لیست گروه‌بندی‌شده (discover).
 *  - با جستجوی ≥3 حرف: /search. <3 = فقط یک hint.
 *  - tap روی گزینه → BrowserActivity(return_to_caller=true).
 */

/** parse یک BusinessInfo از JSON. */
private fun parseBusinessJson(o: JSONObject): BusinessInfo = BusinessInfo(
    adId = o.optString("ad_id"),
    title = o.optString("ad_title"),
    titleEn = o.optString("ad_title_en"),
    logo = o.optString("ad_logo"),
    categorySlug = o.optString("ad_category_slug"),
    slug = o.optString("slug"),
    menuCount = o.optInt("menu_count"),
    itemCount = o.optInt("item_count"),
    cover = o.optString("menu_cover"),
)

/** Fetch لیست کسبوکارهای گروهبندی شده (discover). توی غیر thread-UI صدا زده میشه. */
suspend fun fetchMenuDiscovery(context: android.content.Context): List<BusinessSection> = withContext(Dispatchers.IO) {
    // Every failure inside this block, whether network, HTTP or JSON, ends in an empty list, so
    // callers cannot tell an error from a server that returned no sections.
    try {
        val base = ServerConfig.getBaseUrl(context)
        // A new client is built on each call, with a 10 s connect timeout and a 15 s read timeout.
        val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
        val url = base + "/api/menus/discover"
        Log.d("MenuExplore", "→ GET $url")
        val r = client.newCall(Request.Builder().url(url).build()).execute()
        val body = r.body?.string().orEmpty()
        // A non-2xx status or an empty body is treated the same as having no data.
        if (!r.isSuccessful || body.isEmpty()) return@withContext emptyList()
        val arr = JSONObject(body).optJSONArray("data") ?: return@withContext emptyList()
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // A section without a "restaurants" array still produces a header, with no rows under
            // it.
            val biz = o.optJSONArray("restaurants")?.let { ra ->
                (0 until ra.length()).map { j -> parseBusinessJson(ra.getJSONObject(j)) }
            } ?: emptyList()
            // Label falls back to "category_slug" when "label" is absent. Total falls back to the
            // number of parsed entries, so a section with 4 entries and no "count" shows 4.
            BusinessSection(
                category = o.optString("category"),
                label = o.optString("label", o.optString("category_slug")),
                total = o.optInt("count", biz.size),
                businesses = biz,
            )
        }
    } catch (e: Exception) {
        Log.e("MenuExplore", "✗ discovery exception: ${e.message}", e)
        emptyList()
    }
}

/** Fetch نتایج جستجوی گلوبال (بدون partial-match client فیلتر). */
suspend fun searchMenus(context: android.content.Context, query: String): List<BusinessInfo> = withContext(Dispatchers.IO) {
    try {
        val q = query.trim()
        // The query is trimmed before the length check, so " ab " becomes "ab" (2 characters) and
        // returns without a request. This is the same 3-character threshold the composable uses.
        if (q.length < 3) return@withContext emptyList()
        val base = ServerConfig.getBaseUrl(context)
        val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
        // Encoding keeps spaces, '&' and non-ASCII letters inside the single q parameter.
        val url = base + "/api/menus/search?q=" + URLEncoder.encode(q, "UTF-8")
        val r = client.newCall(Request.Builder().url(url).build()).execute()
        val body = r.body?.string().orEmpty()
        if (!r.isSuccessful || body.isEmpty()) return@withContext emptyList()
        val arr = JSONObject(body).optJSONArray("data") ?: return@withContext emptyList()
        (0 until arr.length()).map { parseBusinessJson(arr.getJSONObject(it)) }
    } catch (e: Exception) {
        Log.e("MenuExplore", "✗ search exception: ${e.message}", e)
        emptyList()
    }
}

/** Tap روی گزینه → BrowserActivity با return_to_caller.
 *  URL: /menu/{categorySlug}/{slug or adId}
 */
fun openMenu(context: android.content.Context, b: BusinessInfo) {
    val base = ServerConfig.getBaseUrl(context)
    // The slug is preferred as the last path segment. With slug "" and adId "42", the URL becomes
    // base/menu/{categorySlug}/42.
    val key = b.slug.ifEmpty { b.adId }
    val url = "$base/menu/${b.categorySlug}/$key"
    context.startActivity(Intent(context, BrowserActivity::class.java).apply {
        putExtra("url", url)
        putExtra("return_to_caller", true)
    })
}

/**
 * لیست گروهبندی شده Business Explore + جستجوی جهانی business (≥3 حرف).
 *   row = لوگو + نام + (تعداد منو · تعداد آیتم)، category header = خط inline تو لیست.
 * - tap هر گزینه = openMenu → BrowserActivity(return_to_caller=true).
 */
@Composable
fun BusinessExploreList(query: String) {
    val ctx = LocalContext.current
    var sections by remember { mutableStateOf<List<BusinessSection>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var searchResults by remember { mutableStateOf<List<BusinessInfo>>(emptyList()) }

    // discovery گرفته بشه فقط یکبار تو mount
    LaunchedEffect(Unit) {
        // This runs once while the composable stays in composition. Loading is cleared only after
        // discovery returns, and because fetchMenuDiscovery catches its exceptions, the loading
        // message ends even on failure.
        sections = fetchMenuDiscovery(ctx)
        loading = false
    }

    // اگر کاربر ۳+ حرف وارد کرد → search، وگرنه نتایج خالی
    val q = query.trim()
    // Keying on the trimmed query restarts the effect when the text changes and cancels any search
    // still running. Changes that only add or remove surrounding spaces do not relaunch it. Old
    // results stay visible until the new search returns.
    LaunchedEffect(q) {
        searchResults = if (q.length < 3) emptyList() else searchMenus(ctx, q)
    }

    when {
        // Loading is checked first, so a typed query shows nothing but the loading text until
        // discovery has finished.
        loading -> CenterBoxM { Text("در حال جستجو…", fontSize = 13.sp, color = Color.Gray) }
        // Branch order decides the view: 3 or more characters shows search results, 1–2 characters
        // shows the hint, and an empty query falls through to the discovery sections.
        q.length >= 3 -> if (searchResults.isEmpty())
            CenterBoxM { Text("نتیجه‌ای پیدا نشد", fontSize = 13.sp, color = Color.Gray) }
        else
            LazyColumn(Modifier.fillMaxSize()) {
                // The adId values must be distinct within the results, because LazyColumn rejects
                // duplicate item keys.
                items(searchResults, key = { it.adId }) { b ->
                    BusinessRow(b) { openMenu(ctx, b) }
                    Divider(
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f),
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                }
            }
        q.isNotEmpty() -> CenterBoxM { Text("برای جستجو حداقل ۳ حرف تایپ کنید", fontSize = 13.sp, color = Color.Gray) }
        sections.isEmpty() -> CenterBoxM { Text("دسته‌ای یافت نشد", fontSize = 13.sp, color = Color.Gray) }
        else -> LazyColumn(Modifier.fillMaxSize()) {
            // Each section adds one header item keyed by its category, followed by its business
            // rows, all in one flat LazyColumn. Two sections with the same category, or the same
            // adId in two sections, would produce duplicate keys in that list.
            sections.forEach { sec ->
                item(key = "bizhdr_${sec.category}") {
                    Row(Modifier.fillMaxWidth().padding(start = 12.dp, end = 16.dp, top = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(sec.label, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.onBackground)
                        // تعداد کل از سرور، نه فقط تعداد ارسال‌شده
                        Text("${sec.total} مورد", fontSize = 12.sp, color = Color.Gray)
                    }
                }
                items(sec.businesses, key = { it.adId }) { b ->
                    BusinessRow(b) { openMenu(ctx, b) }
                    Divider(
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f),
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                }
            }
        }
    }
}

/**
 * Draws one business row: a round logo, the title, menu and item counts, and an open button. The
 * row and the button share the same onOpen callback.
 */
@Composable
private fun BusinessRow(b: BusinessInfo, onOpen: () -> Unit) {
    val ctx = LocalContext.current
    // The base URL is read on each composition of the row so that relative logo paths can be
    // resolved.
    val base = ServerConfig.getBaseUrl(ctx)
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // لوگو — دایره‌ای کوچک
        Box(Modifier.size(46.dp).clip(CircleShape).background(Color(0xFFE3F2FD)),
            contentAlignment = Alignment.TopStart) {
            // An empty logo gives the placeholder icon. A value starting with "http" is used as
            // is. Anything else is joined to the base URL after its leading slashes are stripped,
            // so "/uploads/a.png" becomes base/uploads/a.png.
            val logoUrl = when {
                b.logo.isEmpty() -> ""
                b.logo.startsWith("http") -> b.logo
                else -> "$base/" + b.logo.trimStart('/')
            }
            if (logoUrl.isNotEmpty())
                AsyncImage(model = ImageRequest.Builder(ctx).data(logoUrl).crossfade(true).build(),
                    contentDescription = b.title, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            else
                Icon(Icons.Default.Restaurant, null, Modifier.fillMaxSize().padding(10.dp), tint = Color(0xFF2196F3))
        }
        Spacer(Modifier.width(10.dp))
        // The weight(1f) column takes the width left over, so the button stays at the end of the
        // row. The title is cut to one line with an ellipsis.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(b.title, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground, maxLines = 1,
                overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(2.dp))
            // تعداد منوها و آیتم‌ها
            Text("${b.menuCount} منو · ${b.itemCount} آیتم", fontSize = 12.sp, color = Color.Gray)
        }
        // The button calls the same onOpen as the row's clickable, so either one opens the menu.
        Spacer(Modifier.width(8.dp))
        // دکمه باز کردن
        Button(onClick = onOpen,
            shape = RoundedCornerShape(16.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0)),
            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
            modifier = Modifier.height(32.dp)) {
            Text("باز کردن", fontSize = 12.sp, color = Color.White)
        }
    }
}

/**
 * Wraps every status message (loading, no results, hint, no sections) in a padded container that
 * is centred horizontally.
 */
@Composable
private fun CenterBoxM(content: @Composable () -> Unit) {
    // The box fills the width but not the height, so messages appear near the top with 32 dp of
    // padding, not in the middle of the screen.
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { content() }
}
