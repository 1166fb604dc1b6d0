/*
 * Checks SearchActivity end to end. Two categories are registered on StandInServer, the screen
 * must show them, and Room must then hold exactly their slugs, in the order cafe, carwash. Typing
 * a prefix into the only text field hides the category that does not match. Clicking the remaining
 * one starts TafrihatActivity carrying its display name as "title" and its slug as "categorySlug".
 */
package net.evlania.dubaiapp.directory

import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.SearchActivity
import net.evlania.dubaiapp.TafrihatActivity
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addCategory
import stubs.server.clearDirectory

@RunWith(RobolectricTestRunner::class)
class CategorySearchTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory() }

    /** The categories are refreshed from /api/categories into Room, filtered by name, and a result opens its listing by slug. */
    @Test
    fun searchFiltersCategoriesByNameAndOpensTheListingOfOne() {
        startStandIn()
        // Writes a profile row with a token from StandInServer before launch, so the screen starts
        // as a signed-in user.
        signedIn("9127654321")
        StandInServer.addCategory("cafe", "کافه")
        StandInServer.addCategory("carwash", "کارواش")

        ActivityScenario.launch<SearchActivity>(Intent(app, SearchActivity::class.java)).use {
            // The wait targets the category added last, so the list is rendered with it before
            // Room is read.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("کارواش").fetchSemanticsNodes().isNotEmpty() }
            // The comparison is between lists, so the DAO must return cafe before carwash, not
            // just both slugs.
            assertEquals(listOf("cafe", "carwash"),
                runBlocking { AppDatabase.getInstance(app).categoryDao().getAllCategoriesSync().map { it.slug } })
            // hasSetTextAction finds the search field. The typed text is a prefix of the first
            // name but not of the second.
            compose.onNode(hasSetTextAction()).performTextInput("کاف")
            // Filtering may not apply at once, so the test waits for the other category to
            // disappear instead of asserting right away.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("کارواش").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("کافه").performClick()
            // nextStartedActivity pops the intent Robolectric recorded for the click. If nothing
            // was started it is null, and the next line fails.
            val next = shadowOf(app).nextStartedActivity
            assertEquals(TafrihatActivity::class.java.name, next.component?.className)
            assertEquals("کافه", next.getStringExtra("title"))
            assertEquals("cafe", next.getStringExtra("categorySlug"))
        }
    }
}
