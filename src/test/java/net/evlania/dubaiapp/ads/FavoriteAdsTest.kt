/*
 * Checks the favourites screen end to end. It seeds two favourite ads into the signed-in user's
 * database before FavoriteAdsActivity launches, so the first load should list both. It then
 * removes one through its heart button and confirms that one row is left in the database. Last, it
 * flips the top bar's dark mode toggle and reads the stored setting back.
 */
package net.evlania.dubaiapp.ads

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.FavoriteAdsActivity
import net.evlania.dubaiapp.ThemeManager
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteAdEntity
import net.evlania.dubaiapp.directory.app
import net.evlania.dubaiapp.directory.signedIn
import net.evlania.dubaiapp.directory.startStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FavoriteAdsTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() = StandInServer.shutdown()

    /**
     * True when at least one semantics node has exactly this text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The favourites are listed; the heart removes one; the top bar's toggle switches and keeps dark mode. */
    @Test
    fun listsRemovesAndTogglesDarkMode() {
        startStandIn()
        signedIn("09120000021")
        runBlocking {
            // The database is opened for the signed-in mobile number, and rows are added before
            // launch so that the screen's first query returns them.
            val dao = AppDatabase.getInstance(app, "09120000021").favoriteAdDao()
            dao.addFavorite(FavoriteAdEntity(fileName = "a.zip", title = "کافه نادری", description = "کافه قدیمی", imagePath = "", category = "Cafe"))
            dao.addFavorite(FavoriteAdEntity(fileName = "b.zip", title = "هتل آتلانتیس", description = "هتل ساحلی", imagePath = "", category = "Hotel"))
        }
        ActivityScenario.launch<FavoriteAdsActivity>(Intent(app, FavoriteAdsActivity::class.java)).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("کافه نادری") && shown("هتل آتلانتیس") }
            compose.onNodeWithText("آگهی‌های مورد علاقه").assertExists()
            // The test does not fix which card is first. The next wait therefore requires exactly
            // one of the two titles to remain, using != as an exclusive or.
            compose.onAllNodesWithContentDescriptionFirst("حذف از علاقه‌مندی‌ها")
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("کافه نادری") != shown("هتل آتلانتیس") }
            val left = runBlocking { AppDatabase.getInstance(app).favoriteAdDao().getAllFavoritesForBackup() }
            assertEquals(1, left.size)

            // The test compares against the value read before the click rather than a fixed mode,
            // so it passes from either starting theme. A fresh ThemeManager reads the stored value
            // after the toggle.
            val before = ThemeManager(app).isDarkMode()
            compose.onNodeWithContentDescription("Toggle dark mode").performClick()
            compose.waitForIdle()
            assertTrue(ThemeManager(app).isDarkMode() != before)
        }
    }

    /**
     * Clicks the first node that carries the content description. Indexing fails the test if there
     * is none.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithContentDescriptionFirst(d: String) =
        onAllNodes(androidx.compose.ui.test.hasContentDescription(d))[0].performClick()
}
