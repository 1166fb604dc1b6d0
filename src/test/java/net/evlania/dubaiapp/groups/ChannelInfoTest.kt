/*
 * Exercises ChannelInfoActivity and ChannelSettingsActivity for the user signed in through
 * SignedInScreen, with channels created on StandInServer. The owner renames the channel and
 * deletes it, which must finish the screen, drop the member set and start ConversationsActivity. A
 * follower sees no edit action, and leaving removes only them. The settings screen must send a
 * type change to public. Server state is read from GroupRoutes.targets inside
 * synchronized(GroupRoutes).
 */
package net.evlania.dubaiapp.groups

import android.content.Intent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.ChannelInfoActivity
import net.evlania.dubaiapp.ChannelSettingsActivity
import net.evlania.dubaiapp.ConversationsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addChannel
import stubs.server.membersOf

@RunWith(RobolectricTestRunner::class)
class ChannelInfoTest : SignedInScreen() {
    /**
     * Both the channel id and the viewer's mobile go into the intent that launches the screen.
     */
    private fun info(id: String) = Intent(app, ChannelInfoActivity::class.java).putExtra("groupId", id).putExtra("myMobile", me)

    @Test
    fun theOwnerEditsTheChannelAndDeletesIt() {
        signedIn()
        // The owner comes first, then the other members, so me owns this channel and ali follows
        // it. The follower count of 2 below includes the owner.
        val cid = StandInServer.addChannel(me, "کانال قدیم", ali)
        ActivityScenario.launch<ChannelInfoActivity>(info(cid)).use { sc ->
            showsText("کانال قدیم")
            compose.onNodeWithText("2 دنبال‌کننده").assertExists()
            compose.onNodeWithText("ویرایش اطلاعات کانال").performClick()
            val name = compose.onNode(hasSetTextAction() and hasText("نام کانال"))
            // The field is cleared first, so it holds only the new name instead of the new text
            // added to the old one.
            name.performTextClearance(); name.performTextInput("کانال نو")
            compose.onNodeWithText("ذخیره").performClick()
            showsText("کانال نو")
            // Checks that the new name reached the server, not only the screen.
            assertEquals("کانال نو", synchronized(GroupRoutes) { GroupRoutes.targets[cid]!!.name })

            // The delete action sits further down, so the scrollable container is scrolled to it
            // before the click.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("حذف کانال"))
            compose.onNodeWithText("حذف کانال").performClick()
            // onNodeWithText matches the whole text by default, so this finds only the dialog's
            // button and not «حذف کانال».
            compose.onNodeWithText("حذف").performClick()
            idleUntil(60_000) { sc.finished() }
            // membersOf returns null once the channel has been deleted on the server.
            assertEquals(null, StandInServer.membersOf(cid))
            assertEquals(ConversationsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun aFollowerLeavesTheChannel() {
        signedIn()
        val cid = StandInServer.addChannel(ali, "کانال علی", me)
        ActivityScenario.launch<ChannelInfoActivity>(info(cid)).use { sc ->
            showsText("کانال علی")
            // Counts every match, so any visible edit action for a follower fails the test.
            assertEquals(0, compose.onAllNodesWithText("ویرایش اطلاعات کانال").fetchSemanticsNodes().size)
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("خروج از کانال"))
            compose.onNodeWithText("خروج از کانال").performClick()
            compose.onNodeWithText("خروج").performClick()
            idleUntil(60_000) { sc.finished() }
            // Only the owner remains, so leaving removed the viewer and no one else.
            assertEquals(setOf(ali), StandInServer.membersOf(cid))
        }
    }

    @Test
    fun channelSettingsSwitchTheTypeToPublic() {
        signedIn()
        val cid = StandInServer.addChannel(me, "کانال من")
        // The channel starts as private, so the click on «عمومی» is a change the server must
        // record.
        val intent = Intent(app, ChannelSettingsActivity::class.java).putExtra("channelId", cid)
            .putExtra("channelName", "کانال من").putExtra("channelDescription", "").putExtra("channelType", "private")
        ActivityScenario.launch<ChannelSettingsActivity>(intent).use {
            compose.onNodeWithText("عمومی").performClick()
            // Polls the server under its lock until the type changes; nothing on screen is
            // checked.
            idleUntil(60_000) { synchronized(GroupRoutes) { GroupRoutes.targets[cid]!!.type } == "public" }
        }
    }
}
