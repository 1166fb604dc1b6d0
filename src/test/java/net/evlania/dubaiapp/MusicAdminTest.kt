/*
 * Checks that deleting a song from the music list depends on the signed-in role. signedIn sets the
 * role both on StandInServer and in the stored profile, and it must run before the activity is
 * launched. With "admin", a long press on a song opens a menu whose "حذف موزیک" action and "حذف"
 * confirmation remove the song from both the server library and the list. With "user", the same
 * long press brings up no such menu.
 */
package net.evlania.dubaiapp

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.MusicRoutes
import stubs.server.StandInServer
import stubs.server.setRole
import stubs.server.signIn

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MusicAdminTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The application context is typed as DubaiApplication, so the test requires the app's own
     * Application class under Robolectric.
     */
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
    private val mobile = "09120000012"

    /**
     * No data is cleared here, so songs added in earlier tests may still be on the server.
     */
    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    }

    @After fun stop() = StandInServer.shutdown()

    /**
     * The token comes from the server first, and the role is then set on the server for the same
     * mobile. The local profile stores that role too, so the app and the server agree on it.
     */
    private fun signedIn(role: String) = runBlocking {
        val token = StandInServer.signIn(mobile)
        StandInServer.setRole(mobile, role)
        AppDatabase.getInstance(app, mobile).userProfileDao()
            .insertUserProfile(UserProfileEntity(name = "مدیر", mobile = mobile, avatarUri = null, token = token, role = role))
    }

    @Test
    fun adminDeletesASongFromTheServerAndTheList() {
        signedIn("admin")
        MusicRoutes.addSong("آهنگ ماندنی", "خواننده و")
        MusicRoutes.addSong("آهنگ رفتنی", "خواننده ز")
        ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        // Each poll idles the main looper so the fetched list can render; the wait ends once the
        // song to delete is on screen.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("آهنگ رفتنی")).fetchSemanticsNodes().isNotEmpty() }

        // The delete option is reached through a long press, not a tap.
        compose.onNodeWithText("آهنگ رفتنی").performTouchInput { longClick() }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("حذف موزیک")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("حذف موزیک").performClick()
        // "حذف" confirms the deletion begun with "حذف موزیک".
        compose.onNodeWithText("حذف").performClick()

        // The test waits for the song to leave the list, then checks the server library as well.
        // This shows the removal happened on the server and not just on screen.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("آهنگ رفتنی")).fetchSemanticsNodes().isEmpty() }
        assertFalse(MusicRoutes.library().any { it.title == "آهنگ رفتنی" })
        // Only the chosen song goes; the other one stays.
        compose.onNodeWithText("آهنگ ماندنی").assertExists()
    }

    @Test
    fun aUserGetsNoDeleteMenu() {
        signedIn("user")
        MusicRoutes.addSong("آهنگ کاربر", "خواننده ح")
        ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("آهنگ کاربر")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("آهنگ کاربر").performTouchInput { longClick() }
        // waitForIdle lets the long press finish, so the absence check is not made before a menu
        // could have appeared.
        compose.waitForIdle()
        compose.onNodeWithText("حذف موزیک").assertDoesNotExist()
    }
}
