/*
 * Likes one song on StandInServer and then opens FavoriteActivity. The test taps that favourite's
 * cover and checks that the recorded intent targets MusicPlayerActivity. It then launches that
 * intent by hand and waits until the player service plays the same title. The @Before profile,
 * with a token from StandInServer.signIn, must be stored before the screen starts, and MusicScreen
 * supplies compose, app and service.
 */
package net.evlania.dubaiapp

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.MusicRoutes
import stubs.server.StandInServer
import stubs.server.signIn

/** A favourite's cover opens the player with that song (its own JVM: the stand-in's favourites are per user). */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class FavoriteCoverTest : MusicScreen() {
    private val mobile = "09120000010"
    /**
     * The server keeps favourites under this id, so it must match the user_id in like().
     */
    private val userId = "Sara_$mobile"
    private val db get() = AppDatabase.getInstance(app)

    @Before fun signInSara() {
        runBlocking {
            db.userProfileDao().insertUserProfile(UserProfileEntity(name = "Sara", mobile = mobile, avatarUri = null, token = StandInServer.signIn(mobile)))
        }
    }

    /** A like saved on the server, as the player's like button saves it. */
    private fun like(id: Int, title: String, artist: String) {
        val base = ServerConfig.getBaseUrl(app)
        val body = JSONObject().put("user_id", userId).put("title", title).put("artist", artist)
            .put("download_url", "$base/music/files/$id.mp3").put("cover_url", "$base/music/files/$id.jpg").put("is_liked", true)
        // The request runs synchronously, so the like exists before the screen is launched.
        OkHttpClient().newCall(Request.Builder().url("$base/api/favorites/save")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    @Test
    fun theCoverOpensThePlayerWithThatFavourite() {
        like(MusicRoutes.addSong("Cover Song", "Artist C"), "Cover Song", "Artist C")
        val screen = ActivityScenario.launch<FavoriteActivity>(Intent(app, FavoriteActivity::class.java))
        compose.idleUntil { compose.onAllNodes(hasText("Cover Song")).fetchSemanticsNodes().isNotEmpty() }
        // The row's sibling text selects this song's cover among the rows.
        compose.onNode(hasContentDescription("کاور") and hasAnySibling(hasText("Cover Song"))).performClick()
        var open: Intent? = null
        // The intent is read from the activity's own shadow inside onActivity, and an earlier
        // match is kept once a later poll returns null.
        compose.idleUntil { screen.onActivity { open = shadowOf(it).nextStartedActivity ?: open }; open != null }
        assertEquals(MusicPlayerActivity::class.java.name, open!!.component?.className)

        // Robolectric only records started activities, so the player is launched from the recorded
        // intent.
        ActivityScenario.launch<MusicPlayerActivity>(open)
        val player = service.get()
        compose.idleUntil { player.isPlaying() && player.getCurrentSongTitle() == "Cover Song" }
    }
}
