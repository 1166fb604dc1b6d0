/*
 * Shows places fetched from the app's server on an osmdroid map, with a category filter, satellite
 * tiles and the user's position. MapScreen first shows rows cached in the Room table, then calls
 * fetchLocations and, when that returns data, replaces the table and locationsState. A
 * LaunchedEffect keyed on the list and the selected category calls addMarkersToMap. That function
 * rebuilds the clustered markers with placeholder dots and starts a coroutine that downloads
 * logos, at most five at a time, and swaps in circular picture icons. The file-level marker job,
 * marker map, clusterer and image caches persist between calls and are reset when MapScreen leaves
 * composition.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.BakeryDining
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCut
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.DirectionsSubway
import androidx.compose.material.icons.filled.Fastfood
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Hotel
import androidx.compose.material.icons.filled.LocalCafe
import androidx.compose.material.icons.filled.LocalCarWash
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.LocalHospital
import androidx.compose.material.icons.filled.LocalPharmacy
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Satellite
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import java.net.InetAddress
import net.evlania.dubaiapp.data.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class MapActivity : ComponentActivity() {
    /**
     * The osmdroid configuration is loaded before setContent so that the MapView built inside the
     * content already sees the stored preferences and user agent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Load OSMDroid configuration
        Configuration.getInstance().load(this, PreferenceManager.getDefaultSharedPreferences(this))
        // osmdroid sends this value as the User-Agent header on its tile requests, so tile servers
        // see the app's package name.
        Configuration.getInstance().userAgentValue = packageName

        setContent(content = ComposableSingletonsMapActivity.`lambda$340230954`)
    }
}

// ─────────────────────────── موقعیت مکانی + دسته‌بندی‌ها ───────────────────────────
val categories = listOf(
    "Restaurant", "RestaurantPersian", "RestaurantArabic", "RestaurantChinese", 
    "RestaurantAmerican", "FastFood", "Cafe", "Hotel", "Hospital", "Pharmacy",
    "Bank", "ShoppingMall", "Airport", "Metro", "BusStation", "GasStation",
    "Gym", "School", "Doctor", "Dentist", "Barbershop", "CarWash",
    "CurrencyExchange", "TravelAgency", "DrivingSchool", "Bakery", "Butcher", "FriedChicken"
)

/**
 * Maps category keys to Persian display labels; getCategoryPersianName returns the key unchanged
 * for any category missing here.
 */
val categoryTranslations = mapOf(
    "Restaurant" to "رستوران",
    "RestaurantPersian" to "رستوران ایرانی",
    "RestaurantArabic" to "رستوران عربی",
    "RestaurantChinese" to "رستوران چینی",
    "RestaurantAmerican" to "رستوران آمریکایی",
    "FastFood" to "فست فود",
    "Cafe" to "کافه",
    "Hotel" to "هتل",
    "Hospital" to "بیمارستان",
    "Pharmacy" to "داروخانه",
    "Bank" to "بانک",
    "ShoppingMall" to "مرکز خرید",
    "Airport" to "فرودگاه",
    "Metro" to "مترو",
    "BusStation" to "ایستگاه اتوبوس",
    "GasStation" to "پمپ بنزین",
    "Gym" to "باشگاه",
    "School" to "مدرسه",
    "Doctor" to "پزشک",
    "Dentist" to "دندانپزشک",
    "Barbershop" to "آرایشگاه",
    "CarWash" to "کارواش",
    "CurrencyExchange" to "صرافی",
    "TravelAgency" to "آژانس مسافرتی",
    "DrivingSchool" to "آموزشگاه رانندگی",
    "Bakery" to "نانوایی",
    "Butcher" to "قصابی",
    "FriedChicken" to "مرغ سوخاری"
)

fun getCategoryPersianName(category: String): String {
    return categoryTranslations[category] ?: category
}

/**
 * The branches are exact string matches: all five Restaurant keys share one icon and color,
 * FriedChicken reuses the Restaurant icon with its own color, and any other key, empty or unknown,
 * gets the Place icon.
 */
