package net.evlania.dubaiapp.ads

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import net.evlania.dubaiapp.AddLocationActivity
import net.evlania.dubaiapp.TafrihatActivity
import net.evlania.dubaiapp.directory.app
import net.evlania.dubaiapp.directory.signedIn
import net.evlania.dubaiapp.directory.startStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.clearAds
import stubs.server.clearDirectory
import stubs.server.goAdIds
import stubs.server.savedAd
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@RunWith(RobolectricTestRunner::class)
class PostAdTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory(); StandInServer.clearAds() }

    private fun finishing(scenario: ActivityScenario<*>): Boolean =
        runCatching { var f = false; scenario.onActivity { f = it.isFinishing }; f }.getOrDefault(true)

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Category → subcategory from the sheets, the texts typed, saved with progress; the wizard closes and the ad is listed in its category. */
    @Test
    fun postsAnAdThatIsListedInItsCategory() {
        startStandIn()
        signedIn("09120000011")
        val scenario = ActivityScenario.launch<AddLocationActivity>(Intent(app, AddLocationActivity::class.java))
        compose.onNodeWithText("انتخاب دسته‌بندی").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("رستوران") }
        compose.onNodeWithText("رستوران").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("رستوران ایرانی") }
        compose.onNodeWithText("رستوران ایرانی").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("دسته: رستوران ایرانی") && !shown("فست فود") }
        compose.onNodeWithText("عنوان (فارسی)").performTextInput("رستوران شب‌های دبی")
        compose.onNodeWithText("عنوان (انگلیسی)").performTextInput("Dubai Nights")
        compose.onNodeWithText("توضیحات (فارسی)").performTextInput("غذای ایرانی")
        compose.onNodeWithText("آدرس (فارسی)").performTextInput("دیره")
        compose.onNodeWithText("موبایل").performScrollTo().performTextInput("0501234567")
        compose.onNodeWithText("ثبت آگهی").performScrollTo().performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("آگهی جدید با موفقیت ثبت شد.") }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); finishing(scenario) }

        val id = StandInServer.goAdIds().single()
        val saved = StandInServer.savedAd(id)!!
        assertEquals("Dubai Nights", saved["titleEn"]!!.jsonPrimitive.content)
        assertEquals("0501234567", saved["contact"]!!.jsonObject["mobile"]!!.jsonPrimitive.content)

        ActivityScenario.launch<TafrihatActivity>(
            Intent(app, TafrihatActivity::class.java).putExtra("title", "رستوران ایرانی").putExtra("categorySlug", "RestaurantPersian")
        ).use { compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("رستوران شب‌های دبی") } }
    }

    /** Another category's sheet (Hospital, through CategorySelectionAction and its own cells) picks the subcategory the ad is saved under. */
    @Test
    fun anotherCategorysSheetPicksTheSubcategory() {
        startStandIn()
        signedIn("09120000013")
        val scenario = ActivityScenario.launch<AddLocationActivity>(Intent(app, AddLocationActivity::class.java))
        compose.onNodeWithText("انتخاب دسته‌بندی").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("بیمارستان") }
        compose.onNodeWithText("بیمارستان").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("آزمایشگاه") }
        compose.onNodeWithText("آزمایشگاه").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("دسته: آزمایشگاه") && !shown("اورژانس") }
        compose.onNodeWithText("عنوان (فارسی)").performTextInput("آزمایشگاه دیره")
        compose.onNodeWithText("ثبت آگهی").performScrollTo().performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); finishing(scenario) }
        assertEquals("HospitalLaboratory", StandInServer.savedAd(StandInServer.goAdIds().single())!!["category"]!!.jsonPrimitive.content)
    }

    /** A save the server refuses (not signed in there) shows the error and leaves the form open. */
    @Test
    fun aRefusedSaveKeepsTheFormOpen() {
        startStandIn()
        signedIn("09120000012")
        StandInServer.shutdown(); startStandIn() // the stand-in's tokens are gone: the save is refused
        val scenario = ActivityScenario.launch<AddLocationActivity>(Intent(app, AddLocationActivity::class.java))
        compose.onNodeWithText("انتخاب دسته‌بندی").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("کافه") }
        compose.onNodeWithText("کافه").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("دسته: کافه") }
        compose.onNodeWithText("عنوان (فارسی)").performTextInput("کافه")
        compose.onNodeWithText("ثبت آگهی").performScrollTo().performClick()
        // The refusal's message ("خطا: مشکل در ثبت موقعیت مکانی…"; on a loaded machine the refused call may fail as a connection error instead).
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("خطا:", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); !shown("ذخیره آگهی") }
        assertEquals(false, finishing(scenario))
        assertEquals(emptyList<String>(), StandInServer.goAdIds())
    }
}
