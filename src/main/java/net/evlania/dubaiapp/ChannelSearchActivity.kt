/*
 * Hosts the channel explore screens. The activity shows either a three-page discover screen or a
 * paged list for one category, depending on whether a "category" extra was passed. The discover
 * screen loads discovery sections and the full channel list once, then filters that list locally
 * by the search query. It saves the selected pager page in shared preferences, so the screen
 * reopens on the same tab. The category screen fetches CATEGORY_PAGE_SIZE channels at a time, and
 * each further page starts at an offset equal to the number of channels already held. Both screens
 * draw rows with DiscoverChannelRow, which opens a channel through openChannel and toggles
 * following through followChannelViaServer.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import kotlinx.coroutines.launch
import androidx.activity.compose.setContent
import net.evlania.dubaiapp.data.database.AppDatabase

/** Explore: channel sections and search (with the "category" extra, that category's channels). */
class ChannelSearchActivity : androidx.activity.ComponentActivity() {
    /**
     * Routes to one of the two screens once, at creation, from the launching intent's extras.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "mobile" extra becomes an empty string. DiscoverChannelRow then never matches
        // the user against a channel's creator.
        val mobile = intent.getStringExtra("mobile") ?: ""
        // An empty or absent category selects the discover screen. Any other value is passed to
        // the category screen unchanged.
        val category = intent.getStringExtra("category") ?: ""
        setContent {
            net.evlania.dubaiapp.ui.theme.DubaiAppTheme {
                // Both screens get finish as their back action, so their close icon ends this
                // activity.
                if (category.isEmpty()) ChannelDiscoverScreen(mobile) { finish() }
                else ChannelCategoryScreen(mobile, category) { finish() }
            }
        }
    }
}

/** Follows (subscribe) or unfollows (unsubscribe) the channel on the server; true when it succeeded. */
suspend fun followChannelViaServer(context: Context, channelId: String, follow: Boolean): Boolean =
    if (follow) subscribeToChannel(context, channelId) else unsubscribeFromChannel(context, channelId)

/**
 * Page size for the category screen. It is sent on the first request and on every load-more
 * request.
 */
private const val CATEGORY_PAGE_SIZE = 50

/**
 * Starts ChatActivity as a group chat. The channel id is sent as "usermobile", "groupId" and
 * "uniqueId" alike, so the chat screen sees the channel by one identifier. The context must be
 * able to start an activity.
 */
internal fun openChannel(context: Context, channel: ChannelInfo) {
    context.startActivity(
        android.content.Intent(context, ChatActivity::class.java).apply {
            putExtra("usermobile", channel.channelId)
            putExtra("username", channel.name)
            putExtra("avatarPath", channel.avatar)
            putExtra("isGroup", true)
            putExtra("groupId", channel.channelId)
            putExtra("uniqueId", channel.channelId)
            putExtra("memberCount", channel.memberCount)
        }
    )
}

/**
 * Replaces each ASCII digit with the character at the same index in fa and leaves every other
 * character as it is. For example, "305" becomes "۳۰۵" and "12a" becomes "۱۲a".
 */
private fun faDigits(s: String): String {
    val fa = "۰۱۲۳۴۵۶۷۸۹"
    return s.map { c -> if (c in '0'..'9') fa[c - '0'] else c }.joinToString("")
}

/**
 * Counts of 1000 or more are shown in whole thousands, using integer division. For example, 1500
 * gives "۱ هزار" and 999 gives "۹۹۹". The followers word is then appended after a space.
 */
private fun followersText(count: Int): String {
    val label = if (count >= 1000) faDigits("${count / 1000}") + " هزار" else faDigits("$count")
    return "$label دنبال‌کننده"
}

// ── Explore screen: 3 pages — Channels / Businesses / MiniApps ────────────────
// Channels tab: category sections, or the channel search results while the
// search bar is open. The selected tab is remembered in "explore_prefs".

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelDiscoverScreen(mobile: String, onBack: () -> Unit) {
    val context  = LocalContext.current
    // Private preferences file that holds only the last selected explore tab.
    val prefs    = context.getSharedPreferences("explore_prefs", Context.MODE_PRIVATE)
    // Both lists start empty and isLoading starts true, so the channels page shows a spinner until
    // the one-time load below finishes.
    var sections   by remember { mutableStateOf<List<ChannelSection>>(emptyList()) }
    var allChannels by remember { mutableStateOf<List<ChannelInfo>>(emptyList()) }
    var isLoading  by remember { mutableStateOf(true) }
    var isSearching by remember { mutableStateOf(false) }
    var query      by remember { mutableStateOf("") }
    val scope      = androidx.compose.runtime.rememberCoroutineScope()
    // The pager has three pages. It starts on the page index saved by the effect below, or on page
    // 0 the first time.
    val pagerState = androidx.compose.foundation.pager.rememberPagerState(
        initialPage = prefs.getInt("explore_tab", 0)
    ) { 3 }
    // Keyed on currentPage, so every page change writes the new index back. Tapping a tab pill and
    // swiping both reach this effect.
    androidx.compose.runtime.LaunchedEffect(pagerState.currentPage) {
        prefs.edit().putInt("explore_tab", pagerState.currentPage).apply()
    }

    // Runs once while this screen stays composed. Discovery sections are fetched first, then the
    // channel list. isLoading is cleared only after both calls return.
    LaunchedEffect(Unit) {
        sections    = fetchChannelDiscovery(context)
        allChannels = fetchChannels(context, mobile)
        isLoading   = false
    }

    // Recomputed on every recomposition from allChannels. The query is trimmed and matched
    // case-insensitively against channel names only. For example, "  news" matches "Daily News". A
    // blank query yields no results.
    val searchResults = if (query.isBlank()) emptyList()
        else allChannels.filter { it.name.contains(query.trim(), ignoreCase = true) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.Close, null) } },
                // The search button toggles the top search bar; tapping it
                // again closes it and clears the query.
                actions = {
                    androidx.compose.material3.IconButton(onClick = {
                        isSearching = !isSearching
                        if (!isSearching) query = ""
                    }) {
                        // The icon and its description change with isSearching, so the same button
                        // both opens and closes the bar.
                        androidx.compose.material3.Icon(
                            if (isSearching) Icons.Default.Close else Icons.Default.Search,
                            if (isSearching) "بستن جستجو" else "جستجو",
                            tint = Color.White,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1565C0)),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(padding)) {

            // ── Explore-level search bar (shown when the search icon is
            // toggled). It drives whichever tab is visible: channels,
            // businesses or mini apps.
            if (isSearching) {
                // One query string serves all three pages. Only the placeholder follows the
                // current page, and clearing the query keeps the bar open.
                OutlinedTextField(
                    value = query, onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    placeholder = { Text(when (pagerState.currentPage) {
                        // Page 1 holds businesses, page 2 holds mini apps, and page 0 falls to the
                        // channel placeholder.
                        1    -> "جستجوی نام رستوران…"
                        2    -> "جستجوی ابزار…"
                        else -> "جستجوی نام کانال…"
                    }) },
                    leadingIcon = { Icon(Icons.Default.Search, null) },
                    trailingIcon = { if (query.isNotEmpty()) IconButton(onClick = { query = "" }) { Icon(Icons.Default.Close, null) } },
                    singleLine = true,
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(18.dp),
                )
            }

            // ── Compact pill tabs ──
            val tabLabels = listOf("کانال‌ها", "کسب‌وکارها", "اَپلیکیشن‌ها")
            // Pill-shaped track behind the three tab labels, drawn with the surfaceVariant color.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(50))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                androidx.compose.foundation.layout.Row(
                    Modifier.fillMaxWidth().padding(4.dp),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
                ) {
                    // Each tab index equals its pager page index. The order of tabLabels must
                    // therefore match the page when below.
                    tabLabels.forEachIndexed { tabIdx, title ->
                        val selected = pagerState.currentPage == tabIdx
                        // Equal weights give every pill the same width. A tap animates the pager,
                        // which changes currentPage and so the saved tab.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .clip(androidx.compose.foundation.shape.RoundedCornerShape(50))
                                .background(
                                    if (selected) MaterialTheme.colorScheme.primary else Color.Transparent
                                )
                                .clickable { scope.launch { pagerState.animateScrollToPage(tabIdx) } }
                                .padding(vertical = 8.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                title,
                                color = if (selected) MaterialTheme.colorScheme.onPrimary
                                        else MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 13.sp,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }

            // Pages 1 and 2 receive the query as a parameter. Page 0 and any other index show the
            // channels content.
            androidx.compose.foundation.pager.HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
            ) { page ->
                when (page) {
                    1    -> BusinessExploreList(query)
                    2    -> MiniAppsExploreList(query)
                    else -> when {
                        // Loading is checked before searching, so results are never filtered from
                        // the still-empty initial list.
                        isLoading -> CenterBox { CircularProgressIndicator() }
                        // Search results replace the sections only while the search bar is open.
                        // Closing the bar also clears the query.
                        isSearching -> {
                            // Render the shared search results in the channels tab only.
                            if (query.isBlank()) {
                                // An open bar with a blank query and a query with no matches each
                                // show a centered placeholder instead of a list.
                                CenterBox { Text("") }
                            } else if (searchResults.isEmpty()) {
                                CenterBox { Text("") }
                            } else {
                                LazyColumn(Modifier.fillMaxSize()) {
                                    // Rows are keyed by channelId, and LazyColumn requires these
                                    // keys to be unique within the list.
                                    items(searchResults, key = { it.channelId }) { channel ->
                                        DiscoverChannelRow(channel, mobile, onOpen = { openChannel(context, channel) })
                                    }
                                }
                            }
                        }
                        // Reached only after loading, with the search bar closed and no sections
                        // returned.
                        sections.isEmpty() -> CenterBox { Text("") }
                        else -> {
                            LazyColumn(Modifier.fillMaxSize()) {
                                // Each section adds a header item, keyed by its category, followed
                                // by that section's channel rows. All of these share one scrolling
                                // list.
                                sections.forEach { section ->
                                    item(key = "header_${section.category}") {
                                        // The header shows the category's label. Its see-all
                                        // action starts this activity again with the category
                                        // extra, which opens ChannelCategoryScreen.
                                        SectionHeader(
                                            title   = ChannelCategories.labelOf(section.category),
                                            onSeeAll = {
                                                val i = android.content.Intent(context, ChannelSearchActivity::class.java)
                                                i.putExtra("mobile", mobile)
                                                i.putExtra("category", section.category)
                                                context.startActivity(i)
                                            },
                                        )
                                    }
                                    items(section.channels, key = { it.channelId }) { channel ->
                                        DiscoverChannelRow(channel, mobile, onOpen = { openChannel(context, channel) })
                                    }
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
 * Places the title at the start and a text button at the end of a full-width row, separated by
 * SpaceBetween.
 */
@Composable
private fun SectionHeader(title: String, onSeeAll: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier, color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        TextButton(onClick = onSeeAll) { Text("") }
    }
}

// ── Category see-all screen ───────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChannelCategoryScreen(mobile: String, category: String, onBack: () -> Unit) {
    // Shows every channel of one category, loading further pages only when the user asks for them.
    val context  = LocalContext.current
    val scope    = rememberCoroutineScope()
    var channels by remember { mutableStateOf<List<ChannelInfo>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var isLoadingMore by remember { mutableStateOf(false) }
    // Starts false, so no load-more footer appears until a response reports that more channels
    // exist.
    var hasMore  by remember { mutableStateOf(false) }

    // Loads the first page from offset 0, then clears the spinner after storing the channels and
    // the hasMore flag.
    LaunchedEffect(Unit) {
        val result = fetchChannelsPage(context, mobile, CATEGORY_PAGE_SIZE, 0, category)
        channels = result.channels
        hasMore  = result.hasMore
        isLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(ChannelCategories.labelOf(category), color = Color.White) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.Close, null) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1565C0)),
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(padding)) {
            when {
                // The spinner covers only the first load. Later pages show their own small spinner
                // in the footer.
                isLoading -> CenterBox { CircularProgressIndicator() }
                channels.isEmpty() -> CenterBox { Text("") }
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    items(channels, key = { it.channelId }) { channel ->
                        DiscoverChannelRow(channel, mobile, onOpen = { openChannel(context, channel) })
                    }
                    // The footer exists only while the latest response said more channels remain.
                    if (hasMore) {
                        item(key = "load_more") {
                            Box(Modifier.fillMaxWidth().padding(vertical = 14.dp), contentAlignment = Alignment.Center) {
                                // While a page loads, a spinner replaces the button. This prevents
                                // a second request from the footer until the first one finishes.
                                if (isLoadingMore) {
                                    CircularProgressIndicator(Modifier.size(22.dp))
                                } else {
                                    OutlinedButton(onClick = {
                                        scope.launch {
                                            isLoadingMore = true
                                            // The offset is the number already loaded. After two
                                            // full pages it is 100. New channels are appended in
                                            // the order returned.
                                            val r = fetchChannelsPage(context, mobile, CATEGORY_PAGE_SIZE, channels.size, category)
                                            channels = channels + r.channels
                                            hasMore  = r.hasMore
                                            isLoadingMore = false
                                        }
                                    }) { Text("") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// ── Discover channel row ──────────────────────────────────────────────────────

@Composable
internal fun DiscoverChannelRow(info: ChannelInfo, mobile: String, onOpen: () -> Unit) {
    // One channel entry with its avatar, name, verified mark, follower count and an action button.
    // The row's state is tied to the channel id.
    val context = LocalContext.current
    val baseUrl  = ServerConfig.getBaseUrl(context)
    val scope    = rememberCoroutineScope()
    // The user counts as creator when the flag is set, or when createdBy equals a non-empty
    // mobile. An empty mobile never matches.
    val isCreatorOrMember = info.isCreator || (mobile.isNotEmpty() && info.createdBy == mobile)
    // Keyed on channelId, so a row reused for another channel gets fresh state. Following starts
    // from info.isAdmin.
    var isFollowing by remember(info.channelId) { mutableStateOf(info.isAdmin) }
    var isBusy     by remember(info.channelId) { mutableStateOf(false) }

    // Reflect an existing membership as "following".
    LaunchedEffect(info.channelId) {
        // Reads the local membership record for this channel. It can only turn following on and
        // never turns it off.
        val m = AppDatabase.getInstance(context)
            .groupMembershipDao().get(info.channelId)
        if (m != null && m.isMember) isFollowing = true
    }

    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(46.dp).clip(CircleShape).background(Color(0xFFE3F2FD)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Set only for a non-blank avatar that does not start with "http". It is handed to the
            // cache lookup.
            val localPath = info.avatar.takeIf { !it.startsWith("http") && it.isNotBlank() }
            val cachedPath = rememberCachedAvatarPath(
                info.channelId, localPath, info.channelId
            )
            // A cached path takes priority. Otherwise an "http" avatar is used as is, and a
            // relative one is appended to baseUrl. For example, "/a.png" becomes baseUrl +
            // "/a.png". An empty avatar gives an empty string.
            val displayUrl = cachedPath
                ?: when {
                    info.avatar.startsWith("http") -> info.avatar
                    info.avatar.isNotEmpty()       -> "$baseUrl${info.avatar}"
                    else                           -> ""
                }
            // An empty display URL falls back to the campaign icon instead of an image request.
            if (displayUrl.isNotEmpty()) {
                AsyncImage(
                    model = ImageRequest.Builder(context).data(displayUrl).crossfade(true).build(),
                    contentDescription = info.name, modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Icon(
                    Icons.Default.Campaign, null,
                    modifier = Modifier.fillMaxSize().padding(10.dp),
                    tint = Color(0xFF2196F3),
                )
            }
        }
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // With fill set to false, the name shrinks and gets an ellipsis only when space
                // runs out. This keeps the verified mark right after the text.
                Text(
                    info.name, modifier = Modifier.weight(1f, fill = false),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis, maxLines = 1,
                )
                if (info.isVerified) {
                    Spacer(Modifier.width(4.dp))
                    Icon(
                        Icons.Default.Verified, null, modifier = Modifier.size(14.dp),
                        tint = Color(0xFF2196F3),
                    )
                }
            }
            Spacer(Modifier.height(2.dp))
            // Follower count
            Text(
                text     = followersText(info.memberCount),
                color    = Color.Gray,
                fontSize = 12.sp,
            )
        }
        Spacer(Modifier.width(8.dp))

        // The channel's creator gets an open button; everyone else gets a
        // follow toggle.
        if (isCreatorOrMember) {
            // For the creator, the button does the same as tapping the row: it opens the channel.
            Button(
                onClick = onOpen,
                modifier = Modifier.height(32.dp),
                shape    = RoundedCornerShape(16.dp),
                colors   = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0)),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
            ) { Text("") }
        } else {
            Button(
                onClick = {
                    // Ignore taps while a follow/unfollow request is running.
                    if (!isBusy) {
                        // Set before launching, so taps made while the request runs are ignored by
                        // the check above.
                        isBusy = true
                        val channelId = info.channelId
                        // The target state is captured at tap time. isFollowing changes only when
                        // the server call returns true, so a failed call leaves the button
                        // unchanged.
                        val follow = !isFollowing
                        scope.launch {
                            if (followChannelViaServer(context, channelId, follow)) isFollowing = follow
                            // Cleared whatever the result, so the button accepts taps again after
                            // a failure too.
                            isBusy = false
                        }
                    }
                },
                modifier = Modifier.height(32.dp),
                shape    = RoundedCornerShape(16.dp),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp),
                colors   = ButtonDefaults.buttonColors(
                    containerColor = if (isFollowing) MaterialTheme.colorScheme.surfaceVariant else Color(0xFF2E7D32)
                ),
            ) {
                Text(
                    if (isFollowing) "دنبال‌شده" else "دنبال کردن",
                    fontSize = 12.sp,
                    color = if (isFollowing) MaterialTheme.colorScheme.onSurfaceVariant else Color.White,
                )
            }
        }
    }
}

// ── Helpers ───────────────────────────────────────────────────────────────────

@Composable
private fun CenterBox(content: @Composable () -> Unit) {
    // Fills the width but not the height, so content is centered horizontally near the top, inside
    // 32dp of padding.
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { content() }
}
