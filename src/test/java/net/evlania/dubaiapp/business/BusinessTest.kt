/*
 * End-to-end tests of the business screens against StandInServer. CreateBusinessActivity is tested
 * for new and edited businesses, and MyBusinessesActivity for the owner's list. start() runs
 * startStandIn, signs in mobile and adds the restaurant category. stop() clears the server's
 * directory, ads and businesses, so no data carries into the next test. Screens are driven through
 * Compose nodes found by their labels, and pictures are handed back through pick instead of a real
 * picker. Results are checked both on screen and in what StandInServer stored, through savedAd,
 * goAdIds, adUploads and businessImages.
 */
package net.evlania.dubaiapp.business

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.serialization.json.jsonPrimitive
import net.evlania.dubaiapp.BrowserActivity
import net.evlania.dubaiapp.directory.app
import net.evlania.dubaiapp.directory.png
import net.evlania.dubaiapp.directory.signedIn
import net.evlania.dubaiapp.directory.startStandIn
import net.evlania.dubaiapp.ui.theme.CreateBusinessActivity
import net.evlania.dubaiapp.ui.theme.MyBusinessesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addBusiness
import stubs.server.addCategory
import stubs.server.adUploads
import stubs.server.businessCover
import stubs.server.businessImages
import stubs.server.clearAds
import stubs.server.clearBusinesses
import stubs.server.clearDirectory
import stubs.server.goAdIds
import stubs.server.savedAd
import stubs.server.setEnhanceRemaining

