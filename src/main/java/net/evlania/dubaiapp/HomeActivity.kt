package net.evlania.dubaiapp

import android.os.Bundle
import android.preference.PreferenceManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * The home location the user picked in the top bar's location picker (MainActivity), shown on
 * the map. Started with the point as Double extras "LATITUDE" and "LONGITUDE".
 */
class HomeActivity : ComponentActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this))
        Configuration.getInstance().userAgentValue = packageName

        val latitude = intent.getDoubleExtra("LATITUDE", 0.0)
        val longitude = intent.getDoubleExtra("LONGITUDE", 0.0)

        setContent {
            DubaiAppTheme {
                Scaffold(topBar = {
                    TopAppBar(
                        title = { Text("موقعیت من") },
                        navigationIcon = {
                            IconButton(onClick = { finish() }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                            }
                        })
                }) { padding ->
                    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                        Text(
                            text = "عرض جغرافیایی: %.5f   طول جغرافیایی: %.5f".format(latitude, longitude),
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.fillMaxWidth().padding(16.dp)
                        )
                        Box(modifier = Modifier.weight(1f)) {
                            AndroidView(factory = { ctx ->
                                MapView(ctx).apply {
                                    setTileSource(XYTileSource("EvlaNia", 0, 19, 256, ".png",
                                        arrayOf(ServerConfig.getBaseUrl(ctx) + "/tiles/osm/")))
                                    setMultiTouchControls(true)
                                    controller.setZoom(15.0)
                                    val point = GeoPoint(latitude, longitude)
                                    controller.setCenter(point)
                                    overlays.add(Marker(this).apply {
                                        position = point
                                        title = "موقعیت من"
                                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                                    })
                                }
                            }, modifier = Modifier.fillMaxSize())
                        }
                    }
                }
            }
        }
    }
}
