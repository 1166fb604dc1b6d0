/*
 * Shows one category's ads as a two-column grid of cards, with an activity that reads the category
 * from its intent and pins the font scale to 1.0. The screen picks its data source once per
 * category or reload: a non-empty slug loads through startProcessFromGoAPI, otherwise the title
 * goes to startProcess. Each card checks the stored user role on its own, and only admins reach
 * the options and delete dialogs. After a delete succeeds, the card reloads the list through the
 * view model. Static labels and icons are kept as private composable lambdas and passed as content
 * slots.
 */
package net.evlania.dubaiapp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * An empty slot, so themedContent draws the theme with nothing inside it.
 */
private val themeContent: @Composable () -> Unit = {}

private val themedContent: @Composable () -> Unit = {
    DubaiAppTheme(
        content = themeContent,
    )
}

/**
 * Overrides LocalDensity so fontScale is 1.0 while the screen density is kept; text then ignores
 * the system font-size setting. The content inside is themedContent.
 */
private val densityContent: @Composable () -> Unit = {
    CompositionLocalProvider(
        androidx.compose.ui.platform.LocalDensity provides
            Density(
                density = LocalDensity.current.density,
                fontScale = 1.0f,
            ),
        content = themedContent,
    )
}

/**
 * Badge text used when an item's start and end times are equal and non-empty; see the when in
 * EntertainmentCard.
 */
private val nightDayLabel: @Composable () -> Unit = {
    Text(
        "شبانه‌روزی",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.bodySmall,
    )
}

private val holidayLabel: @Composable () -> Unit = {
    Text(
        "امروز تعطیل است",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.bodySmall,
    )
}

private val openLabel: @Composable () -> Unit = {
    Text(
        "باز است",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.bodySmall,
    )
}

private val backIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, "Back")
}

private val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Refresh, "Refresh")
}

private val closeButtonText: @Composable RowScope.() -> Unit = {
    Text("بستن")
}

private val optionsLabel: @Composable () -> Unit = {
    Text("گزینه‌ها")
}

private val editButtonText: @Composable RowScope.() -> Unit = {
    Text("ویرایش")
}

private val deleteButtonText: @Composable RowScope.() -> Unit = {
    Text("حذف")
}

private val emptyContent: @Composable () -> Unit = {}

private val confirmDeleteLabel: @Composable () -> Unit = {
    Text("تایید حذف")
}

private val deleteConfirmText: @Composable () -> Unit = {
    Text("آیا از حذف این آیتم اطمینان دارید؟")
}

private val yesButtonText: @Composable RowScope.() -> Unit = {
    Text("بله")
}

private val noButtonText: @Composable RowScope.() -> Unit = {
    Text("خیر")
}

/**
 * Overlay for cards with a non-empty videoFile: a 12dp icon and a label in white, drawn on the
 * dark translucent box that EntertainmentCard supplies.
 */
private val videoLabelRow: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Default.VideoLibrary,
            "ویدیو",
            modifier = Modifier.size(12.dp),
            tint = Color.White,
        )
        Text(
            "ویدیو",
            color = Color.White,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * The text is fixed at 10sp, smaller than bodySmall's default size.
 */
private val timeCalcButtonText: @Composable RowScope.() -> Unit = {
    Text(
        "محاسبه زمان رسیدن",
        style =
            MaterialTheme.typography.bodySmall.copy(
                fontSize = 10.sp,
            ),
    )
}

private val websiteIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Public,
        "Website",
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.secondary,
    )
}

private val confirmDeleteLabelAlt: @Composable () -> Unit = {
    Text("تأیید حذف")
}

private val yesButtonTextAlt: @Composable RowScope.() -> Unit = {
    Text("بله")
}

private val noButtonTextAlt: @Composable RowScope.() -> Unit = {
    Text("خیر")
}

/**
 * Entry activity for a category listing; it expects "title" and/or "categorySlug" extras.
 */
class TafrihatActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", so TafrihatScreen can treat an absent slug as "use the
        // title".
        val title = intent.getStringExtra("title") ?: ""
        val categorySlug = intent.getStringExtra("categorySlug") ?: ""
        setContent {
            // Same override as densityContent. Keeping fontScale at 1.0 stops the sp sizes used
            // below, such as 10.sp, from growing with the system font scale.
            val modifiedDensity = Density(
                density = LocalDensity.current.density,
                fontScale = 1.0f
            )
            CompositionLocalProvider(LocalDensity provides modifiedDensity) {
                DubaiAppTheme { TafrihatScreen(title, categorySlug) }
            }
        }
    }
}

