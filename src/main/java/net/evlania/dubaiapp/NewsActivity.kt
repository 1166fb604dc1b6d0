/*
 * Shows a news feed screen with a category filter, and the card and bottom-sheet composables that
 * feed it. The activity keeps the chosen category key and title in saveable state and passes each
 * change to the view model through setCategory. It then renders the model's newsList and isLoading
 * flows as a grid: one column in portrait, three in landscape. NewsCard opens the detail screen on
 * tap, gives admins edit and delete options on long press, and builds a share link. The category
 * keys, colors and display names are repeated in translateCategory, getCategoryColor and
 * NewsFilterBottomSheet, so adding a category means editing all three.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.BeachAccess
import androidx.compose.material.icons.rounded.Business
import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Hotel
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.Memory
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Public
import androidx.compose.material.icons.rounded.SportsSoccer
import androidx.compose.material.icons.rounded.TheaterComedy
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Size
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

/**
 * Hosts the whole screen in Compose; it has no fields, so all screen state lives in the
 * composition set up in onCreate.
 */
class NewsActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fixing fontScale at 1 while keeping the real pixel density makes every sp size render as
        // if the system font size were at its default. The fixed-size cards and chips below rely
        // on this so their text does not overflow.
        setContent {
            // Prevent font scaling
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = LocalDensity.current.density,
                    fontScale = 1f
                )
            ) {
                DubaiAppTheme {
                    // These three values use rememberSaveable, so they are restored after activity
                    // recreation. isGeneralCategory must stay true exactly when category is the
                    // general key, because the back button relies on it.
                    var newsTitle by rememberSaveable { mutableStateOf("خبر") }
                    var category by rememberSaveable { mutableStateOf("newsgeneral") }
                    var isGeneralCategory by rememberSaveable { mutableStateOf(true) }

                    // The model is held with remember, so it lives only as long as this
                    // composition and is created with the application context rather than the
                    // activity.
                    val model = remember { NewsViewModel(applicationContext) }
                    var showAddButton by remember { mutableStateOf(false) }
                    // Collecting both flows as state recomposes the screen whenever the list or
                    // the loading flag changes.
                    val newsList by model.newsList.collectAsState()
                    val isLoading by model.isLoading.collectAsState()

                    // Runs once when the composition starts, because the key Unit never changes,
                    // and sets the FAB flag to false.
                    LaunchedEffect(Unit) { showAddButton = false }

                    // The back icon, filter button and refresh button live in the top bar, and the
                    // feed is drawn in the content slot using the scaffold's padding.
                    Scaffold(
                        topBar = {
                            TopAppBar(
                                title = { Text(newsTitle) },
                                navigationIcon = {
                                    IconButton(onClick = {
                                        if (!isGeneralCategory) {
                                            // Back from a filtered category first returns to the
                                            // general feed and reloads it. Only a second back,
                                            // with general already selected, closes the screen.
                                            category = "newsgeneral"
                                            newsTitle = "خبر"
                                            isGeneralCategory = true
                                            model.setCategory(category)
                                        } else {
                                            // Reached only when isGeneralCategory is true.
                                            finish()
                                        }
                                    }) {
                                        Icon(Icons.Default.ArrowBack, null)
                                    }
                                },
                                actions = {
                                    var showFilterSheet by remember { mutableStateOf(false) }

                                    TextButton(
                                        onClick = { showFilterSheet = true },
                                        modifier = Modifier.padding(horizontal = 4.dp),
                                        colors = ButtonDefaults.textButtonColors(
                                            contentColor = MaterialTheme.colorScheme.onSurface
                                        )
                                    ) { Icon(Icons.Default.List, null) }

                                    if (showFilterSheet) {
                                        // The sheet returns both the raw key and a ready-made
                                        // title. Selecting a category updates all three saveable
                                        // values, tells the model, and closes the sheet in one
                                        // callback, which keeps the title, the key and the general
                                        // flag consistent.
                                        NewsFilterBottomSheet(
                                            onDismiss = { showFilterSheet = false },
                                            onCategorySelected = { selected, persianName ->
                                                category = selected
                                                newsTitle = persianName
                                                isGeneralCategory = selected == "newsgeneral"
                                                model.setCategory(selected)
                                                showFilterSheet = false
                                            }
                                        )
                                    }

                                    IconButton(
                                        onClick = { model.refresh() },
                                        modifier = Modifier.padding(horizontal = 4.dp)
                                    ) { Icon(Icons.Default.Refresh, null) }
                                }
                            )
                        },
                        floatingActionButton = {
                            if (showAddButton) {
                                // Launches the add screen as a separate activity. This activity
                                // stays underneath, so returning shows the current list again
                                // without a refresh.
                                FloatingActionButton(onClick = {
                                    startActivity(Intent(this@NewsActivity, AddNewsActivity::class.java))
                                }) { Icon(Icons.Filled.Add, null) }
                            }
                        },
                        floatingActionButtonPosition = FabPosition.Center
                    ) { paddingValues ->
                        val configuration = LocalConfiguration.current
                        // Read from LocalConfiguration, so a rotation that changes the
                        // configuration recomposes this content and switches the column count.
                        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

                        Box(modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                        ) {
                            // The full-screen spinner appears only for a load that has no items to
                            // show yet. Later loads keep the grid visible and show the smaller
                            // spinner at the bottom instead.
                            if (isLoading && newsList.isEmpty()) {
                                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                            } else {
                                // Responsive grid columns
                                val columns = if (isLandscape) GridCells.Fixed(3) else GridCells.Fixed(1)

                                // Fixed(3) in landscape and Fixed(1) in portrait. For example,
                                // nine items form three rows in landscape and nine rows in
                                // portrait.
                                LazyVerticalGrid(
                                    columns = columns,
                                    modifier = Modifier.fillMaxSize()
                                ) {
                                    // fileId is the stable item key, so each fileId must be unique
                                    // within newsList, because a lazy grid throws on duplicate
                                    // keys. It also lets items keep their state when the list is
                                    // reordered.
                                    itemsIndexed(
                                        items = newsList,
                                        key = { _, news -> news.fileId }
                                    ) { _, news ->
                                        NewsActivityItem(newsList,
                                            model = model,
                                            isLandscape,
                                            this@NewsActivity,
                                            showAddButton,
                                            news,
                                        )
                                    }
                                }

                                // Show loading indicator at bottom when loading more
                                if (isLoading && newsList.isNotEmpty()) {
                                    // Drawn inside the same Box after the grid, so it overlays the
                                    // grid's bottom edge rather than taking space in the list.
                                    CircularProgressIndicator(
                                        modifier = Modifier
                                            .align(Alignment.BottomCenter)
                                            .padding(16.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps a category key to its display label. Matching ignores case because the key is lowercased
 * first.
 */
fun translateCategory(category: String): String {
    // Unknown keys fall to the else branch. That branch removes every occurrence of "news" in any
    // case, so "NewsWeather" becomes "Weather". A key that is only "news" becomes empty and falls
    // back to the general label.
    return when (category.lowercase()) {
        "newsgeneral" -> "عمومی"
        "newseconomic" -> "اقتصادی"
        "newspolitical" -> "سیاسی"
        "newssports" -> "ورزشی"
        "newscultural" -> "فرهنگی"
        "newssocial" -> "اجتماعی"
        "newstechnology" -> "فناوری"
        "newsinternational" -> "بین‌المللی"
        "newsrealestate" -> "املاک"
        "newsrecreation" -> "تفریحی"
        "newsaccommodation" -> "اقامتی"
        "newscommercial" -> "تجاری"
        else -> category.replace("news", "", ignoreCase = true).ifEmpty { "عمومی" }
    }
}

/**
 * Returns one fixed color per known category key, matched case-insensitively, and a single
 * fallback color for any other key, including the empty string. These values must match the colors
 * in NewsFilterBottomSheet.
 */
fun getCategoryColor(category: String): Color {
    return when (category.lowercase()) {
        "newsgeneral" -> Color(0xFF2196F3)
        "newseconomic" -> Color(0xFF4CAF50)
        "newspolitical" -> Color(0xFFF44336)
        "newssports" -> Color(0xFFFF9800)
        "newscultural" -> Color(0xFF9C27B0)
        "newssocial" -> Color(0xFF3F51B5)
        "newstechnology" -> Color(0xFF607D8B)
        "newsinternational" -> Color(0xFF795548)
        "newsrealestate" -> Color(0xFFE91E63)
        "newsrecreation" -> Color(0xFF009688)
        "newsaccommodation" -> Color(0xFF673AB7)
        "newscommercial" -> Color(0xFFFF5722)
        else -> Color(0xFF9E9E9E)
    }
}

/**
 * Renders one news item as a card, in full or compact form. Tapping opens the detail screen. Long
 * press opens the admin options only when isAdmin is true. Deleting goes through
 * viewModel.deleteNews followed by a refresh. onEditNews is left to the caller, which decides how
 * editing happens.
 */
@Composable
fun NewsCard(
    news: NewsItem,
    viewModel: NewsViewModel,
    isAdmin: Boolean,
    isCompact: Boolean = false,
    onEditNews: (NewsItem) -> Unit
) {
    // All three flags use plain remember, so they belong to this card's place in the composition
    // and reset when the card leaves it. The favorite toggle changes nothing outside this card.
    var isFavorite by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showOptionsDialog by remember { mutableStateOf(false) }

    // لینک اشتراک‌گذاری خبر
    val context = LocalContext.current
    // Recomputed only when slug or fileId changes. With a slug, the link is
    // base/news/category/slug. Without one, it falls back to base/news/id/fileId, so an item with
    // an empty slug still gets a working link.
    val shareUrl = remember(news.slug, news.fileId) {
        if (news.slug.isNotEmpty()) {
            "${ServerConfig.getBaseUrl(context)}/news/${news.category}/${news.slug}"
        } else {
            "${ServerConfig.getBaseUrl(context)}/news/id/${news.fileId}"
        }
    }

    // دیالوگ گزینه‌های ادمین
    if (showOptionsDialog) {
        // The options dialog has an empty confirm slot. Its two actions are full-width buttons in
        // the body, and each closes the dialog before acting.
        AlertDialog(
            onDismissRequest = { showOptionsDialog = false },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { showOptionsDialog = false }) {
                    Text("انصراف")
                }
            },
            title = { Text("گزینه‌های مدیریت", fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    TextButton(
                        onClick = {
                            showOptionsDialog = false
                            onEditNews(news)
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("ویرایش خبر", fontWeight = FontWeight.Bold)
                    }
                    TextButton(
                        onClick = {
                            showOptionsDialog = false
                            showDeleteDialog = true
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("حذف خبر", color = Color.Red, fontWeight = FontWeight.Bold)
                    }
                }
            }
        )
    }

    // دیالوگ تأیید حذف
    if (showDeleteDialog) {
        // Asks for confirmation before deleting, because the delete cannot be undone.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteDialog = false
                        viewModel.deleteNews(news.fileId) { success ->
                            if (success) {
                                // The list is reloaded only when the delete reports success. On
                                // failure the card stays and nothing is shown to the user.
                                viewModel.refresh()
                            }
                        }
                    }
                ) {
                    Text("حذف", fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text("انصراف")
                }
            },
            title = { Text("حذف خبر", fontWeight = FontWeight.Bold) },
            text = { Text("آیا از حذف این خبر مطمئن هستید؟ این عمل قابل بازگشت نیست.")
            }
        )
    }

    // Taps are handled in pointerInput instead of Card's onClick, so that one detector can tell a
    // short tap from a long press on the same card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(if (isCompact) 4.dp else 8.dp)
            .pointerInput(news) {
                // The pointerInput block is keyed by news, so the detector restarts and its
                // lambdas capture the current item when the card is reused for another item.
                detectTapGestures(
                    // ✅✅✅ اینجا: فقط کلیک‌های ساده (لمس کوتاه)
                    onTap = {
                        val intent = Intent(context, NewsDetailActivity::class.java).apply {
                            // Sends the item's fields as extras, so the detail screen can draw
                            // them before any fetch. The extra names here must match the names
                            // NewsDetailActivity reads.
                            putExtra("fileId", news.fileId)
                            putExtra("slug", news.slug)
                            putExtra("title", news.title)
                            putExtra("shortDescription", news.shortDescription)
                            putExtra("imageUrl", news.imageUrl) // عکس خام - بدون تغییر
                            putExtra("category", news.category)
                            putExtra("categoryName", news.categoryName)
                            putExtra("date", news.date)
                            putExtra("weekDay", news.weekDay)
                            putExtra("viewCount", news.viewCount)
                        }
                        context.startActivity(intent)
                    },
                    // اینجا: فقط لمس بلند (مدیر)
                    onLongPress = {
                        if (isAdmin) {
                            // Non-admin long presses are ignored.
                            showOptionsDialog = true
                        }
                    }
                )
            },
        shape = RoundedCornerShape(if (isCompact) 12.dp else 16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // تصویر خبر
            if (news.imageUrl.isNotEmpty()) {
                // The image request is sized 400×220 when compact and 800×440 otherwise. Both the
                // memory and disk cache keys are the fileId, not the URL, so an item's image is
                // looked up by its id. ContentScale.Fit shows the whole image inside the
                // fixed-height box, leaving empty space instead of cropping.
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(news.imageUrl) // عکس خام - بدون تغییر
                        .crossfade(true)
                        .size(Size(if (isCompact) 400 else 800, if (isCompact) 220 else 440))
                        .memoryCacheKey(news.fileId)
                        .diskCacheKey(news.fileId)
                        .build(),
                    contentDescription = news.imageAlt,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isCompact) 120.dp else 220.dp)
                        .clip(RoundedCornerShape(if (isCompact) 12.dp else 16.dp)),
                    contentScale = ContentScale.Fit
                )
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = if (isCompact) 8.dp else 16.dp,
                            vertical = if (isCompact) 4.dp else 8.dp
                        )
                ) {
                    Text(
                        text = news.title,
                        style = if (isCompact) {
                            MaterialTheme.typography.bodyMedium
                        } else {
                            MaterialTheme.typography.titleMedium
                        },
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = if (isCompact) 2.dp else 4.dp)
                    )

                    // Compact cards show only the title and the category chip. The description,
                    // the date and views row, and the like and share buttons appear only in the
                    // full layout.
                    if (!isCompact) {
                        Text(
                            text = news.shortDescription,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurface,
                            maxLines = 3,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.dp),
                            lineHeight = 20.sp
                        )

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Every hyphen in the date string is replaced with a slash before
                            // display, and the weekday is shown in front of it.
                            Text(
                                text = "${news.weekDay} - ${news.date.replace("-", "/")}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            // A view count of zero or below hides the label completely.
                            if (news.viewCount > 0) {
                                Text(
                                    text = "${news.viewCount} بازدید",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // No chip is drawn for an empty category key. When there is a key, the
                        // chip's color always comes from the key, while its text uses the
                        // server-supplied categoryName if present.
                        if (news.category.isNotEmpty()) {
                            val categoryColor = getCategoryColor(news.category)

                            Surface(
                                color = categoryColor,
                                shape = RoundedCornerShape(4.dp)
                            ) {
                                Text(
                                    text = if (news.categoryName.isNotEmpty()) news.categoryName else {
                                        translateCategory(news.category)
                                    },
                                    color = Color.White,
                                    fontSize = if (isCompact) 10.sp else 12.sp,
                                    style = MaterialTheme.typography.bodySmall,
                                    modifier = Modifier.padding(
                                        horizontal = if (isCompact) 4.dp else 8.dp,
                                        vertical = if (isCompact) 2.dp else 4.dp
                                    )
                                )
                            }
                        }

                        if (!isCompact) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.End
                            ) {
                                // Only the local isFavorite flag is toggled here. The icon and its
                                // tint switch between the filled and outlined heart.
                                IconButton(
                                    onClick = { isFavorite = !isFavorite },
                                    modifier = Modifier.size(32.dp)
                                ) {
                                    Icon(
                                        imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                                        contentDescription = "پسندیدن",
                                        modifier = Modifier.size(18.dp),
                                        tint = if (isFavorite)
                                            MaterialTheme.colorScheme.primary
                                        else
                                            MaterialTheme.colorScheme.onSurface
                                    )
                                }
                                // Shares the link computed in shareUrl as plain text, through the
                                // system chooser, so the user picks the target app each time.
                                IconButton(
                                    onClick = {
                                        val shareIntent = Intent().apply {
                                            action = Intent.ACTION_SEND
                                            putExtra(Intent.EXTRA_TEXT, shareUrl)
                                            type = "text/plain"
                                        }
                                        context.startActivity(Intent.createChooser(shareIntent, "اشتراک‌گذاری خبر"))
                                    },
                                    modifier = Modifier.size(32.dp)
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Share,
                                        contentDescription = "اشتراک‌گذاری",
                                        modifier = Modifier.size(18.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows every category as a tappable card in a modal sheet. A tap reports the raw key and a title
 * for the top bar. The sheet does not close itself, so the caller must hide it in
 * onCategorySelected or onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsFilterBottomSheet(
    onDismiss: () -> Unit,
    onCategorySelected: (String, String) -> Unit
) {
    // The twelve entries are split by chunked(6) into two rows of six, which is where the two-row
    // layout comes from. Adding a thirteenth entry would start a third row with one card.
    val categories = listOf(
        CategoryItem("عمومی", "newsgeneral", Icons.Rounded.Public, Color(0xFF2196F3)),
        CategoryItem("اقتصادی", "newseconomic", Icons.Rounded.Payments, Color(0xFF4CAF50)),
        CategoryItem("سیاسی", "newspolitical", Icons.Rounded.AccountBalance, Color(0xFFF44336)),
        CategoryItem("ورزشی", "newssports", Icons.Rounded.SportsSoccer, Color(0xFFFF9800)),
        CategoryItem("فرهنگی", "newscultural", Icons.Rounded.TheaterComedy, Color(0xFF9C27B0)),
        CategoryItem("اجتماعی", "newssocial", Icons.Rounded.Groups, Color(0xFF3F51B5)),
        CategoryItem("فناوری", "newstechnology", Icons.Rounded.Memory, Color(0xFF607D8B)),
        CategoryItem("بین‌المللی", "newsinternational", Icons.Rounded.Language, Color(0xFF795548)),
        CategoryItem("املاک", "newsrealestate", Icons.Rounded.Home, Color(0xFFE91E63)),
        CategoryItem("تفریحی", "newsrecreation", Icons.Rounded.BeachAccess, Color(0xFF009688)),
        CategoryItem("اقامتی", "newsaccommodation", Icons.Rounded.Hotel, Color(0xFF673AB7)),
        CategoryItem("تجاری", "newscommercial", Icons.Rounded.Business, Color(0xFFFF5722))
    ).chunked(6)

    // The sheet takes at most 85% of the screen height. Swiping it away or tapping outside calls
    // onDismiss without selecting anything.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.fillMaxHeight(0.85f),
        dragHandle = {
            BottomSheetDefaults.DragHandle(
                modifier = Modifier.padding(vertical = 16.dp)
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
        ) {
            // عنوان
            Text(
                "انتخاب دسته‌بندی",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // نمایش در دو سطر
            categories.forEachIndexed { rowIndex, rowItems ->
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = if (rowIndex < categories.size - 1) 8.dp else 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Each card is 85 dp wide, so six cards need about 510 dp. On a narrower
                    // screen the LazyRow scrolls sideways, and on a wider one SpaceBetween spreads
                    // the cards out.
                    items(rowItems.size) { index ->
                        val category = rowItems[index]
                        // The title passed back is the display name prefixed with the same word
                        // the activity uses as its default title, so the top bar reads the same
                        // way for every category.
                        ElevatedCard(
                            onClick = {
                                onCategorySelected(
                                    category.englishName,
                                    "خبر ${category.persianName}"
                                )
                            },
                            modifier = Modifier
                                .width(85.dp)
                                .height(80.dp)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(4.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center
                            ) {
                                Icon(
                                    category.icon,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = category.color
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    category.persianName,
                                    style = MaterialTheme.typography.bodySmall,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
