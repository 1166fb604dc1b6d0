/*
 * Checks ChannelPreviewVideoActivity using only its intent extras, with no server or sign-in
 * involved. With an existing video file, it must show the caption and channel name, and the close
 * button must finish it. With a path to a file that does not exist, the activity must already be
 * destroyed when launch returns. The qualifier fixes a phone-sized window for Compose layout.
 */
package net.evlania.dubaiapp.groups

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.evlania.dubaiapp.ChannelPreviewVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class ChannelPreviewVideoTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun previewsAChannelVideoWithCaptionAndCloses() {
        // Writes 64 bytes only so the file exists. It is not a playable video, and only the
        // overlay is checked.
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        val intent = Intent(app, ChannelPreviewVideoActivity::class.java)
            .putExtra("VIDEO_PATH", video.absolutePath).putExtra("CHANNEL_NAME", "کانال خبر")
            .putExtra("CAPTION", "ویدیوی امروز").putExtra("POST_TIME", 1_700_000_000_000L)
        ActivityScenario.launch<ChannelPreviewVideoActivity>(intent).use { sc ->
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("ویدیوی امروز").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("کانال خبر").assertExists()
            compose.onNodeWithContentDescription("بستن").performClick()
            idleUntil(60_000) { sc.finished() }
        }
    }

    @Test
    fun aMissingVideoFileClosesAtOnce() {
        // none.mp4 is never created, so the path points at nothing.
        val intent = Intent(app, ChannelPreviewVideoActivity::class.java).putExtra("VIDEO_PATH", File(app.cacheDir, "none.mp4").absolutePath)
        ActivityScenario.launch<ChannelPreviewVideoActivity>(intent).use { sc ->
            assertEquals(Lifecycle.State.DESTROYED, sc.state)
        }
    }
}
