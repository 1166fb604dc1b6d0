/*
 * Sends a picked document from the chat and receives it back as the peer. It checks the attachment
 * data and the downloaded bytes, and that both cards open their file in another app. A second file
 * with the same name is then stored under a name of its own.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatFileTest : PeerChatScreen() {
    @Test
    fun pickedFileIsUploadedAndTheOtherSideDownloadsAndOpensIt() {
        online.start()
        // Builds 1,150,000 bytes: 23 UTF-8 bytes per repeat (eleven two-byte letters and a space)
        // times 50 000.
        val doc = "گزارش ماهانه".repeat(50_000).toByteArray()
        val scenario = ActivityScenario.launch<ChatActivity>(chatIntent(peer))
        compose.onNodeWithText("فایل").performClick()
        scenario.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
            // The picker's reply is a content URI for the shared bytes, handed to the activity as
            // the document result.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(shared("report.txt", doc)))
        }
        val att = parseChatFileAttachment(online.sentFile().getString("message"))!!
        assertTrue(!att.viewOnce && att.fileName == "report.txt" && att.fileSize == doc.size.toLong())

        // The same message comes back from the peer under id p-file, so this side shows it as
        // received.
        online.peerSends(online.sentFile().getString("message"), "p-file")
        compose.showsText("دانلود")
        // Clicks through the node's semantics action instead of sending a touch.
        compose.waitForIdle(); compose.onNodeWithText("دانلود").performSemanticsAction(SemanticsActions.OnClick)
        // Once its chunks are in and the sha256 matches, the file opens in another app.
        compose.idleUntil { compose.onAllNodesWithText("باز کردن").fetchSemanticsNodes().size >= 2 }
        val received = File(ChatFilePaths.receivedDirFor(app, att.mimeType, att.fileName), "report.txt")
        assertArrayEquals(doc, received.readBytes())
        // Both cards (my copy and the received one) open their file in another app.
        val opened = (0..1).map { i ->
            compose.onAllNodesWithText("باز کردن")[i].performSemanticsAction(SemanticsActions.OnClick)
            // Each open starts a chooser, and the intent inside it is what gets checked.
            shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        }
        assertTrue(opened.all { it.action == Intent.ACTION_VIEW && it.type == "text/plain" })
        // One of the two points at the received copy in the received documents folder.
        assertTrue(opened.any { it.data!!.path!!.endsWith("received/documents/report.txt") })

        // Another file with the same name is sent under a name of its own; the first copy stays.
        val doc2 = "گزارش سالانه".repeat(1000).toByteArray()
        compose.onNodeWithText("فایل").performClick()
        scenario.onActivity { a ->
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(shared("report.txt", doc2)))
        }
        // Only attachment messages carrying a sha256 count, so other messages sent from this side
        // are skipped.
        fun sentFiles() = online.fromPeer.mapNotNull { parseChatFileAttachment(JSONObject(it).optString("message"))?.takeIf { a -> a.sha256.isNotBlank() } }
        waitUntil { sentFiles().size == 2 }
        assertArrayEquals(doc, File(ChatFilePaths.sentDocuments(app), "report.txt").readBytes())
        assertArrayEquals(doc2, File(ChatFilePaths.sentDocuments(app), sentFiles()[1].fileName).readBytes())
        scenario.close()
    }
}