fun getCategoryColoredIcon(category: String): ColoredIcon {
    return when (category) {
        "Restaurant", "RestaurantPersian", "RestaurantArabic", "RestaurantChinese", "RestaurantAmerican" -> 
            ColoredIcon(Icons.Default.Restaurant, Color(0xFFFF5722))
        "FastFood" -> ColoredIcon(Icons.Default.Fastfood, Color(0xFFFF9800))
        "FriedChicken" -> ColoredIcon(Icons.Default.Restaurant, Color(0xFFFFB300))
        "Cafe" -> ColoredIcon(Icons.Default.LocalCafe, Color(0xFF8BC34A))
        "Hotel" -> ColoredIcon(Icons.Default.Hotel, Color(0xFF9C27B0))
        "Hospital" -> ColoredIcon(Icons.Default.LocalHospital, Color(0xFFF44336))
        "Pharmacy" -> ColoredIcon(Icons.Default.LocalPharmacy, Color(0xFF4CAF50))
        "Bank" -> ColoredIcon(Icons.Default.AccountBalance, Color(0xFF2196F3))
        "ShoppingMall" -> ColoredIcon(Icons.Default.ShoppingCart, Color(0xFFE91E63))
        "Airport" -> ColoredIcon(Icons.Default.Flight, Color(0xFF00BCD4))
        "Metro" -> ColoredIcon(Icons.Default.DirectionsSubway, Color(0xFF673AB7))
        "BusStation" -> ColoredIcon(Icons.Default.DirectionsBus, Color(0xFF3F51B5))
        "GasStation" -> ColoredIcon(Icons.Default.LocalGasStation, Color(0xFF009688))
        "Gym" -> ColoredIcon(Icons.Default.FitnessCenter, Color(0xFF607D8B))
        "School" -> ColoredIcon(Icons.Default.School, Color(0xFF795548))
        "Doctor" -> ColoredIcon(Icons.Default.MedicalServices, Color(0xFFE53935))
        "Dentist" -> ColoredIcon(Icons.Default.MedicalServices, Color(0xFFEC407A))
        "Barbershop" -> ColoredIcon(Icons.Default.ContentCut, Color(0xFF5C6BC0))
        "CarWash" -> ColoredIcon(Icons.Default.LocalCarWash, Color(0xFF29B6F6))
        "CurrencyExchange" -> ColoredIcon(Icons.Default.CurrencyExchange, Color(0xFFFFCA28))
        "TravelAgency" -> ColoredIcon(Icons.Default.TravelExplore, Color(0xFF26A69A))
        "DrivingSchool" -> ColoredIcon(Icons.Default.DirectionsCar, Color(0xFF8D6E63))
        "Bakery" -> ColoredIcon(Icons.Default.BakeryDining, Color(0xFFD4A574))
        "Butcher" -> ColoredIcon(Icons.Default.Store, Color(0xFFAD1457))
        else -> ColoredIcon(Icons.Default.Place, Color(0xFF667eea))
    }
}

// متغیرهای سراسری برای نگهداری promise های لود عکس مارکرها
private var markerImageJob: kotlinx.coroutines.Job? = null
/**
 * Links every marker built by addMarkersToMap to its place, so the image coroutine can find the
 * marker it must restyle; it is cleared on each rebuild and when MapScreen is disposed.
 */
private val markerLocationMap = mutableMapOf<Marker, PlaceLocation>()

// کش عکس ها برای جلوگیری از لود مجدد + مدیریت خطا
private val imageCache = java.util.concurrent.ConcurrentHashMap<String, Bitmap>()
/**
 * Both collections are keyed by the fully resolved URL. imageCache holds decoded bitmaps and
 * failedImages holds URLs that failed, and downloadImage checks them before any network call.
 * Because neither collection is cleared here, a failed URL is not requested again while the
 * process lives.
 */
private val failedImages: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

// نگهداری RadiusMarkerClusterer فعلی
private var currentClusterer: RadiusMarkerClusterer? = null

