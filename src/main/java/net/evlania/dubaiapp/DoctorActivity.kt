/*
 * Shows a grid of medical specialty tiles under a banner loaded from the server. DoctorActivity
 * sets DoctorScreen directly, without the DubaiAppTheme wrapper the create screens use. The screen
 * builds fifteen DoctorGridItem entries and lays them in a fixed-column grid; the column count and
 * the banner height depend on orientation. A tapped tile opens TafrihatActivity with the tile's
 * title as the "title" extra. The top bar has no title text, and its back arrow finishes the host
 * activity when the context is a ComponentActivity.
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddReaction
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Coronavirus
import androidx.compose.material.icons.filled.Elderly
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Face6
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Healing
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.SportsGymnastics
import androidx.compose.material.icons.filled.Visibility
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

class DoctorActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DoctorScreen()
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DoctorScreen() {
    // Used both to build the banner URL and to start the next activity from a tile.
    val context = LocalContext.current
    // Rebuilt on each recomposition; the grid shows the entries in this order, row by row from the
    // start edge.
    val list = listOf(
        DoctorGridItem(Icons.Default.Medication, "پزشک عمومی", Color(0xFF2196F3)),
        DoctorGridItem(Icons.Default.Healing, "متخصص داخلی", Color(0xFFE91E63)),
        DoctorGridItem(Icons.Default.ChildCare, "اطفال", Color(0xFFFF9800)),
        DoctorGridItem(Icons.Default.Favorite, "قلب و عروق", Color(0xFF4CAF50)),
        DoctorGridItem(Icons.Default.Psychology, "روانپزشک", Color(0xFF9C27B0)),
        DoctorGridItem(Icons.Default.LocalHospital, "جراح عمومی", Color(0xFF607D8B)),
        DoctorGridItem(Icons.Default.Visibility, "چشم پزشک", Color(0xFFFF5722)),
        DoctorGridItem(Icons.Default.Face, "پوست و مو", Color(0xFF00BCD4)),
        DoctorGridItem(Icons.Default.Coronavirus, "عفونی", Color(0xFF795548)),
        DoctorGridItem(Icons.Default.Pets, "دامپزشک", Color(0xFF8BC34A)),
        DoctorGridItem(Icons.Default.Face6, "زنان و زایمان", Color(0xFF3F51B5)),
        DoctorGridItem(Icons.Default.SportsGymnastics, "ارتوپد", Color(0xFFF44336)),
        DoctorGridItem(Icons.Default.Elderly, "مغز و اعصاب", Color(0xFF009688)),
        DoctorGridItem(Icons.Default.AddReaction, "گوش و حلق و بینی", Color(0xFFFF4081)),
        DoctorGridItem(Icons.Default.MedicalServices, "دندانپزشک", Color(0xFF673AB7))
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            (context as? ComponentActivity)?.finish()
                        }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { padding ->
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        
        // Responsive columns: 8 in landscape, 5 in portrait
        val columns = if (isLandscape) 8 else 5
        // Portrait uses 5 columns, so the 15 tiles fill 3 full rows; landscape uses 8, giving rows
        // of 8 and 7 with a shorter banner to leave room for them.
        val cardHeight = if (isLandscape) 120.dp else 180.dp
        
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start      
            
        ) {
            // The height is set before the padding, so the 12dp bottom padding is taken out of it:
            // in portrait the image gets 168dp of the 180dp.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(cardHeight)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(16.dp)
            ) {
                // A fixed path on the configured base URL with no version parameter, so it changes
                // only when the server changes that file or the base URL changes.
                AsyncImage(
                    model = ServerConfig.getBaseUrl(context) + "/Dubai/image/doctor.jpg",
                    contentDescription = "Doctor Banner",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // With fixed columns every tile has the same width, and aspectRatio(1f) below makes
            // each one square.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(list.size) { index ->
                    val item = list[index]
                    // clip comes before clickable, so the tap ripple stays inside the rounded
                    // corners.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Every tile opens the same activity; only the title extra tells
                                // the tiles apart.
                                val intent = Intent(context, TafrihatActivity::class.java)
                                intent.putExtra("title", item.title)
                                context.startActivity(intent)
                            },
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(6.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // The tile's own color tints only the icon; the card and text use
                            // theme colors.
                            Icon(
                                imageVector = item.icon,
                                contentDescription = item.title,
                                tint = item.color,
                                modifier = Modifier.size(24.dp)
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            // One line at 10sp, so longer specialty names are cut to fit the tile.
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
