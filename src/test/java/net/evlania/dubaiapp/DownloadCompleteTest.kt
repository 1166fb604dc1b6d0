/*
 * Covers older chat file messages that carry no chunk data: tapping download hands the file to the
 * system DownloadManager. Only an ACTION_DOWNLOAD_COMPLETE broadcast carrying the id the app
 * enqueued leads to a media scan and a saved toast, and only once. The test stores one incoming
 * chat_file message through the DAO after signedIn(me) and opens ChatActivity for that peer. It
 * then acts as the system itself by setting the shadow request's status and sending the broadcasts
 * by hand.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class DownloadCompleteTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Own and peer mobiles; the message's chatId is resolved from this pair.
     */
    private val me = "9121000041"
    private val peer = "9122000042"

    @After fun stop() = StandInServer.shutdown()

    @Test
    fun theSystemsDownloadCompleteForOurIdScansTheFileAndToasts() {
        val db = signedIn(me)
        runBlocking {
            // An older file message without chunk data: its download goes to the system's DownloadManager,
            // into OnpChat itself whatever folder the sender's name holds.
            db.chatMessageDao().insertMessage(ChatMessageEntity(
                messageId = "f1", adId = "", adTitle = "", adDescription = "", adCoverPath = "", senderName = "Ali",
                senderMobile = peer, conversationMobile = peer, chatId = resolveChatId(me, peer), isFromMe = false, messageStatus = 3,
                message = JSONObject().put("type", "chat_file").put("url", "https://server-one.example/Dubai/file_chat/report.pdf")
                    .put("file_name", "docs/report.pdf").put("mime_type", "application/pdf").put("file_size", 2048).toString()))
        }
        ActivityScenario.launch<ChatActivity>(chatIntent(peer)).use {
            // The message's download button must be on screen before the filler download is
            // enqueued, so that the filler takes id 0.
            compose.waitUntil(60_000) { compose.onAllNodesWithText("دانلود").fetchSemanticsNodes().isNotEmpty() }
            // Robolectric's DownloadManager numbers downloads from 0, the system's from 1 (the tracker drops 0):
            // an earlier download takes 0.
            val system = app.getSystemService(DownloadManager::class.java)!!
            system.enqueue(DownloadManager.Request(android.net.Uri.parse("https://media.example/other.bin")))
            compose.onNodeWithText("دانلود").performClick()
            val dm = shadowOf(system)
            // Two requests means the filler plus the app's own, which therefore holds id 1.
            compose.waitUntil(60_000) { dm.requestCount == 2 }
            val id = 1L
            // The request title keeps the message's file_name as given, folder part included.
            assertEquals("docs/report.pdf", shadowOf(dm.getRequest(id)).title)

            // Another app's download completing is not ours: nothing is shown.
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1))
            // Idling runs the app's broadcast receiver before the toast count is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, ShadowToast.shownToastCount())

            // The system finishes ours and says so, as DownloadManager does.
            shadowOf(dm.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            shadowOf(Looper.getMainLooper()).idle()
            // The toast shows the file_name as sent, while the scanned path below keeps only its
            // last segment.
            assertEquals("ذخیره شد: docs/report.pdf", ShadowToast.getTextOfLatestToast())
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().any { it.endsWith("OnpChat/report.pdf") })

            // A repeated broadcast for the same download shows nothing more.
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            shadowOf(Looper.getMainLooper()).idle()
            // Still one toast, the one from the first completion: the repeat was ignored.
            assertEquals(1, ShadowToast.shownToastCount())
        }
    }
}