/**
 * Screen state lives in remembered MutableStates. The MapView is built once in the AndroidView
 * factory and stored in mapViewState, so that effects and buttons created outside the factory can
 * reach it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // BASE is read on each composition and used to build both tile URLs below.
    val BASE = ServerConfig.getBaseUrl(context)

    // مدیریت مکان کاربر
    val myLocationOverlay = remember { mutableStateOf<MyLocationNewOverlay?>(null) }

    val mapViewState = remember { mutableStateOf<MapView?>(null) }
    val locationsState = remember { mutableStateOf<List<PlaceLocation>>(emptyList()) }
    val isLoadingState = remember { mutableStateOf(true) }
    val isSatelliteState = remember { mutableStateOf(false) }
    val showCategoryDialog = remember { mutableStateOf(false) }
    val selectedCategory = remember { mutableStateOf<String?>(null) }

    // دریافت لیست دسته‌های موجود در نقشه
    val existingCategories = remember(locationsState.value) {
        // This is recomputed only when the location list changes. The categories are deduplicated
        // and sorted, so the dialog offers only categories present in the data: for example Hotel,
        // Cafe, Cafe gives Cafe, Hotel.
        locationsState.value.map { it.category }.distinct().sorted()
    }

    // درخواست مجوز مکان
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            // Tracking is enabled only when fine location was granted; a grant of coarse location
            // alone leaves the overlay as it was.
            myLocationOverlay.value?.enableMyLocation()
        }
    }

    // ── با Cache: لود سریع از SQLite، سپس آپدیت از API ─────────
    LaunchedEffect(Unit) {
        // The DAO and the network call both block, so this work runs on the IO dispatcher, and the
        // MutableState writes happen from that thread.
        scope.launch(Dispatchers.IO) {
            val db = AppDatabase.getInstance(context)
            val dao = db.mapLocationDao()

            // ۱. بلافاصله داده‌های محلی را نمایش بده
            val cached = dao.getAll()
            // With an empty cache the spinner stays up until the network step below finishes.
            if (cached.isNotEmpty()) {
                locationsState.value = cached.map { it.toPlaceLocation() }
                isLoadingState.value = false
            }

            // ۲. داده‌های جدید را از سرور بگیر و ذخیره کن
            val freshData = fetchLocations(context)
            // fetchLocations also returns an empty list on every error, so an empty result keeps
            // the cached list and the table instead of wiping them.
            if (freshData.isNotEmpty()) {
                locationsState.value = freshData
                // deleteAll runs before insertAll so that places the server no longer returns
                // disappear. REPLACE alone only overwrites rows with matching uniqueId, and two
                // fetched items with the same uniqueId leave a single row.
                dao.deleteAll()
                dao.insertAll(freshData.map { it.toEntity() })
            }
            // The spinner is cleared even when neither the cache nor the server produced any
            // places.
            isLoadingState.value = false
        }
    }

    // This effect is keyed on both the filter and the list, so markers are rebuilt whenever either
    // changes. If the MapView has not been created yet, this pass does nothing.
    LaunchedEffect(selectedCategory.value, locationsState.value) {
        mapViewState.value?.let { map ->
            addMarkersToMap(context, map, locationsState.value, selectedCategory.value)
        }
    }
    // These globals outlive the composable, so disposal cancels the running icon downloads and
    // drops the marker map and the clusterer reference.
    DisposableEffect(Unit) {
        onDispose {
            markerImageJob?.cancel()
            markerImageJob = null
            markerLocationMap.clear()
            currentClusterer = null
        }
    }
    // The navigation icon finishes the hosting activity, but only when the composition context is
    // a ComponentActivity.
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsMapActivity.`lambda$_822527621`,
                navigationIcon = {
                    IconButton(onClick = { (context as? ComponentActivity)?.finish() }, content = ComposableSingletonsMapActivity.`lambda$_821717797`)
                }
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {

            // The factory runs once and builds the MapView. The update block runs on
            // recompositions that read isSatelliteState and sets the matching tile source again.
            AndroidView(
                factory = { ctx ->
                    val map = MapView(ctx).apply {
                        // Tiles come from the app's own server under BASE/tiles/osm/ as 256-pixel
                        // PNGs for zoom levels 0 to 19.
                        setTileSource(XYTileSource("EvlaNia", 0, 19, 256, ".png", arrayOf("$BASE/tiles/osm/")))
                        setMultiTouchControls(true)
                        controller.setZoom(12.0)
                        // The initial view is zoom 12 around a fixed point, the same point and
                        // zoom that the reset button returns to.
                        controller.setCenter(GeoPoint(25.2048, 55.2708))

                        // اضافه کردن موقعیت مکانی کاربر
                        val locationOverlay = MyLocationNewOverlay(GpsMyLocationProvider(ctx), this)
                        locationOverlay.enableMyLocation()
                        overlays.add(locationOverlay)
                        // The overlay is stored so that the permission callback and the
                        // my-location button can reach it later.
                        myLocationOverlay.value = locationOverlay
                    }
                    mapViewState.value = map
                    map
                },
                modifier = Modifier.fillMaxSize(),
                update = { map ->
                    // تغییر نوع تایل
                    if (isSatelliteState.value) {
                        // Satellite mode switches to JPEG tiles under BASE/tiles/satellite/ and
                        // uses its own tile source name, keeping them separate from the street
                        // tiles.
                        map.setTileSource(XYTileSource("EvlaNiaSatellite", 0, 19, 256, ".jpg", arrayOf("$BASE/tiles/satellite/")))
                    } else {
                        map.setTileSource(XYTileSource("EvlaNia", 0, 19, 256, ".png", arrayOf("$BASE/tiles/osm/")))
                    }
                }
            )

            // While isLoadingState is true, the spinner is drawn on top of the map inside the same
            // Box.
            if (isLoadingState.value) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }

            // دکمه‌های کنترلی
            Column(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
                    .padding(top = 48.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // This button only opens the category dialog; the choice is made inside the
                // dialog.
                FloatingActionButton(
                    onClick = { showCategoryDialog.value = true },
                    modifier = Modifier.size(48.dp),
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    content = ComposableSingletonsMapActivity.`lambda$455593548`
                )

                // Flipping the state recomposes the screen; the AndroidView update then swaps the
                // tile source, and this button's color and icon change.
                FloatingActionButton(
                    onClick = { isSatelliteState.value = !isSatelliteState.value },
                    modifier = Modifier.size(48.dp),
                    containerColor = if (isSatelliteState.value)
                        MaterialTheme.colorScheme.primary
                    else
                        MaterialTheme.colorScheme.primaryContainer
                ) {
                    Icon(
                        if (isSatelliteState.value) Icons.Default.Map else Icons.Default.Satellite,
                        contentDescription = "تغییر نقشه"
                    )
                }

                FloatingActionButton(
                    onClick = {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            myLocationOverlay.value?.myLocation?.let {
                                mapViewState.value?.controller?.animateTo(it)
                                mapViewState.value?.controller?.setZoom(16.0)
                            }
                        } else {
                            permissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                        }
                    },
                    modifier = Modifier.size(48.dp),
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    content = ComposableSingletonsMapActivity.`lambda$_1033689004`
                )

                // Returns to the initial center and zoom 12 without changing the filter.
                FloatingActionButton(
                    onClick = {
                        mapViewState.value?.controller?.animateTo(GeoPoint(25.2048, 55.2708))
                        mapViewState.value?.controller?.setZoom(12.0)
                    },
                    modifier = Modifier.size(48.dp),
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    content = ComposableSingletonsMapActivity.`lambda$1657274419`
                )
            }

            // شمارنده مکان‌ها
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 24.dp)
                    .background(
                        MaterialTheme.colorScheme.surface,
                        RoundedCornerShape(20.dp)
                    )
                    .shadow(4.dp, RoundedCornerShape(20.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // The count follows the filter. With a category selected it counts the matching
                // places; otherwise it shows the full list size. For example, 3 Cafe entries among
                // 40 places show 3 while Cafe is selected and 40 without a filter.
                Text(
                    text = "${selectedCategory.value?.let { cat -> locationsState.value.count { it.category == cat } } ?: locationsState.value.size} مکان",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge
                )
            }

            // نمایش نام دسته انتخاب شده
            selectedCategory.value?.let { category ->
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 48.dp)
                        .background(
                            MaterialTheme.colorScheme.primary,
                            RoundedCornerShape(20.dp)
                        )
                        .clickable {
                            // Tapping the chip clears the filter, which reruns the marker effect
                            // and redraws every place.
                            selectedCategory.value = null
                        }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = getCategoryPersianName(category),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.typography.labelMedium
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "حذف فیلتر",
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    }
                }
            }
        }
    }

    // دیالوگ انتخاب دسته‌بندی
    if (showCategoryDialog.value) {
        // The dialog closes on a tap outside it, on the confirm button, or once a row is picked.
        AlertDialog(
            onDismissRequest = { showCategoryDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showCategoryDialog.value = false }, content = ComposableSingletonsMapActivity.`lambda$_721073103`)
            },
            title = ComposableSingletonsMapActivity.`lambda$_1533246326`,
            text = {
                LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                    item {
                        // This first row clears the filter and is marked as selected whenever no
                        // category is chosen.
                        CategoryItem(
                            name = "همه دسته‌بندی‌ها",
                            isSelected = selectedCategory.value == null,
                            onClick = {
                                selectedCategory.value = null
                                showCategoryDialog.value = false
                            }
                        )
                    }
                    // The rows come from existingCategories, so only categories present in the
                    // loaded data appear, not the full categories list.
                    items(existingCategories) { category ->
                        CategoryItem(
                            name = getCategoryPersianName(category),
                            isSelected = selectedCategory.value == category,
                            onClick = {
                                selectedCategory.value = category
                                showCategoryDialog.value = false
                            }
                        )
                    }
                }
            }
        )
    }
}

/**
 * Draws one row of the category dialog. The selected row gets the primaryContainer background,
 * primary-colored text and a trailing check that the weighted Spacer pushes to the end of the row.
 */
