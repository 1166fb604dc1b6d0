package net.evlania.dubaiapp.groups

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.ChatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addChannel
import stubs.server.addGroup
import stubs.server.membersOf

/** Where I may not post in a group or channel, the chat shows the read-only footer instead of the input bar. */
@RunWith(RobolectricTestRunner::class)
class ReadOnlyFooterTest : SignedInScreen() {
    /** As the groups list (GroupItemContent) and the channels list (OpenGroupChat) open a chat. */
    private fun chat(id: String, name: String) = Intent(app, ChatActivity::class.java)
        .putExtra("usermobile", id.removePrefix("@")).putExtra("username", name).putExtra("avatarPath", "")
        .putExtra("isGroup", true).putExtra("groupId", id).putExtra("uniqueId", id.removePrefix("@")).putExtra("memberCount", 2)

    /**
     * Sets the rule directly on the server record, before the chat loads it.
     */
    private fun adminsOnly(id: String) = synchronized(GroupRoutes) { GroupRoutes.targets[id]!!.info["who_can_post"] = "admins" }

    @Test
    fun aPlainMemberOfAnAdminsOnlyGroupSeesTheReadOnlyNote() {
        signedIn()
        // ali owns the group and me is only a member, so the admins-only rule applies to me.
        val gid = StandInServer.addGroup(ali, "انجمن اطلاعیه", me).also { adminsOnly(it) }
        ActivityScenario.launch<ChatActivity>(chat(gid, "انجمن اطلاعیه")).use {
            showsText("فقط مدیران می‌توانند در اینجا پیام بفرستند")
            // The send control is not composed at all, not merely disabled.
            compose.onNodeWithText("ارسال").assertDoesNotExist()
        }
    }

    @Test
    fun aChannelIAmNotInOffersToJoinThenToMute() {
        // The database is kept to read the mute setting later.
        val db = signedIn()
        // The channel holds only ali, so the footer first offers to join.
        val cid = StandInServer.addChannel(ali, "کانال علی")
        ActivityScenario.launch<ChatActivity>(chat(cid, "کانال علی")).use {
            showsText("پیوستن به کانال")
            compose.onNodeWithText("ارسال").assertDoesNotExist()
            compose.onNodeWithText("پیوستن به کانال").performClick()
            // Membership is confirmed on the server before the footer is expected to change.
            idleUntil { me in StandInServer.membersOf(cid)!! }
            showsText("بی\u200Cصدا کردن")
            compose.onNodeWithText("بی\u200Cصدا کردن").performClick()
            // Polls the stored notification settings for this channel until they report muted.
            idleUntil { runBlocking { db.chatNotificationSettingsDao().getSettings("__mobile_thread__", cid) }?.isMuted == true }
            showsText("خارج کردن از بی\u200Cصدا")
        }
    }
}
