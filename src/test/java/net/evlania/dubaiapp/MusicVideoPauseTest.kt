/*
 * Checks that opening FullscreenVideoActivity pauses music that MusicScreen's playSong started.
 * The test also checks that Room then reports no track as currently playing. The video is a
 * "Clip.mp4" added to VideoRoutes and passed by its server URL as a one-item VIDEO_LIST starting
 * at CURRENT_INDEX 0.
 */
package net.evlania.dubaiapp

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.VideoRoutes
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MusicVideoPauseTest : MusicScreen() {
    @Test
    fun aVideoPausesTheMusic() {
        val player = playSong("ترانه پیش از ویدیو")

        VideoRoutes.addVideo("Movies", "Clip.mp4")
        // The URL is built from the configured server's base URL, so it points at the video that
        // VideoRoutes just added.
        val url = ServerConfig.getBaseUrl(app) + "/videos/files/Clip.mp4"
        ActivityScenario.launch<FullscreenVideoActivity>(
            Intent(app, FullscreenVideoActivity::class.java).putStringArrayListExtra("VIDEO_LIST", arrayListOf(url)).putExtra("CURRENT_INDEX", 0))
        val history = AppDatabase.getInstance(app).playbackHistoryDao()
        compose.idleUntil { !player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() } == null }
    }
}
