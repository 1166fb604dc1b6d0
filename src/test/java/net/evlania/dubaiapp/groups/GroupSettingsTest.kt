package net.evlania.dubaiapp.groups

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.GroupSettingsActivity
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addGroup
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class GroupSettingsTest {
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

    private fun settings(gid: String) = Intent(app, GroupSettingsActivity::class.java)
        .putExtra("groupId", gid).putExtra("groupName", "انجمن قدیم").putExtra("groupDescription", "")
        .putExtra("whoCanPost", "all").putExtra("groupType", "private")

    private fun showsText(text: String) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theOwnerEditsNameDescriptionWhoCanPostAndType() {
        signedIn()
        val gid = StandInServer.addGroup(me, "انجمن قدیم")
        ActivityScenario.launch<GroupSettingsActivity>(settings(gid)).use {
            compose.onNodeWithText("ویرایش نام و توضیحات").performClick()
            val nameField = compose.onNode(hasSetTextAction() and hasText("نام انجمن"))
            nameField.performTextClearance()
            nameField.performTextInput("انجمن نو")
            compose.onNode(hasSetTextAction() and hasText("توضیحات")).performTextInput("درباره")
            compose.onNodeWithText("ذخیره").performClick()
            showsText("انجمن نو")
            compose.onNodeWithText("فقط مدیران").performClick()
            idleUntil(60_000) { synchronized(GroupRoutes) { GroupRoutes.targets[gid]!!.info["who_can_post"] } == "admins" }
            compose.onNodeWithText("عمومی").performClick()
            idleUntil(60_000) { synchronized(GroupRoutes) { GroupRoutes.targets[gid]!!.type } == "public" }
            val g = synchronized(GroupRoutes) { GroupRoutes.targets[gid]!! }
            assertEquals("انجمن نو" to "درباره", g.name to g.description)
        }
    }

    @Test
    fun aPlainMemberCannotChangeTheSettings() {
        signedIn()
        val gid = StandInServer.addGroup(ali, "انجمن قدیم", me)
        ActivityScenario.launch<GroupSettingsActivity>(settings(gid)).use {
            compose.onNodeWithText("فقط مدیران").performClick()
            idleUntil(60_000) { ShadowToast.getTextOfLatestToast() == "خطا در ذخیره تنظیمات" }
            assertEquals(null, synchronized(GroupRoutes) { GroupRoutes.targets[gid]!!.info["who_can_post"] })
        }
    }
}
