/*
 * Tests the chat screen's message actions on a stored conversation with the peer. A long press
 * selects a message; the tests check copy, reply, share, delete and forward, the preview card
 * built from a linked page's og: meta tags, and drafts kept per chat. Messages are written
 * straight to the database with received() and read back with messages(), so checks cover both
 * screen and rows.
 */
package net.evlania.dubaiapp

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addWebPage

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen: the default one leaves the message list no room under the sticker panel.
@Config(qualifiers = "w400dp-h900dp")
class ChatActionsTest : PeerChatScreen() {
    /**
     * A second chat. It is the forward target and shows that drafts do not leak between chats.
     */
    private val other = "9123000003"

    /**
     * Inserts an incoming, already read message from the peer. messageId is in-<i>, and i also
     * sets the time: i = 2 lands one second after i = 1, so list order follows i.
     */
    private fun received(db: AppDatabase, i: Int, text: String) = runBlocking {
        db.chatMessageDao().insertMessage(ChatMessageEntity(
            messageId = "in-$i", adId = "", adTitle = "", adDescription = "", adCoverPath = "", senderName = "Ali",
            senderMobile = peer, conversationMobile = peer, chatId = resolveChatId(me, peer), message = text,
            isFromMe = false, isRead = true, timestamp = 1_700_000_000_000L + i * 1000L, messageStatus = 3))
    }

    /**
     * Takes the first emission of the paged query, holding at most 100 messages of that chat.
     */
    private fun messages(db: AppDatabase, mobile: String) = runBlocking { db.chatMessageDao().getChatMessagesPaged(mobile, 100).first() }

    /**
     * Waits until the text is on screen, then long-presses it to bring up the message actions.
     */
    private fun select(text: String) {
        compose.idleUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text).performTouchInput { longClick() }
    }

    @Test
    fun replyCopyShareDeleteAndForwardSelectedMessagesWithALinkPreview() {
        val db = signedIn(me)
        // The server serves a page whose og:title and og:description become the card's title and
        // text.
        StandInServer.addWebPage("/article", "<html><head><title>t</title><meta property=\"og:title\" content=\"عنوان مقاله\">" +
            "<meta property=\"og:description\" content=\"شرح مقاله\"></head><body>x</body></html>")
        received(db, 1, "سلام"); received(db, 2, "این را ببین https://service.example/article")
        val scenario = ActivityScenario.launch<ChatActivity>(chatIntent(peer, "Ali"))
        // The link's page gives the message its preview card.
        compose.showsText("عنوان مقاله")
        compose.onNodeWithText("شرح مقاله").assertExists()

        select("سلام"); compose.onNodeWithText("کپی").performClick()
        assertEquals("سلام", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        select("سلام"); compose.onNodeWithText("پاسخ").performClick()
        // Reply shows a banner quoting the message after an arrow.
        compose.onNodeWithText("↩ سلام").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput("جواب")
        compose.onNodeWithText("ارسال").performClick()
        waitUntil { messages(db, peer).any { it.message == "جواب" } }
        // The sent reply's row keeps the quoted text in replyToText.
        assertEquals("سلام", messages(db, peer).first { it.message == "جواب" }.replyToText)

        select("جواب"); compose.onNodeWithText("اشتراک").performClick()
        // The chooser is started from the chat activity, so its shadow is polled inside
        // onActivity.
        waitUntil { scenario.let { s -> var found = false; s.onActivity { a -> found = shadowOf(a).peekNextStartedActivity() != null }; found } }
        scenario.onActivity { a ->
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the send intent, whose text holds the message.
            assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("جواب"))
        }

        select("سلام"); compose.onNodeWithText("حذف").performClick()
        // The confirm dialog's button has the same label as the menu item, and the dialog ancestor
        // tells them apart.
        compose.onNode(hasText("حذف") and hasAnyAncestor(isDialog())).performClick()
        waitUntil { runBlocking { db.chatMessageDao().getMessageByMessageId("in-1") } == null }

        // Forward: the chat closes, and the next chat opened gets the copy.
        select("جواب"); compose.onNodeWithText("ارسال به دیگری").performClick()
        // Forwarding only holds the message until another chat opens. Closing this chat and
        // opening the other sends it there as mine.
        waitUntil { ChatActivity.hasForwardMessage() }
        scenario.close()
        ActivityScenario.launch<ChatActivity>(chatIntent(other, "Sara")).use {
            waitUntil { messages(db, other).any { it.message == "جواب" && it.isFromMe } }
            compose.showsText("جواب")
        }
    }

    @Test
    fun aDraftIsKeptPerChat() {
        val db = signedIn(me)
        ActivityScenario.launch<ChatActivity>(chatIntent(peer, "Ali")).use {
            compose.onNode(hasSetTextAction()).performTextInput("پیش‌نویس من")
        }
        // Checked after the chat has closed: the typed text is stored as the peer's draft.
        waitUntil { runBlocking { db.draftDao().getDraft(peer) }?.text == "پیش‌نویس من" }
        ActivityScenario.launch<ChatActivity>(chatIntent(other, "Sara")).use {
            compose.waitForIdle()
            // The other chat's field starts empty.
            assertTrue(compose.onAllNodesWithText("پیش‌نویس من").fetchSemanticsNodes().isEmpty())
        }
        ActivityScenario.launch<ChatActivity>(chatIntent(peer, "Ali")).use {
            compose.showsText("پیش‌نویس من")
        }
    }
}
