/*
 * Tests AddNewsActivity under Robolectric against StandInServer, which each test starts, empties
 * of news and signs a user into beforehand, then shuts down afterwards. A test launches the screen
 * either with a plain intent, which is add mode, or with editIntent's extras, which is edit mode.
 * It fills fields by their visible labels and attaches a picture through pickImage. It then waits
 * for the latest toast text before checking StandInServer.newsTitles or reopening NewsActivity.
 * pickImage must be called after the activity is launched, because it clicks the picker button and
 * answers the result that click left pending on that scenario.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addNews
import stubs.server.clearNews
import stubs.server.newsTitles

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AddNewsActivityTest {
    /**
     * An empty compose rule hosts no activity of its own; each test launches one through
     * ActivityScenario, and the rule finds that activity's compose hierarchy.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
    private val mobile = "09125550000"

    @Before fun start() {
        StandInServer.start()
        StandInServer.clearNews()
        // The name and mobile given here are the pair the add test later waits to see on screen as
        // "name - mobile".
        signedIn(mobile, "مدیر خبر")
    }

    @After fun stop() = StandInServer.shutdown()

    /** Answers the gallery pick that "انتخاب تصویر" starts with a small picture file. */
    private fun pickImage(scenario: ActivityScenario<AddNewsActivity>) {
        val file = File(app.cacheDir, "picked.png")
        // An 8x8 ARGB bitmap compressed as PNG gives a real, decodable image file; what it shows
        // does not matter.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText("انتخاب تصویر").performClick()
        scenario.onActivity {
            // Robolectric opens no gallery, so the intent the click produced is taken back from
            // the shadow and answered with RESULT_OK and the file's URI, as if the user had picked
            // it.
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    @Test
    fun adminAddsNewsThatThenAppearsInTheList() {
        // NewsActivity's add button starts the screen with a plain intent.
        val scenario = ActivityScenario.launch<AddNewsActivity>(Intent(app, AddNewsActivity::class.java))
        // Typing waits until the signed-in user's label is shown, so it does not start before the
        // screen has loaded that user.
        compose.idleUntil { compose.onAllNodes(hasText("مدیر خبر - $mobile")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("عنوان خبر").performTextInput("افتتاح پل تازه")
        compose.onNodeWithText("متن خبر").performTextInput("پل تازه روی خور دبی امروز باز شد.")
        compose.onNodeWithText("منبع خبر").performTextInput("https://source.example/bridge")
        compose.onNodeWithText("انتخاب دسته\u200cبندی").performClick()
        compose.onNodeWithText("عمومی").performClick()
        pickImage(scenario)
        // performScrollTo brings the button into view first, because the filled form can push it
        // below the visible area of the scrolling screen.
        compose.onNodeWithText("افزودن خبر").performScrollTo().performClick()
        compose.idleUntil { ShadowToast.getTextOfLatestToast() == "خبر با موفقیت ذخیره شد" }
        scenario.close()

        // The list screen is launched on its own, so the new item can only show up there if the
        // save reached StandInServer.
        ActivityScenario.launch<NewsActivity>(Intent(app, NewsActivity::class.java))
        compose.idleUntil { compose.onAllNodes(hasText("افتتاح پل تازه")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("پل تازه روی خور دبی امروز باز شد.").assertExists()
    }

    /** The extras NewsGridItem's edit option passes for a listed item. */
    private fun editIntent(fileId: String, title: String, content: String) =
        Intent(app, AddNewsActivity::class.java)
            .putExtra("isEditing", true)
            .putExtra("newsTitle", title)
            .putExtra("newsContent", content)
            .putExtra("newsImagePath", "")
            .putExtra("newsFileName", fileId)
            .putExtra("newsCategory", "NewsGeneral")

    @Test
    fun adminEditReplacesTheItem() {
        // addNews returns the file id of the stored item, which the edit intent passes as
        // newsFileName.
        val fileId = StandInServer.addNews("NewsGeneral", "عنوان قدیمی", "متن قدیمی", "https://source.example/old")
        val scenario = ActivityScenario.launch<AddNewsActivity>(editIntent(fileId, "عنوان قدیمی", "متن قدیمی"))
        // Only the category extra "NewsGeneral" is given, so the label the add test picks must
        // already be shown, preselected by that extra.
        compose.onNodeWithText("عمومی").assertExists()
        compose.onNodeWithText("منبع خبر").performTextInput("https://source.example/new")
        // The title field is found by its prefilled text; once cleared it shows its label again,
        // which is how the next line finds it.
        compose.onNodeWithText("عنوان قدیمی").performTextClearance()
        compose.onNodeWithText("عنوان خبر").performTextInput("عنوان تازه")
        pickImage(scenario)
        // Matching on both text and click action picks the button, since onNode fails when more
        // than one node carries this text.
        compose.onNode(hasText("ویرایش خبر") and hasClickAction()).performScrollTo().performClick()
        compose.idleUntil { ShadowToast.getTextOfLatestToast() == "خبر با موفقیت ویرایش شد" }
        // A single entry holding only the new title shows the edit replaced the old item rather
        // than adding a second one.
        assertEquals(listOf("عنوان تازه"), StandInServer.newsTitles())
    }

    @Test
    fun editWhoseOldFileIsGoneStopsBeforeUploading() {
        // No item with this file id exists on StandInServer, so deleting the old file is answered
        // with 404.
        val scenario = ActivityScenario.launch<AddNewsActivity>(
            editIntent("Dubai/NewsGeneral/gone/gone.zip", "عنوان", "متن")
        )
        compose.onNodeWithText("منبع خبر").performTextInput("https://source.example/x")
        pickImage(scenario)
        compose.onNode(hasText("ویرایش خبر") and hasClickAction()).performScrollTo().performClick()
        compose.idleUntil { ShadowToast.getTextOfLatestToast() == "خطا در حذف فایل قبلی: 404" }
        // The list is still empty because the failed delete stops the save before any upload.
        assertEquals(emptyList<String>(), StandInServer.newsTitles())
    }

    @Test
    fun saveWithEmptyFieldsIsRefused() {
        // Only the title is filled; the text, source, category and image are left empty.
        ActivityScenario.launch<AddNewsActivity>(Intent(app, AddNewsActivity::class.java))
        compose.onNodeWithText("عنوان خبر").performTextInput("فقط عنوان")
        compose.onNodeWithText("افزودن خبر").performScrollTo().performClick()
        // The toast is read right after the click with no idleUntil, so the refusal must be shown
        // without waiting on the server.
        assertEquals("لطفا تمام فیلدها را پر کنید", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), StandInServer.newsTitles())
    }
}
