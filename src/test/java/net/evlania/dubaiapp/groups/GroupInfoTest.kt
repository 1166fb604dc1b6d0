/*
 * Exercises GroupInfoActivity for a group's creator and for a plain member. The group is seeded on
 * StandInServer, and results are read back from GroupRoutes or StandInServer.membersOf rather than
 * from the screen. The creator promotes a member through a long-press dialog, then deletes the
 * group and lands on ConversationsActivity. The member finds no delete or promote actions and can
 * only leave.
 */
package net.evlania.dubaiapp.groups

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.ConversationsActivity
import net.evlania.dubaiapp.GroupInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addGroup
import stubs.server.membersOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class GroupInfoTest : SignedInScreen() {
    /**
     * The info screen reads the group id and the viewer's mobile from these extras.
     */
    private fun info(gid: String) = Intent(app, GroupInfoActivity::class.java).putExtra("groupId", gid).putExtra("myMobile", me)

    /**
     * Idles the main looper and polls check every 50 ms; after 15 s of real time it throws
     * AssertionError("timed out").
     */
    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }

    @Test
    fun theCreatorSeesMembersPromotesAnAdminAndDeletesTheGroup() {
        signedIn()
        val gid = StandInServer.addGroup(me, "انجمن کتاب", ali)
        ActivityScenario.launch<GroupInfoActivity>(info(gid)).use { sc ->
            showsText("انجمن کتاب")
            // The two members are me and ali, as seeded by addGroup.
            compose.onNodeWithText("2 عضو، 0 آنلاین").assertExists()
            compose.onNodeWithText("سازنده").assertExists()
            // ali's number can appear in more than one node, so the first match is taken for the
            // long-press.
            compose.onAllNodesWithText(ali)[0].performTouchInput { longClick() }
            compose.onNodeWithText("ارتقا به ادمین").assertExists()
            compose.onNodeWithText("تأیید").performClick()
            showsText("ادمین")
            // Confirms the promotion reached the server's admin set, not only the label on screen.
            assertTrue(synchronized(GroupRoutes) { ali in GroupRoutes.targets[gid]!!.admins })

            // The delete action sits below the visible area, so the list is scrolled until it is
            // composed.
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("حذف انجمن"))
            compose.onNodeWithText("حذف انجمن").performClick()
            compose.onNodeWithText("حذف").performClick()
            idleUntil(60_000) { sc.finished() }
            // membersOf returns null once the server no longer holds the group.
            assertEquals(null, StandInServer.membersOf(gid))
            assertEquals(ConversationsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun aMemberLeavesButCannotDeleteOrPromote() {
        signedIn()
        val gid = StandInServer.addGroup(ali, "انجمن علی", me)
        ActivityScenario.launch<GroupInfoActivity>(info(gid)).use { sc ->
            showsText("انجمن علی")
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("خروج از انجمن"))
            // Scrolling to the leave action first means that, if a delete action existed, it would
            // be composed and found here.
            assertTrue(compose.onAllNodesWithText("حذف انجمن").fetchSemanticsNodes().isEmpty())
            // Scrolls back to the top so that ali's row is composed again for the long-press.
            compose.onNode(hasScrollAction()).performScrollToIndex(0)
            compose.onAllNodesWithText(ali)[0].performTouchInput { longClick() }
            // For a non-admin the long-press offers no promote action.
            assertTrue(compose.onAllNodesWithText("ارتقا به ادمین").fetchSemanticsNodes().isEmpty())
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("خروج از انجمن"))
            compose.onNodeWithText("خروج از انجمن").performClick()
            compose.onNodeWithText("خروج").performClick()
            idleUntil(60_000) { sc.finished() }
            // After leaving, only the creator ali is a member.
            assertEquals(setOf(ali), StandInServer.membersOf(gid))
        }
    }
}
