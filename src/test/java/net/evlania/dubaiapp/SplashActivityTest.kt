/*
 * Launches SplashActivity against StandInServer and checks which activity it starts next. With a
 * banner and an instant message that requires acknowledgement, it caches the image, holds until
 * the tap, records the message id and opens LoginActivity. With a stored token it opens
 * MainActivity. Each test first starts the server, picks SERVER_IR and closes AppDatabase, and it
 * reads the next activity from the shadow application rather than seeing it run.
 */
package net.evlania.dubaiapp

import android.os.Looper
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addBanner
import stubs.server.setInstantMessage
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        // Closing the database before each launch keeps an instance opened by an earlier test from
        // carrying over into this one.
        AppDatabase.closeDatabase(app)
    }

    @After fun stop() = StandInServer.shutdown()

    /**
     * This is the intent a launcher would send, aimed explicitly at SplashActivity.
     */
    private fun launcherIntent() =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)

    private fun waitForStarted(): Intent {
        var started: Intent? = null
        // Robolectric's main looper is paused, so each poll first idles it to let posted work run;
        // nextStartedActivity consumes the intent it returns.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); started = shadowOf(app).nextStartedActivity; started != null }
        return started!!
    }

    @Test
    fun splashCachesItsImageHoldsForTheAcknowledgedMessageThenOpensLogin() {
        // Four arbitrary bytes are enough here, because the cached file is compared byte for byte
        // and never decoded.
        val png = byteArrayOf(9, 8, 7, 6)
        StandInServer.addBanner("splash_phone", "s.png", png)
        StandInServer.setInstantMessage("m1", "سرویس امشب به‌روز می‌شود", requireAck = true)

        ActivityScenario.launch<SplashActivity>(launcherIntent())
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("سرویس امشب به‌روز می‌شود").fetchSemanticsNodes().isNotEmpty() }
        // The splash waits for the acknowledgement past its duration before leaving.
        compose.mainClock.advanceTimeBy(5_000)
        // peek leaves the queue untouched, and it must still be empty five seconds of virtual time
        // later, with the message not yet acknowledged.
        assertNull(shadowOf(app).peekNextStartedActivity())
        compose.onNodeWithText("Acknowledge").performClick()

        assertEquals(LoginActivity::class.java.name, waitForStarted().component?.className)
        // The cache file is named after the banner's key plus the extension of its file name:
        // splash_phone and s.png give splash_phone.png.
        assertArrayEquals(png, File(app.filesDir, "splash_cache/splash_phone.png").readBytes())
        assertEquals("m1", SplashCacheManager.getLastSeenInstantMessageId(app))
    }

    @Test
    fun splashWithAStoredTokenOpensMain() = runBlocking {
        val mobile = "09120000001"
        // A profile holding a token the server issued for this mobile is what sends the splash
        // straight to MainActivity.
        AppDatabase.getInstance(app, mobile).userProfileDao().insertUserProfile(
            UserProfileEntity(name = "Sara", mobile = mobile, avatarUri = null, token = StandInServer.signIn(mobile))
        )
        ActivityScenario.launch<SplashActivity>(launcherIntent())
        assertEquals(MainActivity::class.java.name, waitForStarted().component?.className)
    }
}
