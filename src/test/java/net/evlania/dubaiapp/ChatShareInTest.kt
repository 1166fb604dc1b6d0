/*
 * Tests that content shared from other apps becomes outgoing messages in a chat. A text with a
 * link becomes a link preview. A file is uploaded and the message refers to the server's copy.
 * Images go to MediaPreviewActivity first. ChatActivity gets the share as extras: shared_text,
 * shared_uri or shared_uris, each with shared_mime_type. One test instead starts from a real
 * ACTION_SEND handled by MainActivity and reaches the chat through the conversation list. Results
 * are read through mine, from ChatRoutes' stored files, or from the frames the peer receives.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ChatRoutes
import stubs.server.StandInServer
import stubs.server.addWebPage

@RunWith(RobolectricTestRunner::class)
class ChatShareInTest : PeerChatScreen() {
    /**
     * Takes the first emission of the paged flow for peer (newest 100) as a snapshot and keeps
     * only rows with isFromMe, so received messages never change the counts.
     */
    private fun mine(db: AppDatabase) = runBlocking { db.chatMessageDao().getChatMessagesPaged(peer, 100).first() }.filter { it.isFromMe }

    @Test
    fun sharedTextWithALinkAndASharedFileArriveInTheChat() {
        val db = signedIn(me)
        // The served page carries an og:title, which becomes the preview's title.
        StandInServer.addWebPage("/news/1", "<html><head><meta property=\"og:title\" content=\"خبر مهم\"></head><body>x</body></html>")
        ActivityScenario.launch<ChatActivity>(chatIntent(peer).putExtra("shared_text", "نگاه کن https://service.example/news/1")
            .putExtra("shared_mime_type", "text/plain")).use {
            waitUntil { mine(db).isNotEmpty() }
            // single() requires exactly one message of mine at this point; its body is JSON.
            val link = JSONObject(mine(db).single().message)
            assertEquals("link_preview", link.getString("type")); assertEquals("خبر مهم", link.getString("title"))
            assertEquals("نگاه کن", link.getString("note"))
            compose.showsText("خبر مهم")
        }
        // 50,000 bytes in a repeating 0–96 pattern, so any reordering or loss shows in the size or
        // content.
        val pdf = ByteArray(50_000) { (it % 97).toByte() }
        ActivityScenario.launch<ChatActivity>(chatIntent(peer).putExtra("shared_uri", shared("doc.pdf", pdf).toString())
            .putExtra("shared_mime_type", "application/pdf")).use {
            // Uploaded in chunks, then the message carries the server's copy.
            waitUntil { mine(db).any { parseChatFileAttachment(it.message)?.sha256?.isNotEmpty() == true } }
            // The first of my messages that parses as an attachment must carry the shared name and
            // the exact byte count.
            val att = parseChatFileAttachment(mine(db).first { parseChatFileAttachment(it.message) != null }.message)!!
            assertEquals("doc.pdf", att.fileName); assertEquals(pdf.size.toLong(), att.fileSize)
            // substring = true lets the file name match inside a longer text node of the bubble.
            compose.idleUntil { compose.onAllNodesWithText("doc.pdf", substring = true).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun aSharedTextIsSentOnceWhenTheChatIsRecreated() {
        // Another user's database, so the other tests' rows stay apart.
        val db = signedIn("9121000009")
        // Counted before launch, because rows from earlier sends stay in this database.
        val before = mine(db).size
        ActivityScenario.launch<ChatActivity>(chatIntent(peer).putExtra("shared_text", "سلام از اپ دیگر")
            .putExtra("shared_mime_type", "text/plain")).use {
            waitUntil { mine(db).size > before }
            // Recreating the activity brings back the same intent, shared_text included; the count
            // must still grow by exactly one.
            it.recreate()
            // A repeated send (an IO coroutine) would land within this time.
            Thread.sleep(3_000); shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(before + 1, mine(db).size)
        }
    }

    @Test
    fun aSecondSharedFileWithTheSameNameKeepsItsOwnBytes() {
        val db = signedIn("9121000009")
        val second = ByteArray(20_000) { 2 }
        // Two sends under the same file name, first with all bytes set to 1, then all set to 2.
        for (bytes in listOf(ByteArray(20_000) { 1 }, second)) {
            val before = mine(db).size
            // (a file Uri: FileProvider keeps the first test's cache folder for the whole JVM.)
            val uri = Uri.fromFile(File(app.cacheDir, "same.pdf").apply { writeBytes(bytes) })
            ActivityScenario.launch<ChatActivity>(chatIntent(peer).putExtra("shared_uri", uri.toString())
                .putExtra("shared_mime_type", "application/pdf")).use { waitUntil { mine(db).size > before } }
        }
        val paths = mine(db).mapNotNull { it.imagePath }
        // Each send must keep its own local copy, giving two distinct imagePath values; the paths
        // are printed if not.
        assertEquals(paths.toString(), 2, paths.toSet().size)
        assertTrue(paths.any { File(it).readBytes().contentEquals(second) })
    }

    @Test
    fun aVideoSharedFromAnotherAppIsSentInTheChatTheUserPicksNext() {
        online.start()
        online.peerSends("سلام", "p-hi")
        val video = ByteArray(300_000) { (it % 89).toByte() }
        val send = Intent(Intent.ACTION_SEND).setType("video/mp4")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(app.cacheDir, "clip.mp4").apply { writeBytes(video) }))
        // Another app's share resolves to MainActivity, which keeps the file and opens the conversation list.
        val target = app.packageManager.queryIntentActivities(send, 0).single().activityInfo
        assertTrue(target.name == MainActivity::class.java.name && target.exported)
        // setClassName makes the launch explicit to that activity, as the system would route it.
        ActivityScenario.launch<MainActivity>(send.setClassName(app, target.name))
        // The conversation list that MainActivity started is handed to chatFromList, which opens
        // the row showing the peer's greeting.
        ActivityScenario.launch<ChatActivity>(chatFromList("سلام", shadowOf(app).nextStartedActivity)).use {
            // The peer gets the message naming the server's copy, which holds the shared bytes.
            waitUntil { ChatRoutes.storedFiles().any { f -> online.fromPeer.any { it.contains(f.sha256) } } }
            // single(): the share left exactly one stored file on the server, holding the video's
            // bytes.
            val stored = ChatRoutes.storedFiles().single()
            assertArrayEquals(video, stored.file.readBytes())
            val sent = JSONObject(online.fromPeer.first { it.contains(stored.sha256) }).getString("message")
            assertEquals("video/mp4", parseChatFileAttachment(sent)!!.mimeType)
        }
        // After sending, the pending Uri kept in the shared_files preferences is gone.
        assertNull(app.getSharedPreferences("shared_files", Context.MODE_PRIVATE).getString("pending_file_uri", null))
    }

    @Test
    fun sharedImagesGoThroughThePreviewFirst() {
        signedIn(me)
        // (file Uris: FileProvider keeps the first test's cache folder for the whole JVM.)
        val a = Uri.fromFile(File(app.cacheDir, "a.jpg").apply { writeBytes(ByteArray(10) { 1 }) }).toString()
        val b = Uri.fromFile(File(app.cacheDir, "b.jpg").apply { writeBytes(ByteArray(10) { 2 }) }).toString()
        // Several images arrive together as shared_uris.
        ActivityScenario.launch<ChatActivity>(chatIntent(peer).putStringArrayListExtra("shared_uris", arrayListOf(a, b))
            .putExtra("shared_mime_type", "image/jpeg")).use { s ->
            s.onActivity { act ->
                val started = shadowOf(act).nextStartedActivityForResult.intent
                // The chat does not send the images itself; it starts MediaPreviewActivity for a
                // result with both Uris, in order, under uris.
                assertEquals(MediaPreviewActivity::class.java.name, started.component!!.className)
                assertEquals(listOf(a, b), started.getStringArrayListExtra("uris"))
            }
        }
    }
}
