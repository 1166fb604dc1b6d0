package net.evlania.dubaiapp

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.MusicRoutes
import stubs.server.PartyRoutes
import stubs.server.StandInServer

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PartyTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    }

    @After fun stop() = StandInServer.shutdown()

    /** Turns the main looper's clock too, so a play scheduled for play_at fires. */
    private fun waitUntil(check: () -> Boolean) =
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); check() }

    @Test
    fun hostCreatesGuestJoinsAndDownloadsHostPlaysAndLeavingEndsIt() {
        val base = ServerConfig.getBaseUrl(app)
        val one = MusicRoutes.addSong("Party One", "Artist P")
        val two = MusicRoutes.addSong("Party Two", "Artist Q")
        runBlocking {
            val dao = AppDatabase.getInstance(app).favoriteMusicDao()
            dao.insertFavorite(FavoriteMusicEntity(title = "Party One", artist = "Artist P", downloadUrl = "$base/music/files/$one.mp3", coverUrl = ""))
            dao.insertFavorite(FavoriteMusicEntity(title = "Party Two", artist = "Artist Q", downloadUrl = "$base/music/files/$two.mp3", coverUrl = ""))
        }

        // The host picks one favourite and creates the party.
        val host = ActivityScenario.launch<PartyActivity>(Intent(app, PartyActivity::class.java).putExtra("mode", "host_select"))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Party Two")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Party Two").performClick()
        compose.onNodeWithText("ایجاد پارتی (1 آهنگ)").performClick()
        waitUntil { compose.onAllNodes(hasText("کد: ", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val code = compose.onAllNodes(hasText("کد: ", substring = true)).fetchSemanticsNodes().first()
            .config[SemanticsProperties.Text].first().text.removePrefix("کد: ")
        // Its song is downloaded ahead and the host reports ready.
        waitUntil { PartyRoutes.party(code)?.members?.values?.all { it } == true }

        // A guest joins by the code: the song is downloaded before the start.
        val guest = ActivityScenario.launch<PartyActivity>(Intent(app, PartyActivity::class.java).putExtra("join_code", code))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("آماده پخش")).fetchSemanticsNodes().isNotEmpty() }
        // The host's play is scheduled on the server at play_at, ahead of its clock.
        compose.onNodeWithText("پخش").performClick()
        waitUntil { PartyRoutes.party(code)?.command == "play" }
        assertTrue(PartyRoutes.party(code)!!.playAt > System.currentTimeMillis() - PartyRoutes.PLAY_LEAD_MS)
        // The guest's player, loaded with the song, starts when its clock reaches play_at (the
        // main clock follows real time here, as on a device).
        val playAt = PartyRoutes.party(code)!!.playAt
        var last = System.currentTimeMillis()
        var startedAt = 0L
        compose.waitUntil(60_000) {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last)); last = now
            guest.onActivity { if (it.partyPlayer?.playWhenReady == true) startedAt = now }
            startedAt != 0L
        }
        assertTrue(startedAt >= playAt - 200)

        // The host leaving ends the party for everyone.
        host.close()
        waitUntil { PartyRoutes.party(code) == null && ShadowToast.getTextOfLatestToast() == "جلسه پارتی پایان یافته" }
        assertEquals(null, PartyRoutes.party(code))
    }
}