@Composable
fun CategoryItem(name: String, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .background(
                if (isSelected)
                    MaterialTheme.colorScheme.primaryContainer
                else
                    MaterialTheme.colorScheme.surface
            )
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = name,
            color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
        if (isSelected) {
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

// ─────────────────────────── اضافه کردن مارکرها ───────────────────────────
internal fun addMarkersToMap(
    context: Context,
    mapView: MapView,
    locations: List<PlaceLocation>,
    selectedCategory: String?
) {
    // Cancelling first stops the previous icon downloads from restyling markers that are about to
    // be removed.
    markerImageJob?.cancel()

    // Only loose markers and clusterer overlays are removed, so other overlays such as the
    // user-location overlay stay on the map.
    mapView.overlays.removeAll { it is Marker || it is RadiusMarkerClusterer }
    currentClusterer = null
    markerLocationMap.clear()

    // A null category means no filter, and every location is drawn.
    val filteredLocations = if (selectedCategory != null) {
        locations.filter { it.category == selectedCategory }
    } else {
        locations
    }

    // ایجاد Clusterer
    val clusterer = RadiusMarkerClusterer(context).apply {
        // Markers within 100 pixels of each other merge into a cluster, with clustering applied
        // only up to zoom level 15.
        setRadius(100)
        setMaxClusteringZoomLevel(15)
        // The bitmap is built with count 0, so it is the green band with no number drawn on it.
        val clusterIcon = createClusterIcon(context, 0)
        setIcon(clusterIcon)
        // Both anchors at 0.5 center the cluster icon on its point.
        mAnchorU = 0.5f
        mAnchorV = 0.5f
    }
    currentClusterer = clusterer

    // ایجاد همه مارکرها با ایکون های پلیسهولدر
    filteredLocations.forEach { location ->
        val marker = Marker(mapView).apply {
            position = GeoPoint(location.latitude, location.longitude)
            title = location.name
            snippet = getCategoryPersianName(location.category)

            // ★★★ همه مارکرها با ایکون های پلیسهولدر شروع میشوند ★★★
            setIcon(createSimplePlaceholder(context, location.category))

            // Placeholder dots are centered on the coordinate rather than hanging from it.
            setAnchor(0.5f, 0.5f)

            // Returning true marks the tap as handled. The tap shows the info window, pans to the
            // marker and opens the detail activity for this place.
            setOnMarkerClickListener { marker, mapView ->
                marker.showInfoWindow()
                mapView.controller.animateTo(marker.position)
                openLocationDetails(context, location)
                true
            }
        }

        // This entry is how the image coroutine below finds the marker for each place.
        markerLocationMap[marker] = location
        clusterer.add(marker)
    }

    mapView.overlays.add(clusterer)
    mapView.invalidate()

    // The coroutine runs on Main so that icon swaps and invalidate calls happen on the UI thread,
    // while downloads move to IO. The downloads are children of this job, so cancelling
    // markerImageJob on the next rebuild or on dispose stops them too.
    markerImageJob = CoroutineScope(Dispatchers.Main).launch {
        // Semaphore: حداکثر 5 لود همزمان عکس
        val semaphore = Semaphore(5)
        // batchCount counts icons swapped since the last refresh and is reset after each refresh.
        var batchCount = 0

        filteredLocations.forEachIndexed { index, location ->
            val marker = markerLocationMap.entries.firstOrNull { it.value == location }?.key

            if (marker != null) {
                // A logo takes priority and the cover is used only when the logo is empty; places
                // with neither keep their placeholder dot.
                val imageUrl = location.logo.ifEmpty { location.cover }
                if (imageUrl.isNotEmpty()) {
                    launch(Dispatchers.IO) {
                        // The acquire happens inside each child, so the loop keeps launching while
                        // at most five downloads run at once. The release in finally frees the
                        // slot even when a download throws.
                        semaphore.acquire()
                        try {
                            val bitmap = downloadImage(context, imageUrl)
                            if (bitmap != null) {
                                // The bitmap is drawn into a marker icon and set on Main, because
                                // the markers are drawn by the map on the UI thread.
                                withContext(Dispatchers.Main) {
                                    // ★★★ ساخت عکس دایره ای + اسم مکان ★★★
                                    val circularIcon = createCircularImageMarkerWithName(
                                        context, bitmap, location.name, location.category
                                    )
                                    marker.setIcon(circularIcon)
                                    batchCount++
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("DubaiApp", "خطا در لود عکس: ${e.message}")
                        } finally {
                            semaphore.release()
                        }
                    }
                }

                // هر 20 مارکر یکبار UI را Refresh کن
                if ((index + 1) % 20 == 0 || index == filteredLocations.lastIndex) {
                    delay(100)
                    // When no icon changed since the last check, the redraw is skipped.
                    if (batchCount > 0) {
                        clusterer.invalidate()
                        mapView.invalidate()
                        batchCount = 0
                    }
                }
            }
        }

        // One last redraw, 200 ms after the loop, picks up icons swapped after the final batch
        // check.
        delay(200)
        clusterer.invalidate()
        mapView.invalidate()
    }
}

/**
 * Draws a 40-pixel dot: a white disc with a category-colored disc 3 pixels smaller on top, which
 * leaves a thin white ring.
 */
private fun createSimplePlaceholder(context: Context, category: String): BitmapDrawable {
    val size = 40
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val color = getMarkerColor(category)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = android.graphics.Color.WHITE
        style = Paint.Style.FILL
    }
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
    paint.color = color
    canvas.drawCircle(size / 2f, size / 2f, size / 2f - 3f, paint)

    return BitmapDrawable(context.resources, bitmap)
}

// ─────────────────────────── ایجاد آیکون خوشه ───────────────────────────
private fun createClusterIcon(context: Context, size: Int): Bitmap {
    // ابعاد استاندارد ثابت برای آیکون خوشه - 80px
    val sizePx = 80
    // The canvas is always 80 pixels; the size argument is an item count that only selects the
    // color and the text.
    val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    // ★★★ رنگ‌ها بر اساس سایز خوشه ★★★
    val backgroundColor = when {
        // The bands are tested in order, so 12 matches size < 15 and 50 or more falls through to
        // the else branch.
        size < 5 -> android.graphics.Color.parseColor("#4CAF50")      // سبز - تعداد کم
        size < 15 -> android.graphics.Color.parseColor("#FFC107")     // زرد/نارنجی - تعداد متوسط
        size < 50 -> android.graphics.Color.parseColor("#FF9800")     // نارنجی تیره - تعداد زیاد
        else -> android.graphics.Color.parseColor("#F44336")           // قرمز - تعداد بسیار زیاد
    }

    // ★★★ ترسیم سایه برای عمق دادن ★★★
    val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.argb(80, 0, 0, 0)
        style = Paint.Style.FILL
    }
    // The translucent shadow disc sits 2 pixels right of and below the main disc centered at
    // 40,40.
    canvas.drawCircle(42f, 42f, 36f, shadowPaint)

    // ★★★ ترسیم دایره اصلی با رنگ پس‌زمینه ★★★
    val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }
    canvas.drawCircle(40f, 40f, 36f, cornerPaint)

    // ★★★ ترسیم حاشیه سفید ★★★
    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }
    // A 3-pixel stroke centered on radius 34 covers 32.5 to 35.5, so the white ring stays inside
    // the 36-pixel fill.
    canvas.drawCircle(40f, 40f, 34f, borderPaint)

    // ★★★ ترسیم عدد ★★★
    if (size > 0) {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            // Counts of 100 or more use 22-pixel text instead of 28 so that three digits fit
            // inside the circle. The baseline at y=50 places the digits near the vertical center.
            textSize = if (size >= 100) 22f else 28f
            textAlign = Paint.Align.CENTER
            typeface = android.graphics.Typeface.DEFAULT_BOLD
        }
        canvas.drawText(size.toString(), 40f, 50f, textPaint)
    }

    return bitmap
}

