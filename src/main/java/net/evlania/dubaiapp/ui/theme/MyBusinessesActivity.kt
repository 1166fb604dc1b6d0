/*
 * Shows the signed-in user's businesses and lets them manage the menu, edit, or delete each one.
 * MyBusinessesScreen runs a LaunchedEffect keyed on loadTrigger. It fetches the category list and
 * then the business list on the IO dispatcher and stores both in remembered state. Rendering then
 * picks a spinner, an empty state or a LazyColumn of BusinessCard rows, and each row gets its
 * Persian category label and menu button from the category data. Editing and menu management pass
 * a server path to openInBrowser. Deleting goes through a confirmation dialog and deleteBusiness,
 * and a successful delete or the refresh button bumps loadTrigger to reload everything.
 */
package net.evlania.dubaiapp.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import net.evlania.dubaiapp.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.BrowserActivity
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.withAuth
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class MyBusinessesActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme(darkTheme = isSystemInDarkTheme(), false) {
                // onCreateNew only starts CreateBusinessActivity; coming back from it does not
                // rerun the load, because only a change to loadTrigger does that.
                MyBusinessesScreen(
                    onClose = { finish() },
                    onCreateNew = { startActivity(Intent(this, net.evlania.dubaiapp.ui.theme.CreateBusinessActivity::class.java)) }
                )
            }
        }
    }
}

// The app's Persian font (res/font/vazir_regular.ttf).
private val Vazirmatn = FontFamily(Font(R.font.vazir_regular))

/**
 * Substrings that mark a slug as food even when the server's food group does not list it; they are
 * matched against the lowercased slug.
 */
private val FOOD_KEYWORDS = listOf(
    "food","restaurant","cafe","coffee","fastfood","pizza","burger","kebab",
    "sweets","bakery","icecream","juice","shawarma","falafel","hookah",
    "shisha","catering","candy","chocolate","confectionery","pastry",
    "dessert","nuts","dried","snack","fruit","popcorn"
)

/**
 * Decides whether a card gets the menu button. An exact match in the server-supplied food slugs is
 * checked first, and otherwise any keyword substring counts. Example: "Coffee_Shop" becomes
 * "coffee_shop", which is not in foodSlugs but contains "coffee", so the result is true. Because
 * this is a substring match, "donuts" also matches through "nuts".
 */
