/*
 * Tests a voice message end to end. Holding the record button records into
 * VoiceRecorderActivity.currentFile, and releasing it sends the note. The same note then comes
 * back from the peer, is downloaded and played. Robolectric records no audio and plays no media,
 * so the test writes the recorded bytes itself. It also registers a 3,000 ms duration with
 * ShadowMediaPlayer for both paths playback may use.
 */
package net.evlania.dubaiapp

import android.Manifest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class ChatVoiceTest : PeerChatScreen() {
    @Test
    fun heldRecordButtonSendsAVoiceMessageThatTheOtherSideDownloadsAndPlays() {
        online.start()
        // The permission is granted up front so recording starts without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The chat as the conversation list opens it.
        online.peerSends("سلام", "p-hi")
        val scenario = ActivityScenario.launch<ChatActivity>(chatFromList("سلام"))
        val mic = compose.onNodeWithContentDescription("ضبط")
        // Only the press: the finger stays down while the clock advances, and is lifted later to
        // stop.
        mic.performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(700)   // held past the half-second tap limit: recording starts
        // Recording has started once currentFile is set.
        compose.idleUntil { VoiceRecorderActivity.currentFile != null }
        compose.onNodeWithText("در حال ضبط...").assertExists()
        // Robolectric's MediaRecorder writes no audio: the test puts the recorded bytes in its file.
        val voice = ByteArray(30_000) { (it % 251).toByte() }
        VoiceRecorderActivity.currentFile!!.writeBytes(voice)
        // Releasing the press stops recording and sends the note.
        mic.performTouchInput { up() }

        // online.sentFile gives the sent frame; its message field is the attachment JSON.
        val content = online.sentFile().getString("message")
        val att = parseChatFileAttachment(content)!!
        assertTrue(att.isVoiceMessage && att.duration > 0 && att.fileSize == voice.size.toLong())
        // The attachment carries a waveform of 40 values.
        assertEquals(40, att.waveform.size)

        // The other side gets the note, downloads it in chunks and plays it with its waveform.
        val received = File(ChatFilePaths.receivedDirFor(app, att.mimeType, att.fileName), att.fileName)
        listOf(received, File(ChatFilePaths.sentDocuments(app), att.fileName)).forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.absolutePath), ShadowMediaPlayer.MediaInfo(3_000, 0))
        }
        // The same content comes back as the peer's message. This makes two voice bubbles: mine,
        // and a received one that still needs downloading.
        online.peerSends(content, "p-voice")
        compose.idleUntil { compose.onAllNodesWithContentDescription("موج صدا").fetchSemanticsNodes().size == 2 &&
            compose.onAllNodesWithText("دانلود").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("دانلود").performSemanticsAction(SemanticsActions.OnClick)
        // After the download, both bubbles offer play.
        compose.idleUntil { compose.onAllNodesWithText("پخش").fetchSemanticsNodes().size == 2 }
        assertArrayEquals(voice, received.readBytes())
        // The received note is the newest, so the lowest in the list.
        val play = compose.onAllNodesWithText("پخش")
        // Picks the play button with the largest top coordinate, which is the lowest on screen and
        // so the received note.
        val lowest = play.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }
        play[lowest.index].performSemanticsAction(SemanticsActions.OnClick)
        compose.idleUntil { compose.onAllNodesWithText("توقف").fetchSemanticsNodes().size == 1 }
        // The stop button appears in that same row, so the received note is the one playing.
        assertEquals(lowest.value.boundsInRoot.top, compose.onNodeWithText("توقف").fetchSemanticsNode().boundsInRoot.top)
        // AudioManager reports the 3,000 ms duration registered for the file.
        assertTrue(AudioManager.getDuration() == 3_000)
        scenario.close()
    }
}
