/*
 * Shows a pharmacy category screen: the activity hosts a Compose layout with a back bar, a banner
 * image fetched from the server, and a grid of sixteen fixed category tiles. The grid's column
 * count and the banner height both follow the current orientation, so rotating the device changes
 * the layout. Tapping any tile starts TafrihatActivity and passes that tile's title under the
 * "title" extra, which is the only value that differs between tiles. The back arrow closes the
 * hosting activity.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Coronavirus
import androidx.compose.material.icons.filled.Elderly
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Healing
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.MonitorHeart
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Sanitizer
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material.icons.filled.WbSunny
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage

/**
 * Entry activity that only installs PharmacyScreen as its Compose content; it holds no state of
 * its own.
 */
class PharmacyActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            PharmacyScreen()
        }
    }
}

/**
 * Builds the whole screen from a local item list and the orientation read from LocalConfiguration;
 * it also needs LocalContext to be an activity context, both for the back button and for launching
 * tiles.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PharmacyScreen() {
    val context = LocalContext.current
    // The list is rebuilt on every recomposition because it is not remembered; its order is the
    // grid's order, read row by row.
    val pharmacyItems = listOf(
        PharmacyGridItem(Icons.Default.Medication, "داروخانه", Color(0xFF031E34)),
        PharmacyGridItem(Icons.Default.Medication, "داروهای نسخه\u200cای", Color(0xFF2196F3)),
        PharmacyGridItem(Icons.Default.Healing, "داروهای بدون نسخه", Color(0xFFE91E63)),
        PharmacyGridItem(Icons.Default.Sanitizer, "محصولات بهداشتی", Color(0xFFFF9800)),
        PharmacyGridItem(Icons.Default.Face, "محصولات آرایشی", Color(0xFF4CAF50)),
        PharmacyGridItem(Icons.Default.ChildCare, "کودک و نوزاد", Color(0xFF9C27B0)),
        PharmacyGridItem(Icons.Default.Elderly, "سالمندان", Color(0xFF607D8B)),
        PharmacyGridItem(Icons.Default.FitnessCenter, "تجهیزات پزشکی", Color(0xFFFF5722)),
        PharmacyGridItem(Icons.Default.LocalHospital, "کمک\u200cهای اولیه", Color(0xFF00BCD4)),
        PharmacyGridItem(Icons.Default.Coronavirus, "محصولات ضدعفونی", Color(0xFF795548)),
        PharmacyGridItem(Icons.Default.Spa, "طب سنتی و گیاهی", Color(0xFF8BC34A)),
        PharmacyGridItem(Icons.Default.MonitorHeart, "کنترل سلامت", Color(0xFF3F51B5)),
        PharmacyGridItem(Icons.Default.Sports, "مکمل\u200cهای ورزشی", Color(0xFFF44336)),
        PharmacyGridItem(Icons.Default.WbSunny, "ضد آفتاب", Color(0xFF009688)),
        PharmacyGridItem(Icons.Default.Campaign, "محصولات دهان و دندان", Color(0xFFFF4081)),
        PharmacyGridItem(Icons.Default.Pets, "داروهای دامپزشکی", Color(0xFF673AB7))
    )

    // Scaffold supplies paddingValues so the content column starts below the top bar instead of
    // under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("داروخانه") },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                        // A null contentDescription gives the arrow no spoken label; the tap still
                        // works.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { paddingValues ->
        val orientation = LocalConfiguration.current.orientation
        // Example: the 16 items fill 5 columns in portrait as rows of 5, 5, 5 and 1, and 8 columns
        // in landscape as two full rows.
        val columns = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 8 else 5
        // The banner is made shorter in landscape, where vertical space is scarce, to leave more
        // room for the grid.
        val bannerHeight = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 120.dp else 180.dp

        // Banner and grid are stacked top to bottom in a single column that fills the space inside
        // the scaffold padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // بنر عکس داروخانه
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(bannerHeight)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The banner URL is the image path appended to whatever base URL ServerConfig
                // returns for this context, and it is recomputed each time the card composes.
                val baseUrl = ServerConfig.getBaseUrl(context)
                val pharmacyImageUrl = "$baseUrl/Dubai/image/pharmacy.jpg"
                // Crop fills the whole card and cuts off the image edges wherever its aspect ratio
                // differs from the card's.
                AsyncImage(
                    model = pharmacyImageUrl,
                    contentDescription = "Pharmacy Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Fixed cells divide the available width evenly among the columns, so tiles become
            // narrower as the column count rises.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are addressed by position only, so reordering pharmacyItems changes both
                // which tile appears where and which title each tap sends.
                items(pharmacyItems.size) { index ->
                    val item = pharmacyItems[index]
                    // aspectRatio(1f) makes each tile square, sized to its column width; clip runs
                    // before clickable, so the ripple stays inside the rounded corners.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Every tile targets the same activity, so the receiver can tell
                                // the categories apart only by the title string.
                                val intent = Intent(context, TafrihatActivity::class.java)
                                // The extra is the displayed title text itself, with no separate
                                // id, so editing a label also changes what the receiving activity
                                // gets.
                                intent.putExtra("title", item.title)
                                context.startActivity(intent)
                            },
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        // Centres the icon and label within the square tile, inside 6dp of
                        // padding.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(6.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Each icon is tinted with its item's own colour, and the title
                            // doubles as its accessibility label.
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.title,
                                modifier = Modifier.size(24.dp),
                                tint = item.color
                            )
                            // Fixed 4dp gap between the icon and the label.
                            Spacer(modifier = Modifier.height(4.dp))
                            // With maxLines = 1 at 10sp, a title that is too long for a narrow
                            // tile is cut to one line, most often in the 8-column landscape grid.
                            Text(
                                text = item.title,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
            }
        }
    }
}