private fun createMarkerIcon(context: Context, color: Int): BitmapDrawable {
    val size = 80
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    canvas.drawCircle(size / 2f, 30f, 20f * 4f / 3f, paint)

    val path = android.graphics.Path()
    path.moveTo(size / 2f - 15f, 45f)
    path.lineTo(size / 2f, 70f)
    path.lineTo(size / 2f + 15f, 45f)
    path.close()
    canvas.drawPath(path, paint)

    paint.color = android.graphics.Color.WHITE
    canvas.drawCircle(size / 2f, 30f, 10f * 4f / 3f, paint)

    return BitmapDrawable(context.resources, bitmap)
}


// ★★★ مارکر عکس دایره ای + اسم مکان زیر عکس ★★★
private fun createCircularImageMarkerWithName(
    context: Context,
    imageBitmap: Bitmap?,
    name: String,
    category: String
): BitmapDrawable {
    // The canvas is 260 by 144 pixels: a circle of radius 44 centered at x=130, y=45, and below it
    // a name pill from y=100 to 132.
    val markerWidth = 260
    val markerHeight = 144
    val bitmap = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val circleRadius = 44
    val circleCenterX = markerWidth / 2f
    val circleCenterY = 45f

    // With an image, a white shadowed disc frames the picture. Without one, a disc in the category
    // color inside the white ring carries the first character of the name, or "?" when the name is
    // empty.
    if (imageBitmap != null) {
        // حلقه سفید
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            style = Paint.Style.FILL
            setShadowLayer(4f, 0f, 2f, android.graphics.Color.argb(100, 0, 0, 0))
        }
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius.toFloat(), borderPaint)

        // عکس دایره ای
        val scaledImage = Bitmap.createScaledBitmap(imageBitmap, (circleRadius - 3) * 2, (circleRadius - 3) * 2, true)
        val circularImage = getCircularBitmap(scaledImage)
        // Subtracting half the width and height centers the cropped circle on the circle's center
        // point.
        canvas.drawBitmap(circularImage, circleCenterX - circularImage.width / 2f, circleCenterY - circularImage.height / 2f, null)
    } else {
        // پس زمینه رنگی با حرف اول
        val backgroundColor = getMarkerColor(category)
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            style = Paint.Style.FILL
            setShadowLayer(4f, 0f, 2f, android.graphics.Color.argb(100, 0, 0, 0))
        }
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius.toFloat(), borderPaint)
        borderPaint.color = backgroundColor
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius - 3f, borderPaint)
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            textSize = 32f
            textAlign = Paint.Align.CENTER
            typeface = android.graphics.Typeface.DEFAULT_BOLD
        }
        val firstChar = if (name.isNotEmpty()) name.get(0).toString() else "?"
        // Adding 12 to the baseline lowers the 32-pixel letter so that it sits near the middle of
        // the circle.
        canvas.drawText(firstChar, circleCenterX, circleCenterY + 12, textPaint)
    }

    // ★★★ اسم مکان زیر عکس ★★★
    val displayName = if (name.length > 20) name.take(20) + " ..." else name
    // The name text above is cut to 20 characters followed by " ..." when longer; a 25-character
    // name shows its first 20 characters.
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.parseColor("#333333")
        textSize = 26f
        textAlign = Paint.Align.CENTER
        typeface = android.graphics.Typeface.DEFAULT_BOLD
    }
    // The pill is the measured text width plus 16 pixels of padding on each side, centered on
    // x=130.
    val textWidth = textPaint.measureText(displayName) + 32f
    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        style = Paint.Style.FILL
        setShadowLayer(4f, 0f, 2f, android.graphics.Color.argb(80, 0, 0, 0))
    }
    val textRect = android.graphics.RectF(
        circleCenterX - textWidth / 2f, 100f,
        circleCenterX + textWidth / 2f, 132f
    )
    // The pill spans y=100 to 132 with 14-pixel corners, and the text baseline at 124 sits inside
    // it.
    canvas.drawRoundRect(textRect, 14f, 14f, bgPaint)
    canvas.drawText(displayName, circleCenterX, 124f, textPaint)

    return BitmapDrawable(context.resources, bitmap)
}

