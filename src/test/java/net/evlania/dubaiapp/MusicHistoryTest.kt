/*
 * Checks how the music service reacts to outside events, using the compose rule, app and service
 * handle provided by MusicScreen. In the first test, a song is played from the list. Room's
 * playback history must mark it as playing, and an ACTION_AUDIO_BECOMING_NOISY broadcast must
 * pause it and clear that mark. In the second test, the network callbacks registered with the
 * shadow ConnectivityManager are called by hand: losing the network and stopping ExoPlayer leaves
 * the player idle, and calling onAvailable must prepare the same song again at its saved position.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubs.server.MusicRoutes

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MusicHistoryTest : MusicScreen() {
    @Test
    fun historyInRoomAndHeadphonesUnpluggedPauses() {
        MusicRoutes.addSong("ترانه تاریخچه", "خواننده ه")
        // This database is opened without a mobile number, unlike the profile databases elsewhere,
        // and the history checks read from it.
        val history = AppDatabase.getInstance(app).playbackHistoryDao()
        ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("ترانه تاریخچه")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("ترانه تاریخچه").performClick()

        // Playing: Room marks the song as the one playing.
        val player = service.get()
        // idleUntil keeps idling Compose until the condition holds. The history check needs both
        // the player to be playing and Room to report this title as the current track.
        compose.idleUntil { player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() }?.title == "ترانه تاریخچه" }

        // Headphones unplugged: playback pauses and Room no longer marks it playing.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        compose.idleUntil { !player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() } == null }
    }

    @Test
    fun onReconnectTheLostSongIsRestoredAtItsPosition() {
        val player = playSong("ترانه بازگشت")
        // The position 500 ms is the value the restored stream must resume at.
        player.seekTo(500)
        // The network drops and the player loses its stream (idle, at its position).
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Every registered callback receives onLost, so the listeners the service has registered
        // hear the drop.
        callbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        // Stopping ExoPlayer by hand produces the lost stream the test needs; onLost alone does
        // not stop it.
        player.exoPlayer!!.stop()
        compose.idleUntil { player.exoPlayer!!.playbackState == Player.STATE_IDLE }

        // Back online: the service prepares the same song again at the saved position.
        callbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        compose.idleUntil {
            val p = player.exoPlayer!!
            // The restored item must be the last song in the library, which is the one playSong
            // added, served at /music/files/<id>.mp3 and resumed at exactly 500 ms.
            p.playbackState != Player.STATE_IDLE && p.currentPosition == 500L &&
                p.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/music/files/${MusicRoutes.library().last().id}.mp3")
        }
    }
}
