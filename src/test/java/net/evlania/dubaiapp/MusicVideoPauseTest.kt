package net.evlania.dubaiapp

import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.server.MusicRoutes
import stubs.server.StandInServer
import stubs.server.VideoRoutes
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MusicVideoPauseTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
    private lateinit var service: ServiceController<MusicService>

    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        service = Robolectric.buildService(MusicService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicService::class.java), service.get().onBind(Intent()))
    }

    @After fun stop() {
        service.destroy()
        StandInServer.shutdown()
    }

    private fun waitUntil(check: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

    @Test
    fun aVideoPausesTheMusic() {
        MusicRoutes.addSong("ترانه پیش از ویدیو", "خواننده و")
        val screen = ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        var bound = false
        waitUntil { screen.onActivity { bound = it.musicService != null }; bound && compose.onAllNodes(hasText("ترانه پیش از ویدیو")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("ترانه پیش از ویدیو").performClick()
        val player = service.get()
        waitUntil { player.isPlaying() }

        VideoRoutes.addVideo("Movies", "Clip.mp4")
        val url = ServerConfig.getBaseUrl(app) + "/videos/files/Clip.mp4"
        ActivityScenario.launch<FullscreenVideoActivity>(
            Intent(app, FullscreenVideoActivity::class.java).putStringArrayListExtra("VIDEO_LIST", arrayListOf(url)).putExtra("CURRENT_INDEX", 0))
        val history = AppDatabase.getInstance(app).playbackHistoryDao()
        waitUntil { !player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() } == null }
    }
}
