/*
 * Checks GroupJoinActivity, which resolves an invite token through the server. A valid token shows
 * the group's name and member count; joining adds me to the group and opens ChatActivity in group
 * mode. An unknown token shows an error message instead.
 */
package net.evlania.dubaiapp.groups

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.ChatActivity
import net.evlania.dubaiapp.GroupJoinActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addGroup
import stubs.server.inviteTokenOf
import stubs.server.membersOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class GroupJoinTest : SignedInScreen() {
    @Test
    fun previewsAnInviteLinkAndJoinsTheGroup() {
        signedIn()
        // Only ali is a member, so the preview counts one member.
        val gid = StandInServer.addGroup(ali, "انجمن کوه")
        // The token is fetched from the server for this group, as an invite link would carry it.
        val intent = Intent(app, GroupJoinActivity::class.java).putExtra("invite_token", StandInServer.inviteTokenOf(gid))
        ActivityScenario.launch<GroupJoinActivity>(intent).use {
            showsText("انجمن کوه")
            compose.onNodeWithText("انجمن • 1 عضو").assertExists()
            compose.onNodeWithText("پیوستن به انجمن").performClick()
            // The membership is awaited first, then the chat launch that follows it.
            idleUntil(60_000) { StandInServer.membersOf(gid)?.contains(me) == true }
            idleUntil(60_000) { shadowOf(app).peekNextStartedActivity() != null }
            val chat = shadowOf(app).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, chat.component?.className)
            // The chat opens on the joined group, passing the same id the server issued.
            assertEquals(gid, chat.getStringExtra("groupId"))
            assertTrue(chat.getBooleanExtra("isGroup", false))
        }
    }

    @Test
    fun anUnknownInviteTokenShowsAnError() {
        signedIn()
        // The server has no group for this token.
        val intent = Intent(app, GroupJoinActivity::class.java).putExtra("invite_token", "nope")
        ActivityScenario.launch<GroupJoinActivity>(intent).use {
            showsText("لینک دعوت نامعتبر است")
        }
    }
}
