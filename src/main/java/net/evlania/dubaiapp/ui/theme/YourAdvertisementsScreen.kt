/*
 * Shows the signed-in user's ads, fetched by loadMyAds into a state list whose null value means
 * loading. A counter keys the load effect, so the reload button and a successful delete both
 * refetch by incrementing it. Delete goes through a confirmation dialog and
 * GoApiClient.deleteProfile. Edit gathers the ad's previously downloaded files from local storage
 * and opens the editing wizard. Any failed load or delete raises one shared error dialog.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ContactInfo
import net.evlania.dubaiapp.DownloadAdvertisementsActivity
import net.evlania.dubaiapp.GoApiClient
import net.evlania.dubaiapp.Location
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.TafrihatViewModel
import net.evlania.dubaiapp.authToken
import net.evlania.dubaiapp.openAddLocationForEditing
import net.evlania.dubaiapp.withAuth
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** One of the user's ads as /api/my-ads gives it. */
private data class MyAd(val id: String, val item: TafrihatViewModel.EntertainmentItem, val hasVideo: Boolean)

/**
 * The user's own ads (GET /api/my-ads): reload, download all (DownloadAdvertisementsActivity),
 * edit one in the wizard (openAddLocationForEditing), delete one after the confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun YourAdvertisementsScreen(onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    /**
     * Null shows the spinner, an empty list shows the "no ads" text, and anything else shows the
     * cards.
     */
    val ads = remember { mutableStateOf<List<MyAd>?>(null) }
    val showError = remember { mutableStateOf(false) }
    /**
     * The ad awaiting delete confirmation. The dialog is shown while this is non-null.
     */
    val toDelete = remember { mutableStateOf<MyAd?>(null) }
    /**
     * Each increment restarts the LaunchedEffect below and refetches the list.
     */
    val reload = remember { mutableIntStateOf(0) }
    /**
     * Members of s supply the icon and text content slots for the buttons and dialogs below.
     */
    val s = `ComposableSingletons$YourAdvertisementsActivityKt`

    LaunchedEffect(reload.intValue) {
        // Resetting to null brings the spinner back during every reload, not only the first.
        ads.value = null
        val list = loadMyAds(context)
        // On failure, the error dialog opens and the list becomes empty, so the "no ads" text sits
        // behind the dialog.
        if (list == null) showError.value = true
        ads.value = list ?: emptyList()
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text("آگهی‌های شما") },
            navigationIcon = { IconButton(onClick = onNavigateBack, content = s.`lambda$1856459254`) },
            actions = {
                IconButton(onClick = { context.startActivity(Intent(context, DownloadAdvertisementsActivity::class.java)) },
                    content = s.`lambda$1374301357`)
                IconButton(onClick = { reload.intValue++ }, content = s.`lambda$-781826066`)
            }
        )
    }) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val list = ads.value
            when {
                list == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                list.isEmpty() -> Text("آگهی‌ای ثبت نکرده‌اید", Modifier.align(Alignment.Center))
                else -> LazyColumn(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keys must be unique in a LazyColumn, so two ads with the same uniqueId would
                    // fail here.
                    items(list, key = { it.id }) { ad ->
                        Card(Modifier.fillMaxWidth()) {
                            Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(ad.item.title, fontWeight = FontWeight.Bold)
                                    Text(ad.item.category)
                                    Text(ad.item.description, maxLines = 2)
                                    // The video marker appears only when the server's hasVideo
                                    // flag is true.
                                    if (ad.hasVideo) s.`lambda$1387181702`()
                                }
                                // If the folder is missing, listFiles returns null and the wizard
                                // opens with no images and no video. Sorting is by path, so image
                                // order follows file names, and only the first mp4 is used as the
                                // video.
                                IconButton(onClick = {
                                    // The ad's files as DownloadAdvertisementsActivity saved them (filesDir/dubai_app_data/<adId>/).
                                    val local = java.io.File(context.filesDir, "dubai_app_data/${ad.id}").listFiles()?.sorted() ?: emptyList()
                                    val images = local.filter { it.extension.lowercase() in setOf("jpg", "jpeg", "png", "webp") }.map { it.path }
                                    val video = local.firstOrNull { it.extension.lowercase() == "mp4" }?.path
                                    openAddLocationForEditing(context, ad.id, ad.item, ad.item.title, images, video)
                                }, content = s.`lambda$766220400`)
                                // Only marks the ad. The request is sent from the confirmation
                                // dialog.
                                IconButton(onClick = { toDelete.value = ad }, content = s.`lambda$-975178087`)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog is closed before deleteProfile runs. On success the counter reloads the list, and
     * on failure the error dialog opens.
     */
    toDelete.value?.let { ad ->
        AlertDialog(
            onDismissRequest = { toDelete.value = null },
            title = s.`lambda$341363654`,
            text = s.`lambda$-1744479161`,
            confirmButton = {
                TextButton(onClick = {
                    toDelete.value = null
                    GoApiClient.deleteProfile(ad.id, ad.item.category, { ok, _ ->
                        if (ok) reload.intValue++ else showError.value = true
                    }, context)
                }, content = s.`lambda$-1903481921`)
            },
            dismissButton = { TextButton(onClick = { toDelete.value = null }, content = s.`lambda$-1780200255`) }
        )
    }

    /**
     * Dismissing only hides the dialog. Nothing is retried until the user reloads.
     */
    if (showError.value) {
        AlertDialog(
            onDismissRequest = { showError.value = false },
            title = s.`lambda$-1093934329`,
            text = s.`lambda$-1755523802`,
            confirmButton = { TextButton(onClick = { showError.value = false }, content = s.`lambda$682500270`) }
        )
    }
}

/** GET /api/my-ads as the signed-in user; null when it can't be had. */
private suspend fun loadMyAds(context: Context): List<MyAd>? = withContext(Dispatchers.IO) {
    try {
        // The base URL comes from ServerConfig per call, and the request carries the stored auth
        // token.
        val request = Request.Builder().url("${ServerConfig.getBaseUrl(context)}/api/my-ads")
            .withAuth(authToken(context)).get().build()
        OkHttpClient().newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) return@withContext null
            // A missing body parses as "{}", and a response without a "data" array yields an empty
            // list rather than an error.
            val data = JSONObject(resp.body?.string() ?: "{}").optJSONArray("data") ?: return@withContext emptyList()
            (0 until data.length()).map { i ->
                val o = data.getJSONObject(i)
                // A missing contact becomes an empty object, so every contact field reads as "".
                val c = o.optJSONObject("contact") ?: JSONObject()
                // Without workingHours the item's workingHours stays null.
                val wh = o.optJSONObject("workingHours")
                val images = o.optJSONArray("images")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
                // uniqueId is read with getString, so one ad lacking it throws and the whole load
                // returns null. The same value serves as the id and the fileName, the first image
                // becomes imagePath (or "" when there are none), and missing coordinates default
                // to 0.0.
                MyAd(
                    o.getString("uniqueId"),
                    TafrihatViewModel.EntertainmentItem(
                        title = o.optString("title"),
                        description = o.optString("description"),
                        imagePath = images.firstOrNull() ?: "",
                        images = images,
                        category = o.optString("category"),
                        contact = ContactInfo(
                            c.optString("address"), c.optString("landline"), c.optString("mobile"),
                            c.optString("whatsapp"), c.optString("instagram"), c.optString("email"), c.optString("website")
                        ),
                        location = Location(o.optDouble("latitude", 0.0), o.optDouble("longitude", 0.0)),
                        fileName = o.getString("uniqueId"),
                        workingHours = wh?.let {
                            TafrihatViewModel.WorkingHours(it.optString("days"), it.optString("startTime"), it.optString("endTime"))
                        },
                    ),
                    o.optBoolean("hasVideo", false)
                )
            }
        }
    } catch (e: Exception) {
        // Network, I/O and JSON errors all end here as null, the same result as a failed status.
        null
    }
}
