/*
 * Covers GroupSettingsActivity, which starts from the values carried in its intent and sends each
 * change to the server. The owner renames the group, sets a description, restricts posting and
 * makes the group public. Each step is awaited on the GroupRoutes record before the next one
 * begins. A plain member's change is refused and produces an error toast.
 */
package net.evlania.dubaiapp.groups

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.GroupSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addGroup

@RunWith(RobolectricTestRunner::class)
class GroupSettingsTest : SignedInScreen() {
    /**
     * The screen shows these starting values (private, everyone may post), and they match what
     * addGroup seeds, apart from the description.
     */
    private fun settings(gid: String) = Intent(app, GroupSettingsActivity::class.java)
        .putExtra("groupId", gid).putExtra("groupName", "انجمن قدیم").putExtra("groupDescription", "")
        .putExtra("whoCanPost", "all").putExtra("groupType", "private")

    @Test
    fun theOwnerEditsNameDescriptionWhoCanPostAndType() {
        signedIn()
        // me creates the group and so owns it.
        val gid = StandInServer.addGroup(me, "انجمن قدیم")
        ActivityScenario.launch<GroupSettingsActivity>(settings(gid)).use {
            compose.onNodeWithText("ویرایش نام و توضیحات").performClick()
            val nameField = compose.onNode(hasSetTextAction() and hasText("نام انجمن"))
            // Clears the field first; otherwise the new name would be appended to the old one.
            nameField.performTextClearance()
            nameField.performTextInput("انجمن نو")
            compose.onNode(hasSetTextAction() and hasText("توضیحات")).performTextInput("درباره")
            compose.onNodeWithText("ذخیره").performClick()
            // The dialog closes once the screen holds the saved name, which the next save sends again.
            idleUntil(60_000) {
                synchronized(GroupRoutes) { GroupRoutes.targets[gid]!!.name } == "انجمن نو" &&
                    compose.onAllNodesWithText("ذخیره").fetchSemanticsNodes().isEmpty()
            }
            compose.onNodeWithText("فقط مدیران").performClick()
            // The posting rule lives in the group's info map, which addGroup leaves empty.
            idleUntil(60_000) { synchronized(GroupRoutes) { GroupRoutes.targets[gid]!!.info["who_can_post"] } == "admins" }
            compose.onNodeWithText("عمومی").performClick()
            // Each save is awaited before the next, so the requests cannot overlap.
            idleUntil(60_000) { synchronized(GroupRoutes) { GroupRoutes.targets[gid]!!.type } == "public" }
            // Read after two later saves, which shows that they did not overwrite the name and
            // description.
            val g = synchronized(GroupRoutes) { GroupRoutes.targets[gid]!! }
            assertEquals("انجمن نو" to "درباره", g.name to g.description)
        }
    }

    @Test
    fun aPlainMemberCannotChangeTheSettings() {
        signedIn()
        // ali owns the group; me is an ordinary member.
        val gid = StandInServer.addGroup(ali, "انجمن قدیم", me)
        ActivityScenario.launch<GroupSettingsActivity>(settings(gid)).use {
            compose.onNodeWithText("فقط مدیران").performClick()
            idleUntil(60_000) { ShadowToast.getTextOfLatestToast() == "خطا در ذخیره تنظیمات" }
            // The refused change never reaches the record, so the key stays absent.
            assertEquals(null, synchronized(GroupRoutes) { GroupRoutes.targets[gid]!!.info["who_can_post"] })
        }
    }
}