/**
 * تبدیل Bitmap مربعی به دایره ای
 */
private fun getCircularBitmap(bitmap: Bitmap): Bitmap {
    // The output is the largest centered square. For example, a 120 by 80 input gives 80 by 80,
    // with offsetX 20 and offsetY 0.
    val size = Math.min(bitmap.width, bitmap.height)
    val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(output)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rect = android.graphics.Rect(0, 0, size, size)

    // The opaque circle drawn first acts as a mask. SRC_IN then keeps bitmap pixels only where
    // that circle has alpha, so the corners stay transparent.
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
    paint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN)

    // crop از مرکز
    val offsetX = (bitmap.width - size) / 2
    val offsetY = (bitmap.height - size) / 2
    canvas.drawBitmap(bitmap, Rect(offsetX, offsetY, offsetX + size, offsetY + size), rect, paint)

    return output
}

/**
 * Returns null for empty input, for URLs already known to fail, for undecodable data and on any
 * exception; otherwise it returns a cached or freshly decoded bitmap.
 */
private suspend fun downloadImage(context: Context, imageUrl: String): Bitmap? {
    if (imageUrl.isEmpty()) return null
    val baseUrl = ServerConfig.getBaseUrl(context)

    // ★ URL را بر اساس BASE می‌سازیم
    val fullUrl = when {
        // Values starting with http go through ServerConfig.fixUrl. Anything else is joined
        // directly to the base URL with no slash added, so /img/a.png becomes BASE/img/a.png.
        imageUrl.startsWith("http") -> ServerConfig.fixUrl(context, imageUrl)
        else -> "$baseUrl$imageUrl"
    }

    // Both caches are keyed by the resolved URL, not by the raw value passed in.
    imageCache[fullUrl]?.let { return it }
    if (failedImages.contains(fullUrl)) return null

    return withContext(Dispatchers.IO) {
        try {
            val url = java.net.URL(fullUrl)
            val connection = url.openConnection()
            // Five-second connect and read timeouts bound each attempt.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            val input = connection.getInputStream()
            val bitmap = android.graphics.BitmapFactory.decodeStream(input)
            input.close()

            // A null decode means the response was not a readable image; it is recorded as a
            // failure so it is not fetched again.
            if (bitmap != null) imageCache[fullUrl] = bitmap
            else failedImages.add(fullUrl)

            bitmap
        } catch (e: Exception) {
            android.util.Log.e("MapActivity", "Error downloading image: ${e.message}")
            // Any exception, including a timeout, also marks the URL as failed.
            failedImages.add(fullUrl)
            null
        }
    }
}

