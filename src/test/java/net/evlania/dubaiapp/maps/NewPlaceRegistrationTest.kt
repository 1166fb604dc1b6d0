/*
 * Runs NewPlaceRegistrationActivity for a result against StandInServer and checks both the result
 * intent and the places the server holds. One test adds a place from fixed coordinates, then
 * relaunches in edit mode with the new id to rename it, then again to delete it. The other test
 * deletes an id the server never had and expects the screen to stay resumed. The awaited helper
 * polls the main looper until the activity is finishing, because only then is its result set.
 */
package net.evlania.dubaiapp.maps

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.NewPlaceRegistrationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.mapPlaces

@RunWith(RobolectricTestRunner::class)
class NewPlaceRegistrationTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() = StandInServer.shutdown()

    /** The activity's result, once its request has come back and it has finished. */
    private fun ActivityScenario<NewPlaceRegistrationActivity>.awaited(): android.app.Instrumentation.ActivityResult {
        // After 60 seconds it stops waiting and returns whatever result the scenario holds at that
        // point.
        val until = System.currentTimeMillis() + 60_000
        while (true) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            var finishing = true
            // finishing starts true, so if onActivity throws, as it can once the activity is gone,
            // the loop ends and the result is read.
            runCatching { onActivity { finishing = it.isFinishing } }
            if (finishing || System.currentTimeMillis() > until) return result
            Thread.sleep(50)
        }
    }

    /**
     * New mode passes only the flag and the coordinates, with no id, so the server's stored id
     * comes from the registration itself.
     */
    private fun launchNew() = ActivityScenario.launchActivityForResult<NewPlaceRegistrationActivity>(
        Intent(app, NewPlaceRegistrationActivity::class.java)
            .putExtra("isNewPlace", true).putExtra("latitude", 25.2285).putExtra("longitude", 55.2867)
    )

    /**
     * Edit mode carries the place's id, name and category, along with the same coordinates
     * launchNew uses.
     */
    private fun launchExisting(id: String, name: String, category: String) =
        ActivityScenario.launchActivityForResult<NewPlaceRegistrationActivity>(
            Intent(app, NewPlaceRegistrationActivity::class.java)
                .putExtra("isNewPlace", false).putExtra("uniqueId", id).putExtra("name", name)
                .putExtra("latitude", 25.2285).putExtra("longitude", 55.2867).putExtra("category", category)
        )

    /** A new place is registered under a new ObjectId from the map, then renamed, then deleted. */
    @Test
    fun registersEditsAndDeletesAPlace() {
        startStandIn()
        launchNew().use { scenario ->
            compose.onNodeWithText("نام مکان").performTextInput("کافه نور")
            compose.onNodeWithText("دسته‌بندی").performClick()
            // The chosen category is stored on the server as Cafe, as the assertion below checks.
            compose.onNodeWithText("کافه").performClick()
            compose.onNodeWithText("ثبت").performClick()
            assertEquals(Activity.RESULT_OK, scenario.awaited().resultCode)
            assertEquals("add", scenario.awaited().resultData.getStringExtra("action"))
        }
        // single() fails if the add stored no place or more than one.
        val added = StandInServer.mapPlaces().single()
        assertEquals("کافه نور" to "Cafe", added.name to added.category)
        assertEquals("map", added.source)
        assertEquals(25.2285, added.lat, 1e-9)
        // The id must be 24 lowercase hex characters, the ObjectId shape.
        assertTrue(added.uniqueId.matches(Regex("[0-9a-f]{24}")))

        launchExisting(added.uniqueId, added.name, added.category).use { scenario ->
            compose.onNodeWithText("کافه نور").performTextClearance()
            compose.onNodeWithText("نام مکان").performTextInput("کافه نور دبی")
            compose.onNodeWithText("ویرایش").performClick()
            assertEquals("edit", scenario.awaited().resultData.getStringExtra("action"))
        }
        // The rename must change the one stored place, not add a second one.
        assertEquals("کافه نور دبی", StandInServer.mapPlaces().single().name)

        launchExisting(added.uniqueId, "کافه نور دبی", "Cafe").use { scenario ->
            compose.onNodeWithText("حذف").performClick()
            assertEquals("delete", scenario.awaited().resultData.getStringExtra("action"))
        }
        assertTrue(StandInServer.mapPlaces().isEmpty())
    }

    /** When the server refuses (no such place), the screen stays open for another try. */
    @Test
    fun aFailedDeleteKeepsTheScreenOpen() {
        startStandIn()
        // The id has the ObjectId shape but was never added, so the server refuses the delete.
        launchExisting("0123456789abcdef01234567", "جای ناموجود", "Cafe").use { scenario ->
            compose.onNodeWithText("حذف").performClick()
            // A fixed wait is used instead of a poll, because the expected outcome is that nothing
            // changes. Afterwards the name must still show and the scenario must still be RESUMED.
            Thread.sleep(1500)
            compose.waitForIdle()
            assertTrue(compose.onAllNodesWithText("جای ناموجود").fetchSemanticsNodes().isNotEmpty())
            assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, scenario.state)
        }
    }
}
