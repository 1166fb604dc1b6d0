/*
 * Shows a searchable grid of categories, and tapping a tile opens TafrihatActivity with that
 * category. When SearchScreen first enters composition it shows any categories cached in the local
 * database. It then fetches the list from the server's /api/categories endpoint, works out an icon
 * name and color for each entry, saves the result and replaces the grid with it. determineIconName
 * and determineColorHex turn an API entry into the stored strings, and getIconByName and
 * getColorByHex turn those strings back into Compose values when a tile is built. The search field
 * only filters the list already loaded, in memory.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.CategoryEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Only sets SearchScreen as the content; all loading, state and navigation happen inside that
 * composable.
 */
class SearchActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            SearchScreen()
        }
    }
}

/**
 * Maps a stored icon name to a Material icon. Names come from determineIconName, and any name with
 * no case here, including its "business" default, falls back to the Business icon.
 */
fun getIconByName(iconName: String): ImageVector {
    return when (iconName) {
        "restaurant" -> Icons.Default.Restaurant
        "pharmacy" -> Icons.Default.LocalPharmacy
        "barber" -> Icons.Default.ContentCut
        "beauty" -> Icons.Default.Spa
        "lawyer" -> Icons.Default.Gavel
        "police" -> Icons.Default.LocalPolice
        "repair" -> Icons.Default.Build
        "school" -> Icons.Default.School
        "travel" -> Icons.Default.Flight
        "shopping" -> Icons.Default.ShoppingCart
        "hospital" -> Icons.Default.LocalHospital
        "car_sell" -> Icons.Default.Sell
        "car" -> Icons.Default.DirectionsCar
        "gas" -> Icons.Default.LocalGasStation
        "gym" -> Icons.Default.FitnessCenter
        "bank" -> Icons.Default.AccountBalance
        "cafe" -> Icons.Default.LocalCafe
        "park" -> Icons.Default.Park
        "hotel" -> Icons.Default.Hotel
        "carwash" -> Icons.Default.LocalCarWash
        "fastfood" -> Icons.Default.Fastfood
        "car_rental" -> Icons.Default.Key
        "exchange" -> Icons.Default.MonetizationOn
        else -> Icons.Default.Business
    }
}

/**
 * Adds a "#" because stored hex strings have none, so "FF5722" becomes "#FF5722" and parses as an
 * opaque color. Any string that parseColor rejects throws and returns the same 607D8B value that
 * determineColorHex uses as its default.
 */
