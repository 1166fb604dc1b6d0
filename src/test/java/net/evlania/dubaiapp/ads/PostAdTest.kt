/*
 * Runs the ad-posting wizard in AddLocationActivity against StandInServer. The first test walks
 * the category and subcategory sheets, types the texts, picks a district, and taps the map at the
 * simulated GPS fix. It then checks the stored ad's fields and finds it in TafrihatActivity's
 * category list. The second test picks a subcategory from another category's sheet. The third test
 * makes the server refuse the save and checks that the form stays open and nothing is stored. Each
 * wait idles the main looper, because sheets and saves finish asynchronously.
 */
package net.evlania.dubaiapp.ads

import org.robolectric.Shadows.shadowOf
import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
import net.evlania.dubaiapp.maps.ShadowLocationServices
import net.evlania.dubaiapp.maps.mapView
import net.evlania.dubaiapp.idleUntil
import net.evlania.dubaiapp.showsText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.server.StandInServer
import stubs.server.clearAds
import stubs.server.clearDirectory
import stubs.server.goAdIds
import stubs.server.savedAd
import stubs.server.setDistrictsList
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

@RunWith(RobolectricTestRunner::class)
class PostAdTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The directory and ad stores are cleared after each test so that goAdIds() starts empty. The
     * tests' single() calls rely on that.
     */
    @After fun stop() { StandInServer.shutdown(); StandInServer.clearDirectory(); StandInServer.clearAds() }

    /**
     * onActivity throws once the activity is destroyed, and getOrDefault(true) counts that as
     * finished, so the check works both while finishing and after.
     */
    private fun finishing(scenario: ActivityScenario<*>): Boolean =
        runCatching { var f = false; scenario.onActivity { f = it.isFinishing }; f }.getOrDefault(true)

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Category → subcategory from the sheets, the texts typed, a district from its sheet (the specifications), and the
     * map point tapped where the map has followed the user's location; saved with progress, the wizard closes and
     * the ad is listed in its category.
     */
    @Test
    @Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun postsAnAdThatIsListedInItsCategory() {
        // The @Config swaps in ShadowLocationServices and instruments the
        // com.google.android.gms.location package so that this shadow can apply to its classes.
        startStandIn()
        signedIn("09120000011")
        // The list holds one city with two districts. The assertions later expect the picked
        // district under district and the city under adLocation.
        StandInServer.setDistrictsList("دبی: مارینا [Dubai Marina, JBR]; البرشا [Al Barsha 1]")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // This gives a GPS fix at 25.08, 55.14 with 5 m accuracy, stamped with the current wall
        // and elapsed clocks. The saved latitude and longitude are later checked against it within
        // 0.01.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.08; longitude = 55.14; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        val scenario = ActivityScenario.launch<AddLocationActivity>(Intent(app, AddLocationActivity::class.java))
        compose.onNodeWithText("انتخاب دسته‌بندی").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("رستوران") }
        compose.onNodeWithText("رستوران").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("رستوران ایرانی") }
        compose.onNodeWithText("رستوران ایرانی").performClick()
        // The chosen label must show and a sibling subcategory must be gone, which confirms that
        // the sheet has closed before typing starts.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("دسته: رستوران ایرانی") && !shown("فست فود") }
        compose.onNodeWithText("عنوان (فارسی)").performTextInput("رستوران شب‌های دبی")
        compose.onNodeWithText("عنوان (انگلیسی)").performTextInput("Dubai Nights")
        compose.onNodeWithText("توضیحات (فارسی)").performTextInput("غذای ایرانی")
        compose.onNodeWithText("آدرس (فارسی)").performTextInput("دیره")
        // The mobile field lies below the visible part of the form, so it is scrolled into view
        // before input.
        compose.onNodeWithText("موبایل").performScrollTo().performTextInput("0501234567")
        compose.showsText("انتخاب منطقه")
        compose.onNodeWithText("انتخاب منطقه").performScrollTo().performClick()
        compose.showsText("البرشا")
        compose.onNodeWithText("مارینا").performClick()
        // The sheet must be closed, shown by its other entry no longer appearing, before the map
        // is touched.
        compose.idleUntil { !shown("البرشا") }
        scenario.onActivity { a ->
            val map = a.mapView()!!
            map.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)))
            val t = SystemClock.uptimeMillis()
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.width / 2f, map.height / 2f, 0))
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.width / 2f, map.height / 2f, 0))
        }
        // The main looper runs for one second of scheduled time so that delayed tap handling
        // completes before saving.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        compose.onNodeWithText("ثبت آگهی").performScrollTo().performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); shown("آگهی جدید با موفقیت ثبت شد.") }
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); finishing(scenario) }

        // single() also asserts that exactly one ad was stored.
        val id = StandInServer.goAdIds().single()
        val saved = StandInServer.savedAd(id)!!
        assertEquals("Dubai Nights", saved["titleEn"]!!.jsonPrimitive.content)
        assertEquals("0501234567", saved["contact"]!!.jsonObject["mobile"]!!.jsonPrimitive.content)
        val specs = saved["specifications"]!!.jsonObject
        // This maps the keys to their values in order, for example district to مارینا and
        // adLocation to دبی.
        assertEquals(listOf("مارینا", "دبی"), listOf("district", "adLocation").map { specs[it]!!.jsonPrimitive.content })
        assertEquals(25.08, saved["latitude"]!!.jsonPrimitive.double, 0.01)
        assertEquals(55.14, saved["longitude"]!!.jsonPrimitive.double, 0.01)

        // The listing screen is opened for the subcategory's slug. It passes once the new ad's
        // Persian title appears, and use closes it afterwards.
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
        // Only the Persian title is typed, so the save here goes through with just the category
        // and title filled in.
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
        // The test waits for this label to be gone before checking the activity's state.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); !shown("ذخیره آگهی") }
        // The activity is still alive and not finishing, so the form stays open after the refusal.
        assertEquals(false, finishing(scenario))
        // The refused save left nothing in the server's ad store.
        assertEquals(emptyList<String>(), StandInServer.goAdIds())
    }
}
