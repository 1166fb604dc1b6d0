/*
 * Shows the real-estate category page: an activity hosts a Compose screen that draws a
 * server-loaded banner above a fixed grid of ten icon tiles. RealEstateActivity wraps
 * RealEstateScreen in the app theme and a full-size background Surface, and hands it finish() as
 * the back action. The screen reads the device orientation on each composition to pick the column
 * count and banner height, so rotating reflows the grid. Tapping a tile starts TafrihatActivity
 * and passes only the tile's title string as an extra.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme

class RealEstateActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DubaiAppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Passing finish() as onBack means the toolbar arrow closes this activity and
                    // returns to whatever started it.
                    RealEstateScreen(onBack = { finish() })
                }
            }
        }
    }
}

/**
 * Banner above a grid of RealEstateGridItem tiles; a tile opens TafrihatActivity with its title, like the
 * other category grids.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RealEstateScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The list is built inside the composable, so it is rebuilt on every recomposition, and its
    // order is the tile order. With ten entries, portrait (5 columns) fills exactly two rows, and
    // landscape (8 columns) gives one full row plus a row of two.
    val gridItems = listOf(
        RealEstateGridItem(Icons.Default.Apartment, "خرید آپارتمان", Color(0xFF2196F3)),
        RealEstateGridItem(Icons.Default.House, "خرید ویلا", Color(0xFFE91E63)),
        RealEstateGridItem(Icons.Default.Key, "اجاره آپارتمان", Color(0xFFFF9800)),
        RealEstateGridItem(Icons.Default.Villa, "اجاره ویلا", Color(0xFF4CAF50)),
        RealEstateGridItem(Icons.Default.Store, "مغازه و تجاری", Color(0xFF9C27B0)),
        RealEstateGridItem(Icons.Default.Business, "دفتر کار", Color(0xFF607D8B)),
        RealEstateGridItem(Icons.Default.Landscape, "زمین", Color(0xFFFF5722)),
        RealEstateGridItem(Icons.Default.Warehouse, "انبار", Color(0xFF00BCD4)),
        RealEstateGridItem(Icons.Default.Hotel, "اقامت کوتاه‌مدت", Color(0xFF795548)),
        RealEstateGridItem(Icons.Default.Handshake, "مشاوران املاک", Color(0xFF8BC34A))
    )

    // Scaffold hands the content a padding value for the top bar, and the Column applies it so the
    // banner does not sit under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("املاک") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        }
    ) { padding ->
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        // A rotation changes the configuration and recomposes with new values: landscape gets 8
        // columns and a 120dp banner, portrait gets 5 columns and 180dp, which leaves more height
        // for the grid on the short side.
        val columns = if (isLandscape) 8 else 5
        val cardHeight = if (isLandscape) 120.dp else 180.dp
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Height is fixed before the paddings, so the paddings sit inside it: in portrait the
            // visible card is 180 - 12 = 168dp tall and 24dp narrower than the screen.
            Card(
                modifier = Modifier.fillMaxWidth().height(cardHeight).padding(horizontal = 12.dp).padding(bottom = 12.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The banner is fetched asynchronously from the server base URL plus a fixed path.
                // Crop fills the card and cuts off any overflow instead of letterboxing.
                AsyncImage(
                    model = ServerConfig.getBaseUrl(context) + "/Dubai/image/realestate.jpg",
                    contentDescription = "Real Estate Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            // The fixed column count splits the width left after the 12dp content padding and 8dp
            // gaps. On a 360dp portrait screen each tile is (360 - 24 - 4*8) / 5 = 60.8dp wide.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(gridItems.size) { index ->
                    val item = gridItems[index]
                    // clip comes before clickable so the press ripple stays inside the rounded
                    // shape. aspectRatio(1f) makes each tile as tall as its column is wide.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Every tile launches the same activity, so the "title" extra is
                                // the only thing that tells the tiles apart on the next screen.
                                val intent = Intent(context, TafrihatActivity::class.java)
                                intent.putExtra("title", item.title)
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
                            // The title also serves as the icon's accessibility label, and the
                            // icon takes the tile's own tint while the card keeps the surface
                            // color.
                            Icon(imageVector = item.icon, contentDescription = item.title, modifier = Modifier.size(24.dp), tint = item.color)
                            Spacer(modifier = Modifier.height(4.dp))
                            // The explicit 10sp overrides the size from bodySmall. maxLines = 1
                            // cuts longer titles so they cannot grow the square tile.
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
