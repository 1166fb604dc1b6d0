/*
 * Shows a car-services screen: a top bar with a back button, a banner image loaded from the
 * configured server, and a fixed grid of fifteen labeled icon cards. CarActivity only hosts
 * CarScreen inside AppTheme. CarScreen reads the current orientation on each composition to pick
 * the column count and banner height. Tapping a card starts TafrihatActivity with the card's title
 * as a "title" extra, and the back button finishes the hosting activity.
 */
package net.evlania.dubaiapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.CarCrash
import androidx.compose.material.icons.filled.CarRental
import androidx.compose.material.icons.filled.CarRepair
import androidx.compose.material.icons.filled.Compare
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.ElectricCar
import androidx.compose.material.icons.filled.Garage
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.LocalCarWash
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.Speed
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage

class CarActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
             // Follows the system theme rather than the app setting.
             val darkTheme = isSystemInDarkTheme()

            // darkTheme is passed in explicitly, and CarScreen takes all its colors from
            // MaterialTheme, so everything below inherits this choice.
            AppTheme(darkTheme = darkTheme) {
                CarScreen()
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CarScreen() {
    val context = LocalContext.current

    // Fifteen entries in display order, and the grid fills its cells row by row in this order.
    // Each title is both the visible label and the value sent to TafrihatActivity, so editing a
    // label changes what the next screen receives. Two entries reuse the CarCrash icon, so only
    // their titles tell them apart.
    val gridItems = listOf(
        CarGridItem(Icons.Default.DirectionsCar, "خرید خودرو", Color(0xFF2196F3)),
        CarGridItem(Icons.Default.Sell, "فروش خودرو", Color(0xFFE91E63)),
        CarGridItem(Icons.Default.Key, "اجاره خودرو", Color(0xFFFF9800)),
        CarGridItem(Icons.Default.Build, "تعمیرگاه", Color(0xFF4CAF50)),
        CarGridItem(Icons.Default.LocalCarWash, "کارواش", Color(0xFF9C27B0)),
        CarGridItem(Icons.Default.LocalGasStation, "پمپ بنزین", Color(0xFF607D8B)),
        CarGridItem(Icons.Default.Speed, "یدکی و لوازم", Color(0xFFFF5722)),
        CarGridItem(Icons.Default.CarCrash, "بیمه خودرو", Color(0xFF00BCD4)),
        CarGridItem(Icons.Default.CarRepair, "صافکاری و نقاشی", Color(0xFF795548)),
        CarGridItem(Icons.Default.CarRental, "اجاره با راننده", Color(0xFF8BC34A)),
        CarGridItem(Icons.Default.ElectricCar, "خدمات خودرو برقی", Color(0xFF3F51B5)),
        CarGridItem(Icons.Default.Garage, "پارکینگ", Color(0xFFF44336)),
        CarGridItem(Icons.Default.CarCrash, "خدمات امداد", Color(0xFF009688)),
        CarGridItem(Icons.Default.LocalShipping, "حمل خودرو", Color(0xFFFF4081)),
        CarGridItem(Icons.Default.Compare, "کارشناسی خودرو", Color(0xFF673AB7))
    )

    // The body applies the padding that Scaffold supplies, so the banner starts below the top bar.
    // The back button's safe cast means that if the context is not a ComponentActivity, the tap
    // does nothing instead of throwing.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    AppText(text = "خدمات خودرو", fontSize = 18.sp)
                },
                navigationIcon = {
                    IconButton(onClick = {
                        (context as? ComponentActivity)?.finish()  // بستن اکتیویتی
                    }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "بازگشت"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { padding ->
        val configuration = LocalConfiguration.current
        // Eight columns in landscape and five otherwise, including an undefined orientation. With
        // 15 items that gives 3 full rows in portrait and 2 rows in landscape, the second holding
        // 7 cards.
        val columns = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 8 else 5
        // The bottom padding is applied after this height, so it counts inside it. The visible
        // card is 180 − 12 = 168dp tall in portrait and 108dp in landscape.
        val cardHeight =
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 120.dp else 180.dp


        // Only the lazy grid scrolls, so the banner stays in place while the cards scroll beneath
        // it.
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // کارت بنر
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(cardHeight)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),  // فاصله از کارت زیر
                shape = RoundedCornerShape(16.dp),
            ) {
                // The URL is rebuilt on each composition from ServerConfig.getBaseUrl(context)
                // plus a fixed path. Crop scales the image to fill the card and trims the overflow
                // instead of letterboxing.
                AsyncImage(
                    model = ServerConfig.getBaseUrl(context) + "/Dubai/image/car.jpg",
                    contentDescription = "Car Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }


            // گرید زیر کارت
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Cells are addressed by index with no key, so reordering gridItems reorders the
                // cells. Each cell is square, with width = (grid width − 24dp content padding −
                // 8dp × (columns − 1)) / columns. For example, a 360dp-wide portrait grid gives
                // (360 − 24 − 32) / 5 = 60.8dp.
                items(gridItems.size) { index ->
                    val item = gridItems[index]
                    // clip comes before clickable so the press ripple is cut to the same rounded
                    // corners as the card.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Each tap builds a new Intent whose only payload is the title
                                // string under the key "title".
                                val intent = Intent(context, TafrihatActivity::class.java)
                                intent.putExtra("title", item.title)
                                context.startActivity(intent)
                            },
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        // The 6dp inner padding leaves 48.8dp of content width in the 60.8dp
                        // portrait example, and that is all the single-line label gets.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(6.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The item's color applies only to this 24dp icon, while the card
                            // background and text use theme colors.
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.title,
                                modifier = Modifier.size(24.dp),
                                tint = item.color
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            // The explicit 10.sp overrides the size from bodySmall, while the
                            // style's other attributes remain. maxLines = 1 keeps long labels to
                            // one line instead of growing past the square cell.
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
