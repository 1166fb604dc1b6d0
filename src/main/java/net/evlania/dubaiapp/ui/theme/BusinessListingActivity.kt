/*
 * Shows the businesses of one category. The activity reads a title and slug from the Intent that
 * launched it and passes them to BusinessListingScreen, inside the app theme with font scaling
 * pinned to 1. The screen keeps the list, a loading flag, an error and a reload counter in
 * remembered state. A LaunchedEffect keyed on that counter fetches and parses the data on the IO
 * dispatcher and writes the results back into that state. Bumping the counter from the refresh or
 * retry button restarts the effect and cancels any fetch still running.
 */
package net.evlania.dubaiapp.ui.theme

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.network.NetworkService
import org.json.JSONObject

class BusinessListingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Get business data from Intent
        val businessTitle = intent.getStringExtra("title") ?: ""
        // Missing extras become empty strings, and an empty slug is still passed on to the
        // request.
        val businessSlug = intent.getStringExtra("slug") ?: ""
        
        setContent {
            // Only fontScale is replaced. Text ignores the system font-size setting, while dp
            // sizes keep the device's density.
            val originalDensity = LocalDensity.current
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = originalDensity.density,
                    fontScale = 1f
                )
            ) {
                DubaiAppTheme {
                    BusinessListingScreen(
                        businessTitle = businessTitle,
                        businessSlug = businessSlug
                    )
                }
            }
        }
    }
}

/**
 * The businesses of one category from the Go API (/api/businesses/category/{slug}); refresh in the
 * top bar, retry after an error. A business opens the detail screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BusinessListingScreen(businessTitle: String, businessSlug: String) {
    val context = LocalContext.current
    var businesses by remember { mutableStateOf<List<BusinessItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Only changes to this value matter. Each increment is a new LaunchedEffect key, which cancels
    // the running load and starts another.
    var reload by remember { mutableIntStateOf(0) }

    LaunchedEffect(reload) {
        // Reset before every load, so a retry shows the spinner instead of the old error.
        isLoading = true
        error = null
        try {
            // Read before switching threads. It is used to make relative cover paths absolute.
            val base = ServerConfig.getBaseUrl(context)
            // The list is replaced only when both the request and the parsing succeed, so a failed
            // reload leaves the old list in state.
            businesses = withContext(Dispatchers.IO) {
                parseBusinesses(NetworkService.getBusinessesByCategory(businessSlug, 1, 50), base)
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled load, from a key change or leaving the composition, is not
            // recorded as an error.
            throw e
        } catch (e: Exception) {
            // An exception with no message falls back to a fixed string. The error view shows its
            // own fixed label, not this text.
            error = e.message ?: "خطا"
        }
        // Reached after success and after any failure other than cancellation.
        isLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(businessTitle) },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }, content = backIcon)
                },
                actions = { IconButton(onClick = { reload++ }, content = refreshIcon) }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The order sets priority: loading beats error and error beats empty, so an old list
            // is hidden during reloads and after failures.
            when {
                isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                error != null -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("خطا در دریافت اطلاعات")
                    IconButton(onClick = { reload++ }, content = retryIcon)
                }
                businesses.isEmpty() -> Text("موردی یافت نشد", modifier = Modifier.align(Alignment.Center))
                else -> LazyColumn(
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items are addressed by position, and the whole list goes to
                    // BusinessItemContent along with the index.
                    items(businesses.size) { index -> BusinessItemContent(businesses, context, index) }
                }
            }
        }
    }
}

/** The Go API's answer: success and a data array of businesses; covers made absolute. */
private fun parseBusinesses(response: String, baseUrl: String): List<BusinessItem> {
    // Malformed text throws here, and the caller's catch turns that into the error state.
    val json = JSONObject(response)
    // A missing or false success flag becomes an exception carrying the server's message, or a
    // fallback string when none is sent.
    if (!json.optBoolean("success", false)) throw Exception(json.optString("message", "خطا"))
    // A missing data array yields an empty list, which shows the no-results text rather than an
    // error.
    val data = json.optJSONArray("data") ?: return emptyList()
    // Every element must be a JSON object. Otherwise getJSONObject throws and the whole parse
    // fails.
    return (0 until data.length()).map { i ->
        val o = data.getJSONObject(i)
        val cover = o.optString("cover_image", "")
        // The name falls back to the title key when name is absent, and every other field defaults
        // to an empty string.
        BusinessItem(
            id = o.optString("id", ""),
            name = o.optString("name", o.optString("title", "")),
            description = o.optString("description", ""),
            category = o.optString("category", ""),
            coverImage = if (cover.startsWith("/")) "$baseUrl$cover" else cover,
            address = o.optString("address", ""),
            collection = o.optString("collection", "")
        )
    }
}

/** One business in the listing: its cover, name, category and address. */
@Composable
fun BusinessCard(business: BusinessItem, onClick: () -> Unit) {
    // The whole card is the click target.
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(12.dp)) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The cover is a 72dp square, cropped to fill it.
            AsyncImage(
                model = business.coverImage,
                contentDescription = business.name,
                modifier = Modifier.size(72.dp),
                contentScale = ContentScale.Crop
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                Text(business.name, style = MaterialTheme.typography.titleMedium)
                // The description is cut to two lines. An empty description or address is left out
                // instead of showing a blank row.
                if (business.description.isNotEmpty()) Text(business.description, maxLines = 2, style = MaterialTheme.typography.bodySmall)
                if (business.address.isNotEmpty()) Text(business.address, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
