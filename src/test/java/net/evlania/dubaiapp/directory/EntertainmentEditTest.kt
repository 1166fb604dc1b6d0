/*
 * Drives the edit flow for a directory entry as an admin. An entry with a cover image and a video
 * is put on StandInServer under the category «موزه». TafrihatActivity lists it, and a long press
 * followed by the edit action must start AddLocationActivity. The captured intent is checked, then
 * launched directly, so the wizard shows the entry's fields and saves them. The last check reads
 * the uploads recorded for the entry's uniqueId and requires a "Video" part.
 */
package net.evlania.dubaiapp.directory

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import net.evlania.dubaiapp.AddLocationActivity
import net.evlania.dubaiapp.TafrihatActivity
import net.evlania.dubaiapp.showsText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addLegacyAd
import stubs.server.adUploads
import stubs.server.clearAds
import stubs.server.clearDirectory

@RunWith(RobolectricTestRunner::class)
class EntertainmentEditTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory(); StandInServer.clearAds() }

    /**
     * substring = true also matches nodes whose text only contains the query. The check does not
     * throw, so it can serve as a waitUntil condition.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** A listed entry's edit downloads its archives and opens the ad wizard filled with it; the edit saves with its video. */
    @Test
    fun editOpensTheWizardFilledWithTheEntry() {
        startStandIn()
        val admin = "9125550001"
        // The admin role is written into the profile row, and the long-press menu below relies on
        // it.
        signedIn(admin, role = "admin")
        // The entry is owned by the admin's mobile. Its JSON carries the title and contact fields
        // checked in the wizard later, with one PNG named cover.jpg and three video bytes.
        StandInServer.addLegacyAd("موزه", admin, "ali", "u1", buildJsonObject {
            put("title", "موزه ملی"); put("description", "موزه‌ای در مرکز شهر"); put("category", "موزه")
            putJsonObject("contact") { put("mobile", "0501112233"); put("address", "دبی، بر دبی") }
        }, mapOf("cover.jpg" to png()), video = byteArrayOf(1, 2, 3))

        val edit = ActivityScenario.launch<TafrihatActivity>(
            Intent(app, TafrihatActivity::class.java).putExtra("title", "موزه")
        ).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("موزه ملی") }
            // The card reads the admin role from the database in the background; until then a long press does nothing.
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                // The press is repeated on each poll, so a press made before the role arrives is
                // simply retried.
                compose.onNodeWithText("موزه ملی").performTouchInput { longClick() }
                shown("گزینه‌ها")
            }
            compose.onNodeWithText("ویرایش").performClick()
            // Holds the first AddLocationActivity intent found. Other started intents are popped
            // and dropped, and `?: started` keeps a found intent when later polls return null.
            var started: Intent? = null
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                started = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == AddLocationActivity::class.java.name } ?: started
                started != null
            }
            // The use block's value is the captured intent, so it stays available after the
            // scenario closes.
            started!!
        }
        assertTrue(edit.getBooleanExtra("isEditing", false))
        assertEquals("موزه ملی", edit.getStringExtra("title"))
        assertTrue(edit.getStringArrayListExtra("imagePaths")!!.any { it.endsWith("cover.jpg") })
        // The video reaches the wizard as a path ending in video.mp4, even though the entry was
        // stored with raw video bytes.
        assertTrue(edit.getStringExtra("videoUri")!!.endsWith("video.mp4"))

        // Relaunching the captured intent opens the wizard exactly as the edit started it, without
        // going through the listing again.
        ActivityScenario.launch<AddLocationActivity>(edit).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("ویرایش آگهی") }
            compose.onNodeWithText("موزه ملی").assertExists()
            compose.onNodeWithText("0501112233").assertExists()
            // Scrolled into view first, since the update button may sit below the visible part of
            // the form.
            compose.onNodeWithText("بروزرسانی آگهی").performScrollTo().performClick()
            compose.showsText("آگهی با موفقیت بروزرسانی شد.")
        }
        // uniqueId comes from the edit intent, which ties the recorded uploads to the entry being
        // updated.
        assertTrue("Video" in StandInServer.adUploads(edit.getStringExtra("uniqueId")!!))
    }
}
