/*
 * Checks DistanceCalculatorActivity, which takes a target from intent extras and the device
 * position from the shadowed location services. It shows travel time, distance and arrival time,
 * and it places markers on its map. With the route service started, the road distance is used;
 * without it, the straight line is used; and without the location permission an error text
 * appears.
 */
package net.evlania.dubaiapp.maps

import android.os.Looper
import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.DistanceCalculatorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
class DistanceCalculatorTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() = StandInServer.shutdown()

    /**
     * True when at least one node shows the text, without failing when none does.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The device is at the Dubai Frame's gate; GPS is on and the permission granted. */
    @Before fun atMyPosition() {
        // Runs before each test; the permission test later denies what this grants.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)!!
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Both the wall-clock time and the elapsed-realtime stamp are set to now.
            latitude = 25.2048; longitude = 55.2708; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * The target coordinates reach the screen only through these two extras.
     */
    private fun launch(lat: Double, lng: Double) = ActivityScenario.launch<DistanceCalculatorActivity>(
        Intent(app, DistanceCalculatorActivity::class.java).putExtra("targetLat", lat).putExtra("targetLng", lng)
    )

    /** The road from the service: 9.2 km at 40 km/h = 14 min, with the start and target markers. */
    @Test
    fun showsTheRoadFromMyPositionToTheTarget() {
        // Only this test starts the route service; the next one skips it and so gets the no-route
        // result.
        startStandIn()
        // One degree of latitude spans about 111.195 km on a 6371 km sphere, so this target lies
        // 9.2 km due north.
        launch(25.2048 + 9.2 / 111.195, 55.2708).use { scenario ->
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("14 دقیقه") }
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("9.2 کیلومتر") }
            assertTrue(listOf("زمان سفر", "مسافت", "زمان تقریبی رسیدن").all { shown(it) })
            scenario.onActivity { a ->
                val markers = a.mapView()!!.overlays.filterIsInstance<Marker>().map { it.position.latitude to it.position.longitude }
                // The start marker comes first and the target second.
                assertEquals(listOf(25.2048 to 55.2708, (25.2048 + 9.2 / 111.195) to 55.2708), markers)
            }
        }
    }

    /** With no road between the points the straight line is used at 30 km/h: 9.2 km → 18 min. */
    @Test
    fun withNoRouteTheStraightLineIsUsed() {
        // 9.2 km at 30 km/h is 18.4 min, which is shown as 18.
        launch(25.2048 + 9.2 / 111.195, 55.2708).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("18 دقیقه") }
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("9.2 کیلومتر") }
        }
    }

    /** Without the location permission the screen says so. */
    @Test
    fun withoutPermissionItSaysSo() {
        // This overrides the grant made in atMyPosition.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        launch(25.1972, 55.2744).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("مجوز دسترسی به موقعیت مکانی داده نشده است.") }
        }
    }
}
