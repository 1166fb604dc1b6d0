/*
 * Tests UpdateActivity against StandInServer in two cases. In the first, a forced release's APK is
 * downloaded and handed to the installer. In the second, the release points to a file that was
 * never put, and the flow ends in a toast. Each test signs in with startSignedIn, publishes a
 * release and launches the screen as its caller would. It then taps the download button, whose
 * label carries the version. The started intent is read from the activity's shadow, and the
 * downloaded bytes are read from the public Downloads folder.
 */
package net.evlania.dubaiapp.apps

import android.os.Looper
import android.content.Intent
import android.os.Environment
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.evlania.dubaiapp.DubaiApplication
import net.evlania.dubaiapp.UpdateActivity
import org.junit.After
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

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class UpdateActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @After fun stop() = StandInServer.shutdown()

    @Test
    fun aForcedUpdateDownloadsTheApkInChunksAndInstallsIt() {
        startSignedIn(app, "09121110000", "کاربر")
        // 200,000 bytes in a fixed pattern, compared whole after the download.
        val apk = ByteArray(200_000) { (it % 251).toByte() }
        StandInServer.putApk("dubaiapp_9.0.apk", apk)
        // force = true and a one-line change log give the notice and the list that the screen is
        // checked for below.
        StandInServer.publishRelease("9.0", "dubaiapp_9.0.apk", force = true, changeLog = listOf("رفع اشکال"))
        // MainActivity.checkForUpdate starts the screen this way for a forced update.
        val scenario = ActivityScenario.launch<UpdateActivity>(
            Intent(app, UpdateActivity::class.java).putExtra("FORCE_UPDATE", true))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("دانلود و نصب 9.0")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("این به\u200cروزرسانی اجباری است").assertExists()
        // Each change-log line is shown with a bullet prefix.
        compose.onNodeWithText("• رفع اشکال").assertExists()
        compose.onNodeWithText("دانلود و نصب 9.0").performClick()
        var started: Intent? = null
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Keeps the first intent caught, since nextStartedActivity hands each one out only
            // once.
            scenario.onActivity { started = started ?: shadowOf(it).nextStartedActivity }
            started != null
        }
        // An ACTION_VIEW with the APK MIME type is the install prompt.
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("application/vnd.android.package-archive", started!!.type)
        // The download is read back from the public Downloads folder under the published file
        // name.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "dubaiapp_9.0.apk")
        assertArrayEquals(apk, file.readBytes())
        scenario.close()
    }

    @Test
    fun aMissingApkEndsInTheDownloadError() {
        startSignedIn(app, "09121110000", "کاربر")
        // missing.apk was never put on StandInServer, so the download has no file to fetch.
        StandInServer.publishRelease("9.1", "missing.apk", force = false)
        // Without the FORCE_UPDATE extra, the screen opens as an optional update.
        val scenario = ActivityScenario.launch<UpdateActivity>(Intent(app, UpdateActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("دانلود و نصب 9.1")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("دانلود و نصب 9.1").performClick()
        compose.waitUntil(60_000) {
            // The toast is polled because the failure arrives only after asynchronous work
            // following the click.
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "دانلود ناموفق بود — لطفاً دوباره تلاش کنید"
        }
        scenario.close()
    }
}
