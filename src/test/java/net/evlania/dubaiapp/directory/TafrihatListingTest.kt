/*
 * Covers the two sources TafrihatActivity lists from. The first test lists archived entries by
 * title alone and opens one in EntertainmentDetailActivity. That screen is then relaunched to
 * check the video hand-off, working hours, both phone numbers, email, the gallery, and the owner's
 * delete. The delete must remove the entry from StandInServer and finish the screen. The second
 * test also passes a categorySlug, lists an entry added with addGoAd, and deletes it as an admin
 * from the card's long-press menu.
 */
package net.evlania.dubaiapp.directory

import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import net.evlania.dubaiapp.EntertainmentDetailActivity
import net.evlania.dubaiapp.EntertainmentItemParcel
import net.evlania.dubaiapp.TafrihatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addGoAd
import stubs.server.addLegacyAd
import stubs.server.clearDirectory
import stubs.server.directoryImagesServed
import stubs.server.goAdIds
import stubs.server.legacyAdCount

@RunWith(RobolectricTestRunner::class)
class TafrihatListingTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory() }

    /**
     * The same number is signed in and written as the entry's owner, which the delete step at the
     * end relies on.
     */
    private val owner = "9121234567"

    /**
     * A grid tile's listing (a title with a space, as «فست فود») unzips the category's legacy
     * archives; the ad opens in the detail screen (gallery, hours, calls, email), where its owner
     * deletes it.
     */
    @Test
    fun legacyAdOpensInDetailAndItsOwnerDeletesIt() {
        startStandIn()
        signedIn(owner)
        // The category name contains a space, so the listing has to find the category by that
        // exact text.
        StandInServer.addLegacyAd("فست فود", owner, "ali", "u1", buildJsonObject {
            put("title", "برگر ملی"); put("description", "برگر در مرکز شهر"); put("category", "فست فود")
            put("usermobile", owner)
            putJsonObject("contact") { put("mobile", "0501112233"); put("landline", "045556677"); put("email", "info@burger.example") }
            putJsonObject("workingHours") { put("days", "شنبه تا پنجشنبه"); put("startTime", "09:00"); put("endTime", "18:00") }
        }, mapOf("cover.jpg" to png(), "hall.jpg" to png()))

        // The use block returns the detail intent captured from the click, and that intent is
        // launched by hand below.
        val detailIntent = ActivityScenario.launch<TafrihatActivity>(
            Intent(app, TafrihatActivity::class.java).putExtra("title", "فست فود")
        ).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("برگر ملی").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("برگر ملی").performClick()
            // Robolectric only records the start and does not create the detail activity, hence
            // the separate launches that follow.
            shadowOf(app).nextStartedActivity
        }
        assertEquals(EntertainmentDetailActivity::class.java.name, detailIntent.component?.className)

        // A local video goes to the player through the app's FileProvider.
        val item = detailIntent.getParcelableExtra("entertainment", EntertainmentItemParcel::class.java)!!
        ActivityScenario.launch<EntertainmentDetailActivity>(
            Intent(detailIntent).putExtra("entertainment", item.copy(videoFile = File(app.filesDir, "tour.mp4").path))
        ).use {
            compose.onNodeWithText("ویدیو").performClick()
            assertEquals("content", shadowOf(app).nextStartedActivity.data?.scheme)
        }

        // This scenario is not closed with use, because the delete at the end finishes the
        // activity and the final wait polls its state.
        val scenario = ActivityScenario.launch<EntertainmentDetailActivity>(detailIntent)
        compose.onNodeWithText("ساعات کاری: شنبه تا پنجشنبه 09:00 - 18:00").assertExists()
        // Two buttons share this text. The first must dial the mobile and the last the landline,
        // so their order on screen matters.
        compose.onAllNodesWithText("تماس").onFirst().performClick()
        assertEquals("tel:0501112233", shadowOf(app).nextStartedActivity.dataString)
        compose.onAllNodesWithText("تماس").onLast().performClick()
        assertEquals("tel:045556677", shadowOf(app).nextStartedActivity.dataString)
        compose.onNodeWithText("ایمیل").performClick()
        assertEquals("mailto:info@burger.example", shadowOf(app).nextStartedActivity.dataString)
        // Opens the second gallery image and closes it again. This only requires both nodes to
        // exist and accept clicks.
        compose.onNodeWithContentDescription("تصویر 2").performClick()
        compose.onNodeWithContentDescription("Close").performClick()

        // The delete button may appear only after background work, so the test waits for it
        // instead of clicking at once.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("حذف").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("حذف").performClick()
        compose.onNodeWithText("تأیید حذف").assertExists()
        // Once the confirm dialog is open, two nodes read «حذف», and the last one is taken as the
        // dialog's confirm button.
        compose.onAllNodesWithText("حذف").onLast().performClick()
        // Waits on the server's count rather than the UI, which proves the entry was removed
        // there.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); StandInServer.legacyAdCount("فست فود") == 0 }
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            var finishing = true
            // If onActivity fails, for instance because the activity is already gone, runCatching
            // swallows it. finishing then stays true, which also ends the wait.
            runCatching { scenario.onActivity { finishing = it.isFinishing } }
            finishing
        }
    }

    /** A searched category's listing comes from the Go API (images under /image/<id>/); an admin deletes an ad from its card. */
    @Test
    fun goApiAdsAreListedAndDeletedFromTheCard() {
        startStandIn()
        val admin = "9125550000"
        signedIn(admin, role = "admin")
        // Adds a Go-side entry in the category slug cafe, with one image, owned by the admin
        // mobile.
        StandInServer.addGoAd("cafe", "کافه نادری", "کافه قدیمی", admin, mapOf("front.jpg" to png()))

        ActivityScenario.launch<TafrihatActivity>(
            Intent(app, TafrihatActivity::class.java).putExtra("title", "کافه").putExtra("categorySlug", "cafe")
        ).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("کافه نادری").fetchSemanticsNodes().isNotEmpty() }
            // The card reads the admin role from the database in the background; until then a long press does nothing.
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                compose.onNodeWithText("کافه نادری").performTouchInput { longClick() }
                compose.onAllNodesWithText("گزینه‌ها").fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText("حذف").performClick()
            compose.onNodeWithText("بله").performClick()
            // The card leaves the list once the delete answers and the category is listed again.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("کافه نادری").fetchSemanticsNodes().isEmpty() }
            // An empty goAdIds shows the server no longer holds the entry, not just that the card
            // was hidden.
            assertEquals(emptyList<String>(), StandInServer.goAdIds())
        }
    }
}
