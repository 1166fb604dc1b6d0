/*
 * Drives Barcode3DActivity, the place card, against StandInServer, which serves a 9.0 release
 * whose APK is the 1,200,000-byte array apk. openPlaceCard signs in, publishes that release and
 * launches the card. share waits for the share button, taps it and unwraps the chooser intent.
 * Before launching, both tests seed the cache file with a partial or a corrupt copy. Both finish
 * by checking that the file holds exactly the served bytes. Each wait idles the main looper on
 * every poll, so work posted to it has run before the check.
 */
package net.evlania.dubaiapp.apps

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.evlania.dubaiapp.Barcode3DActivity
import net.evlania.dubaiapp.DubaiApplication
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.publishRelease
import stubs.server.putApk

@RunWith(RobolectricTestRunner::class)
class Barcode3DTest {
    /**
     * An empty rule launches nothing itself; ActivityScenario starts each screen, and the rule
     * finds whatever composition is showing.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
    /**
     * The served APK uses a fixed byte pattern, so the final cache file can be compared byte for
     * byte.
     */
    private val apk = ByteArray(1_200_000) { (it % 253).toByte() }
    /**
     * This is a getter, so it is rebuilt from the current cacheDir on each use. Its name matches
     * the file put on StandInServer, and the tests expect the card to cache the download under
     * that name.
     */
    private val cached get() = File(app.cacheDir, "dubaiapp_9.0.apk")

    @After fun stop() = StandInServer.shutdown()

    /** FileProvider keeps each authority's roots in a static: the last test's data dir would stay. */
    @Before fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    private fun openPlaceCard(): ActivityScenario<Barcode3DActivity> {
        startSignedIn(app, "09121110000", "کاربر")
        StandInServer.putApk("dubaiapp_9.0.apk", apk)
        StandInServer.publishRelease("9.0", "dubaiapp_9.0.apk", force = false)
        // TapLocationHandler starts the card this way for the stored location.
        return ActivityScenario.launch(Intent(app, Barcode3DActivity::class.java)
            .putExtra("address", "25.2,55.3").putExtra("isMapLink", true).putExtra("name", "موقعیت من"))
    }

    /** Taps share once the app's download link has come, and returns the chooser it starts. */
    private fun share(scenario: ActivityScenario<Barcode3DActivity>): Intent {
        // The button counts only once it is enabled, which happens after the download link has
        // come. Idling on each poll lets network callbacks reach the UI.
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.onAllNodes(hasText("اشتراک\u200cگذاری") and isEnabled()).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("اشتراک\u200cگذاری").performClick()
        var started: Intent? = null
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivity hands out each recorded intent once, so the elvis keeps the
            // first one caught across polls.
            scenario.onActivity { started = started ?: shadowOf(it).nextStartedActivity }
            started != null
        }
        // Share goes through a chooser, and the real send intent is carried in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
        @Suppress("DEPRECATION")
        return started!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    // The place card navigates to the place, and shares the app's APK, resuming a
    // part already in the cache.
    @Test
    fun thePlaceCardNavigatesAndSharesTheResumedApk() {
        // Seeds the cache with the first 300,000 of the 1,200,000 bytes, as a partly downloaded
        // file.
        cached.writeBytes(apk.copyOf(300_000))
        val scenario = openPlaceCard()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("25.2,55.3").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("مسیریابی").performClick()
        scenario.onActivity {
            val nav = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, nav.action)
            // Navigation is a geo URI that gives the coordinates both as the location and as the
            // query.
            assertEquals(Uri.parse("geo:25.2,55.3?q=25.2,55.3"), nav.data)
        }
        val send = share(scenario)
        assertEquals("application/vnd.android.package-archive", send.type)
        // The subject carries the published version, 9.0.
        assertEquals("دبی 9.0", send.getStringExtra(Intent.EXTRA_SUBJECT))
        @Suppress("DEPRECATION")
        assertEquals("net.evlania.dubaiapp.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        // After sharing, the cache file equals the whole 1,200,000-byte APK.
        assertArrayEquals(apk, cached.readBytes())
        scenario.close()
    }

    // A full-size cached file whose MD5 differs from the server's is thrown away and fetched again.
    @Test
    fun aCachedApkWithTheWrongMd5IsDownloadedAgain() {
        // The file has the APK's size, so its length alone gives no sign of a problem; every byte
        // is 7, so its MD5 differs from the server's.
        cached.writeBytes(ByteArray(apk.size) { 7 })
        val scenario = openPlaceCard()
        share(scenario)
        // The bad copy has been replaced by the served bytes.
        assertArrayEquals(apk, cached.readBytes())
        scenario.close()
    }
}
