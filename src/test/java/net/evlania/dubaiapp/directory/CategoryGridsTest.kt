/*
 * Launches each of nine category grid activities in turn against StandInServer and checks two
 * things for each grid. It must request its banner from the server under /Dubai/image/, and
 * clicking one named tile must start TafrihatActivity with that tile's text as the "title" extra.
 * Every banner is registered on the server before any launch, and Coil's disk cache is cleared
 * once, so each banner has to be fetched over the network. The @After hook shuts the server down
 * and clears its directory data, so later tests start empty.
 */
package net.evlania.dubaiapp.directory

import android.os.Looper
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import coil3.SingletonImageLoader
import net.evlania.dubaiapp.CarActivity
import net.evlania.dubaiapp.DoctorActivity
import net.evlania.dubaiapp.DownBayActivity
import net.evlania.dubaiapp.EntertainmentActivity
import net.evlania.dubaiapp.PharmacyActivity
import net.evlania.dubaiapp.RealEstateActivity
import net.evlania.dubaiapp.RestaurantActivity
import net.evlania.dubaiapp.ShoppingActivity
import net.evlania.dubaiapp.TafrihatActivity
import net.evlania.dubaiapp.TaxiActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.clearDirectory
import stubs.server.directoryImagesServed
import stubs.server.putDirectoryImage

@RunWith(RobolectricTestRunner::class)
class CategoryGridsTest {
    /**
     * An empty rule, because each activity is launched by ActivityScenario here; the rule only
     * supplies waits and node queries.
     */
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory() }

    /** Each home tile's grid (started as MainActivity starts it) shows its banner and opens the listing of a tile's title. */
    @Test
    fun eachGridLoadsItsBannerAndOpensTheListingOfATile() {
        // Must run before anything is registered on the server. startStandIn keeps retrying for up
        // to 120 s while the port is held elsewhere.
        startStandIn()
        // Each entry holds the activity class, the banner file name that must appear in a served
        // path, and the visible text of one tile to click.
        val grids = listOf<Triple<Class<out Activity>, String, String>>(
            Triple(CarActivity::class.java, "car.jpg", "خرید خودرو"),
            Triple(DoctorActivity::class.java, "doctor.jpg", "اطفال"),
            Triple(ShoppingActivity::class.java, "shopping.jpg", "ساعت"),
            Triple(TaxiActivity::class.java, "taxi.jpg", "تاکسی برقی"),
            Triple(EntertainmentActivity::class.java, "sahra.jpg", "موزه"),
            Triple(RealEstateActivity::class.java, "realestate.jpg", "خرید آپارتمان"),
            Triple(RestaurantActivity::class.java, "restaurant.jpg", "کافه"),
            Triple(PharmacyActivity::class.java, "pharmacy.jpg", "داروهای بدون نسخه"),
            Triple(DownBayActivity::class.java, "downbay.jpg", "موسیقی"),
        )
        // All banners are registered up front, so a grid that asks for the wrong file never
        // produces a hit under its own name, and its wait times out.
        grids.forEach { (_, banner, _) -> StandInServer.putDirectoryImage(banner, png()) }
        // A fresh install: Coil keeps its disk cache under java.io.tmpdir, which outlives the test JVM.
        SingletonImageLoader.get(app).diskCache?.clear()
        for ((activity, banner, tile) in grids) {
            ActivityScenario.launch<Activity>(Intent(app, activity)).use {
                // Idling the main looper inside the condition lets posted work and image callbacks
                // run between polls. startsWith still accepts a served path that carries more text
                // after the file name.
                compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); StandInServer.directoryImagesServed().any { it.startsWith("/Dubai/image/$banner") } }
                compose.onNodeWithText(tile).performClick()
                val next = shadowOf(app).nextStartedActivity
                // The activity's simple name is the assertion message, so a failure names the grid
                // that opened the wrong screen.
                assertEquals(activity.simpleName, TafrihatActivity::class.java.name, next.component?.className)
                assertEquals(tile, next.getStringExtra("title"))
            }
        }
    }
}