fun getColorByHex(hex: String): Color {
    return try {
        Color(android.graphics.Color.parseColor("#$hex"))
    } catch (e: Exception) {
        Color(0xFF607D8B)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen() {
    // Search text. Each change recomposes the screen and filters the list again, with no new
    // fetch.
    var query by remember { mutableStateOf("") }
    val context = LocalContext.current
    // remember keeps one database handle across recompositions, so getInstance is not called again
    // on every redraw.
    val database = remember { AppDatabase.getInstance(context) }
    
    var categories by remember { mutableStateOf<List<SearchGridItem>>(emptyList()) }
    // Starts true so the spinner shows until either the database or the API supplies data.
    var isLoading by remember { mutableStateOf(true) }

    // Fetch categories from Database and API
    LaunchedEffect(Unit) {
        // 1. Initial load from Database
        val dbCategories = database.categoryDao().getAllCategoriesSync()
        // If the cache is empty, the spinner stays and the grid stays empty until the API result
        // arrives. If cached rows exist, the grid shows at once and the network step below still
        // runs.
        if (dbCategories.isNotEmpty()) {
            categories = dbCategories.map { entity ->
                SearchGridItem(
                    icon = getIconByName(entity.iconName),
                    title = entity.nameFa,
                    color = getColorByHex(entity.colorHex),
                    slug = entity.slug
                )
            }
            isLoading = false
            android.util.Log.d("SearchActivity", "Loaded ${dbCategories.size} categories from database")
        }

        // 2. Fetch from API
        val apiCategories = fetchCategoriesFromApi(context)
        // null means the request failed in some way, so the cached grid is kept. Any non-null
        // list, even an empty one, replaces it and is passed to insertAll.
        if (apiCategories != null) {
            // Convert to Entity and save
            val entities = apiCategories.map { (slug, nameFa) ->
                val iconName = determineIconName(nameFa, slug)
                // The color follows the derived icon name, so every entity in one icon group gets
                // the same hex string.
                val colorHex = determineColorHex(iconName)
                CategoryEntity(
                    slug = slug,
                    nameFa = nameFa,
                    iconName = iconName,
                    colorHex = colorHex
                )
            }
            // Saved before the UI update, so the next visit's first step can show these rows
            // without waiting on the network.
            database.categoryDao().insertAll(entities)
            android.util.Log.d("SearchActivity", "Saved ${entities.size} categories to database")
            
            // Convert back to UI model
            categories = entities.map { entity ->
                SearchGridItem(
                    icon = getIconByName(entity.iconName),
                    title = entity.nameFa,
                    color = getColorByHex(entity.colorHex),
                    slug = entity.slug
                )
            }
        }
        // Also reached when the API failed and the cache was empty. This hides the spinner and
        // leaves an empty grid.
        isLoading = false
    }

    // Recomputed on each recomposition. Only titles are matched, ignoring case, so typing a slug
    // finds nothing.
    val items = if (query.isEmpty()) {
        categories
    } else {
        categories.filter { it.title.contains(query, ignoreCase = true) }
    }

    // The back arrow calls finish only when LocalContext is a ComponentActivity; otherwise the tap
    // does nothing.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("جستجو در شهر") },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { padding ->
        val configuration = LocalConfiguration.current
        // Read from LocalConfiguration, so a change in orientation recomposes the screen with the
        // matching column count, banner height and spacing.
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        
        // Grid columns: more in landscape
        val gridColumns = if (isLandscape) 10 else 5
        val bannerHeight = if (isLandscape) 100.dp else 180.dp
        val cardSpacing = if (isLandscape) 4.dp else 8.dp
        
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            TextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),
                placeholder = { Text("جستجو بر اساس نام (مثلاً: رستوران)") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                )
            )

            // Search Banner
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bannerHeight)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The banner URL is the current ServerConfig base plus a fixed path, so choosing
                // another server changes where the image loads from.
                AsyncImage(
                    model = ServerConfig.getBaseUrl(context) + "/Dubai/image/Search.jpg",
                    contentDescription = "Search Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Shows only while loading and with nothing to display. Once cached rows exist it
            // stays hidden, even while the API request is still running.
            if (isLoading && categories.isEmpty()) {
                Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            // Grid
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumns),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(if (isLandscape) 8.dp else 12.dp),
                verticalArrangement = Arrangement.spacedBy(cardSpacing),
                horizontalArrangement = Arrangement.spacedBy(cardSpacing)
            ) {
                // Items are taken by index from the filtered list, and each cell captures its own
                // item, so a tap sends that tile's title and slug.
                items(items.size) { i ->
                    val item = items[i]
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(0.85f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Open TafrihatActivity with slug
                                val intent = Intent(context, TafrihatActivity::class.java)
                                intent.putExtra("title", item.title)
                                intent.putExtra("categorySlug", item.slug)
                                context.startActivity(intent)
                            },
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize().padding(6.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Tinted with the category color from getColorByHex; the title also
                            // serves as the content description.
                            Icon(imageVector = item.icon, contentDescription = item.title, modifier = Modifier.size(24.dp), tint = item.color)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = item.title, 
                                color = MaterialTheme.colorScheme.onSurface, 
                                fontSize = 9.sp,
                                lineHeight = 11.sp,
                                textAlign = TextAlign.Center, 
                                maxLines = 2,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }

            // Shown only for a non-empty query. An empty category list with no query shows no
            // message at all.
            if (query.isNotEmpty() && items.isEmpty()) {
                Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                    Text("نتیجه‌ای یافت نشد", color = MaterialTheme.colorScheme.onSurface.copy(alpha=0.6f), style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }
}

/**
 * The first matching rule wins, and each rule tests nameFa or slug substrings in this order. For
 * example, slug "carwash_repair" returns "repair" because that rule comes before the carwash rule.
 * Slug "car_rental" passes the two car rules, which only check nameFa, and matches on "rental".
 */
fun determineIconName(nameFa: String, slug: String): String {
    if (nameFa.contains("رستوران") || slug.contains("restaurant")) return "restaurant"
    if (nameFa.contains("فست فود") || slug.contains("fastfood")) return "fastfood"
    if (nameFa.contains("کافه") || slug.contains("cafe")) return "cafe"
    if (nameFa.contains("هتل") || slug.contains("hotel")) return "hotel"
    // This rule and the next test only nameFa, so a slug alone never yields "car" or "car_sell".
    if (nameFa.contains("خرید خودرو")) return "car" // Check specific first
    if (nameFa.contains("فروش خودرو")) return "car_sell"
    if (nameFa.contains("اجاره خودرو") || slug.contains("rental")) return "car_rental"
    if (nameFa.contains("تعمیرگاه") || slug.contains("repair")) return "repair"
    if (nameFa.contains("کارواش") || slug.contains("carwash")) return "carwash"
    if (nameFa.contains("پمپ بنزین") || slug.contains("gas")) return "gas"
    if (nameFa.contains("بیمارستان") || slug.contains("hospital")) return "hospital"
    if (nameFa.contains("داروخانه") || slug.contains("pharmacy")) return "pharmacy"
    if (nameFa.contains("آرایشگاه") || slug.contains("barber")) return "barber"
    if (nameFa.contains("سالن زیبایی") || slug.contains("beauty")) return "beauty"
    if (nameFa.contains("مدرسه") || slug.contains("school")) return "school"
    if (nameFa.contains("بانک") || slug.contains("bank")) return "bank"
    if (nameFa.contains("مرکز خرید") || slug.contains("shopping")) return "shopping"
    if (nameFa.contains("پلیس") || slug.contains("police")) return "police"
    if (nameFa.contains("وکیل") || slug.contains("lawyer")) return "lawyer"
    if (nameFa.contains("صرافی") || slug.contains("exchange")) return "exchange"
    if (nameFa.contains("آژانس") || slug.contains("travel")) return "travel"
    if (nameFa.contains("باشگاه") || slug.contains("gym")) return "gym"
    if (nameFa.contains("پارک") || slug.contains("park")) return "park"
    
    // getIconByName has no "business" case, so this default reaches its Business fallback.
    // determineColorHex maps it to 607D8B.
    return "business" // Default
}

/**
 * Groups icon names under shared hex strings that have no "#"; getColorByHex adds the prefix when
 * a tile is built.
 */
fun determineColorHex(iconName: String): String {
    return when (iconName) {
        "restaurant", "fastfood", "cafe" -> "FF5722"
        "car", "car_sell", "car_rental", "repair", "carwash", "gas" -> "2196F3"
        "hotel" -> "9C27B0"
        "exchange" -> "FFC107"
        "pharmacy", "hospital" -> "F44336"
        "gym", "park" -> "4CAF50"
        "shopping" -> "FF9800"
        "travel" -> "03A9F4"
        "bank", "school" -> "3F51B5"
        "beauty", "barber" -> "E91E63"
        "lawyer" -> "673AB7"
        "police" -> "1A237E"
        else -> "607D8B"
    }
}

/**
 * Runs the blocking OkHttp call on Dispatchers.IO. Returns a list of (slug, nameFa) pairs, or null
 * on an HTTP error code, a missing body or any exception, including malformed JSON.
 */
private suspend fun fetchCategoriesFromApi(context: Context): List<Pair<String, String>>? = withContext(Dispatchers.IO) {
    try {
        // A new client with 15-second connect and read limits is built on every call.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()

        val baseUrl = ServerConfig.getBaseUrl(context)
        val request = Request.Builder()
            .url("$baseUrl/api/categories")
            .addHeader("Accept", "application/json")
            .build()

        android.util.Log.d("SearchActivity", "Fetching categories from API...")

        // use closes the response on every exit, including the early return@withContext and any
        // thrown exception.
        client.newCall(request).execute().use { response ->
            if (response.isSuccessful) {
                val body = response.body?.string()
                if (body != null) {
                    val json = JSONObject(body)
                    // getJSONArray throws if "categories" is missing or is not an array; the catch
                    // below turns that into null.
                    val categoriesArray = json.getJSONArray("categories")
                    val list = ArrayList<Pair<String, String>>()

                    for (i in 0 until categoriesArray.length()) {
                        val cat = categoriesArray.getJSONObject(i)
                        // optString with an empty default lets the check below drop entries that
                        // lack either field, instead of throwing.
                        val nameFa = cat.optString("name_fa", "")
                        val slug = cat.optString("slug", "")
                        if (nameFa.isNotEmpty() && slug.isNotEmpty()) {
                            list.add(Pair(slug, nameFa))
                        }
                    }
                    android.util.Log.d("SearchActivity", "Fetched ${list.size} categories from API")
                    // Returns straight out of withContext. A successful response with no valid
                    // entries yields an empty list, not null.
                    return@withContext list
                }
            } else {
                android.util.Log.e("SearchActivity", "API Error: ${response.code}")
            }
        }
    } catch (e: Exception) {
        android.util.Log.e("SearchActivity", "Error fetching categories: ${e.message}")
    }
    // Reached after every failure path, since only the success branch returns early.
    null
}
