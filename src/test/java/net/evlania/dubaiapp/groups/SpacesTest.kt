/*
 * Tests the spaces tab of ConversationsActivity, ChannelSearchActivity and long-press deletion
 * from the group list, against data seeded on StandInServer. Unlike the other files it does not
 * extend SignedInScreen: it uses its own compose rule, fixed mobiles and the top-level signedIn,
 * showsText and idleUntil helpers. Opened activities are caught with Robolectric's
 * started-activity queue, and the intents collected from list taps are relaunched later to check
 * each chat's header.
 */
package net.evlania.dubaiapp.groups

import net.evlania.dubaiapp.idleUntil
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.evlania.dubaiapp.showsText
import net.evlania.dubaiapp.signedIn
import net.evlania.dubaiapp.ChannelInfoActivity
import net.evlania.dubaiapp.ChannelSearchActivity
import net.evlania.dubaiapp.ChatActivity
import net.evlania.dubaiapp.ClassInfoActivity
import net.evlania.dubaiapp.ConversationsActivity
import net.evlania.dubaiapp.GroupInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addChannel
import stubs.server.addClass
import stubs.server.addGroup
import stubs.server.membersOf

/** My groups, channels and classes in the conversations screen's spaces tab; channel search, follow and unfollow. */
@RunWith(RobolectricTestRunner::class)
class SpacesTest {
    /**
     * An empty rule, because every activity is started through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val ali = "9122000002"

    /**
     * Shuts the server down after each test, so no seeded groups carry over to the next one.
     */
    @After fun stop() = StandInServer.shutdown()

    @Test
    fun theSpacesTabListsMyGroupsChannelsAndClasses() {
        signedIn(me)
        StandInServer.addGroup(ali, "انجمن کتاب", me)
        StandInServer.addGroup(ali, "انجمن دیگران")
        StandInServer.addChannel(me, "کانال من")
        val cls = StandInServer.addClass(ali, "کلاس ریاضی", me)
        // The use block returns the collected intent pairs, so they outlive the closed scenario.
        val chats = ActivityScenario.launch<ConversationsActivity>(Intent(app, ConversationsActivity::class.java)).use {
            compose.onNodeWithText("فضاها").performClick()
            compose.showsText("انجمن کتاب")
            // A group without me must not be listed.
            compose.onNodeWithText("انجمن دیگران").assertDoesNotExist()
            compose.onNodeWithText("انجمن کتاب").performClick()
            // nextStartedActivity removes the intent from the queue, so each later call returns
            // the next launch.
            val group = shadowOf(app).nextStartedActivity
            compose.onNodeWithText("کانال‌ها").performClick()
            compose.showsText("کانال من")
            compose.onNodeWithText("کانال من").performClick()
            val channel = shadowOf(app).nextStartedActivity
            compose.onNodeWithText("کلاس‌ها").performClick()
            compose.showsText("کلاس ریاضی")
            compose.onNodeWithText("کلاس ریاضی").performClick()
            val chat = shadowOf(app).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, chat.component?.className)
            assertEquals(cls, chat.getStringExtra("groupId"))
            assertTrue(chat.getBooleanExtra("isClass", false))
            // Pairs each collected chat intent with the info screen its header should open.
            listOf(group to GroupInfoActivity::class.java, channel to ChannelInfoActivity::class.java, chat to ClassInfoActivity::class.java)
        }
        // Each chat's header opens its info screen with the extras that screen reads.
        for ((chat, info) in chats) {
            ActivityScenario.launch<ChatActivity>(chat).use {
                // The header shows the chat's username extra.
                compose.onNodeWithText(chat.getStringExtra("username")!!).performClick()
                compose.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            }
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(info.name, opened.component?.className)
            // The class screen receives a classId instead of a groupId, and the elvis operator
            // accepts either one.
            assertEquals(chat.getStringExtra("groupId"), opened.getStringExtra("groupId") ?: opened.getStringExtra("classId"))
            assertEquals(me, opened.getStringExtra("myMobile"))
        }
    }

    @Test
    fun channelSearchFindsAChannelAndFollowsThenUnfollowsIt() {
        signedIn(me)
        val news = StandInServer.addChannel(ali, "کانال خبر")
        val sport = StandInServer.addChannel(ali, "کانال ورزش")
        // Both channels are made public so that the search lists them.
        synchronized(GroupRoutes) { listOf(news, sport).forEach { GroupRoutes.targets[it]!!.type = "public" } }
        ActivityScenario.launch<ChannelSearchActivity>(Intent(app, ChannelSearchActivity::class.java).putExtra("mobile", me)).use {
            compose.showsText("کانال ورزش")
            compose.onNode(hasContentDescription("جستجو")).performClick()
            compose.onNode(hasSetTextAction()).performTextInput("خبر")
            // Typing the query filters the list; once the other channel is gone, only one follow
            // button remains.
            compose.idleUntil { compose.onAllNodesWithText("کانال ورزش").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("دنبال کردن").performClick()
            idleUntil { me in StandInServer.membersOf(news)!! }
            compose.showsText("دنبال‌شده")
            compose.onNodeWithText("دنبال‌شده").performClick()
            // Unfollowing removes me from the server's membership.
            idleUntil { me !in StandInServer.membersOf(news)!! }
            compose.showsText("دنبال کردن")
        }
    }

    @Test
    fun theCreatorDeletesAGroupFromTheListByALongPress() {
        signedIn(me)
        // me creates the group, so the long-press offers deletion.
        val gid = StandInServer.addGroup(me, "انجمن قدیمی", ali)
        ActivityScenario.launch<ConversationsActivity>(Intent(app, ConversationsActivity::class.java)).use {
            compose.onNodeWithText("فضاها").performClick()
            compose.showsText("انجمن قدیمی")
            compose.onNodeWithText("انجمن قدیمی").performTouchInput { longClick() }
            compose.showsText("حذف انجمن")
            compose.onNodeWithText("حذف").performClick()
            // The group is gone on the server first, and then from the list.
            idleUntil { StandInServer.membersOf(gid) == null }
            compose.idleUntil { compose.onAllNodesWithText("انجمن قدیمی").fetchSemanticsNodes().isEmpty() }
        }
    }
}
