/*
 * Exercises ClassInfoActivity from both sides of a class created on StandInServer, with the user
 * signed in through SignedInScreen. As teacher, the user sees the member count and the student,
 * and opens ClassSettingsActivity with the class id and name. Deleting the class then finishes the
 * screen, clears the class on the server and starts ConversationsActivity. As student, the
 * settings and delete actions are absent, and leaving finishes the screen with a toast while the
 * teacher stays a member.
 */
package net.evlania.dubaiapp.groups

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.ClassInfoActivity
import net.evlania.dubaiapp.ClassSettingsActivity
import net.evlania.dubaiapp.ConversationsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addClass
import stubs.server.membersOf

@RunWith(RobolectricTestRunner::class)
class ClassInfoTest : SignedInScreen() {
    private fun info(cid: String) = Intent(app, ClassInfoActivity::class.java).putExtra("classId", cid).putExtra("myMobile", me)

    @Test
    fun theTeacherSeesTheStudentsOpensSettingsAndDeletesTheClass() {
        signedIn()
        // The creator comes first, then added members, so me is the teacher and ali the student.
        // These are the two members counted below.
        val cid = StandInServer.addClass(me, "کلاس ریاضی", ali)
        ActivityScenario.launch<ClassInfoActivity>(info(cid)).use { sc ->
            showsText("کلاس ریاضی")
            compose.onNodeWithText("2 نفر").assertExists()
            assert(compose.onAllNodesWithText(ali).fetchSemanticsNodes().isNotEmpty())
            compose.onNodeWithText("تنظیمات").performClick()
            // The settings screen is only recorded, not launched. The test checks its extras and
            // stays on the info screen.
            val settings = shadowOf(app).nextStartedActivity
            assertEquals(ClassSettingsActivity::class.java.name, settings.component?.className)
            // Comparing pairs checks both extras in one assertion.
            assertEquals(cid to "کلاس ریاضی", settings.getStringExtra("classId") to settings.getStringExtra("className"))
            compose.onNodeWithText("حذف کلاس").performScrollTo().performClick()
            // An exact match picks the dialog's confirm button, not «حذف کلاس».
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
            // Both teacher-only actions must be absent for a student.
            assertEquals(0, compose.onAllNodesWithText("تنظیمات").fetchSemanticsNodes().size)
            assertEquals(0, compose.onAllNodesWithText("حذف کلاس").fetchSemanticsNodes().size)
            compose.onNodeWithText("خروج از کلاس").performScrollTo().performClick()
            compose.onNodeWithText("خروج").performClick()
            idleUntil(60_000) { sc.finished() }
            // Read right after the screen finished, so the latest toast is the one shown on
            // leaving.
            assertEquals("از کلاس خارج شدید", ShadowToast.getTextOfLatestToast())
        }
        // Checked after the scenario closes: the teacher is the only member left on the server.
        assertEquals(setOf(ali), StandInServer.membersOf(cid))
    }
}
