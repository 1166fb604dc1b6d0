/*
 * Runs FavoriteActivity on top of MusicScreen, which supplies compose, app and the player service
 * controller. Likes saved on StandInServer are synced into the local favourites, and a local entry
 * the server lacks is dropped. Download all then stores each song file, removing one deletes its
 * file and unlikes it on the server, and an offline play uses the stored file. The @Before
 * profile, with a token from StandInServer.signIn, must exist before the activity launches. The
 * server files songs under userId.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.FavoriteMusicEntity
import net.evlania.dubaiapp.data.model.UserProfileEntity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
class FavoriteActivityTest : MusicScreen() {
    private val mobile = "09120000010"
    /**
     * Must match the user_id sent by like() and the key FavoriteRoutes.favorites reads.
     */
    private val userId = "Sara_$mobile"
    /**
     * A getter, so each use calls AppDatabase.getInstance again.
     */
    private val db get() = AppDatabase.getInstance(app)

    @Before fun signIn() {
        runBlocking {
            db.userProfileDao().insertUserProfile(UserProfileEntity(name = "Sara", mobile = mobile, avatarUri = null, token = StandInServer.signIn(mobile)))
        }
    }

    /** A like saved on the server, as the player's like button saves it. */
    private fun like(id: Int, title: String, artist: String) {
        // The download and cover urls point at /music/files/<id>, where id is the number
        // MusicRoutes.addSong returned. The call runs synchronously, and the response is closed
        // without being read.
        val base = ServerConfig.getBaseUrl(app)
        val body = JSONObject().put("user_id", userId).put("title", title).put("artist", artist)
            .put("download_url", "$base/music/files/$id.mp3").put("cover_url", "$base/music/files/$id.jpg").put("is_liked", true)
        OkHttpClient().newCall(Request.Builder().url("$base/api/favorites/save")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    @Test
    fun syncsDownloadsAllAndRemoves() {
        like(MusicRoutes.addSong("Song One", "Artist A"), "Song One", "Artist A")
        like(MusicRoutes.addSong("Song Two", "Artist B"), "Song Two", "Artist B")
        // A favourite the server no longer has goes away with the sync.
        runBlocking { db.favoriteMusicDao().insertFavorite(FavoriteMusicEntity(title = "Old Song", artist = "Old Artist", downloadUrl = "x")) }

        ActivityScenario.launch<FavoriteActivity>(Intent(app, FavoriteActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Song Two")).fetchSemanticsNodes().isNotEmpty() }
        // The stale local favourite must vanish once the sync has finished.
        compose.idleUntil { compose.onAllNodes(hasText("Old Song")).fetchSemanticsNodes().isEmpty() }

        // Download all: both songs land in the app's files.
        compose.onNodeWithContentDescription("دانلود همه").performClick()
        // The counter shows both files present out of two.
        compose.idleUntil { compose.onAllNodes(hasText("2 / 2 دانلود شده")).fetchSemanticsNodes().isNotEmpty() }
        // The count shows as soon as both files exist; the overlay goes when the downloads have ended.
        compose.idleUntil { compose.onAllNodesWithText("لغو دانلود").fetchSemanticsNodes().isEmpty() }
        val stored = runBlocking { db.favoriteMusicDao().getAllFavoritesAsList() }
        assertEquals(2, stored.size)
        stored.forEach {
            // More than 1000 bytes shows that real song content was stored, not an empty file.
            assertTrue(File(it.localPath!!).length() > 1000)
        }

        // Remove Song Two: gone from the list, its file deleted, unliked on the server.
        val two = stored.first { it.title == "Song Two" }
        // Matching on the row's sibling text picks the delete icon of that one song.
        compose.onNode(hasContentDescription("حذف") and hasAnySibling(hasText("Song Two"))).performClick()
        compose.idleUntil { compose.onAllNodesWithText("حذف").fetchSemanticsNodes().isNotEmpty() }
        // The first click opens a confirm dialog; this waits for its delete button to appear.
        compose.onNodeWithText("حذف").performSemanticsAction(SemanticsActions.OnClick) // the dialog's window may not take touches yet
        compose.idleUntil { compose.onAllNodes(hasText("Song Two")).fetchSemanticsNodes().isEmpty() }
        assertFalse(File(two.localPath!!).exists())
        // The server keeps the favourite record but marks it unliked.
        assertFalse(FavoriteRoutes.favorites(userId).first { it.title == "Song Two" }.isLiked)

        // Offline (the stand-in shut down), the downloaded favourite plays from its file.
        StandInServer.shutdown()
        val one = stored.first { it.title == "Song One" }
        compose.onNode(hasContentDescription("پخش") and hasAnySibling(hasText("Song One"))).performClick()
        var play: Intent? = null
        // nextStartedService consumes each intent it returns, so the loop keeps the first
        // PLAY_PAUSE_ACTION it sees instead of losing it to later empty polls.
        compose.idleUntil { play = shadowOf(app).nextStartedService?.takeIf { it.action == "PLAY_PAUSE_ACTION" } ?: play; play != null }
        // Robolectric records the service start without running it, so the recorded intent is
        // delivered to the service by hand.
        service.withIntent(play).startCommand(0, 1)
        val player = service.get()
        compose.idleUntil { player.isPlaying() && player.getCurrentSongTitle() == "Song One" }
        // A uri path equal to localPath shows that playback reads the downloaded file rather than
        // the network.
        assertEquals(one.localPath, player.exoPlayer!!.currentMediaItem?.localConfiguration?.uri?.path)
    }
}