/**
 * Matching is by substring, case-insensitive and in order. RestaurantPersian matches Restaurant,
 * and ShoppingMall and Barbershop both match Shop before Mall is tested. Categories containing
 * none of these words get the default color.
 */
private fun getMarkerColor(category: String): Int {
    return when {
        category.contains("Restaurant", ignoreCase = true) -> 0xFFFF5722.toInt()
        category.contains("Hotel", ignoreCase = true) -> 0xFF9C27B0.toInt()
        category.contains("Hospital", ignoreCase = true) -> 0xFFF44336.toInt()
        category.contains("Pharmacy", ignoreCase = true) -> 0xFF4CAF50.toInt()
        category.contains("Bank", ignoreCase = true) -> 0xFF2196F3.toInt()
        category.contains("Shop", ignoreCase = true) -> 0xFFFF9800.toInt()
        category.contains("Mall", ignoreCase = true) -> 0xFFE91E63.toInt()
        category.contains("Airport", ignoreCase = true) -> 0xFF00BCD4.toInt()
        category.contains("Metro", ignoreCase = true) -> 0xFF673AB7.toInt()
        category.contains("School", ignoreCase = true) -> 0xFF795548.toInt()
        category.contains("Gym", ignoreCase = true) -> 0xFF607D8B.toInt()
        category.contains("Cafe", ignoreCase = true) -> 0xFF8BC34A.toInt()
        else -> 0xFF667eea.toInt()
    }
}

