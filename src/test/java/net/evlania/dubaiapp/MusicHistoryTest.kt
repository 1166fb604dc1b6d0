package net.evlania.dubaiapp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.ui.theme.FullscreenVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetwork
import stubs.server.MusicRoutes
import stubs.server.StandInServer

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MusicHistoryTest {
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
    fun historyInRoomRestoresTheSongAndPausesForHeadphonesAndVideo() {
        MusicRoutes.addSong("ترانه تاریخچه", "خواننده ه")
        val history = AppDatabase.getInstance(app).playbackHistoryDao()
        ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        compose.waitUntilAtLeastOneExists(hasText("ترانه تاریخچه"), 60_000)
        compose.onNodeWithText("ترانه تاریخچه").performClick()

        // Playing: Room marks the song as the one playing.
        val player = service.get()
        waitUntil { player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() }?.title == "ترانه تاریخچه" }

        // The connection drops and the stream with it; on reconnect the service loads the song
        // again at the position it had reached.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(7)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        player.exoPlayer!!.stop()
        waitUntil { player.exoPlayer!!.playbackState == Player.STATE_IDLE }
        println("DBG callbacks=${shadowOf(cm).networkCallbacks.size}")
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        waitUntil { true }
        println("DBG state=${player.exoPlayer!!.playbackState} item=${player.exoPlayer!!.currentMediaItem}")
        Thread.sleep(3000); shadowOf(Looper.getMainLooper()).idle()
        println("DBG state=${player.exoPlayer!!.playbackState} item=${player.exoPlayer!!.currentMediaItem}")
        waitUntil { player.exoPlayer!!.playbackState != Player.STATE_IDLE }
        assertEquals(runBlocking { history.getPlaybackHistory("ترانه تاریخچه", "خواننده ه") }!!.filePath,
            player.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // Headphones unplugged: playback pauses and Room no longer marks it playing.
        compose.onNodeWithContentDescription("پخش/توقف").performClick()
        waitUntil { player.isPlaying() }
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        waitUntil { !player.isPlaying() && runBlocking { history.getCurrentlyPlayingTrack() } == null }

        // A video pauses the music too.
        compose.onNodeWithContentDescription("پخش/توقف").performClick()
        waitUntil { player.isPlaying() }
        ActivityScenario.launch<FullscreenVideoActivity>(
            Intent(app, FullscreenVideoActivity::class.java)
                .putStringArrayListExtra("VIDEO_LIST", arrayListOf("https://server-one.example/videos/files/a.mp4"))
        )
        waitUntil { !player.isPlaying() }
    }
}