/**
 * The ads of one category: legacy archives (get_{category}_files) for a grid tile's title, the Go
 * API's listing for a searched category's slug. Tap opens the detail screen; long press gives an
 * admin the edit/delete options.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TafrihatScreen(title: String, categorySlug: String) {
    val context = LocalContext.current
    val viewModel: TafrihatViewModel = viewModel()
    val items by viewModel.entertainmentItems.collectAsState()
    // Used as the effect key and the reload key: the slug when present, else the title. For
    // example, slug "" with title "Parks" gives "Parks".
    val category = categorySlug.ifEmpty { title }
    val isFabVisible = remember { mutableStateOf(true) }
    // Counter whose only job is to be an effect key. The refresh action increments it, which
    // restarts the LaunchedEffect below and fetches the data again.
    val reload = remember { mutableStateOf(0) }

    // Reruns whenever category or the reload counter changes. The branch goes by categorySlug, not
    // category, so a title-only screen always uses startProcess.
    LaunchedEffect(category, reload.value) {
        if (categorySlug.isNotEmpty()) viewModel.startProcessFromGoAPI(context, categorySlug)
        else viewModel.startProcess(context, title)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }, content = backIcon)
                },
                actions = {
                    IconButton(onClick = { reload.value++ }, content = refreshIcon)
                }
            )
        }
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One grid cell per item. The returned composable is invoked with this grid scope and
            // the cell index.
            items(
                count = items.size,
                contentType = TafrihatGridContentTypeAt(TafrihatGridNullKey, items)
            ) { index ->
                TafrihatGridItemContent(items, viewModel, category, context, isFabVisible)(this, index)
            }
        }
    }
}

/**
 * One ad in the listing: cover, title, open/closed label and video mark. Tap opens its details
 * (EntertainmentCardTapHandler); an admin's long press opens the options to edit or delete it.
 */
@Composable
fun EntertainmentCard(
    item: TafrihatViewModel.EntertainmentItem,
    viewModel: TafrihatViewModel,
    isFabVisible: Boolean,
    category: String,
    onEditClick: (TafrihatViewModel.EntertainmentItem) -> Unit
) {
    // Per-card state. isAdmin starts false, so long-press options stay off until the role lookup
    // below completes.
    val context = LocalContext.current
    val isAdmin = remember { mutableStateOf(false) }
    val showOptions = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    // Runs once per card composition. The database read is moved off the main thread, and
    // runCatching turns any failure into null, which counts as not admin. Only the roles "admin"
    // and "superadmin" are accepted.
    LaunchedEffect(Unit) {
        val role = withContext(Dispatchers.IO) {
            runCatching { AppDatabase.getInstance(context).userProfileDao().getUserProfile()?.role }.getOrNull()
        }
        isAdmin.value = role == "admin" || role == "superadmin"
    }

    // pointerInput is keyed on item and isAdmin, so the gesture handler restarts with the new flag
    // once the role lookup flips it to true.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .pointerInput(item, isAdmin.value) {
                with(EntertainmentCardTapHandler(isAdmin.value, showOptions, item, context)) { invoke() }
            },
        shape = RoundedCornerShape(12.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
            val model: Any = if (item.imagePath.startsWith("http")) item.imagePath else File(item.imagePath)
            AsyncImage(
                model = model,
                contentDescription = item.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Translucent green badge when isOpen, red otherwise. The colour follows isOpen alone,
            // even when the round-the-clock label is shown.
            Box(modifier = Modifier.align(Alignment.TopStart).padding(4.dp).background(
                if (item.isOpen) Color(0xAA2E7D32) else Color(0xAAC62828), RoundedCornerShape(8.dp)
            )) {
                // Order matters: the equal-times check comes first. With startTime "00:00" and
                // endTime "00:00" the round-the-clock label shows even if isOpen is false. An
                // empty startTime skips this case, so two empty times fall through to the isOpen
                // checks.
                when {
                    item.workingHours != null && item.workingHours.startTime.isNotEmpty() &&
                        item.workingHours.startTime == item.workingHours.endTime -> nightDayLabel()
                    !item.isOpen -> holidayLabel()
                    else -> openLabel()
                }
            }
            if (item.videoFile.isNotEmpty()) {
                Box(modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
                    .background(Color(0xAA000000), RoundedCornerShape(8.dp))) { videoLabelRow() }
            }
        }
        // weight(1f) lets the title take the remaining width, so the website button keeps its size
        // and long titles end in an ellipsis.
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                item.title,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall
            )
            if (item.contact.website.isNotEmpty()) {
                IconButton(onClick = {
                    val url = item.contact.website.let { if (it.startsWith("http")) it else "https://$it" }
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }, content = websiteIcon)
            }
        }
    }

    // First dialog of the admin flow. Edit hands the item to the caller. Delete closes this dialog
    // and opens the confirmation, so the two never show together.
    if (showOptions.value) {
        AlertDialog(
            onDismissRequest = { showOptions.value = false },
            title = optionsLabel,
            text = emptyContent,
            confirmButton = {
                Row {
                    TextButton(onClick = { showOptions.value = false; onEditClick(item) }, content = editButtonText)
                    TextButton(onClick = { showOptions.value = false; showDeleteConfirm.value = true }, content = deleteButtonText)
                }
            },
            dismissButton = { TextButton(onClick = { showOptions.value = false }, content = closeButtonText) }
        )
    }
    // The callback shows a toast either way but reloads only on success, and it reloads by
    // category, which is the slug or the title.
    if (showDeleteConfirm.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            title = confirmDeleteLabel,
            text = deleteConfirmText,
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm.value = false
                    viewModel.deleteItem(item.fileName, { ok ->
                        Toast.makeText(context, if (ok) "حذف شد" else "خطا در حذف", Toast.LENGTH_SHORT).show()
                        // Chooses the reload path from the file name: names containing a backslash
                        // reload through startProcess, all others through startProcessFromGoAPI.
                        if (ok && item.fileName.contains("\\")) viewModel.startProcess(context, category)
                        else if (ok) viewModel.startProcessFromGoAPI(context, category)
                    }, context)
                }, content = yesButtonText)
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirm.value = false }, content = noButtonText) }
        )
    }
}
