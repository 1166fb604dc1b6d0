/*
 * Covers the user's own ads screen, YourAdvertisementsActivity, with ads seeded directly into
 * StandInServer. The first test checks that only the signed-in user's ad is listed. Its edit
 * button starts AddLocationActivity prefilled, and the update keeps the ad's id. The second test
 * deletes an ad through the confirmation dialog. The third test follows the download button into
 * DownloadAdvertisementsActivity and checks the archives written under filesDir/dubai_app_data.
 * Started activities are taken from the shadow application's queue and launched by hand.
 */
package net.evlania.dubaiapp.ads

import android.os.Looper
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.serialization.json.jsonPrimitive
import net.evlania.dubaiapp.AddLocationActivity
import net.evlania.dubaiapp.DownloadAdvertisementsActivity
import net.evlania.dubaiapp.directory.app
import net.evlania.dubaiapp.directory.signedIn
import net.evlania.dubaiapp.directory.startStandIn
import net.evlania.dubaiapp.ui.theme.YourAdvertisementsActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addLegacyAd
import stubs.server.addGoAd
import stubs.server.clearAds
import stubs.server.clearDirectory
import stubs.server.goAdIds
import stubs.server.savedAd

@RunWith(RobolectricTestRunner::class)
class YourAdvertisementsTest {
    @get:Rule val compose = createEmptyComposeRule()
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory(); StandInServer.clearAds() }

    /**
     * Unlike the other ad tests, this helper matches substrings, so a title inside a longer text
     * also counts.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** My ads are listed (not another user's); edit opens the wizard filled from the edit extras and saves under the same id. */
    @Test
    fun listsAndEditsMyAds() {
        startStandIn()
        signedIn("09120000031")
        // The fourth argument is the owner's mobile number. The first ad belongs to the signed-in
        // user, and the second ad belongs to another number.
        val id = StandInServer.addGoAd("Cafe", "کافه نادری", "کافه قدیمی", "09120000031", mobile = "0501112233")
        StandInServer.addGoAd("Cafe", "کافه دیگران", "از کاربر دیگر", "09120000099")
        ActivityScenario.launch<YourAdvertisementsActivity>(Intent(app, YourAdvertisementsActivity::class.java)).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("کافه نادری") }
            assertTrue(!shown("کافه دیگران"))
            compose.onNodeWithContentDescription("Edit").performClick()
            // Robolectric only records the start, so the intent is consumed here and launched as
            // its own scenario below.
            val edit = shadowOf(app).nextStartedActivity
            assertEquals(AddLocationActivity::class.java.name, edit.component!!.className)

            val wizard = ActivityScenario.launch<AddLocationActivity>(edit)
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("ویرایش آگهی") }
            // The mobile number given to addGoAd must appear in the form, which shows the edit
            // extras were applied.
            compose.onNodeWithText("0501112233").assertExists()
            compose.onNodeWithText("توضیحات (فارسی)").performTextInput("و دنج ")
            compose.onNodeWithText("بروزرسانی آگهی").performScrollTo().performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("آگهی با موفقیت بروزرسانی شد.") }
            // This is the same finishing check as elsewhere: a destroyed activity makes onActivity
            // throw, which counts as finished.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); runCatching { var f = false; wizard.onActivity { f = it.isFinishing }; f }.getOrDefault(true) }
            // There are still two ads, so the update replaced the existing one instead of adding a
            // new one.
            assertEquals(2, StandInServer.goAdIds().size)
            assertTrue(StandInServer.savedAd(id)!!["description"]!!.jsonPrimitive.content.contains("دنج"))

        }
    }

    /** Delete one of my ads after the confirmation: the server drops it and the list reloads without it. */
    @Test
    fun deletesOneOfMyAds() {
        startStandIn()
        signedIn("09120000032")
        val id = StandInServer.addGoAd("Cafe", "کافه کهنه", "بسته شد", "09120000032")
        ActivityScenario.launch<YourAdvertisementsActivity>(Intent(app, YourAdvertisementsActivity::class.java)).use {
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("کافه کهنه") }
            compose.onNodeWithContentDescription("Delete").performClick()
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("تأیید حذف") }
            compose.onNodeWithText("حذف").performClick()
            // After the confirmation, the list reloads and shows its empty-state text because the
            // only ad is gone.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("آگهی‌ای ثبت نکرده‌اید") }
            assertFalse(id in StandInServer.goAdIds())
        }
    }

    /**
     * Download all my ads from the list's download button: each archive of my ads lands in
     * filesDir/dubai_app_data/<adId>/; an ad whose id would lead outside that folder is refused,
     * another user's ad is not listed.
     */
    @Test
    fun downloadsAllMyAdsIntoTheirFolders() {
        startStandIn()
        val me = "09120000033"
        signedIn(me)
        // The same image bytes are used for all three ads, so the extracted cover can be compared
        // byte for byte.
        val photo = net.evlania.dubaiapp.directory.png()
        val data = kotlinx.serialization.json.buildJsonObject { put("title", kotlinx.serialization.json.JsonPrimitive("کافه")) }
        // Only this ad is given a video, which is why a video archive is expected for ad7.
        StandInServer.addLegacyAd("Cafe", me, "shop", "ad7", data, mapOf("cover.png" to photo), video = byteArrayOf(1, 2, 3))
        // This ad's id is "..", which would point to the parent of the download folder.
        StandInServer.addLegacyAd("Cafe", me, "shop", "..", data, mapOf("cover.png" to photo))
        StandInServer.addLegacyAd("Cafe", "09120000099", "shop", "ad9", data, mapOf("cover.png" to photo))
        val base = java.io.File(app.filesDir, "dubai_app_data")
        lateinit var start: Intent
        ActivityScenario.launch<YourAdvertisementsActivity>(Intent(app, YourAdvertisementsActivity::class.java)).use {
            // The list shows its empty-state text here, even though three ads were added through
            // addLegacyAd.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("آگهی‌ای ثبت نکرده‌اید") }
            compose.onNodeWithContentDescription("دریافت از سرور").performClick()
            start = shadowOf(app).nextStartedActivity
        }
        assertEquals(DownloadAdvertisementsActivity::class.java.name, start.component!!.className)
        ActivityScenario.launch<DownloadAdvertisementsActivity>(start).use { scenario ->
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("شروع دانلود") }
            compose.onNodeWithText("شروع دانلود").performClick()
            // Done: the screen goes back.
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); runCatching { var f = false; scenario.onActivity { f = it.isFinishing }; f }.getOrDefault(true) }
        }
        // Only ad7 gets a folder: the ".." ad and the other user's ad9 produce nothing under the
        // base folder.
        assertEquals(listOf("ad7"), base.list()!!.toList())
        val files = java.io.File(base, "ad7").list()!!.sorted()
        // Each archive name is built as mobile, kind, ad id and a suffix, joined by underscores.
        // The list is sorted so the comparison does not depend on the order of the directory
        // listing.
        assertEquals(listOf("${me}_shop_ad7_Cafe_video.zip", "${me}_shop_ad7_data.zip", "${me}_shop_ad7_images.zip"), files)
        // generateSequence stops when nextEntry returns null. readBytes reads only the current
        // entry, giving a map from entry name to its bytes.
        val images = java.util.zip.ZipInputStream(java.io.File(base, "ad7/${me}_shop_ad7_images.zip").inputStream()).use { z ->
            generateSequence { z.nextEntry }.associate { it.name to z.readBytes() }
        }
        assertArrayEquals(photo, images["cover.png"])
        // No data archive named from the ".." id was written straight into filesDir either.
        assertFalse(java.io.File(app.filesDir, "${me}_shop_.._data.zip").exists())
    }
}
