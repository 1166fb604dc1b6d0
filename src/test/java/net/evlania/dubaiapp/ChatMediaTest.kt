/*
 * Sends a view-once photo through the media picker's result and then plays the peer's side. The
 * attachment goes out encrypted, and the received copy downloads as ciphertext into the cache.
 * Viewing decrypts it once. A damaged file gives an error without using up the view; after
 * viewing, the row is marked opened and the card changes.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatMediaTest : PeerChatScreen() {
    @Test
    fun viewOnceImageGoesEncryptedInChunksAndIsShownOnceOnTheOtherSide() {
        val db = online.start()
        // Builds 300 000 bytes repeating a 251-byte pattern, so the decrypted result can be
        // compared byte for byte.
        val photo = ByteArray(300_000) { (it % 251).toByte() }
        val scenario = ActivityScenario.launch<ChatActivity>(chatIntent(peer))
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
        val got = online.sentFile()
        val att = parseChatFileAttachment(got.getString("message"))!!
        assertTrue(att.viewOnce && att.photo && att.totalChunks >= 1 && att.caption == "عکس من")
        assertEquals(me, got.getString("senderMobile"))

        // The other side gets it, downloads it in verified chunks and sees it once.
        online.peerSends(got.getString("message"), "p-file")
        compose.showsText("دانلود")
        compose.waitForIdle(); compose.onNodeWithText("دانلود").performSemanticsAction(SemanticsActions.OnClick)
        compose.showsText("مشاهده")
        // The downloaded ciphertext is cached under a name built from the received row's
        // timestamp.
        val downloaded = File(app.cacheDir, "viewonce_${runBlocking { db.chatMessageDao().getMessageByMessageId("p-file") }!!.timestamp}.bin")
        // What travelled is the ciphertext; the key in the message opens it.
        assertArrayEquals(photo, ViewOnceCrypto.decrypt(downloaded.readBytes(), ViewOnceCrypto.unb64(att.viewOnceKey), ViewOnceCrypto.unb64(att.viewOnceIv)))
        // A damaged file shows nothing and says so; the card stays as it was.
        val cipher = downloaded.readBytes()
        // Writes zeros of the same length, so only the content is damaged.
        downloaded.writeBytes(ByteArray(cipher.size))
        compose.onNodeWithText("مشاهده").performSemanticsAction(SemanticsActions.OnClick)
        compose.showsText("خطا در باز کردن تصویر")
        // The original bytes go back, and the same card still opens the photo.
        downloaded.writeBytes(cipher)
        compose.onNodeWithText("مشاهده").performSemanticsAction(SemanticsActions.OnClick)
        compose.showsText("بستن")
        compose.onNodeWithText("بستن").performClick()
        // Closing the viewer marks the row viewOnceOpened.
        waitUntil { runBlocking { db.chatMessageDao().getMessageByMessageId("p-file") }!!.viewOnceOpened }
        compose.showsText("مشاهده شد")
        scenario.close()
    }
}