/**
 * NATIVE graphics makes Bitmap.createBitmap and compress produce real PNG data. pick writes that
 * data, and the upload size check measures it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BusinessTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Owner of every business these tests create or seed, except the one under another number that
     * checks filtering.
     */
    private val mobile = "09120000141"

    @Before fun start() {
        startStandIn()
        signedIn(mobile)
        // Gives the category picker and the list one entry, slug restaurant, to choose and to
        // display.
        StandInServer.addCategory("restaurant", "رستوران")
    }

    @After fun stop() {
        StandInServer.shutdown(); StandInServer.clearDirectory(); StandInServer.clearAds(); StandInServer.clearBusinesses()
    }

    /**
     * Matches by substring, so a label is found even inside a longer text.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Idles first so a toast posted by pending work is already shown; only the latest toast is
     * compared.
     */
    private fun toastIs(text: String): Boolean { shadowOf(Looper.getMainLooper()).idle(); return ShadowToast.getTextOfLatestToast() == text }

    /** Answers the picker that [button] starts with a picture file of [w]x[h]. */
    private fun <A : Activity> pick(scenario: ActivityScenario<A>, button: String, name: String, w: Int = 1600, h: Int = 1200) {
        val file = File(app.cacheDir, "$name.png")
        // A blank ARGB bitmap of w×h, by default 1600×1200, compressed to PNG at quality 100.
        file.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText(button).performScrollTo().performClick()
        scenario.onActivity {
            // The button starts an activity for a result, and the shadow records that request
            // instead of opening a picker.
            val started = shadowOf(it).nextStartedActivityForResult
            // Answers that same request with RESULT_OK and the file's Uri, as a picker would.
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    private fun acceptIntro() {
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("راهنمای ساختِ کسب‌وکار") }
        compose.onNodeWithText("متوجه شدم، ادامه").performClick()
        // Continuing before accepting the rules is refused with this message.
        compose.onNodeWithText("برای ادامه باید قوانین را بپذیرید").assertExists()
        compose.onNodeWithText("قوانین را قبول دارم").performClick()
        compose.onNodeWithText("متوجه شدم، ادامه").performClick()
    }

    /** A new business (title translated, description enhanced, images compressed and sent in chunks) then shows in My businesses. */
    @Test
    fun createdBusinessShowsInMyBusinesses() {
        // MyBusinessesActivity's create button starts the screen with a plain intent.
        val scenario = ActivityScenario.launch<CreateBusinessActivity>(Intent(app, CreateBusinessActivity::class.java))
        acceptIntro()
        compose.onNodeWithText("عنوان کسب‌وکار (فارسی) *").performTextInput("کافه دریا")
        compose.onNodeWithText("توضیحات (فارسی) *").performTextInput("غذای دریایی تازه")
        // The English title appears by itself after the Persian title is typed.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("English: Kafh Dria") }
        // The enhance quota shown comes from StandInServer and starts at 3 here.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("🎁 3 بار باقی‌مانده") }
        compose.onNodeWithText("✨ جذاب‌سازی با هوش مصنوعی").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("✨ غذای دریایی تازه. منتظر دیدار شما هستیم!") }
        // One use of enhance lowers the quota from 3 to 2.
        compose.onNodeWithText("🎁 2 بار باقی‌مانده").assertExists()
        compose.onNodeWithText("انتخاب دسته‌بندی *").performScrollTo().performClick()
        compose.onNodeWithText("رستوران").performClick()
        pick(scenario, "آپلود لوگو / آرم", "logo-src")
        pick(scenario, "🖼️ آپلود کاور (تصویر اصلی) *", "cover-src")
        pick(scenario, "افزودن عکس‌های کسب‌وکار (0/8)", "gallery-src")
        // The 1/8 counter and both change labels show that all three pictures were taken in.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("افزودن عکس‌های کسب‌وکار (1/8)") && shown("🔄 تغییر کاور") && shown("🔄 تغییر لوگو") }
        compose.onNodeWithText("📍 انتخاب موقعیت روی نقشه *").performScrollTo().performClick()
        // Confirms the map's position without moving it.
        compose.onNodeWithText("تأیید موقعیت").performClick()
        compose.onNodeWithText("آدرس (فارسی) *").performScrollTo().performTextInput("دبی، جمیرا")
        compose.onNodeWithText("شماره تماس کسب‌وکار (اختیاری)").performScrollTo().performTextInput("0501234567")
        compose.onNodeWithText("ثبت کسب و کار").performScrollTo().performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); toastIs("✅ کسب‌وکار با موفقیت ثبت شد") }

        // single() fails unless exactly one ad was stored.
        val id = StandInServer.goAdIds().single()
        val saved = StandInServer.savedAd(id)!!
        assertEquals("Kafh Dria", saved["titleEn"]!!.jsonPrimitive.content)
        assertEquals("restaurant", saved["category"]!!.jsonPrimitive.content)
        // The cover is stored as cover.jpg, whatever the picked file was called.
        assertEquals("cover.jpg", StandInServer.businessCover(id))
        // Every picture reached the stand-in in one piece, compressed under 100 KB.
        assertEquals(3, StandInServer.adUploads(id).size)
        // The bound is 100 × 1024 = 102,400 bytes, so each 1600×1200 source must come out
        // compressed below it.
        assertTrue(StandInServer.businessImages(id).values.all { it.size in 1..100 * 1024 })
        scenario.close()

        // The new business is found again in a freshly opened list, together with its category
        // label.
        ActivityScenario.launch<MyBusinessesActivity>(Intent(app, MyBusinessesActivity::class.java)).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("کافه دریا") }
            compose.onNodeWithText("رستوران").assertExists()
        }
    }

    /** Edit from My businesses' edit extras: the form is filled from /create-ad, a removed photo is deleted, the change saved. */
    @Test
    fun editLoadsSavesAndDeletesRemovedPhoto() {
        // Seeds an existing business owned by mobile, with one gallery image, g1.jpg, among its
        // pictures.
        val id = StandInServer.addBusiness(mobile, "restaurant", "کافه قدیمی", "قهوه", "دبی، دیره",
            25.26, 55.30, png(), mapOf("g1.jpg" to png()), png())
        val intent = Intent(app, CreateBusinessActivity::class.java)
            .putExtra("edit_unique_id", id).putExtra("edit_category", "restaurant")
        ActivityScenario.launch<CreateBusinessActivity>(intent).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("کافه قدیمی") && shown("دسته: رستوران") }
            // Edit mode skips the intro.
            assertFalse(shown("راهنمای ساختِ کسب‌وکار"))
            compose.onNodeWithText("✅ موقعیت انتخاب شد").assertExists()
            compose.onNodeWithText("🔄 تغییر کاور").assertExists()
            // Types into the description field, found by the text it was filled with.
            compose.onNodeWithText("قهوه").performTextInput("ی تازه ")
            // Invokes the node's click action directly instead of a touch gesture.
            compose.onNodeWithContentDescription("حذف عکس").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
            // With the only gallery photo removed, no delete button remains.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithContentDescription("حذف عکس").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText("💾 ذخیره تغییرات").performScrollTo().performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); toastIs("✅ تغییرات ذخیره شد") }
        }
        assertTrue(StandInServer.savedAd(id)!!["description"]!!.jsonPrimitive.content.contains("تازه"))
        // Only the cover is still stored, so g1.jpg was deleted on the server.
        assertEquals(setOf("cover.jpg"), StandInServer.businessImages(id).keys)
        // Saving updated the same ad; no second id appeared.
        assertEquals(listOf(id), StandInServer.goAdIds())
    }

    /** My businesses only; menu and edit open the in-app browser; delete removes it. */
    @Test
    fun listOpensMenuAndEditAndDeletes() {
        val id = StandInServer.addBusiness(mobile, "restaurant", "رستوران ساحل", "ماهی", "دبی",
            25.2, 55.3, png(), emptyMap(), png())
        // A business under another number, which this owner's list must leave out.
        StandInServer.addBusiness("09120000999", "restaurant", "کسب‌وکار دیگری", "x", "دبی", 25.2, 55.3, png(), emptyMap(), png())
        ActivityScenario.launch<MyBusinessesActivity>(Intent(app, MyBusinessesActivity::class.java)).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("رستوران ساحل") }
            assertFalse(shown("کسب‌وکار دیگری"))
            compose.onNodeWithText("مدیریت منو").performClick()
            // The menu button starts BrowserActivity, with a panel URL ending in the business id.
            var started = shadowOf(app).nextStartedActivity
            assertEquals(BrowserActivity::class.java.name, started.component!!.className)
            assertTrue(started.getStringExtra("url")!!.endsWith("/panel/$id/menu"))
            compose.onNodeWithText("ویرایش").performClick()
            started = shadowOf(app).nextStartedActivity
            assertTrue(started.getStringExtra("url")!!.endsWith("/panel/$id?edit_business=$id"))
            // The first delete node is the card's button; once the dialog opens, the last one is
            // its confirm button.
            compose.onAllNodesWithText("حذف").onFirst().performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("حذف شود؟") }
            compose.onAllNodesWithText("حذف").onLast().performClick()
            // The empty-list text appears once the only business is gone.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("هنوز کسب‌وکاری ثبت نکرده‌ای.") }
        }
        // The business is gone from the server too, not only from the list.
        assertFalse(id in StandInServer.goAdIds())
    }

    /** The form refuses to send without title, description and address; nothing reaches the server. */
    @Test
    fun submitWithoutRequiredFieldsIsRefused() {
        ActivityScenario.launch<CreateBusinessActivity>(Intent(app, CreateBusinessActivity::class.java)).use {
            acceptIntro()
            compose.onNodeWithText("عنوان کسب‌وکار (فارسی) *").performTextInput("فقط عنوان")
            compose.onNodeWithText("ثبت کسب و کار").performScrollTo().performClick()
            // Only the title was filled, so the form refuses with this toast.
            assertTrue(toastIs("عنوان، توضیحات و آدرس را پر کنید"))
        }
        assertTrue(StandInServer.goAdIds().isEmpty())
    }

    /** With the enhance quota used up the server's refusal is shown and the description stays. */
    @Test
    fun enhanceWithoutQuotaShowsTheRefusal() {
        // Sets mobile's remaining enhance uses to zero before the screen reads them.
        StandInServer.setEnhanceRemaining(mobile, 0)
        ActivityScenario.launch<CreateBusinessActivity>(Intent(app, CreateBusinessActivity::class.java)).use {
            acceptIntro()
            compose.onNodeWithText("توضیحات (فارسی) *").performTextInput("متن ساده")
            compose.onNodeWithText("✨ جذاب‌سازی با هوش مصنوعی").performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); toastIs("سهمیه‌ی جذاب‌سازی شما تمام شده است") }
            // The refusal leaves the typed description unchanged.
            compose.onNodeWithText("متن ساده").assertExists()
        }
    }
}
