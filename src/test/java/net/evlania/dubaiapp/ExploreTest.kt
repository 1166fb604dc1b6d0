/*
 * Renders the explore lists directly with setContent, backed by mini-apps and menu businesses
 * registered on StandInServer through BrowserRoutes. Each test waits for server data to show,
 * idling the main looper between polls. It then clicks an entry and reads the intent Robolectric
 * recorded, checking that BrowserActivity is the target and that the url is the server base plus
 * the item's path. start() picks SERVER_IR, so ServerConfig.getBaseUrl gives the same base the
 * lists fetch from.
 */
package net.evlania.dubaiapp

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import net.evlania.dubaiapp.ui.theme.DubaiAppTheme
import stubs.server.BrowserRoutes
import stubs.server.StandInServer

/** The explore tabs (businesses with menus, mini-apps) as the channel search shows them. */
@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    /**
     * Unlike the empty rule in the activity tests, this rule hosts composables given to
     * setContent.
     */
    @get:Rule val compose = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    }

    @After fun stop() = StandInServer.shutdown()

    private fun waitForText(text: String) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun miniAppOpensInBrowser() {
        BrowserRoutes.addMiniApp("ماشین حساب", "Calculator", "/apps/calc", "حساب ساده")
        compose.setContent { DubaiAppTheme { MiniAppsExploreList("calc") } }
        waitForText("ماشین حساب")
        compose.onNodeWithText("باز کردن").performClick()
        // Robolectric records the started activity instead of launching it, so the test inspects
        // the intent.
        val open = shadowOf(app).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, open.component?.className)
        assertEquals("${ServerConfig.getBaseUrl(app)}/apps/calc", open.getStringExtra("url"))
        // The mini-app intent asks the browser to return to the caller; the menu intent below is
        // not checked for this flag.
        assertTrue(open.getBooleanExtra("return_to_caller", false))
    }

    /** Two mini-apps with one url each get a row (the list's keys stay unique). */
    @Test fun miniAppsSharingAUrlBothShow() {
        BrowserRoutes.addMiniApp("یادداشت", "Notes", "/apps/notes")
        // Both entries share /apps/notes, so keys built from the url alone would collide.
        BrowserRoutes.addMiniApp("یادداشت دوم", "Notes Two", "/apps/notes")
        compose.setContent { DubaiAppTheme { MiniAppsExploreList("Notes") } }
        waitForText("یادداشت دوم")
        // onNodeWithText matches exact text by default, so this finds only the first entry and not
        // the one whose name merely starts with it; a second match would fail the check.
        compose.onNodeWithText("یادداشت").assertExists()
    }

    @Test fun menusDiscoverSearchAndOpen() {
        BrowserRoutes.addMenuBusiness("کافه نمونه", "Sample Cafe", "cafe", "کافه‌ها", "sample-cafe", itemCount = 12)
        BrowserRoutes.addMenuBusiness("رستوران دریا", "Sea Restaurant", "restaurant", "رستوران‌ها", "sea")
        // Changing this state from the test recomposes BusinessExploreList with the new query.
        val query = mutableStateOf("")
        compose.setContent { DubaiAppTheme { BusinessExploreList(query.value) } }
        // The category label shows once the server's businesses have loaded.
        waitForText("کافه‌ها")
        compose.onNodeWithText("رستوران دریا").assertExists()
        // Under three letters only a hint; three or more search the server.
        query.value = "Se"
        // "Se" has two letters, so only the hint shows.
        waitForText("برای جستجو حداقل ۳ حرف تایپ کنید")
        query.value = "Sample"
        waitForText("کافه نمونه")
        // A server search for "Sample" returns only the cafe, so the restaurant row must be gone.
        compose.onNodeWithText("رستوران دریا").assertDoesNotExist()
        compose.onNodeWithText("کافه نمونه").performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, open.component?.className)
        // A menu url is /menu/ followed by the category and the business slug given to
        // addMenuBusiness.
        assertEquals("${ServerConfig.getBaseUrl(app)}/menu/cafe/sample-cafe", open.getStringExtra("url"))
    }
}
