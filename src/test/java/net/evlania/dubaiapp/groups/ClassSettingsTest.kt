/*
 * Drives ClassSettingsActivity for a class created on StandInServer and reads the results from
 * GroupRoutes.targets. As teacher, the user renames the class, limits posting to teachers and
 * makes the class public. Each change is awaited on the server before the next click, so the final
 * state must hold all three. As student, the switch to public only shows an error toast, and the
 * type stays private.
 */
package net.evlania.dubaiapp.groups

import net.evlania.dubaiapp.idleUntil
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.ClassSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.GroupRoutes
import stubs.server.StandInServer
import stubs.server.addClass

@RunWith(RobolectricTestRunner::class)
class ClassSettingsTest : SignedInScreen() {
    /**
     * These extras are the starting state the screen shows: private type, with posting open to
     * all.
     */
    private fun settings(cid: String) = Intent(app, ClassSettingsActivity::class.java)
        .putExtra("classId", cid).putExtra("className", "کلاس ریاضی").putExtra("classDescription", "")
        .putExtra("whoCanPost", "all").putExtra("classType", "private")

    /**
     * Reads under the GroupRoutes lock, and throws a NullPointerException if the class id is
     * unknown.
     */
    private fun target(cid: String) = synchronized(GroupRoutes) { GroupRoutes.targets[cid]!! }

    @Test
    fun theTeacherRenamesTheClassLetsOnlyTeachersPostAndMakesItPublic() {
        signedIn()
        val cid = StandInServer.addClass(me, "کلاس ریاضی", ali)
        ActivityScenario.launch<ClassSettingsActivity>(settings(cid)).use {
            compose.onNodeWithText("ویرایش اطلاعات کلاس").performClick()
            // performTextReplacement replaces the whole field, so no clearing step is needed.
            compose.onNode(hasSetTextAction() and hasText("نام کلاس")).performTextReplacement("ریاضی ۲")
            compose.onNodeWithText("ذخیره").performClick()
            idleUntil(60_000) { target(cid).name == "ریاضی ۲" }
            // After the save, the test waits until exactly one node carries this text.
            compose.idleUntil { compose.onAllNodesWithText("ویرایش اطلاعات کلاس").fetchSemanticsNodes().size == 1 }
            assertEquals("اطلاعات کلاس به\u200cروزرسانی شد", ShadowToast.getTextOfLatestToast())
            // The row for the current all-members setting is clicked, and the server must then
            // hold teacher_only under who_can_post.
            compose.onNodeWithText("همه اعضا می‌توانند پیام بفرستند").performClick()
            idleUntil(60_000) { target(cid).info["who_can_post"] == "teacher_only" }
            compose.onNodeWithText("کلاس عمومی").performClick()
            idleUntil(60_000) { target(cid).type == "public" }
            // The name is checked again to show the later changes did not overwrite the rename.
            assertEquals("ریاضی ۲", target(cid).name)
        }
    }

    @Test
    fun aStudentCannotChangeTheSettings() {
        signedIn()
        // ali creates the class and me is only added, so the user is a student here.
        val cid = StandInServer.addClass(ali, "کلاس ریاضی", me)
        ActivityScenario.launch<ClassSettingsActivity>(settings(cid)).use {
            compose.onNodeWithText("کلاس عمومی").performClick()
            // The refusal shows up only as this error toast.
            idleUntil(60_000) { ShadowToast.getTextOfLatestToast() == "خطا — دوباره تلاش کن" }
            // The server still holds the original type.
            assertEquals("private", target(cid).type)
        }
    }
}
