/*
 * Shows a shopping screen with a top bar, a banner image loaded from the server, and a grid of
 * category cards. ShoppingActivity only sets ShoppingScreen as its content. The screen keeps no
 * state of its own. On each composition it reads the orientation to pick the banner height and the
 * column count. The back button finishes the hosting activity, and a tap on any category starts
 * TafrihatActivity with that category's title as an extra.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Bed
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Chair
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.DevicesOther
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Kitchen
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Toys
import androidx.compose.material.icons.filled.Watch
import androidx.compose.material.icons.filled.WbIncandescent
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade

/**
 * Hosts ShoppingScreen. savedInstanceState is only passed on to super.
 */
class ShoppingActivity : ComponentActivity() {
    /**
     * No intent extras are read here, so the screen looks the same however the activity was
     * started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ShoppingScreen() }
    }
}

/**
 * The opt-in is needed because the Material 3 TopAppBar is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShoppingScreen() {
    // This context is used by the back button, the banner URL and every card click, so all three
    // depend on it being the activity that hosts this screen.
    val context = LocalContext.current

    // ۱۵ دسته‌ی خرید با آیکون و رنگ
    val items = listOf(
        ShoppingGridItem(Icons.Default.Watch, "ساعت", Color(0xFF2196F3)),
        ShoppingGridItem(Icons.Default.PhoneAndroid, "موبایل", Color(0xFFE91E63)),
        ShoppingGridItem(Icons.Default.Chair, "لوازم خانگی", Color(0xFFFF9800)),
        ShoppingGridItem(Icons.Default.Bed, "کالای خواب", Color(0xFF4CAF50)),
        ShoppingGridItem(Icons.Default.DirectionsCar, "خودرو", Color(0xFF9C27B0)),
        ShoppingGridItem(Icons.Default.FitnessCenter, "بدنسازی", Color(0xFF607D8B)),
        ShoppingGridItem(Icons.Default.Computer, "کامپیوتر", Color(0xFFFF5722)),
        ShoppingGridItem(Icons.Default.DevicesOther, "الکترونیک", Color(0xFF00BCD4)),
        ShoppingGridItem(Icons.Default.WbIncandescent, "لوستر", Color(0xFF795548)),
        ShoppingGridItem(Icons.Default.Build, "تاسیسات", Color(0xFF8BC34A)),
        ShoppingGridItem(Icons.Default.Toys, "اسباب بازی", Color(0xFF3F51B5)),
        ShoppingGridItem(Icons.Default.Book, "کتاب", Color(0xFFF44336)),
        ShoppingGridItem(Icons.Default.Checkroom, "پوشاک", Color(0xFF009688)),
        ShoppingGridItem(Icons.Default.Kitchen, "لوازم آشپزخانه", Color(0xFFFF4081)),
        ShoppingGridItem(Icons.Default.Spa, "آرایشی بهداشتی", Color(0xFF673AB7))
    )

    // The padding passed to the content lambda is the space the top bar takes. The Column applies
    // it so the banner starts below the bar instead of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "خرید",
                        fontFamily = FontFamily(Font(R.font.vazir_regular)),
                        fontSize = 14.sp,
                        color = MaterialTheme.colorScheme.onBackground,
                        textAlign = TextAlign.Center
                    )
                },
                navigationIcon = {
                    val onBack: () -> Unit = remember(context) {
                        {
                            // The as? cast gives null for any context that is not a
                            // ComponentActivity, and then the tap does nothing. The lambda is
                            // remembered per context, so IconButton gets the same instance across
                            // recompositions.
                            val act = context as? ComponentActivity
                            act?.finish()
                        }
                    }
                    IconButton(onClick = onBack) {
                        // The icon is auto-mirrored, so in a right-to-left layout the arrow flips
                        // to point the other way.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                            contentDescription = "Back",
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        }
    ) { padding ->

        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Landscape gets a 120 dp banner and 8 columns, and portrait gets 180 dp and 5. The card's
        // padding comes after its height, so the visible banner is 12 dp shorter: 168 dp in
        // portrait and 108 dp in landscape, with 12 dp trimmed from each side.
        val bannerHeight = if (isLandscape) 120.dp else 180.dp

        // تعداد ستون‌های متفاوت بسته به حالت صفحه
        val gridColumns = if (isLandscape) 8 else 5

        // The banner comes first, and the grid after it has no weight. It is measured with the
        // height left below the banner and scrolls inside that space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- بنر بالای صفحه ---
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bannerHeight)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The request builder gets this context, while the URL is built from the outer
                // context. Both values come from LocalContext.
                val localContext = LocalContext.current
                // The URL is the fixed image path appended to whatever ServerConfig.getBaseUrl
                // returns. Disk and memory caching are both off, so Coil keeps no copy and every
                // new load goes to the network. Crossfade fades the image in once it arrives.
                val imageRequest = ImageRequest.Builder(localContext)
                    .data("${ServerConfig.getBaseUrl(context)}/Dubai/image/shopping.jpg")
                    .crossfade(true)
                    .diskCachePolicy(CachePolicy.DISABLED)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .build()

                // Crop fills the whole card and cuts off whatever does not match the banner's
                // proportions.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = "Shopping Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // آیتم‌های گرید (با ستون‌های قابل تغییر بر اساس حالت)
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumns),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Cards are identified by position because no key is given, and the list's order
                // is fixed. With 15 entries, 5 columns make 3 full rows, and 8 columns make 2 rows
                // with 7 cards in the second. Cell width is the grid width minus 24 dp of content
                // padding and 8 dp per gap, divided by the column count. On a 360 dp wide portrait
                // screen that is (360 − 24 − 32) / 5 = 60.8 dp for each square card.
                items(items.size) { index ->
                    val item = items[index]

                    // کارت مربعی هر دسته
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(
                                onClick = remember(context, item) {
                                    {
                                        // The same TafrihatActivity is started for every category.
                                        // ShoppingGridItem is a data class, so the rebuilt list's
                                        // items compare equal and remember(context, item) keeps
                                        // this click lambda across recompositions.
                                        val intent = Intent(context, TafrihatActivity::class.java)
                                        // The extra carries the displayed title text under the
                                        // literal key "title". Whatever reads it must use that
                                        // same key.
                                        intent.putExtra("title", item.title)
                                        context.startActivity(intent)
                                    }
                                }
                            ),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(2.dp)
                    ) {
                        // The content is centred both ways inside 6 dp of padding. The 24 dp icon,
                        // the 4 dp gap and the one-line title must fit in the square cell, about
                        // 60 dp wide in the portrait example above.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(6.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The tint is the category's own color, and the card background comes
                            // from the theme's surface color.
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.title,
                                modifier = Modifier.size(24.dp),
                                tint = item.color
                            )
                            Spacer(Modifier.height(4.dp))
                            // The explicit 10 sp overrides the size from bodySmall. With maxLines
                            // = 1 and the default overflow, a longer title is clipped at the card
                            // edge instead of wrapping.
                            Text(
                                text = item.title,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.bodySmall,
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
