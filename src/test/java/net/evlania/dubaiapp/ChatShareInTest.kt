package net.evlania.dubaiapp

import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addWebPage

@RunWith(RobolectricTestRunner::class)
class ChatShareInTest : PeerChatScreen() {
    private fun mine(db: AppDatabase) = runBlocking { db.chatMessageDao().getChatMessagesPaged(peer, 100).first() }.filter { it.isFromMe }

    @Test
    fun sharedTextWithALinkAndASharedFileArriveInTheChat() {
        val db = signedIn(me)
        StandInServer.addWebPage("/news/1", "<html><head><meta property=\"og:title\" content=\"خبر مهم\"></head><body>x</body></html>")
        ActivityScenario.launch<ChatActivity>(chatIntent(peer).putExtra("shared_text", "نگاه کن https://service.example/news/1")
            .putExtra("shared_mime_type", "text/plain")).use {
            waitUntil { mine(db).isNotEmpty() }
            val link = JSONObject(mine(db).single().message)
            assertEquals("link_preview", link.getString("type")); assertEquals("خبر مهم", link.getString("title"))
            assertEquals("نگاه کن", link.getString("note"))
            compose.showsText("خبر مهم")
        }
        val pdf = ByteArray(50_000) { (it % 97).toByte() }
        ActivityScenario.launch<ChatActivity>(chatIntent(peer).putExtra("shared_uri", shared("doc.pdf", pdf).toString())
            .putExtra("shared_mime_type", "application/pdf")).use {
            // Uploaded in chunks, then the message carries the server's copy.
            waitUntil { mine(db).any { parseChatFileAttachment(it.message)?.sha256?.isNotEmpty() == true } }
            val att = parseChatFileAttachment(mine(db).first { parseChatFileAttachment(it.message) != null }.message)!!
            assertEquals("doc.pdf", att.fileName); assertEquals(pdf.size.toLong(), att.fileSize)
            compose.idleUntil { compose.onAllNodesWithText("doc.pdf", substring = true).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun sharedImagesGoThroughThePreviewFirst() {
        signedIn(me)
        // (file Uris: FileProvider keeps the first test's cache folder for the whole JVM.)
        val a = Uri.fromFile(File(app.cacheDir, "a.jpg").apply { writeBytes(ByteArray(10) { 1 }) }).toString()
        val b = Uri.fromFile(File(app.cacheDir, "b.jpg").apply { writeBytes(ByteArray(10) { 2 }) }).toString()
        ActivityScenario.launch<ChatActivity>(chatIntent(peer).putStringArrayListExtra("shared_uris", arrayListOf(a, b))
            .putExtra("shared_mime_type", "image/jpeg")).use { s ->
            s.onActivity { act ->
                val started = shadowOf(act).nextStartedActivityForResult.intent
                assertEquals(MediaPreviewActivity::class.java.name, started.component!!.className)
                assertEquals(listOf(a, b), started.getStringArrayListExtra("uris"))
            }
        }
    }
}