private fun isFoodCategory(categorySlug: String, foodSlugs: Set<String>): Boolean {
    val slug = categorySlug.lowercase()
    if (foodSlugs.contains(slug)) return true
    return FOOD_KEYWORDS.any { keyword -> slug.contains(keyword) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyBusinessesScreen(
    onClose       : () -> Unit,
    onCreateNew   : () -> Unit
) {
    val context = LocalContext.current
    // Tied to this composition, so coroutines launched from the delete dialog stop if the screen
    // leaves composition.
    val scope   = rememberCoroutineScope()

    var businesses  by remember { mutableStateOf<List<MyBusiness>>(emptyList()) }
    // Category slug to Persian name, filled by fetchCategories.
    var categoryMap by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Lowercased slugs that the server puts in the food group.
    var foodSlugs   by remember { mutableStateOf<Set<String>>(emptySet()) }
    var isLoading   by remember { mutableStateOf(true) }
    // Business awaiting delete confirmation; non-null shows the dialog and null hides it.
    var deleteTarget by remember { mutableStateOf<MyBusiness?>(null) }
    // Bumping this counter is the only way to reload. The LaunchedEffect below is keyed on it, so
    // refresh and a successful delete each cancel any running fetch and start a new one.
    var loadTrigger  by remember { mutableStateOf(0) }

    // دریافت کسب‌وکارها و دسته‌بندی‌ها
    LaunchedEffect(loadTrigger) {
        // Set again on each reload so the old list is hidden behind the spinner while fetching.
        isLoading = true
        // Categories load first and businesses second, one after the other. Both calls return
        // empty results instead of throwing, so isLoading goes back to false unless a newer
        // loadTrigger cancels this run.
        val catData = fetchCategories(context)
        categoryMap = catData.names
        foodSlugs   = catData.foodSlugs
        businesses  = fetchMyBusinesses(context)
        isLoading   = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text       = "کسب‌وکارهای من",
                        fontFamily = Vazirmatn,
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "بازگشت")
                    }
                },
                actions = {
                    IconButton(onClick = { loadTrigger++ }) {
                        Icon(Icons.Default.Refresh, "تازه‌سازی")
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Box(
            modifier        = Modifier.padding(padding).fillMaxSize()
        ) {
            // A blank token or a failed fetch also gives an empty list, so those cases show the
            // empty state with the create button rather than an error.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else if (businesses.isEmpty()) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    modifier            = Modifier.align(Alignment.Center).padding(24.dp)
                ) {
                    Text("هنوز کسب‌وکاری ثبت نکرده‌ای.")
                    Button(onClick = onCreateNew) {
                        Text("ثبت کسب‌وکار جدید", fontFamily = Vazirmatn)
                    }
                }
            } else {
                LazyColumn(
                    contentPadding        = PaddingValues(12.dp),
                    verticalArrangement   = Arrangement.spacedBy(12.dp),
                    modifier              = Modifier.fillMaxSize()
                ) {
                    // Keys must be unique within the list, so each unique_id in the profile
                    // response has to be distinct; fetchMyBusinesses already drops blank ones.
                    items(businesses, key = { it.uniqueId }) { business ->
                        val categoryFa = categoryMap[business.category] ?: business.category
                        // The label above falls back to the raw slug when the category has no
                        // Persian name, and the menu button appears only for food categories.
                        val showMenu   = isFoodCategory(business.category, foodSlugs)

                        // Each callback captures this business. Edit and menu hand a server path
                        // to openInBrowser; for id abc, edit opens panel/abc?edit_business=abc.
                        // Delete only marks the business for confirmation.
                        BusinessCard(
                            business      = business,
                            categoryFa    = categoryFa,
                            showMenu      = showMenu,
                            onManageMenu  = {
                                openInBrowser(context, "panel/${business.uniqueId}/menu")
                            },
                            onEdit        = {
                                openInBrowser(
                                    context,
                                    "panel/${business.uniqueId}" +
                                        "?edit_business=${business.uniqueId}"
                                )
                            },
                            onDelete      = { deleteTarget = business }
                        )
                    }
                }
            }
        }
    }

    // دیالوگ تأیید حذف
    if (deleteTarget != null) {
        // Copied to a local so the dialog text and the launched coroutine keep the business after
        // deleteTarget is cleared.
        val target = deleteTarget!!
        AlertDialog(
            onDismissRequest = { deleteTarget = null },
            title = {
                Text(
                    text       = "حذف کسب‌وکار",
                    fontFamily = Vazirmatn,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    text       = "«${target.title}» حذف شود؟ این کار قابل بازگشت نیست."
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    deleteTarget = null
                    scope.launch {
                        // The dialog closes before the request is sent. Only a confirmed delete
                        // bumps loadTrigger, so after a failure the list stays as it was.
                        if (deleteBusiness(context, target.uniqueId)) loadTrigger++
                    }
                }) {
                    Text("حذف", color = Color.Red, fontFamily = Vazirmatn)
                }
            },
            dismissButton = {
                TextButton(onClick = { deleteTarget = null }) {
                    Text("انصراف", fontFamily = Vazirmatn)
                }
            },
            containerColor = MaterialTheme.colorScheme.surface
        )
    }
}

/**
 * Stateless card with the image and text on top and the action buttons below. Every action comes
 * in as a callback, so the card does no network or navigation work itself.
 */
