/*
 * Tests the conversation list and the one-to-one chat. In the list: unread counts, typing, muting
 * and deleting. In the chat: paging, cancelling its notification and marking messages read on
 * leaving. With a live connection through online: sending with an ack, ordered bursts, avatar
 * updates, and posts in groups, channels and classes. received writes incoming rows straight into
 * Room so the screens start from known data. Each step checks both what Compose shows and what the
 * database, StandInServer or the preferences hold.
 */
package net.evlania.dubaiapp

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addChannel
import stubs.server.addClass
import stubs.server.addGroup
import stubs.server.pushTo

@RunWith(RobolectricTestRunner::class)
class ChatTest : PeerChatScreen() {
    /**
     * Inserts an unread message from peer with id in-<i>, timestamped i seconds after a fixed
     * base; in-2 is 1000 ms after in-1, so a higher i sorts as newer.
     */
    private fun received(db: AppDatabase, i: Int, text: String, read: Boolean = false) = runBlocking {
        db.chatMessageDao().insertMessage(ChatMessageEntity(
            messageId = "in-$i", adId = "", adTitle = "", adDescription = "", adCoverPath = "", senderName = "Ali",
            senderMobile = peer, conversationMobile = peer, chatId = resolveChatId(me, peer), message = text,
            isFromMe = false, isRead = read, timestamp = 1_700_000_000_000L + i * 1000L, messageStatus = 3))
    }

