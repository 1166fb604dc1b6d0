package net.evlania.dubaiapp

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.MusicRoutes

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MusicHistoryTest : MusicScreen() {
    @Test
    fun historyInRoomAndHeadphonesUnpluggedPauses() {
        MusicRoutes.addSong("ترانه تاریخچه", "خواننده ه")
        val history = AppDatabase.getInstance(app).playbackHistoryDao()
        ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("ترانه تاریخچه")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("ترانه تاریخچه").performClick()

        // Playing: Room marks the song as the one playing.
        val player = service.get()
        compose.idleUntil { player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() }?.title == "ترانه تاریخچه" }

        // Headphones unplugged: playback pauses and Room no longer marks it playing.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        compose.idleUntil { !player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() } == null }
    }
}