@Composable
private fun BusinessCard(
    business     : MyBusiness,
    categoryFa   : String,
    showMenu     : Boolean,
    onManageMenu : () -> Unit,
    onEdit       : () -> Unit,
    onDelete     : () -> Unit
) {
    Card(
        modifier  = Modifier.fillMaxWidth(),
        colors    = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        // ── بالا: تصویر + اطلاعات ──
        Row(
            modifier              = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // The cover loads from the URL built in fetchMyBusinesses and is cropped into a 76dp
            // rounded square.
            AsyncImage(
                model              = business.coverUrl,
                contentDescription = business.title,
                contentScale       = ContentScale.Crop,
                modifier           = Modifier.size(76.dp).clip(RoundedCornerShape(10.dp))
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width is left after the image and spacer.
            Column(
                verticalArrangement   = Arrangement.Top,
                horizontalAlignment   = Alignment.Start,
                modifier              = Modifier.weight(1f)
            ) {
                Text(
                    text       = business.title,
                    fontWeight = FontWeight.Bold,
                    maxLines   = 1
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text       = categoryFa,
                    color      = Color.Gray
                )
                StatusText(business.status)
            }
        }

        // ── پایین: ۳ دکمه ──
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment     = Alignment.Top,
            modifier              = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
        ) {
            // When showMenu is false, two buttons share the row at half width each; otherwise
            // three share it at a third each.
            if (showMenu) {
                OutlinedButton(
                    onClick        = onManageMenu,
                    border         = BorderStroke(1.5.dp, MaterialTheme.colorScheme.primary),
                    contentPadding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
                    modifier       = Modifier.weight(1f)
                ) {
                    Text("مدیریت منو", maxLines = 1, fontSize = 12.sp, fontFamily = Vazirmatn)
                }
            }
            OutlinedButton(
                onClick        = onEdit,
                border         = BorderStroke(1.5.dp, MaterialTheme.colorScheme.primary),
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
                modifier       = Modifier.weight(1f)
            ) {
                Text("ویرایش", maxLines = 1, fontSize = 12.sp, fontFamily = Vazirmatn)
            }
            // The red border sets delete apart from the other actions.
            OutlinedButton(
                onClick        = onDelete,
                border         = BorderStroke(1.5.dp, Color.Red),
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 8.dp),
                modifier       = Modifier.weight(1f)
            ) {
                Text("حذف", maxLines = 1, fontSize = 12.sp, fontFamily = Vazirmatn)
            }
        }
    }
}

@Composable
private fun StatusText(status: String) {
    // Any status other than published or rejected, including an empty string, shows as awaiting
    // approval in orange.
    val (text, color) = when (status) {
        "published" -> "✅ منتشر شده" to Color(0xFF2E7D32)
        "rejected"  -> "⛔ رد شده"    to Color.Red
        else        -> "⏳ در انتظار تأیید" to Color(0xFFE65100)
    }
    Text(text = text, color = color)
}

/**
 * Loads the user's businesses from the profile endpoint on the IO dispatcher. A blank stored
 * token, a non-success response, a missing my_ads array or any exception all give an empty list
 * rather than an error.
 */
private suspend fun fetchMyBusinesses(context: Context): List<MyBusiness> {
    return withContext(Dispatchers.IO) {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            val token   = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""
            // Without a token, no request is sent.
            if (token.isBlank()) return@withContext emptyList()

            val request = Request.Builder().url("$baseUrl/api/profile").get().withAuth(token).build()

            OkHttpClient().newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) return@use emptyList()
                // A missing body is parsed as an empty object, which then yields no my_ads and an
                // empty list.
                val json    = JSONObject(resp.body?.string() ?: "{}")
                // The ad array may sit under user, under data or at the top level; the first
                // object found is used.
                val user    = json.optJSONObject("user") ?: json.optJSONObject("data") ?: json
                val myAds   = user.optJSONArray("my_ads") ?: return@use emptyList()
                val result  = mutableListOf<MyBusiness>()
                for (i in 0 until myAds.length()) {
                    val ad       = myAds.getJSONObject(i)
                    val uniqueId = ad.optString("unique_id")
                    // Entries without unique_id are skipped, because the id is the list key and
                    // part of every URL built for the card.
                    if (uniqueId.isBlank()) continue
                    // optString turns missing fields into empty strings, and a blank title gets a
                    // placeholder. The cover URL comes from the base URL and the id; for id abc it
                    // is $baseUrl/image/abc/cover.
                    result += MyBusiness(
                        uniqueId   = uniqueId,
                        category   = ad.optString("category"),
                        title      = ad.optString("title").ifBlank { "بدون عنوان" },
                        status     = ad.optString("status"),
                        coverUrl   = "$baseUrl/image/$uniqueId/cover"
                    )
                }
                // Reverses the server order, so my_ads [A, B, C] is shown as C, B, A.
                result.reversed()
            }
        } catch (e: Exception) {
            Log.e("MyBusinesses", "fetch failed: ${e.message}")
            emptyList()
        }
    }
}

