/*
 * Drives the group and channel creation screens and checks the records that GroupRoutes and
 * StandInServer end up holding. Each test signs in through the overridden signedIn, which also
 * stores two contacts so the member pickers have rows to offer. It then launches an activity,
 * fills the form, waits until the activity finishes and reads the group back while holding the
 * GroupRoutes lock. The add and remove cases reuse CreateGroupActivity: a groupId extra selects
 * adding to an existing group, and a removeMode flag switches it to removing.
 */
package net.evlania.dubaiapp.groups

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.CreateChannelActivity
import net.evlania.dubaiapp.CreateGroupActivity
import net.evlania.dubaiapp.data.model.ContactEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addGroup
import stubs.server.membersOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class CreateGroupTest : SignedInScreen() {
    /**
     * A third mobile, distinct from the inherited me and ali, so the pickers list a contact that
     * the tests can leave unchosen or add later.
     */
    private val sara = "9123000003"

    /**
     * Extends the inherited sign-in and still returns its database. The contacts are inserted
     * before any screen launches, and runBlocking waits for both inserts, so the picker's first
     * load already holds them.
     */
    override fun signedIn() = super.signedIn().also { db -> runBlocking {
        db.contactDao().insertContact(ContactEntity(mobile = ali, firstName = "Ali"))
        db.contactDao().insertContact(ContactEntity(mobile = sara, firstName = "Sara"))
    } }

    @Test
    fun createsAPublicGroupWithCategoryAndChosenContact() {
        signedIn()
        // Waiting for the finish means the creation request has completed, because the screen
        // closes itself after it.
        ActivityScenario.launch<CreateGroupActivity>(Intent(app, CreateGroupActivity::class.java)).use { sc ->
            showsText("Ali")
            compose.onNodeWithText("نام انجمن").performTextInput("انجمن ورزش")
            compose.onNodeWithText("عمومی").performClick()
            compose.onNodeWithText("دسته‌بندی").performClick()
            showsText("اقتصاد")
            compose.onNodeWithText("اقتصاد").performClick()
            compose.onNodeWithText(ali).performClick()
            compose.onNode(hasText("ایجاد انجمن") and hasClickAction()).performClick()
            idleUntil(60_000) { sc.finished() }
            // single throws when no group or more than one group carries this name, so a doubled
            // creation fails the test here.
            val g = synchronized(GroupRoutes) { GroupRoutes.targets.values.single { it.name == "انجمن ورزش" } }
            // The id's first character marks a group, and the category picked on screen is stored
            // under its own key rather than the label shown.
            assertEquals(listOf("@", "public", "economics"), listOf(g.id.take(1), g.type, g.category))
            // The creator joins on its own; sara was never tapped, so she is absent.
            assertEquals(setOf(me, ali), g.members.keys)
            // Member values are display names taken from the local contact, here the first name
            // stored in signedIn.
            assertEquals("Ali", g.members[ali])
            assertEquals("انجمن ایجاد شد", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun createsAChannelAndAddsTheChosenContact() {
        signedIn()
        ActivityScenario.launch<CreateChannelActivity>(Intent(app, CreateChannelActivity::class.java)).use { sc ->
            showsText("Sara")
            compose.onNodeWithText("نام کانال").performTextInput("کانال خبر")
            compose.onNodeWithText(sara).performClick()
            compose.onNode(hasText("ایجاد کانال") and hasClickAction()).performClick()
            idleUntil(60_000) { sc.finished() }
            val c = synchronized(GroupRoutes) { GroupRoutes.targets.values.single { it.name == "کانال خبر" } }
            // Channel ids start with a different mark than group ids, and the type comes out
            // public without any option being chosen.
            assertEquals("#" to "public", c.id.take(1) to c.type)
            assertEquals(setOf(me, sara), c.members.keys)
        }
    }

    @Test
    fun addsAndRemovesGroupMembers() {
        signedIn()
        // me creates the group with ali as the only other member, so me may add and remove
        // members.
        val gid = StandInServer.addGroup(me, "انجمن دوستان", ali)
        val add = Intent(app, CreateGroupActivity::class.java).putExtra("groupId", gid).putExtra("groupName", "انجمن دوستان")
        ActivityScenario.launch<CreateGroupActivity>(add).use { sc ->
            showsText("Sara")
            compose.onNodeWithText(sara).performClick()
            compose.onNodeWithText("افزودن اعضا").performClick()
            idleUntil(60_000) { sc.finished() }
            assertEquals("1 نفر به انجمن اضافه شد", ShadowToast.getTextOfLatestToast())
        }
        // Checked after the scenario closes, against the server's membership rather than the
        // screen.
        assertEquals(setOf(me, ali, sara), StandInServer.membersOf(gid))

        // Intent(add) copies both extras, so the remove screen targets the same group.
        ActivityScenario.launch<CreateGroupActivity>(Intent(add).putExtra("removeMode", true)).use { sc ->
            showsText("Ali")
            compose.onNodeWithText(ali).performClick()
            compose.onNodeWithText("حذف اعضا").performClick()
            idleUntil(60_000) { sc.finished() }
            assertEquals("1 نفر از انجمن حذف شد", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(setOf(me, sara), StandInServer.membersOf(gid))
    }

    @Test
    fun aMemberWhoIsNotAnAdminCannotAddMembers() {
        signedIn()
        // ali owns this group and me is only a member, so the server refuses additions from me.
        val gid = StandInServer.addGroup(ali, "انجمن علی", me)
        val add = Intent(app, CreateGroupActivity::class.java).putExtra("groupId", gid).putExtra("groupName", "انجمن علی")
        ActivityScenario.launch<CreateGroupActivity>(add).use { sc ->
            showsText("Sara")
            compose.onNodeWithText(sara).performClick()
            compose.onNodeWithText("افزودن اعضا").performClick()
            idleUntil(60_000) { sc.finished() }
            // The screen still finishes, and it reports the server's 403 refusal in a toast.
            assert(ShadowToast.getTextOfLatestToast().startsWith("خطا 403"))
        }
        // The refused request leaves the membership exactly as it was created.
        assertEquals(setOf(ali, me), StandInServer.membersOf(gid))
    }
}
