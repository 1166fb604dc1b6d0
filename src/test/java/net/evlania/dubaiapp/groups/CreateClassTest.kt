/*
 * Drives CreateClassActivity for the signed-in user. In the first test, one contact is stored,
 * picked as a student and confirmed. Submitting a name must then create a class on StandInServer
 * whose id starts with %, whose members are the user and that contact, and where the contact
 * carries its first name. In the second test, clicking create with no name leaves the screen in
 * place and creates no class.
 */
package net.evlania.dubaiapp.groups

import net.evlania.dubaiapp.showsText
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.SignedInScreen
import net.evlania.dubaiapp.CreateClassActivity
import net.evlania.dubaiapp.data.model.ContactEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.GroupRoutes

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class CreateClassTest : SignedInScreen() {
    @Test
    fun createsAClassWithAStudentFromContacts() {
        // signedIn's result exposes contactDao, so the contact is stored for the signed-in user
        // before the screen launches.
        runBlocking { signedIn().contactDao().insertContact(ContactEntity(mobile = ali, firstName = "Ali")) }
        ActivityScenario.launch<CreateClassActivity>(Intent(app, CreateClassActivity::class.java)).use { sc ->
            compose.onNodeWithText("افزودن دانش‌آموز (اختیاری)").performClick()
            compose.showsText("Ali")
            compose.onNodeWithText("Ali").performClick()
            // Confirms the chosen student so the form can continue with the name field.
            compose.onNodeWithContentDescription("confirm").performClick()
            compose.onNodeWithText("نام کلاس *").performTextInput("ریاضی ۱")
            compose.onNodeWithText("ایجاد کلاس").performClick()
            idleUntil(60_000) { sc.finished() }
            // single fails if no class, or more than one, has this name.
            val c = synchronized(GroupRoutes) { GroupRoutes.targets.values.single { it.name == "ریاضی ۱" } }
            // Only the first character of the id is checked.
            assertEquals("%", c.id.take(1))
            // The keys are mobiles: the creator is added alongside the chosen student.
            assertEquals(setOf(me, ali), c.members.keys)
            // The member's value is the contact's first name, not the mobile.
            assertEquals("Ali", c.members[ali])
        }
    }

    @Test
    fun aBlankClassNameCannotBeSubmitted() {
        signedIn()
        ActivityScenario.launch<CreateClassActivity>(Intent(app, CreateClassActivity::class.java)).use {
            compose.onNodeWithText("ایجاد کلاس").assertExists().performClick()
            // The screen is still on the form, because the button is still shown after the click.
            compose.onNodeWithText("ایجاد کلاس").assertExists()
            // Counts only targets of kind class, so other groups in GroupRoutes do not affect the
            // check.
            assertEquals(0, synchronized(GroupRoutes) { GroupRoutes.targets.values.count { it.kind == "class" } })
        }
    }
}