/**
 * Fetches categories without a token. It returns Persian names by slug and the lowercased slugs
 * whose group is food. A missing categories array or any exception gives two empty collections,
 * which leaves raw slugs as labels and makes keyword matching the only food test.
 */
private suspend fun fetchCategories(context: Context): CategoryData {
    return withContext(Dispatchers.IO) {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            val request = Request.Builder().url("$baseUrl/api/categories").get().build()

            OkHttpClient().newCall(request).execute().use { resp ->
                val json = JSONObject(resp.body?.string() ?: "{}")
                // Returning from withContext inside use still closes the response, since use is
                // inline and closes it in a finally block.
                val arr  = json.optJSONArray("categories") ?: return@withContext CategoryData(emptyMap(), emptySet())

                val names     = mutableMapOf<String, String>()
                val foods     = mutableSetOf<String>()

                for (i in 0 until arr.length()) {
                    val cat   = arr.getJSONObject(i)
                    val slug  = cat.optString("slug")
                    val faName = cat.optString("name_fa")
                    // A name needs both slug and name_fa, but food membership needs only a slug,
                    // so a food category with no Persian name still enables the menu button.
                    if (slug.isNotBlank() && faName.isNotBlank()) names[slug] = faName
                    // Lowercased to match the lowercased slug that isFoodCategory looks up.
                    if (slug.isNotBlank() && cat.optString("group") == "food") foods += slug.lowercase()
                }
                CategoryData(names, foods)
            }
        } catch (e: Exception) {
            CategoryData(emptyMap(), emptySet())
        }
    }
}

/**
 * Deletes one ad and returns true only when the HTTP status is successful and the JSON body has
 * success set to true. A missing flag, a blank token or any exception returns false.
 */
internal suspend fun deleteBusiness(context: Context, uniqueId: String): Boolean {
    return withContext(Dispatchers.IO) {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            val token   = AppDatabase.getInstance(context).userProfileDao().getToken() ?: ""
            if (token.isBlank()) return@withContext false

            val request = Request.Builder().url("$baseUrl/api/my-ads/$uniqueId").delete().withAuth(token).build()

            OkHttpClient().newCall(request).execute().use { resp ->
                resp.isSuccessful && JSONObject(resp.body?.string() ?: "{}").optBoolean("success", false)
            }
        } catch (e: Exception) {
            Log.e("MyBusinesses", "delete failed: ${e.message}")
            false
        }
    }
}

/**
 * Builds a full URL and opens BrowserActivity with it. A path that starts with http is used
 * unchanged; any other path is appended to the base URL after a slash, so panel/abc/menu becomes
 * $baseUrl/panel/abc/menu.
 */
private fun openInBrowser(context: Context, path: String) {
    val baseUrl = ServerConfig.getBaseUrl(context)
    val url = if (path.startsWith("http")) path else "$baseUrl/$path"
    context.startActivity(
        Intent(context, BrowserActivity::class.java)
            .putExtra("url", url)
            .putExtra("return_to_caller", true)
    )
}
