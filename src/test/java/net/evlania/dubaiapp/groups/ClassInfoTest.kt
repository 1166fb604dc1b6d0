package net.evlania.dubaiapp.groups

import android.os.Looper
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.ClassInfoActivity
import net.evlania.dubaiapp.ClassSettingsActivity
import net.evlania.dubaiapp.ConversationsActivity
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addClass
import stubs.server.membersOf
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class ClassInfoTest {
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

    private fun info(cid: String) = Intent(app, ClassInfoActivity::class.java).putExtra("classId", cid).putExtra("myMobile", me)

    private fun showsText(text: String) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theTeacherSeesTheStudentsOpensSettingsAndDeletesTheClass() {
        signedIn()
        val cid = StandInServer.addClass(me, "کلاس ریاضی", ali)
        ActivityScenario.launch<ClassInfoActivity>(info(cid)).use { sc ->
            showsText("کلاس ریاضی")
            compose.onNodeWithText("2 نفر").assertExists()
            assert(compose.onAllNodesWithText(ali).fetchSemanticsNodes().isNotEmpty())
            compose.onNodeWithText("تنظیمات").performClick()
            val settings = shadowOf(app).nextStartedActivity
            assertEquals(ClassSettingsActivity::class.java.name, settings.component?.className)
            assertEquals(cid to "کلاس ریاضی", settings.getStringExtra("classId") to settings.getStringExtra("className"))
            compose.onNodeWithText("حذف کلاس").performScrollTo().performClick()
            compose.onNodeWithText("حذف").performClick()
            idleUntil(60_000) { sc.finished() }
            assertEquals(null, StandInServer.membersOf(cid))
            assertEquals(ConversationsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun aStudentLeavesTheClassButCannotDeleteIt() {
        signedIn()
        val cid = StandInServer.addClass(ali, "کلاس علی", me)
        ActivityScenario.launch<ClassInfoActivity>(info(cid)).use { sc ->
            showsText("کلاس علی")
            assertEquals(0, compose.onAllNodesWithText("تنظیمات").fetchSemanticsNodes().size)
            assertEquals(0, compose.onAllNodesWithText("حذف کلاس").fetchSemanticsNodes().size)
            compose.onNodeWithText("خروج از کلاس").performScrollTo().performClick()
            compose.onNodeWithText("خروج").performClick()
            idleUntil(60_000) { sc.finished() }
            assertEquals("از کلاس خارج شدید", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(setOf(ali), StandInServer.membersOf(cid))
    }
}
