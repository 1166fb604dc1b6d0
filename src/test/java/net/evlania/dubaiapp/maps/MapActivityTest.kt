/*
 * Drives MapActivity under Robolectric and checks what the map screen shows and does. The first
 * test seeds Room with one cached row and launches before any server is started, so only that row
 * can appear. It then starts StandInServer with two places and relaunches, checking the server's
 * list both on screen and as Room's ids. After that it exercises the category filter, the tile
 * toggle and the my-location button. The second test turns a place's GeoPoint into view pixels,
 * taps there, and checks the detail intent that follows.
 */
package net.evlania.dubaiapp.maps

import android.os.Looper
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.EntertainmentDetailActivity
import net.evlania.dubaiapp.EntertainmentItemParcel
import net.evlania.dubaiapp.MapActivity
import net.evlania.dubaiapp.MapLocationEntity
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.util.GeoPoint
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import stubs.server.addMapPlace

@RunWith(RobolectricTestRunner::class)
class MapActivityTest {
    /**
     * An empty rule launches no activity, so each test starts MapActivity itself through
     * ActivityScenario and uses the rule only to find nodes and to wait.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Runs after every test, so each test that needs the server starts it again itself.
     */
    @After fun stop() = StandInServer.shutdown()

    /**
     * Fetching nodes rather than asserting returns false instead of throwing, so this check can be
     * polled inside waitUntil.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Callers wrap the scenario in use, so it closes before the next launch in the same test.
     */
    private fun launch() = ActivityScenario.launch<MapActivity>(Intent(app, MapActivity::class.java))

    /**
     * The cached places show while the server is away; once it answers, its list replaces them in
     * Room and on the map; the category filter, the satellite tiles and my location work.
     */
    @Test
    fun browsesCachedThenServerPlacesFiltersAndFindsMe() {
        // The row is inserted before the first launch and no server has been started yet, so a
        // count of one place can only come from Room.
        val dao = AppDatabase.getInstance(app, "09120001701").mapLocationDao()
        runBlocking { dao.insertAll(listOf(MapLocationEntity("old1", "کافه قدیمی", 25.21, 55.27, "Cafe"))) }
        // Idling the main looper on each poll lets posted work run. The poll waits up to 60
        // seconds for the label to read one place.
        launch().use { compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("1 مکان") } }

        startStandIn()
        StandInServer.addMapPlace("p1", "برج خلیفه", 25.1972, 55.2744, "Hotel")
        StandInServer.addMapPlace("p2", "دبی مال", 25.1985, 55.2796, "ShoppingMall")
        // Both location permissions are granted before the second launch, the one that later
        // presses my location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        launch().use { scenario ->
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("2 مکان") }
            // The server's list shows first; Room's rows are replaced right after.
            compose.idleUntil { runBlocking { dao.getAllIds() }.toSet() == setOf("p1", "p2") }

            // Only p1 has category Hotel, so picking the hotel entry should drop the count from
            // two places to one.
            compose.onNodeWithContentDescription("دسته\u200cبندی").performClick()
            compose.onNodeWithText("هتل").performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("1 مکان") }

            // After the toggle, the map's tile source must be the online source with this name,
            // and the URL it builds for tile index 0 must point into the satellite tiles.
            compose.onNodeWithContentDescription("تغییر نقشه").performClick()
            compose.waitForIdle()
            scenario.onActivity { a ->
                val source = a.mapView()!!.tileProvider.tileSource as OnlineTileSourceBase
                assertEquals("EvlaNiaSatellite", source.name())
                assertTrue(source.getTileURLString(0L).contains("/tiles/satellite/"))
            }

            val lm = app.getSystemService(LocationManager::class.java)
            // time and elapsedRealtimeNanos are both set to now, so the fix carries current
            // timestamps.
            val fix = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 25.08; longitude = 55.14; accuracy = 5f; time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            }
            shadowOf(lm).simulateLocation(fix)
            // Runs the main-looper work posted within the next second, so the fix can be delivered
            // before the button is tapped.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            compose.onNodeWithContentDescription("موقعیت من").performClick()
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            compose.waitForIdle()
            // After the tap and three more seconds of looper time, the map centre must lie within
            // 0.01 degree of the fix at 25.08, 55.14.
            scenario.onActivity { a ->
                val center = a.mapView()!!.mapCenter
                assertEquals(25.08, center.latitude, 0.01)
                assertEquals(55.14, center.longitude, 0.01)
            }
        }
    }

    /** A tap on a place's marker opens its detail with the place's parcel. */
    @Test
    fun tapOnAPlaceOpensItsDetail() {
        // Only opens the database under this test's key and seeds nothing, so the single place
        // shown comes from the server.
        AppDatabase.getInstance(app, "09120001702")
        startStandIn()
        StandInServer.addMapPlace("p1", "برج خلیفه", 25.1972, 55.2744, "Hotel")
        launch().use { scenario ->
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("1 مکان") }
            compose.waitForIdle()
            scenario.onActivity { a ->
                val map = a.mapView()!!
                // Zoom and centre are put on the place, and the map is drawn once into a bitmap of
                // its own size before its projection is read.
                map.controller.setZoom(17.0)
                map.controller.setCenter(GeoPoint(25.1972, 55.2744))
                map.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)))
                // The place's GeoPoint becomes view pixels. A down and an up 50 ms apart at that
                // same point make a tap on its marker.
                val p = map.projection.toPixels(GeoPoint(25.1972, 55.2744), null)
                val t = SystemClock.uptimeMillis()
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
                map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
            }
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            // The tap should have started EntertainmentDetailActivity with an entertainment parcel
            // carrying the place's title, its category and its latitude to 1e-9.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(EntertainmentDetailActivity::class.java.name, started.component?.className)
            val item = started.getParcelableExtra<EntertainmentItemParcel>("entertainment")!!
            assertEquals("برج خلیفه", item.title)
            assertEquals("Hotel", item.category)
            assertEquals(25.1972, item.location.latitude, 1e-9)
        }
    }
}