private fun openLocationDetails(context: Context, location: PlaceLocation) {
    val rawImage = location.logo.ifEmpty { location.cover }
    // The same logo-then-cover rule as the markers applies here. Only values starting with http
    // pass through fixUrl; relative paths are handed on unchanged, unlike in downloadImage.
    val displayImage = when {
        rawImage.startsWith("http") -> ServerConfig.fixUrl(context, rawImage)
        else -> rawImage
    }
    val fixedLogo = when {
        location.logo.startsWith("http") -> ServerConfig.fixUrl(context, location.logo)
        else -> location.logo
    }

    // A PlaceLocation carries only a mobile number for contact, so every other contact field is an
    // empty string.
    val contactInfo = ContactInfoParcel(
        address = "",
        landline = "",
        whatsapp = "",
        mobile = location.userMobile,
        email = "",
        website = "",
        instagram = ""
    )
    val locationParcel = LocationParcel(
        latitude = location.latitude,
        longitude = location.longitude
    )
    // The description is empty, and imagePaths holds the one display image or is empty when the
    // place has neither logo nor cover.
    val entertainmentItem = EntertainmentItemParcel(
        title = location.name,
        description = "",
        imagePaths = if (displayImage.isNotEmpty()) listOf(displayImage) else emptyList(),
        category = location.category,
        contact = contactInfo,
        location = locationParcel,
        username = location.userName,
        usermobile = location.userMobile,
        avatarPath = fixedLogo,
        imagePath = displayImage
    )
    // The detail activity receives the parcel under the "entertainment" key and the place name
    // under "title".
    val intent = android.content.Intent(context, EntertainmentDetailActivity::class.java).apply {
        putExtra("entertainment", entertainmentItem)
        putExtra("title", location.name)
    }
    context.startActivity(intent)
}

/**
 * Returns the parsed list, or an empty list when the body is missing or anything throws; MapScreen
 * treats an empty list as a signal to keep its cache.
 */
private suspend fun fetchLocations(context: Context): List<PlaceLocation> {
    val BASE = ServerConfig.getBaseUrl(context)
    return withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .dns(object : Dns {
                    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
                })
                .build()
            val request = Request.Builder()
                .url("$BASE/api/map-locations?lang=fa")
                .build()
            val response = client.newCall(request).execute()
            // A missing body ends the block early with an empty list.
            val json = response.body?.string() ?: return@withContext emptyList()

            // The full response body is written to the debug log on every fetch.
            Log.d("fetchLocations", "اطلاعات دریافتی: $json")

            val jsonObject = JSONObject(json)
            // The response must be an object with a "locations" array. A missing array or a body
            // that is not JSON throws, and the catch below returns an empty list.
            val array = jsonObject.getJSONArray("locations")
            val list = mutableListOf<PlaceLocation>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                // Missing fields fall back to the defaults given here: text fields become empty
                // strings and lat or lng become 0.0, and the entry is still added.
                list.add(PlaceLocation(
                    name = obj.optString("name", ""),
                    latitude = obj.optDouble("lat", 0.0),
                    longitude = obj.optDouble("lng", 0.0),
                    category = obj.optString("category", ""),
                    uniqueId = obj.optString("uniqueId", ""),
                    userName = obj.optString("userName", ""),
                    userMobile = obj.optString("userMobile", ""),
                    cover = obj.optString("cover", ""),
                    logo = obj.optString("logo", "")
                ))
            }
            list
        } catch (e: Exception) {
            Log.e("fetchLocations", "Error: ${e.message}")
            emptyList()
        }
    }
}
// ============================================================
// Extension Functions  تبدیل PlaceLocation ↔ MapLocationEntity
// ============================================================

private fun MapLocationEntity.toPlaceLocation(): PlaceLocation {
    // Copies the fields one to one, so a round trip through the table keeps every PlaceLocation
    // field.
    return PlaceLocation(
        name = name,
        latitude = latitude,
        longitude = longitude,
        category = category,
        uniqueId = uniqueId,
        userName = userName,
        userMobile = userMobile,
        cover = cover,
        logo = logo
    )
}

/**
 * uniqueId becomes the row's primary key, which is what REPLACE in insertAll compares.
 */
private fun PlaceLocation.toEntity(): MapLocationEntity {
    return MapLocationEntity(
        uniqueId = uniqueId,
        name = name,
        latitude = latitude,
        longitude = longitude,
        category = category,
        userName = userName,
        userMobile = userMobile,
        cover = cover,
        logo = logo
    )
}
