/*
 * Shows a taxi menu: a top bar whose back button closes the hosting activity, a banner image
 * loaded from the server base URL, and a grid of fifteen tiles. Orientation, read from the current
 * configuration, picks the grid's column count and the banner's height: 8 columns and 120dp in
 * landscape, 5 and 180dp in portrait. Tapping a tile opens TafrihatActivity with that tile's label
 * as the "title" extra. TaxiActivity only installs TaxiScreen as its content.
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
import androidx.compose.material.icons.filled.AirportShuttle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.CarRental
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.ElectricCar
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LocalTaxi
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.PersonPin
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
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

class TaxiActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen takes no arguments and reads its context and configuration from composition
        // locals itself.
        setContent {TaxiScreen()}
    }
}

/**
 * The opt-in covers the experimental Material 3 API used by the top app bar.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun TaxiScreen() {

    // The host context serves three jobs: closing the screen, building the banner URL and starting
    // TafrihatActivity. Because the back button uses a safe cast, it does nothing when this
    // context is not a ComponentActivity.
    val context = LocalContext.current

    // Tiles appear in this order, filling the grid row by row: 5 columns give three full rows,
    // while 8 columns give a row of 8 and a row of 7. Each title is shown as the tile label and
    // also sent as the "title" extra, so editing the text changes what the next screen receives.
    // The colors are ARGB values with FF alpha, so every tint is opaque.
    val taxiItems = listOf(
        TaxiGridItem(Icons.Default.LocalTaxi, "تاکسی معمولی", Color(0xFF2196F3)),
        TaxiGridItem(Icons.Default.AirportShuttle, "تاکسی فرودگاه", Color(0xFFE91E63)),
        TaxiGridItem(Icons.Default.DirectionsCar, "تاکسی تشریفات", Color(0xFFFF9800)),
        TaxiGridItem(Icons.Default.ElectricCar, "تاکسی برقی", Color(0xFF4CAF50)),
        TaxiGridItem(Icons.Default.PersonPin, "تاکسی بانوان", Color(0xFF9C27B0)),
        TaxiGridItem(Icons.Default.Groups, "تاکسی ون", Color(0xFF607D8B)),
        TaxiGridItem(Icons.Default.LocationOn, "مسیریاب", Color(0xFFFF5722)),
        TaxiGridItem(Icons.Default.Navigation, "گشت شهری", Color(0xFF00BCD4)),
        TaxiGridItem(Icons.Default.Schedule, "رزرو تاکسی", Color(0xFF795548)),
        TaxiGridItem(Icons.Default.AttachMoney, "تخمین کرایه", Color(0xFF8BC34A)),
        TaxiGridItem(Icons.Default.CarRental, "اجاره با راننده", Color(0xFF3F51B5)),
        TaxiGridItem(Icons.Default.SupportAgent, "پشتیبانی", Color(0xFFF44336)),
        TaxiGridItem(Icons.Default.History, "سفرهای قبلی", Color(0xFF009688)),
        TaxiGridItem(Icons.Default.Payment, "کیف پول", Color(0xFFFF4081)),
        TaxiGridItem(Icons.Default.Star, "تاکسی\u200cهای برتر", Color(0xFF673AB7))
    )

    // The empty title leaves only the back icon in the bar. The bar uses the background color so
    // it blends with the screen, and the Scaffold padding applied below keeps the content from
    // sliding under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }) {
                        Icon(Icons.Default.ArrowBack, null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        }
    ) { padding ->

        // 🔥 تشخیص جهت گوشی
        val configuration = LocalConfiguration.current
        // Reading LocalConfiguration here lets the column count and banner height follow the
        // current orientation each time this recomposes.
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        val gridColumns = if (isLandscape) 8 else 5
        val cardHeight = if (isLandscape) 120.dp else 180.dp

        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The height is set before the padding, so the padding sits inside the fixed height.
            // That leaves an image area of 180 − 12 = 168dp in portrait and 108dp in landscape,
            // and the side padding trims 24dp from the width.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(cardHeight)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The URL is the configured base URL with a fixed path appended. Crop scales the
                // image to cover the whole card and cuts off whatever overflows.
                AsyncImage(
                    model = ServerConfig.getBaseUrl(context) + "/Dubai/image/taxi.jpg",
                    contentDescription = "Taxi Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Tile width is the screen width minus 24dp of content padding and 8dp per gap, shared
            // across the columns. On a 360dp portrait screen that gives (360 − 24 − 4×8) / 5 =
            // 60.8dp. On an 800dp landscape screen it gives (800 − 24 − 7×8) / 8 = 90dp. The grid
            // scrolls when the rows need more height than is left below the banner.
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridColumns),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are addressed by position only, with no keys, so reordering the list moves
                // labels and targets together.
                items(taxiItems.size) { index ->
                    val item = taxiItems[index]

                    // The square aspect ratio makes height equal the computed column width.
                    // Clipping comes before clickable, so the press ripple keeps the 16dp rounded
                    // corners.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                val intent = Intent(context, TafrihatActivity::class.java)
                                // The tile's label is the only data sent to TafrihatActivity,
                                // under the key "title".
                                intent.putExtra("title", item.title)
                                context.startActivity(intent)
                            },
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        // With the 6dp inner padding, the icon and label are centered on both axes
                        // inside the square.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(6.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.title,
                                modifier = Modifier.size(24.dp),
                                tint = item.color
                            )

                            Spacer(modifier = Modifier.height(4.dp))

                            // The explicit 10sp overrides the size in bodySmall. With a single
                            // line allowed, a longer label is cut off instead of wrapping.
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
