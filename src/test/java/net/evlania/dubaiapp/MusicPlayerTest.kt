package net.evlania.dubaiapp

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.FavoriteRoutes
import stubs.server.MusicRoutes
import stubs.server.StandInServer
import stubs.server.signIn

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MusicPlayerTest : MusicScreen() {
    /** The service's coroutines run on the main looper, which the wait turns. */
    private fun waitForSong(title: String) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idle(); service.get().getCurrentSongTitle() == title
    }

    private fun notificationTitle(): String? =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .lastOrNull()?.extras?.getCharSequence("android.title")?.toString()

    @Test
    fun browsesSearchesAndPlaysWithNextPreviousAndNotification() {
        MusicRoutes.addSong("ترانه یک", "خواننده الف")
        MusicRoutes.addSong("ترانه دو", "خواننده ب")
        MusicRoutes.addSong("ترانه سه", "خواننده ج")
        val db = AppDatabase.getInstance(app)
        runBlocking {
            db.favoriteMusicDao().insertFavorite(FavoriteMusicEntity(title = "ترانه دو", artist = "خواننده ب", downloadUrl = "x", isLiked = false))
        }

        // MainActivity opens the player with a plain intent.
        ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("ترانه یک")).fetchSemanticsNodes().isNotEmpty() }

        // Search narrows the list.
        compose.onNodeWithContentDescription("Search").performClick()
        compose.onNodeWithText("جستجو...").performTextInput("سه")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("ترانه یک")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("ترانه سه").performClick()

        // The service plays it, records it in Room and shows its notification.
        waitForSong("ترانه سه")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { db.playbackHistoryDao().getPlaybackHistory("ترانه سه", "خواننده ج") } != null }
        assertEquals("ترانه سه", notificationTitle())
        // Its cover, loaded off the main thread, becomes the notification's large icon.
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.lastOrNull()?.getLargeIcon() != null
        }

        // Next wraps round to the first song, skipping the disliked one.
        compose.onNodeWithContentDescription("بعدی").performClick()
        waitForSong("ترانه یک")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("خواننده الف")).fetchSemanticsNodes().isNotEmpty() }

        // The notification's Play/Pause (it names no song) pauses and keeps the list: its Previous
        // goes back, again past the disliked song.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); service.get().isPlaying() }
        service.withIntent(Intent(app, MusicService::class.java).setAction("PLAY_PAUSE_ACTION")).startCommand(0, 2)
        assertFalse(service.get().isPlaying())
        service.withIntent(Intent(app, MusicService::class.java).setAction("PREVIOUS_ACTION")).startCommand(0, 3)
        waitForSong("ترانه سه")
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); notificationTitle() == "ترانه سه" }
    }

    @Test
    fun likesAndDislikesTheSongInRoomAndOnTheServer() {
        val mobile = "09120000010"
        val db = AppDatabase.getInstance(app, mobile)
        runBlocking {
            db.userProfileDao().insertUserProfile(UserProfileEntity(name = "سارا", mobile = mobile, avatarUri = null, token = StandInServer.signIn(mobile)))
        }
        MusicRoutes.addSong("آهنگ محبوب", "خواننده د")

        val player = ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("آهنگ محبوب")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("آهنگ محبوب").performClick()
        waitForSong("آهنگ محبوب")
        // Repeat one keeps it the current song while it is rated (the stand-in's songs end at once,
        // and the library keeps the other test's songs to go on to).
        compose.onNodeWithContentDescription("تکرار").performClick()

        compose.onNodeWithContentDescription("لایک").performClick()
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            FavoriteRoutes.favorites("سارا_$mobile").singleOrNull()?.isLiked == true &&
                runBlocking { db.favoriteMusicDao().getMusicRating("آهنگ محبوب", "خواننده د") } == true
        }

        compose.onNodeWithContentDescription("دیسلایک").performClick()
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            FavoriteRoutes.favorites("سارا_$mobile").singleOrNull()?.isLiked == false &&
                runBlocking { db.favoriteMusicDao().getMusicRating("آهنگ محبوب", "خواننده د") } == false
        }

        // The list marks the disliked song as soon as the rating is stored.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithContentDescription("دیسلایک شده").fetchSemanticsNodes().isNotEmpty() }

        // Reopened while the service plays it, the player shows the song in its bar once the list is in.
        player.close()
        ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithContentDescription("دیسلایک").fetchSemanticsNodes().isNotEmpty() }
    }
}
