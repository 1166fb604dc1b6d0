/*
 * Tests BusinessListingActivity for the gym slug in steps. The first load fails while
 * StandInServer is not running. Retry then loads the category's businesses, refresh picks up a new
 * one, and tapping it opens its detail. Ads are added with addGoAd between steps, so each button
 * must fetch again before they show. The detail screen is launched by hand from the intent the
 * listing started, because Robolectric only records that intent.
 */
package net.evlania.dubaiapp.directory

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.evlania.dubaiapp.EntertainmentDetailActivity
import net.evlania.dubaiapp.showsText
import net.evlania.dubaiapp.ui.theme.BusinessListingActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.addGoAd
import stubs.server.clearDirectory

@RunWith(RobolectricTestRunner::class)
class BusinessListingTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * clearDirectory removes the ads added here, so other tests start without them.
     */
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory() }

    /**
     * Exact text match, unlike BusinessTest's substring helper.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** With the server down the listing shows its error; retry loads the category's businesses, refresh picks up a new one, which opens its detail. */
    @Test
    fun listsTheBusinessesOfACategoryWithRetryAndRefresh() {
        // StandInServer has not been started yet, so the first load ends in the error text.
        ActivityScenario.launch<BusinessListingActivity>(
            Intent(app, BusinessListingActivity::class.java).putExtra("title", "باشگاه").putExtra("slug", "gym")
        ).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("خطا در دریافت اطلاعات") }
            // The server starts only after the error is on screen.
            startStandIn()
            StandInServer.addGoAd("gym", "باشگاه آریا", "بدنسازی و ایروبیک", "9120000001")
            compose.onNodeWithContentDescription("Retry").performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("باشگاه آریا") }
            // A cover image gives the detail screen a picture to show.
            StandInServer.addGoAd("gym", "باشگاه نیلو", "شنا", "9120000002", images = mapOf("cover.jpg" to png()))
            compose.onNodeWithContentDescription("Refresh").performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("باشگاه نیلو") }
            compose.onNodeWithText("باشگاه نیلو").performClick()
        }
        // Robolectric records the started intent without opening it, so it is launched here.
        ActivityScenario.launch<EntertainmentDetailActivity>(shadowOf(app).nextStartedActivity).use {
            compose.showsText("باشگاه نیلو")
            compose.onNodeWithContentDescription("تصویر 1").assertExists()
        }
    }
}