    @Test
    fun conversationListShowsUnreadLiveTypingMutesAndDeletes() {
        val db = signedIn(me)
        received(db, 1, "سلام علی"); received(db, 2, "خوبی؟")
        ActivityScenario.launch<ConversationsActivity>(Intent(app, ConversationsActivity::class.java)).use {
            compose.showsText("خوبی؟")
            // The badge 2 comes from the two unread rows.
            compose.onNodeWithText("2").assertExists()          // unread count
            // Setting a deadline 5 s ahead in typingUntilByMobile makes the row show typing;
            // removing it afterwards keeps later steps unaffected.
            ConversationLiveIndicators.typingUntilByMobile[peer] = System.currentTimeMillis() + 5000
            compose.showsText("در حال نوشتن…")
            ConversationLiveIndicators.typingUntilByMobile.remove(peer)

            compose.onNodeWithText("خوبی؟").performTouchInput { longClick() }
            compose.onNodeWithText("بی\u200Cصدا کردن").performClick()
            compose.onNodeWithText("۸ ساعت").performClick()
            // Mute settings are keyed by the __mobile_thread__ kind and the normalized peer key.
            waitUntil { runBlocking { db.chatNotificationSettingsDao().getSettings("__mobile_thread__", normalizeChatKey(peer)) }?.isMuted == true }
            val s = runBlocking { db.chatNotificationSettingsDao().getSettings("__mobile_thread__", normalizeChatKey(peer)) }!!
            // An 8-hour mute: the time left must fall between 7 and 8 hours, allowing for the time
            // spent before this check.
            assertTrue(s.mutedUntil - System.currentTimeMillis() in (7 * 3600_000L)..(8 * 3600_000L))
            assertTrue(runBlocking { isChatMuted(app, normalizeChatKey(peer)) })

            compose.showsText("خوبی؟")
            compose.onNodeWithText("خوبی؟").performTouchInput { longClick() }
            compose.onNodeWithContentDescription("حذف").performClick()
            compose.onNodeWithText("بله، حذف کن").performClick()
            // Delete removes the conversation's rows; in-2's disappearance from the database is
            // the signal.
            waitUntil { runBlocking { db.chatMessageDao().getMessageByMessageId("in-2") } == null }
            compose.idleUntil { compose.onAllNodesWithText("خوبی؟").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun openingAChatShowsMessagesLoadsMoreCancelsNotificationAndLeavingMarksRead() {
        val db = signedIn(me)
        (1..60).forEach { received(db, it, "پیام $it") }
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A chat notification as NotificationHelper posts it (id = the peer's hashCode).
        nm.createNotificationChannel(android.app.NotificationChannel("t", "t", NotificationManager.IMPORTANCE_LOW))
        // Posted under peer.hashCode() with the title Ali, so the assertion below can tell whether
        // opening the chat removed it.
        nm.notify(peer.hashCode(), androidx.core.app.NotificationCompat.Builder(app, "t").setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("Ali").build())
        val scenario = ActivityScenario.launch<ChatActivity>(chatIntent(peer))
        compose.showsText("پیام 60")
        // Scrolling up to the oldest loaded message loads the next page.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(49)
        // Idles the main looper on each poll; while "پیام 1" is missing it scrolls to index 59 to
        // load further pages. runCatching ignores a scroll past the items loaded so far, and the
        // false result keeps waiting for up to 60 s.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("پیام 1").fetchSemanticsNodes().isNotEmpty() || run {
            runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(59) }; false } }
        // No notification titled Ali is left once the chat is open.
        assertEquals(0, shadowOf(nm).allNotifications.count { it.extras.getString("android.title") == "Ali" })
        scenario.close()
        // Leaving the chat marks its messages read, so the unread count drops to 0 only after
        // close.
        waitUntil { runBlocking { db.chatMessageDao().getUnreadCountForConversationNow(peer) } == 0 }
        // getCurrentChat's first is null once no chat is open.
        assertNull(ChatActivity.getCurrentChat().first)
    }

    @Test
    fun sentTextReachesTheOtherUserAndGetsAcked() {
        // online.start brings up the live connection and returns my database.
        val db = online.start()

        ActivityScenario.launch<ChatActivity>(chatIntent(peer)).use {
            compose.onNode(hasSetTextAction()).performTextInput("سلام از من")
            compose.onNodeWithText("ارسال").performClick()
            // Waits for a chat_message frame at the peer whose text is what was typed.
            waitUntil { online.fromPeer.any { JSONObject(it).optString("type") == "chat_message" && JSONObject(it).optString("message") == "سلام از من" } }
            val got = JSONObject(online.fromPeer.first { JSONObject(it).optString("type") == "chat_message" })
            // The frame names me as sender and peer as receiver.
            assertEquals(me, got.getString("senderMobile")); assertEquals(peer, got.getString("receiver"))
            // The stand-in's ack marks it sent (✓) in my chat.
            compose.idleUntil { compose.onAllNodes(hasText("✓", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            // After the ack, my stored copy of that messageId has a messageStatus of at least 2.
            assertTrue(runBlocking { db.chatMessageDao().getMessageByMessageId(got.getString("messageId")) }!!.messageStatus >= 2)
        }
    }

    @Test
    fun messagesThatArriveTogetherAreStoredInTheOrderSent() {
        val db = online.start()
        (1..57).forEach { online.peerSends("پیام $it", "burst-$it") }
        // Keeps only the burst-* rows among the newest 200, so earlier messages with peer do not
        // interfere.
        fun stored() = runBlocking { db.chatMessageDao().getChatMessagesPaged(peer, 200).first() }.filter { it.messageId.startsWith("burst-") }
        waitUntil { stored().size == 57 }
        // Sorted by the row id, which follows insert order, the texts must run 1 to 57 as sent.
        assertEquals((1..57).map { "پیام $it" }, stored().sortedBy { it.id }.map { it.message })
        // The conversation list's last message for peer is the last one sent.
        assertEquals("پیام 57", runBlocking { db.chatMessageDao().getConversationList().first() }.first { it.conversationMobile == peer }.message)
    }

    @Test
    fun anAvatarUpdateOnTheSocketClearsTheCachedAvatar() {
        online.start()
        // Seeds a cached avatar file and its URL preference for peer.
        val cached = File(app.filesDir, "avatar_$peer.img").apply { writeBytes(byteArrayOf(1)) }
        val prefs = app.getSharedPreferences("avatar_cache", Context.MODE_PRIVATE)
        prefs.edit().putString("avatar_url_$peer", "/Dubai/Avatars/old.jpg").commit()
        ActivityScenario.launch<ConversationsActivity>(Intent(app, ConversationsActivity::class.java)).use {
            // The server pushes an avatar_update naming a new avatar path for peer.
            StandInServer.pushTo(me, """{"type":"avatar_update","mobile":"$peer","avatar":"/Dubai/Avatars/new.jpg"}""")
            // Both the cached file and the stored URL must go.
            waitUntil { !cached.exists() && !prefs.contains("avatar_url_$peer") }
        }
    }

    @Test
    fun postsInAGroupAChannelAndAClassReachAMemberAndShowInTheirChats() {
        online.start()
        // addGroup, addChannel and addClass return ids; the group's starts with @ and the class's
        // with %, as the removePrefix calls assume.
        val group = StandInServer.addGroup(peer, "انجمن کتاب", me)
        val channel = StandInServer.addChannel(peer, "کانال خبر", me)
        val cls = StandInServer.addClass(peer, "کلاس ریاضی", me)
        // Posted as ChatActivity sends them: a group's or class's receiver is its id without "@"/"%".
        online.peerSends("سلام انجمن", "p-group", group.removePrefix("@"), group)
        online.peerSends("خبر امروز", "p-channel", channel, channel)
        online.peerSends("تکلیف جلسه", "p-class", cls.removePrefix("%"), cls)
        // Each chat opened with the extras its list (GroupItemContent, ChannelTab, ClassesContentItemContent) passes.
        fun opened(id: String, text: String) {
            // usermobile and uniqueId get the id without its prefix, groupId keeps it whole, and
            // isClass is set only for a %-prefixed id.
            val chat = id.removePrefix("@").removePrefix("%")
            ActivityScenario.launch<ChatActivity>(Intent(app, ChatActivity::class.java).putExtra("usermobile", chat).putExtra("uniqueId", chat)
                .putExtra("username", "فضا").putExtra("isGroup", true).putExtra("isClass", id.startsWith("%")).putExtra("groupId", id)
            ).use { compose.showsText(text) }
        }
        opened(group, "سلام انجمن")
        opened(channel, "خبر امروز")
        opened(cls, "تکلیف جلسه")
        // Opened from the conversation list, the channel's and the class's headers open their info screens.
        for ((row, info) in listOf("خبر امروز" to ChannelInfoActivity::class.java, "تکلیف جلسه" to ClassInfoActivity::class.java)) {
            // Opened the way the conversation list opens the row with that text.
            val chat = chatFromList(row)
            ActivityScenario.launch<ChatActivity>(chat).use {
                compose.onNodeWithText(chat.getStringExtra("username")!!).performClick()
                // Waits until tapping the header title has started some activity.
                compose.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            }
            // The started screen matches the chat's kind: ChannelInfoActivity for the channel,
            // ClassInfoActivity for the class.
            assertEquals(info.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }
}
