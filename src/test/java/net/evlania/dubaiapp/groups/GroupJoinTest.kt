package net.evlania.dubaiapp.groups

import android.os.Looper
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.ChatActivity
import net.evlania.dubaiapp.GroupJoinActivity
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addGroup
import stubs.server.inviteTokenOf
import stubs.server.membersOf
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class GroupJoinTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val ali = "9122000002"

    @After fun stop() = StandInServer.shutdown()

    private fun signedIn() = runBlocking {
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        StandInServer.start()
        AppDatabase.getInstance(app, me).userProfileDao()
            .insertUserProfile(UserProfileEntity(name = "Me", mobile = me, avatarUri = null, token = StandInServer.signIn(me)))
    }

    private fun showsText(text: String) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun previewsAnInviteLinkAndJoinsTheGroup() {
        signedIn()
        val gid = StandInServer.addGroup(ali, "انجمن کوه")
        val intent = Intent(app, GroupJoinActivity::class.java).putExtra("invite_token", StandInServer.inviteTokenOf(gid))
        ActivityScenario.launch<GroupJoinActivity>(intent).use {
            showsText("انجمن کوه")
            compose.onNodeWithText("انجمن • 1 عضو").assertExists()
            compose.onNodeWithText("پیوستن به انجمن").performClick()
            idleUntil(60_000) { StandInServer.membersOf(gid)?.contains(me) == true }
            idleUntil(60_000) { shadowOf(app).peekNextStartedActivity() != null }
            val chat = shadowOf(app).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, chat.component?.className)
            assertEquals(gid, chat.getStringExtra("groupId"))
            assertTrue(chat.getBooleanExtra("isGroup", false))
        }
    }

    @Test
    fun anUnknownInviteTokenShowsAnError() {
        signedIn()
        val intent = Intent(app, GroupJoinActivity::class.java).putExtra("invite_token", "nope")
        ActivityScenario.launch<GroupJoinActivity>(intent).use {
            showsText("لینک دعوت نامعتبر است")
        }
    }
}
