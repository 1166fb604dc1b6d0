package net.evlania.dubaiapp.groups

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.CreateClassActivity
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class CreateClassTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val ali = "9122000002"

    @After fun stop() = StandInServer.shutdown()

    private fun waitUntil(timeoutMs: Long = 60_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }

    @Test
    fun createsAClassWithAStudentFromContacts() {
        runBlocking {
            ServerConfig.setServer(app, ServerConfig.SERVER_IR)
            StandInServer.start()
            val db = AppDatabase.getInstance(app, me)
            db.userProfileDao().insertUserProfile(UserProfileEntity(name = "Me", mobile = me, avatarUri = null, token = StandInServer.signIn(me)))
            db.contactDao().insertContact(ContactEntity(mobile = ali, firstName = "Ali"))
        }
        ActivityScenario.launch<CreateClassActivity>(Intent(app, CreateClassActivity::class.java)).use { sc ->
            compose.onNodeWithText("افزودن دانش‌آموز (اختیاری)").performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("Ali").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Ali").performClick()
            compose.onNodeWithContentDescription("confirm").performClick()
            compose.onNodeWithText("نام کلاس *").performTextInput("ریاضی ۱")
            compose.onNodeWithText("ایجاد کلاس").performClick()
            idleUntil(60_000) { sc.finished() }
            val c = synchronized(GroupRoutes) { GroupRoutes.targets.values.single { it.name == "ریاضی ۱" } }
            assertEquals("%", c.id.take(1))
            assertEquals(setOf(me, ali), c.members.keys)
            assertEquals("Ali", c.members[ali])
        }
    }

    @Test
    fun aBlankClassNameCannotBeSubmitted() {
        runBlocking {
            ServerConfig.setServer(app, ServerConfig.SERVER_IR)
            StandInServer.start()
            AppDatabase.getInstance(app, me).userProfileDao()
                .insertUserProfile(UserProfileEntity(name = "Me", mobile = me, avatarUri = null, token = StandInServer.signIn(me)))
        }
        ActivityScenario.launch<CreateClassActivity>(Intent(app, CreateClassActivity::class.java)).use {
            compose.onNodeWithText("ایجاد کلاس").assertExists().performClick()
            compose.onNodeWithText("ایجاد کلاس").assertExists()
            assertEquals(0, synchronized(GroupRoutes) { GroupRoutes.targets.values.count { it.kind == "class" } })
        }
    }
}
