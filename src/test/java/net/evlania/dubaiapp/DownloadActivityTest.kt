/*
 * Drives DownloadActivity under Robolectric against StandInServer. BrowserRoutes.addFile primes
 * the server with a 400,000-byte file sent at a capped byte rate, so pause, resume and cancel can
 * be clicked while the transfer is still running. Each test launches the activity with a url and a
 * file name. It waits for Compose text while idling the main looper, then checks the download's
 * stored status through the app database. start() must pick SERVER_IR before any launch, because
 * launch builds the url from ServerConfig.getBaseUrl.
 */
package net.evlania.dubaiapp

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.BrowserRoutes
import stubs.server.StandInServer

/** A file link from the browser opens the download manager, as BrowserContent starts it. */
@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {
    /**
     * The empty rule hosts no content of its own; it finds the composition of whatever activity
     * ActivityScenario starts.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
    /**
     * The bytes cycle through 0..250 rather than staying constant, so the readBytes comparison
     * checks where resumed bytes land, not just how many arrived.
     */
    private val bytes = ByteArray(400_000) { (it % 251).toByte() }

    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    }

    @After fun stop() = StandInServer.shutdown()

    /**
     * Robolectric's main looper holds posted work until it is idled, so each poll idles it before
     * looking for the text, for up to 60 seconds. Pass substring = true when the label sits inside
     * a longer text.
     */
    private fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Returns null when no row exists for the name, which the delete check relies on; runBlocking
     * wraps the suspending DAO call.
     */
    private fun status(name: String) = runBlocking { AppDatabase.getInstance(app).downloadDao().getDownloadByFileName(name)?.status }

    /**
     * The /files/ path serves files registered with BrowserRoutes.addFile. The url is returned so
     * the copy-link check can compare the clipboard with it.
     */
    private fun launch(name: String): String {
        val url = "${ServerConfig.getBaseUrl(app)}/files/$name"
        ActivityScenario.launch<DownloadActivity>(
            Intent(app, DownloadActivity::class.java).putExtra("url", url).putExtra("fileName", name))
        return url
    }

    @Test fun downloadPauseResumeOpenCopyDelete() {
        // At 200,000 bytes per second the 400,000-byte file takes about two seconds, long enough
        // to reach the pause button mid-transfer.
        BrowserRoutes.addFile("menu.pdf", bytes, bytesPerSecond = 200_000)
        val url = launch("menu.pdf")
        waitForText("توقف")
        compose.onNodeWithText("توقف").performClick()
        waitForText("ادامه")
        // Besides the label change, the test waits for the database row to reach PAUSED before
        // resuming.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); status("menu.pdf") == "PAUSED" }
        compose.onNodeWithText("ادامه").performClick()
        waitForText("دانلود کامل شد", substring = true)
        assertEquals("COMPLETED", status("menu.pdf"))
        // The file lands under downloads/ in a folder named after its extension: pdf here, zip in
        // the tests below.
        val file = File(app.filesDir, "downloads/pdf/menu.pdf")
        assertArrayEquals(bytes, file.readBytes())

        compose.onNodeWithText("باز کردن").performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        compose.onNodeWithContentDescription("کپی لینک دانلود").performClick()
        // primaryClip!! fails the test outright if nothing was copied.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(url, clip.getItemAt(0).text.toString())
        compose.onNodeWithText("حذف").performClick()
        // Delete must remove both the database row (status turns null) and the file on disk.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); status("menu.pdf") == null && !file.exists() }
    }

    @Test fun cancelStopsAndResets() {
        // At 50,000 bytes per second this file needs about eight seconds, so the cancel click
        // lands mid-download.
        BrowserRoutes.addFile("big.zip", bytes, bytesPerSecond = 50_000)
        launch("big.zip")
        waitForText("لغو")
        compose.onNodeWithText("لغو").performClick()
        waitForText("لغو شده", substring = true)
        // A cancelled download goes back to IDLE rather than keeping a separate cancelled status.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); status("big.zip") == "IDLE" }
    }

    /** A quick second tap, or a screen made again, leaves one job on the file, which cancel stops. */
    @Test fun oneJobPerFile() {
        BrowserRoutes.addFile("twice.zip", bytes, bytesPerSecond = 50_000)
        val url = "${ServerConfig.getBaseUrl(app)}/files/twice.zip"
        // No extras are passed, so nothing starts until startDownload is called. The two calls in
        // one onActivity block stand for a quick double tap.
        val scenario = ActivityScenario.launch<DownloadActivity>(Intent(app, DownloadActivity::class.java))
        scenario.onActivity { it.startDownload(url, "twice.zip"); it.startDownload(url, "twice.zip") }
        waitForText("لغو")
        compose.onNodeWithText("لغو").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); status("twice.zip") == "IDLE" }
        // If a second job had been left running, the file would keep growing after the cancel.
        assertStaysStill(File(app.filesDir, "downloads/zip/twice.zip"))
        scenario.onActivity { it.startDownload(url, "twice.zip") }
        waitForText("لغو")
        // The rebuilt activity then calls startDownload again. Cancelling once and finding the
        // file still must mean the new instance did not add another job.
        scenario.recreate()
        scenario.onActivity { it.startDownload(url, "twice.zip") }
        waitForText("لغو")
        compose.onNodeWithText("لغو").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); status("twice.zip") == "IDLE" }
        assertStaysStill(File(app.filesDir, "downloads/zip/twice.zip"))
    }

    /** No job writes to [file] any more. */
    private fun assertStaysStill(file: File) {
        // At 50,000 bytes per second, a job still writing would add about 75,000 bytes during the
        // 1.5-second wait, so an unchanged length shows the file is idle.
        val length = file.length()
        Thread.sleep(1_500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(length, file.length())
        assertEquals("IDLE", status(file.name))
    }
}
