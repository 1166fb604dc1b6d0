/*
 * Shows a map and three info cards for a trip from the device's current location to a target whose
 * coordinates arrive as intent extras. onCreate sets up osmdroid, an OSRM road manager and the
 * fused location client, asks for fine-location permission, and builds the Compose screen. A
 * one-shot LaunchedEffect then checks the location provider and the permission, fetches the
 * current fix, places start and end markers on the map, and calls calculateRouteInfo. That call
 * asks OSRM for a driving route, or falls back to a straight-line estimate at a fixed average
 * speed. Three Compose states (routeInfo, errorMessage, isLoading) pick which card is shown, and
 * the nullable map field is shared by the AndroidView factory, the effect and the lifecycle
 * callbacks.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Schedule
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import org.osmdroid.bonuspack.routing.OSRMRoadManager
import org.osmdroid.bonuspack.routing.Road
import org.osmdroid.bonuspack.routing.RoadManager
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class DistanceCalculatorActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before any composition, so calculateRouteInfo can use it from the IO
     * dispatcher without a null check.
     */
    private lateinit var roadManager: RoadManager
    /**
     * Created in onCreate and read only inside the LaunchedEffect to request a single current fix.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Null until the AndroidView factory creates the MapView, and set back to null in onDestroy;
     * every caller goes through ?. so with no map the marker update and the lifecycle forwarding
     * are simply skipped.
     */
    private var map: MapView? = null

    // تابع برای بررسی فعال بودن موقعیت‌یاب
    private fun isLocationEnabled(): Boolean {
        // Returns true if either the GPS or the network provider is on. The effect checks this
        // before the permission, so a disabled provider shows its own message even when permission
        // is also missing.
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
               locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    // کامپوننت کارت اطلاعات (مشترک بین حالت‌های مختلف)
    @Composable
    fun InfoCard(
        icon: @Composable () -> Unit,
        title: String,
        value: String,
        modifier: Modifier = Modifier,
        backgroundColor: Color = MaterialTheme.colorScheme.surface,
        textColor: Color = MaterialTheme.colorScheme.onSurface
    ) {
        // The default colors are read from MaterialTheme at the call site, so a card follows the
        // surrounding DubaiAppTheme unless the caller overrides them.
        Card(
            modifier = modifier
                .fillMaxWidth()
                .padding(4.dp),
            colors = CardDefaults.cardColors(
                containerColor = backgroundColor
            )
        ) {
            Row(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // آیکون با پس‌زمینه گوشه‌گرد
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.primaryContainer),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is drawn centered in a 40dp rounded box on primaryContainer, which
                    // is why every caller tints its Icon with onPrimaryContainer.
                    icon()
                }
                
                Spacer(modifier = Modifier.width(16.dp))
                
                // متن‌ها
                Column {
                    // The title is drawn at 70% of the value color's alpha, so it reads as a
                    // secondary label above the bold value.
                    Text(
                        text = title,
                        color = textColor.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = value,
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }
        }
    }

    
    companion object {
        /**
         * Request code that onRequestPermissionsResult matches before it reacts to a grant.
         */
        private const val LOCATION_PERMISSION_REQUEST = 1001
        /**
         * Used twice: as the baseline speed for classifying traffic on a real route, and as the
         * travel speed for the straight-line fallback; at 30 km/h, 10 km takes 20 minutes.
         */
        private const val AVERAGE_SPEED_KMH = 30.0
    }

    /**
     * Built in exactly two places in calculateRouteInfo, and in both distanceInMeters is
     * distanceInKm times 1000 and estimatedArrivalTime is derived from timeInMinutes.
     */
    data class RouteInfo(
        val distanceInKm: Double,
        val distanceInMeters: Double,
        val timeInMinutes: Int,
        val trafficLevel: TrafficLevel,
        val estimatedArrivalTime: String
    )

    /**
     * Turned into display text by getTrafficLevelText and into a color by getTrafficColor; both
     * use exhaustive whens, so a new constant needs a branch in each.
     */
    enum class TrafficLevel {
        LOW,    // Green
        MEDIUM, // Yellow
        HIGH    // Red
    }

    /**
     * Adds the duration to the current local time and keeps only hours and minutes in 24-hour
     * form, so 23:50 plus 20 minutes gives 00:10 with no sign of the day change; the fa locale
     * governs how the digits are rendered.
     */
    private fun getEstimatedArrivalTime(durationMinutes: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, durationMinutes)
        val format = SimpleDateFormat("HH:mm", Locale("fa"))
        return format.format(calendar.time)
    }

    /**
     * Picks a format tier by size: under 1 minute, including 0 and negatives, gives the fixed
     * less-than-a-minute text; under 60 gives minutes; under 1440 gives hours plus any remaining
     * minutes, so 135 becomes 2 hours and 15 minutes.
     */
    private fun formatTimeText(minutes: Int): String {
        return when {
            minutes < 1 -> "کمتر از یک دقیقه"
            minutes < 60 -> "$minutes دقیقه"
            minutes < 1440 -> { // کمتر از 24 ساعت
                val hours = minutes / 60
                val remainingMinutes = minutes % 60
                if (remainingMinutes == 0) "$hours ساعت"
                else "$hours ساعت و $remainingMinutes دقیقه"
            }
            else -> {
                // At a day or more the leftover minutes are dropped: 3000 gives 2 days (3000 /
                // 1440) and 2 hours (120 / 60).
                val days = minutes / 1440
                val hours = (minutes % 1440) / 60
                "$days روز و $hours ساعت"
            }
        }
    }

    /**
     * Under 1 km the value is shown as whole meters, so 0.4567 gives 457 and 0.9996 gives 1000
     * meters; from 1 km up it keeps one decimal, so 12.34 gives 12.3, with the decimal separator
     * taken from the default locale.
     */
    private fun formatDistanceText(distanceInKm: Double): String {
        return when {
            distanceInKm < 1 -> {
                val meters = (distanceInKm * 1000).roundToInt()
                "$meters متر"
            }
            else -> String.format("%.1f کیلومتر", distanceInKm)
        }
    }

    /**
     * Runs on Dispatchers.IO because getRoad makes a blocking network request. Every exception,
     * including a non-OK route status, is caught here and replaced by a straight-line estimate, so
     * the caller always gets a RouteInfo.
     */
    private suspend fun calculateRouteInfo(startPoint: GeoPoint, endPoint: GeoPoint): RouteInfo {
        return withContext(Dispatchers.IO) {
            try {
                val waypoints = ArrayList<GeoPoint>()
                waypoints.add(startPoint)
                waypoints.add(endPoint)
                
                val road = roadManager.getRoad(waypoints)
                // A failed route is turned into an exception so that it takes the same fallback
                // path as a network error.
                if (road.mStatus != Road.STATUS_OK) throw IllegalStateException("Road status ${road.mStatus}")
                
                // mDuration is in seconds, so dividing by 60 gives minutes; 1530 s becomes 25.5
                // and rounds to 26.
                val distanceInKm = road.mLength // Road.mLength is already in km
                val durationMinutes = (road.mDuration / 60).roundToInt() // تبدیل به دقیقه

                
                // محاسبه زمان تقریبی با سرعت متوسط
                val estimatedTime = (distanceInKm / AVERAGE_SPEED_KMH * 60).roundToInt()
                // Compares the routed duration with the time the distance would take at the
                // average speed: for 10 km the baseline is 20 minutes, so up to 24 is LOW, up to
                // 30 is MEDIUM and anything longer is HIGH. When the distance rounds to a 0-minute
                // baseline, only a 0-minute duration counts as LOW.
                val trafficLevel = when {
                    durationMinutes <= estimatedTime * 1.2 -> TrafficLevel.LOW
                    durationMinutes <= estimatedTime * 1.5 -> TrafficLevel.MEDIUM
                    else -> TrafficLevel.HIGH
                }
                
                RouteInfo(
                    distanceInKm = distanceInKm,
                    distanceInMeters = distanceInKm * 1000,
                    timeInMinutes = durationMinutes,
                    trafficLevel = trafficLevel,
                    estimatedArrivalTime = getEstimatedArrivalTime(durationMinutes)
                )
            } catch (e: Exception) {
                // The haversine result is in meters, so it is divided by 1000; a 6 km straight
                // line then gives 12 minutes at 30 km/h. Traffic is fixed at LOW because there is
                // no routed duration to compare against.
                val directDistance = calculateDirectDistance(startPoint, endPoint) / 1000 // تبدیل به کیلومتر
                val estimatedMinutes = (directDistance / AVERAGE_SPEED_KMH * 60).roundToInt()
                
                RouteInfo(
                    distanceInKm = directDistance,
                    distanceInMeters = directDistance * 1000,
                    timeInMinutes = estimatedMinutes,
                    trafficLevel = TrafficLevel.LOW,
                    estimatedArrivalTime = getEstimatedArrivalTime(estimatedMinutes)
                )
            }
        }
    }

    /**
     * Great-circle (haversine) distance on a sphere with the mean Earth radius, returned in
     * meters. One degree of latitude along a meridian gives about 111.2 km.
     */
    private fun calculateDirectDistance(start: GeoPoint, end: GeoPoint): Double {
        val r = 6371000 // Earth's radius in meters
        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val dLat = Math.toRadians(end.latitude - start.latitude)
        val dLng = Math.toRadians(end.longitude - start.longitude)

        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(lat1) * cos(lat2) *
                sin(dLng / 2) * sin(dLng / 2)
        // c is the central angle in radians; atan2 of both square roots stays accurate for points
        // that are very close together or nearly antipodal.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return r * c
    }

    private fun getTrafficLevelText(trafficLevel: TrafficLevel): String {
        return when (trafficLevel) {
            TrafficLevel.LOW -> "ترافیک روان"
            TrafficLevel.MEDIUM -> "ترافیک نیمه\u200cسنگین"
            TrafficLevel.HIGH -> "ترافیک سنگین"
        }
    }

    /**
     * Opaque ARGB colors, one for each level, in the green, amber and red order noted beside them.
     */
    private fun getTrafficColor(trafficLevel: TrafficLevel): Color {
        return when (trafficLevel) {
            TrafficLevel.LOW -> Color(0xFF4CAF50)    // Green
            TrafficLevel.MEDIUM -> Color(0xFFFFC107) // Yellow
            TrafficLevel.HIGH -> Color(0xFFF44336)   // Red
        }
    }
    
    /**
     * Opt-in needed because TopAppBar and its defaults are marked experimental in Material3.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // تنظیم تنظیمات OSMDroid
        Configuration.getInstance().load(
            applicationContext,
            PreferenceManager.getDefaultSharedPreferences(applicationContext)
        )

        // ایجاد road manager با حالت رانندگی
        roadManager = OSRMRoadManager(this, "OsmDroid").apply {
            // Replaces the road manager's default profile path with the driving route path, so
            // every getRoad call asks for car routes.
            setMean("routed-car/route/v1/driving/")
        }

        // Missing extras default to 0.0, and the effect then uses latitude 0, longitude 0 as the
        // destination.
        val targetLatitude = intent.getDoubleExtra("targetLat", 0.0)
        val targetLongitude = intent.getDoubleExtra("targetLng", 0.0)

        // The permission request is asynchronous while setContent runs right away, so on a first
        // launch the effect can see no permission and show the error; a later grant recreates the
        // activity and runs the effect again.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        checkAndRequestLocationPermission()
        
        setContent {
            // Plain remember, so these states do not survive the recreate() done after a
            // permission grant; the new instance starts loading from scratch.
            var routeInfo by remember { mutableStateOf<RouteInfo?>(null) }
            var errorMessage by remember { mutableStateOf<String?>(null) }
            var originalStatusBarColor by remember { mutableStateOf(window.statusBarColor) }
            // Starts true so the empty placeholder card shows until the effect stores a result or
            // an error.
            var isLoading by remember { mutableStateOf(true) }

            DubaiAppTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = { },
                            navigationIcon = {
                                IconButton(onClick = { finish() }) {
                                }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = MaterialTheme.colorScheme.background,
                                navigationIconContentColor = MaterialTheme.colorScheme.onBackground,
                                titleContentColor = MaterialTheme.colorScheme.onBackground
                            )
                        )
                    }
                ) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(paddingValues)
                            .padding(16.dp)
                    ) {

                        // نقشه
                        Card(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            // The factory runs once and stores the MapView in map so the effect
                            // and the lifecycle methods can reach it. Tiles are 256 px PNGs for
                            // zoom 0 to 19, fetched from the base URL that ServerConfig returns
                            // plus the osm tiles path.
                            AndroidView(
                                factory = { context ->
                                    MapView(context).apply {
                                        setTileSource(
                                            XYTileSource(
                                                "EvlaNia",
                                                0,
                                                19,
                                                256,
                                                ".png",
                                                arrayOf(ServerConfig.getBaseUrl(this@DistanceCalculatorActivity) + "/tiles/osm/")
                                            )
                                        )
                                        setMultiTouchControls(true)
                                        // The starting zoom; updateMapRoute later moves the center
                                        // but never changes the zoom, so distant endpoints can
                                        // fall outside the view.
                                        controller.setZoom(15.0)
                                        map = this
                                    }
                                },
                                modifier = Modifier.fillMaxSize()
                            )
                        }

                        // Separates the map card, which takes all remaining height through
                        // weight(1f), from the status area below it.
                        Spacer(modifier = Modifier.height(16.dp))

                        // نمایش خطا یا اطلاعات مسیر
                        errorMessage?.let {
                            // An error takes priority: when errorMessage is set, neither the
                            // loading card nor the route cards are composed.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(
                                    containerColor = MaterialTheme.colorScheme.errorContainer
                                )
                            ) {
                                Text(
                                    text = it,
                                    modifier = Modifier.padding(16.dp),
                                    color = MaterialTheme.colorScheme.onErrorContainer,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                            }
                        } ?: run {
                            // With no error, a loading state shows an empty surface card where the
                            // results will appear.
                            if (isLoading) {
                                Card(
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = CardDefaults.cardColors(
                                        containerColor = MaterialTheme.colorScheme.surface
                                    )
                                ) {

                                }
                            } else {
                                // When loading has finished without an error, the three cards
                                // appear only if routeInfo is set; otherwise nothing is drawn
                                // below the map.
                                routeInfo?.let { info ->
                                    Column(modifier = Modifier.fillMaxWidth()) {
                                        // کارت زمان سفر
                                        InfoCard(
                                            icon = {
                                                Icon(
                                                    imageVector = Icons.Default.Schedule,
                                                    contentDescription = "زمان",
                                                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                                                )
                                            },
                                            title = "زمان سفر",
                                            value = formatTimeText(info.timeInMinutes)
                                        )
                                        
                                        // کارت مسافت
                                        InfoCard(
                                            icon = {
                                                Icon(
                                                    imageVector = Icons.Default.LocationOn,
                                                    contentDescription = "مسافت",
                                                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                                                )
                                            },
                                            title = "مسافت",
                                            value = formatDistanceText(info.distanceInKm)
                                        )
                                        
                                        // کارت زمان تقریبی رسیدن
                                        InfoCard(
                                            icon = {
                                                Icon(
                                                    imageVector = Icons.Default.AccessTime,
                                                    contentDescription = "زمان رسیدن",
                                                    tint = MaterialTheme.colorScheme.onPrimaryContainer
                                                )
                                            },
                                            title = "زمان تقریبی رسیدن",
                                            value = info.estimatedArrivalTime
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Keyed on Unit, so it runs once per composition; a recreated activity starts it
            // again.
            LaunchedEffect(Unit) {

                    // Destination built from the intent extras read in onCreate.
                    val geoPoint = GeoPoint(targetLatitude, targetLongitude)

                // Checks run in order: provider enabled, then permission. Each failure sets its
                // message and clears isLoading before returning, so the UI never stays in the
                // loading state.
                if (!isLocationEnabled()) {
                    errorMessage = "لطفاً موقعیت‌یاب (GPS) را در تنظیمات گوشی خود فعال کنید."
                    isLoading = false
                    return@LaunchedEffect
                }
                
                // Only fine location is checked, matching the single permission that
                // checkAndRequestLocationPermission asks for.
                if (!hasLocationPermission()) {
                    errorMessage = "مجوز دسترسی به موقعیت مکانی داده نشده است."
                    isLoading = false
                    return@LaunchedEffect
                }
                
                // getCurrentLocation is given no cancellation token, and await suspends until the
                // task finishes; a null location, when no fix is available, goes to the run branch
                // and its retry message.
                try {
                    fusedLocationClient.getCurrentLocation(
                        Priority.PRIORITY_HIGH_ACCURACY,
                        null
                    ).await()?.let { location ->
                        val startPoint = GeoPoint(location.latitude, location.longitude)

                        // Markers are placed before the route request, so they appear while
                        // calculateRouteInfo is still working on the network.
                        map?.let { mapView ->
                            updateMapRoute(
                                mapView,
                                location.latitude, location.longitude,
                                targetLatitude, targetLongitude
                            )
                        }

                        // calculateRouteInfo catches its own exceptions, so whatever reaches the
                        // catch below comes from the location request or the map update, not from
                        // routing.
                        val routeDetails = calculateRouteInfo(startPoint, geoPoint)
                        routeInfo = routeDetails
                        isLoading = false
                    } ?: run {
                        errorMessage = "موقعیت فعلی شما تشخیص داده نشد. لطفاً چند لحظه صبر کنید و دوباره تلاش کنید."
                        isLoading = false
                    }
                } catch (e: Exception) {
                    // Maps the exception type to a user message, and any other exception shows its
                    // message text; isLoading is cleared afterwards whichever branch runs.
                    errorMessage = when(e) {
                        is SecurityException -> "مجوز دسترسی به موقعیت مکانی رد شده است."
                        is ConnectException -> "اتصال به سرویس نقشه برقرار نشد. لطفاً اتصال اینترنت خود را بررسی کنید."
                        is SocketTimeoutException -> "محاسبه مسیر با مشکل مواجه شد. لطفاً مجدداً تلاش کنید."
                        else -> "خطا در دریافت موقعیت: ${e.message}"
                    }
                    isLoading = false
                }
            }
        }
    }

    /**
     * Switches to the main thread because overlays and the controller belong to the view. Clearing
     * every overlay first keeps repeated calls from piling up markers.
     */
    private suspend fun updateMapRoute(
        mapView: MapView,
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double
    ) {
        // Both points are built before the thread switch, so only view work runs on the main
        // dispatcher.
        val startPoint = GeoPoint(startLat, startLng)
        val endPoint = GeoPoint(endLat, endLng)

        withContext(Dispatchers.Main) {
            // نشانگرهای مبدا و مقصد روی نقشه
            mapView.overlays.clear()
            val startMarker = Marker(mapView).apply { position = startPoint }
            val endMarker = Marker(mapView).apply { position = endPoint }
            mapView.overlays.add(startMarker)
            mapView.overlays.add(endMarker)
            // Centers on the plain average of the coordinates: points at (25.2, 55.3) and (25.0,
            // 55.1) give (25.1, 55.2).
            mapView.controller.setCenter(GeoPoint((startLat + endLat) / 2, (startLng + endLng) / 2))
            // Asks the view to redraw so the new markers and center appear at once.
            mapView.invalidate()
        }
    }

    /**
     * Requests permission only when it is missing; the answer arrives in
     * onRequestPermissionsResult under LOCATION_PERMISSION_REQUEST.
     */
    private fun checkAndRequestLocationPermission() {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST
            )
        }
    }

    /**
     * True only when ACCESS_FINE_LOCATION itself is granted; coarse location alone returns false
     * here.
     */
    private fun hasLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onResume() {
        super.onResume()
        window.statusBarColor = window.statusBarColor
        // Forwards the activity's lifecycle to the MapView; it is skipped when the factory has not
        // run yet.
        map?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the MapView along with the activity, mirroring onResume.
        map?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference so nothing reaches the destroyed view through the field.
        map = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reacts only to its own request code and only when the first result is a grant; a denial
        // leaves the permission error already on screen.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rebuilding the activity reruns onCreate and the LaunchedEffect, now with
                // permission, so the route is computed without the user doing anything more.
                recreate() // دوباره مکان‌یاب را شروع کن
            }
        }
    }
}
