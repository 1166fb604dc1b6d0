/*
 * Tests the radio screen under Robolectric. One test seeds a song in MusicRoutes and registers the
 * stream with ShadowMediaPlayer, then checks the now-playing title and artist and the listener
 * count. It also checks that play and stop swap the button label. The other test registers no
 * media, so opening the stream fails; the screen must show an error and offer the play button
 * again.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.MusicRoutes
import stubs.server.StandInServer

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class RadioStreamTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
    /**
     * Must equal the URL the screen plays, because addMediaInfo is keyed on it; an unregistered
     * URL is what makes the second test fail to open.
     */
    private val stream = "https://radio-stream.example/radio/stream"

    @Before fun start() { StandInServer.start() }
    @After fun stop() { StandInServer.shutdown() }

    /**
     * Polls for up to 60 seconds, idling the main looper each time; substring is passed through so
     * that an error line with extra detail still matches.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun showsNowPlayingAndStartsAndStopsTheStream() {
        MusicRoutes.addSong("آوای رادیو", "خواننده رادیو")
        // The host's media player knows the stream (Robolectric plays no audio).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), ShadowMediaPlayer.MediaInfo(600_000, 0))

        ActivityScenario.launch<RadioStreamActivity>(Intent(app, RadioStreamActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("آوای رادیو")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("خواننده رادیو").assertExists()
        compose.onNodeWithText("شنوندگان: 0").assertExists()

        compose.onNodeWithText("پخش").performClick()
        waitFor("توقف")
        compose.onNodeWithText("توقف").performClick()
        // Seeing the play label again shows that the stop took effect.
        waitFor("پخش")
    }

    @Test
    fun aStreamThatCannotOpenShowsTheError() {
        // No media for the stream: setDataSource fails and play() reports it.
        ActivityScenario.launch<RadioStreamActivity>(Intent(app, RadioStreamActivity::class.java))
        compose.onNodeWithText("پخش").performClick()
        waitFor("خطا در اتصال", substring = true)
        // After the failure the screen still offers play, so the user can try again.
        compose.onNodeWithText("پخش").assertExists()
    }
}
