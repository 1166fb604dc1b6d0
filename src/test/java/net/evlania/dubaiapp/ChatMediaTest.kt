package net.evlania.dubaiapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatMediaTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val peer = "9122000002"
    private val online = BothOnline(me, peer)

    @After fun stop() = online.stop()

    private fun chatIntent() = Intent(app, ChatActivity::class.java)
        .putExtra("username", "Ali").putExtra("usermobile", peer).putExtra("uniqueId", "direct_chat_$peer")

    /** The chat_file message the other user got from me. */
    private fun sentFile(): JSONObject {
        waitUntil { online.fromPeer.any { JSONObject(it).optString("type") == "chat_message" && JSONObject(it).optString("message").contains("\"sha256\":\"") } }
        return JSONObject(online.fromPeer.first { JSONObject(it).optString("type") == "chat_message" && JSONObject(it).optString("message").contains("\"sha256\":\"") })
    }

    /** The other user sends [content] (a chat_file message) to me. */
    private fun peerSends(content: String) {
        online.peerSocket!!.send(JSONObject().put("type", "chat_message").put("messageId", "p-file").put("receiver", me)
            .put("senderName", "Ali").put("message", content).put("timestamp", System.currentTimeMillis()).toString())
    }

    private fun shared(name: String, bytes: ByteArray) =
        FileProvider.getUriForFile(app, "${app.packageName}.provider", File(app.cacheDir, name).apply { writeBytes(bytes) })

    @Test
    fun viewOnceImageGoesEncryptedInChunksAndIsShownOnceOnTheOtherSide() {
        val db = online.start()
        val photo = ByteArray(300_000) { (it % 251).toByte() }
        val scenario = ActivityScenario.launch<ChatActivity>(chatIntent())
        compose.onNodeWithText("پیوست").performClick()
        scenario.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            assertEquals(MediaPickerActivity::class.java.name, started.intent.component!!.className)
            // What MediaPickerActivity hands back: MediaPreviewActivity's result for the picked photo.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent()
                .putStringArrayListExtra(MediaPreviewActivity.EXTRA_URIS, arrayListOf(shared("photo.png", photo).toString()))
                .putStringArrayListExtra(MediaPreviewActivity.EXTRA_FILENAMES, arrayListOf(""))
                .putExtra(MediaPreviewActivity.EXTRA_CAPTION, "عکس من").putExtra(MediaPreviewActivity.EXTRA_HD, false)
                .putExtra(MediaPreviewActivity.EXTRA_VIEW_ONCE, true))
        }
        val got = sentFile()
        val att = parseChatFileAttachment(got.getString("message"))!!
        assertTrue(att.viewOnce && att.photo && att.totalChunks >= 1 && att.caption == "عکس من")
        assertEquals(me, got.getString("senderMobile"))

        // The other side gets it, downloads it in verified chunks and sees it once.
        peerSends(got.getString("message"))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("دانلود").fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle(); compose.onNodeWithText("دانلود").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("مشاهده").fetchSemanticsNodes().isNotEmpty() }
        val downloaded = File(app.cacheDir, "viewonce_${runBlocking { db.chatMessageDao().getMessageByMessageId("p-file") }!!.timestamp}.bin")
        // What travelled is the ciphertext; the key in the message opens it.
        assertArrayEquals(photo, ViewOnceCrypto.decrypt(downloaded.readBytes(), ViewOnceCrypto.unb64(att.viewOnceKey), ViewOnceCrypto.unb64(att.viewOnceIv)))
        compose.onNodeWithText("مشاهده").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("بستن").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("بستن").performClick()
        waitUntil { runBlocking { db.chatMessageDao().getMessageByMessageId("p-file") }!!.viewOnceOpened }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("مشاهده شد").fetchSemanticsNodes().isNotEmpty() }
        scenario.close()
    }
}
