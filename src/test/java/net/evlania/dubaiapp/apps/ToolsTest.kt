/*
 * Tests several tool screens under Robolectric: the exchange rates, the voice recorder and
 * number-to-words, plus WeatherService. Most tests begin with startSignedIn, which starts
 * StandInServer with an empty app store and stores a signed-in profile; the number test uses
 * neither. UI checks poll with waitUntil and idle the main looper each round, so posted work has
 * run before the check. The recorder tests read VoiceRecorderActivity.recordings and currentFile
 * straight from the class. Those stay readable after the scenario closes, which is how the test
 * checks what was kept.
 */
package net.evlania.dubaiapp.apps

import android.os.Looper
import android.Manifest
import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.DubaiApplication
import net.evlania.dubaiapp.ExchangeActivity
import net.evlania.dubaiapp.NumberToTextActivity
import net.evlania.dubaiapp.VoiceRecorderActivity
import net.evlania.dubaiapp.WeatherService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.setCurrencySell

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    /**
     * StandInServer is started inside each test, so it is shut down after each one.
     */
    @After fun stop() = StandInServer.shutdown()

    @Test
    fun exchangeRatesShowComputeAndRefreshQuietly() {
        startSignedIn(app, "09121110000", "کاربر")
        // Sets the sell price the screen is expected to show.
        StandInServer.setCurrencySell("درهم امارات", 16_000)
        // MainActivity's exchange tile starts the screen with a plain intent.
        val scenario = ActivityScenario.launch<ExchangeActivity>(Intent(app, ExchangeActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("درهم امارات")).fetchSemanticsNodes().isNotEmpty() }
        // %,d groups digits with the default locale's separator, the same form the test expects on
        // screen.
        compose.onNodeWithText("%,d".format(16_000)).assertExists()
        compose.onNodeWithText("محاسبه قیمت").performClick()
        compose.onNodeWithText("مقدار").performTextInput("3")
        // With 3 entered, the dialog shows 3 × 58,600 = 175,800 toman, grouped the same way.
        compose.onNodeWithText("${"%,d".format(3 * 58_600)} تومان").assertExists()
        compose.onNodeWithText("تأیید").performClick()
        // The screen reads the rates again each minute without a visible action.
        StandInServer.setCurrencySell("درهم امارات", 16_500)
        // Moves the Compose clock past one minute, so the periodic refresh runs without waiting in
        // real time.
        compose.mainClock.advanceTimeBy(61_000)
        // The new 16,500 price appearing shows that the refresh read the server again.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("%,d".format(16_500))).fetchSemanticsNodes().isNotEmpty() }
        scenario.close()
    }

    @Test
    fun holdingTheRecordButtonKeepsAVoiceNote() {
        startSignedIn(app, "09121110000", "کاربر")
        // Grants RECORD_AUDIO through the shadow, so the screen finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // MainActivity's voice recorder tile starts the screen with a plain intent.
        val scenario = ActivityScenario.launch<VoiceRecorderActivity>(Intent(app, VoiceRecorderActivity::class.java))
        // Presses without releasing; recording is meant to last while the finger stays down.
        compose.onNodeWithContentDescription("ضبط").performTouchInput { down(center) }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("در حال ضبط...")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("ضبط").performTouchInput { up() }
        // recordings is read from the class rather than the UI, so it is polled until the released
        // note appears.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); VoiceRecorderActivity.recordings.isNotEmpty() }
        val name = VoiceRecorderActivity.recordings.last().name
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText(name)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("حذف").performClick()
        // Deleting the only note empties the list again.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); VoiceRecorderActivity.recordings.isEmpty() }
        // A swipe up locks the next recording, which goes on without the finger until the screen closes.
        compose.onNodeWithContentDescription("ضبط").performTouchInput { down(center) }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("در حال ضبط...")).fetchSemanticsNodes().isNotEmpty() }
        // A negative y offset moves the pointer 300 px up before release, which is the lock
        // gesture.
        compose.onNodeWithContentDescription("ضبط").performTouchInput { moveBy(Offset(0f, -300f)); up() }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("ضبط قفل شد؛ برای پایان بزنید")).fetchSemanticsNodes().isNotEmpty() }
        // currentFile is non-null while the locked recording runs.
        val file = VoiceRecorderActivity.currentFile!!
        scenario.close()
        // The microphone is released with the screen and the note so far is kept.
        assertEquals(null, VoiceRecorderActivity.currentFile)
        assertTrue(file in VoiceRecorderActivity.recordings)
    }

    @Test
    fun aQuickTapRecordsNothing() {
        startSignedIn(app, "09121110000", "کاربر")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val scenario = ActivityScenario.launch<VoiceRecorderActivity>(Intent(app, VoiceRecorderActivity::class.java))
        // performClick presses and releases at once, too short to start a note.
        compose.onNodeWithContentDescription("ضبط").performClick()
        compose.waitForIdle()
        // The count must be zero, so neither the tap nor anything before it in this test kept a
        // note.
        assertEquals(0, VoiceRecorderActivity.recordings.size)
        scenario.close()
    }

    @Test
    fun aNumberIsWrittenInPersianWords() {
        // Launched without startSignedIn or StandInServer.
        val scenario = ActivityScenario.launch<NumberToTextActivity>(Intent(app, NumberToTextActivity::class.java))
        compose.onNodeWithText("عدد را وارد کنید").performTextInput("2501")
        compose.onNodeWithText("دو هزار و پانصد و یک").assertExists()
        // More than 15 digits is refused whole; the field keeps its number.
        compose.onNodeWithText("2501").performTextInput("123456789012")
        compose.onNodeWithText("دو هزار و پانصد و یک").assertExists()
        scenario.close()
    }

    @Test
    fun todaysWeatherIsReadFromTheServer() = runBlocking {
        startSignedIn(app, "09121110000", "کاربر")
        // init receives the context before the first getWeatherData call.
        WeatherService.init(app)
        val weather = WeatherService.getWeatherData()
        // The stand-in gives a value for the season and an icon on its own host.
        assertTrue(weather.temperature in 15..45)
        assertTrue(weather.iconUrl.endsWith(".png"))
    }
}
