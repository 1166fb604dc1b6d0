/*
 * Shows a grid of entertainment categories below a banner image that is loaded from the server.
 * Tapping a tile opens TafrihatActivity and passes the tile's title as the "title" extra.
 * EntertainmentActivity only hosts EntertainmentScreen, which does all of the work on each
 * composition. It builds a fixed list of 17 tiles and reads the current orientation to choose the
 * column count and the banner height. It also wires the back arrow to finish whichever
 * ComponentActivity the composition's context turns out to be.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import android.content.Context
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
import androidx.compose.material.icons.filled.BeachAccess
import androidx.compose.material.icons.filled.DirectionsBoat
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.Landscape
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Museum
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Nightlife
import androidx.compose.material.icons.filled.Park
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Pool
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material.icons.filled.TheaterComedy
import androidx.compose.material.icons.filled.Water
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
 * A bare host with no state of its own; orientation changes recreate it, and the screen recomputes
 * its layout from the new configuration.
 */
class EntertainmentActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is set without a theme wrapper here, so MaterialTheme lookups below resolve
        // to whatever defaults are in effect at this point.
        setContent {
            EntertainmentScreen()
        }
    }
}

/**
 * The opt-in is needed because TopAppBar and topAppBarColors are marked experimental in Material
 * 3.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun EntertainmentScreen() {
    // This one context is used three ways: to read the server base URL, to finish the activity on
    // back, and to start TafrihatActivity.
    val context = LocalContext.current
    // The list is rebuilt on every recomposition rather than remembered. Each title is used three
    // times: as the tile label, as the icon's content description, and as the extra sent to
    // TafrihatActivity, so editing a title changes what the next screen receives.
    val tafrihatList = listOf(
        TafrihatGridItem(Icons.Default.MusicNote, "\u06a9\u0646\u0633\u0631\u062a \u0648 \u0627\u06cc\u0648\u0646\u062a", Color(0xFFE91E63)),
        TafrihatGridItem(Icons.Default.Place, "\u0627\u0645\u0627\u06a9\u0646 \u062f\u06cc\u062f\u0646\u06cc", Color(0xFF2196F3)),
        TafrihatGridItem(Icons.Default.Museum, "\u0645\u0648\u0632\u0647", Color(0xFF9C27B0)),
        TafrihatGridItem(Icons.Default.SportsSoccer, "\u062a\u0641\u0631\u06cc\u062d\u0627\u062a \u0647\u06cc\u062c\u0627\u0646\u06cc", Color(0xFFFF9800)),
        TafrihatGridItem(Icons.Default.DirectionsBoat, "\u06a9\u0634\u062a\u06cc\u200c\u0647\u0627", Color(0xFF3F51B5)),
        TafrihatGridItem(Icons.Default.Landscape, "\u0648\u06cc\u0648 \u0627\u0632 \u0627\u0631\u062a\u0641\u0627\u0639", Color(0xFF4CAF50)),
        TafrihatGridItem(Icons.Default.Pool, "\u067e\u0627\u0631\u06a9 \u0622\u0628\u06cc", Color(0xFF00BCD4)),
        TafrihatGridItem(Icons.Default.Park, "\u0634\u0647\u0631\u0628\u0627\u0632\u06cc", Color(0xFFFF5722)),
        TafrihatGridItem(Icons.Default.Terrain, "\u0633\u0627\u0641\u0627\u0631\u06cc\u200c\u0647\u0627", Color(0xFF795548)),
        TafrihatGridItem(Icons.Default.LocalFlorist, "\u0628\u0627\u063a \u06af\u0644", Color(0xFF8BC34A)),
        TafrihatGridItem(Icons.Default.DirectionsBus, "\u06af\u0634\u062a\u200c\u0647\u0627\u06cc \u0634\u0647\u0631\u06cc", Color(0xFF607D8B)),
        TafrihatGridItem(Icons.Default.Nightlife, "\u06a9\u0644\u0627\u0628 \u0634\u0628\u0627\u0646\u0647", Color(0xFFF65E94)),
        TafrihatGridItem(Icons.Default.BeachAccess, "\u0633\u0627\u062d\u0644", Color(0xFF009688)),
        TafrihatGridItem(Icons.Default.Restaurant, "\u062a\u0648\u0631 \u063a\u0630\u0627", Color(0xFFFF4081)),
        TafrihatGridItem(Icons.Default.TheaterComedy, "\u062a\u0626\u0627\u062a\u0631", Color(0xFFE91E63)),
        TafrihatGridItem(Icons.Default.Movie, "\u0633\u06cc\u0646\u0645\u0627", Color(0xFF673AB7)),
        TafrihatGridItem(Icons.Default.Water, "\u0627\u0633\u062a\u062e\u0631", Color(0xFF1E88E5))
    )

    // The top bar uses the background colour, so it blends with the page instead of using the
    // default container colour.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { EntertainmentTitle() },
                navigationIcon = {
                    IconButton(onClick = {
                        val activity = context as? ComponentActivity
                        activity?.finish()
                    }) {
                        BackArrowIcon()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { innerPadding ->

        val configuration = LocalConfiguration.current
        // Orientation comes from LocalConfiguration, so rotating the device recomposes with the
        // new column count and banner height.
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // For the 17 tiles, portrait gives 4 rows (5+5+5+2) and landscape gives 3 rows (8+8+1).
        val columns = if (isLandscape) 8 else 5
        // This height applies only to the banner card. The grid tiles size themselves from their
        // column width through aspectRatio.
        val itemHeight = if (isLandscape) 120.dp else 180.dp

        // The banner sits outside the lazy grid, so it stays fixed while only the grid below it
        // scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Padding comes after height in the modifier chain, so the 12dp bottom padding is
            // taken out of itemHeight. In portrait the image gets 180 − 12 = 168dp of height.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The URL is the configured base URL with a fixed path appended. Crop fills the
                // whole card and trims the edges that don't match its aspect ratio.
                AsyncImage(
                    model = ServerConfig.getBaseUrl(context) + "/Dubai/image/sahra.jpg",
                    contentDescription = "Desert Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // Fixed columns split the width evenly after the 12dp content padding and the 8dp gaps
            // are taken out, so more columns mean smaller square tiles.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxWidth()
            ) {
                // Items are addressed by index with no keys, which works because the list is
                // constant within a composition.
                items(tafrihatList.size) { index ->
                    val item = tafrihatList[index]
                    // clip runs before clickable, so the touch ripple is clipped to the same
                    // rounded corners as the card.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // A new TafrihatActivity is started for every tap; the title
                                // string is the only data passed along.
                                val intent = Intent(context, TafrihatActivity::class.java)
                                intent.putExtra("title", item.title)
                                context.startActivity(intent)
                            },
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        // The icon and label are centred both ways inside the square tile, with
                        // 6dp of inner padding.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(6.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // Each tile's own colour appears only as the icon tint; the card
                            // background comes from the theme's surface colour.
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.title,
                                modifier = Modifier.size(24.dp),
                                tint = item.color
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            // The explicit 10sp overrides the font size in the bodySmall style,
                            // and maxLines = 1 cuts off any title too long for a narrow tile.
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
