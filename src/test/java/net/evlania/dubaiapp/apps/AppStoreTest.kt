/*
 * Exercises the in-app store: AppActivity lists apps from StandInServer, and AddAppActivity adds
 * them. A normal user downloads an APK from a server-one.example link into filesDir/downloads/apk
 * and is sent an install intent. A link on another host is refused with a message. The admin tests
 * sign in as the mobile and name that show admin actions. They then show that deleting and adding
 * still depend on the role the server holds, which setRole grants. Waits idle the main looper,
 * because lists and downloads finish asynchronously.
 */
package net.evlania.dubaiapp.apps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.evlania.dubaiapp.AddAppActivity
import net.evlania.dubaiapp.AppActivity
import net.evlania.dubaiapp.DubaiApplication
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
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addApp
import stubs.server.appNames
import stubs.server.putApk
import stubs.server.setRole

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AppStoreTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<DubaiApplication>()

    @After fun stop() = StandInServer.shutdown()

    @Test
    fun browseAnAppAndDownloadItsApkToInstall() {
        startSignedIn(app, "09121110000", "کاربر")
        // The 150,000 bytes follow a repeating pattern from the index times 7, truncated to a
        // byte. A download that is cut short or altered therefore fails the exact byte comparison.
        val apk = ByteArray(150_000) { (it * 7).toByte() }
        StandInServer.putApk("calc.apk", apk)
        StandInServer.addApp("ماشین حساب", "یک ماشین حساب ساده", "https://server-one.example/apk/files/calc.apk")
        // MainActivity's apps tile starts the screen with a plain intent.
        val scenario = ActivityScenario.launch<AppActivity>(Intent(app, AppActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("ماشین حساب")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("ماشین حساب").performClick()
        compose.onNodeWithText("یک ماشین حساب ساده").assertExists()
        compose.onNodeWithText("دانلود").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("نصب")).fetchSemanticsNodes().isNotEmpty() }
        // The install button appears only after the file is written at this path under filesDir.
        assertArrayEquals(apk, File(app.filesDir, "downloads/apk/calc.apk").readBytes())
        compose.onNodeWithText("نصب").performClick()
        // The install intent was started from the activity, so it is read from that activity's
        // shadow. It must be ACTION_VIEW with the Android package-archive MIME type.
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("application/vnd.android.package-archive", started.type)
        }
        scenario.close()
    }

    @Test
    fun anUntrustedDownloadLinkIsRefused() {
        startSignedIn(app, "09121110000", "کاربر")
        // The same flow as the first test, but with a link on another host. It must end in the
        // refusal message instead of an install button.
        StandInServer.addApp("ناشناس", "از جای دیگر", "https://elsewhere.example/x.apk")
        val scenario = ActivityScenario.launch<AppActivity>(Intent(app, AppActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("ناشناس")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("ناشناس").performClick()
        compose.onNodeWithText("دانلود").performClick()
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("این فایل از منبعِ نامعتبر است و قابلِ نصب نیست.")).fetchSemanticsNodes().isNotEmpty() }
        scenario.close()
    }

    @Test
    fun theAdminDeletesAnAppWithALongPress() {
        // Admin actions show only for the profile named "admin" with mobile 09000000000.
        startSignedIn(app, "09000000000", "admin")
        StandInServer.addApp("برنامه قدیمی", "دیگر لازم نیست", "https://server-one.example/apk/files/old.apk")
        val scenario = ActivityScenario.launch<AppActivity>(Intent(app, AppActivity::class.java))
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("برنامه قدیمی")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("اضافه کردن").assertExists()
        // A long press opens the delete dialog, and the test confirms it. This is run twice,
        // before and after the server grants the role.
        fun delete() {
            compose.onNodeWithText("برنامه قدیمی").performTouchInput { longClick() }
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("حذف اپلیکیشن")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("حذف").performClick()
        }
        // The server refuses a user whose account is no admin, whatever the local profile says.
        delete()
        // The first attempt is refused with 403, and the app stays on the server.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("Delete failed: 403")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue("برنامه قدیمی" in StandInServer.appNames())
        StandInServer.setRole("09000000000", "admin")
        delete()
        // Once the role is set, the same steps remove the app from both the list and the server.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodes(hasText("برنامه قدیمی")).fetchSemanticsNodes().isEmpty() }
        assertFalse("برنامه قدیمی" in StandInServer.appNames())
        scenario.close()
    }

    @Test
    fun theAdminAddsAnAppThatIsThenListed() {
        startSignedIn(app, "09000000000", "admin")
        // The role is granted before the screen opens, so the save below is accepted.
        StandInServer.setRole("09000000000", "admin")
        // AppFolderScreen's add button starts the screen with a plain intent.
        val scenario = ActivityScenario.launch<AddAppActivity>(Intent(app, AddAppActivity::class.java))
        // Saving with an empty name shows the validation text at once, with no wait.
        compose.onNodeWithText("ذخیره").performClick()
        compose.onNodeWithText("نام اپلیکیشن اجباری است").assertExists()
        compose.onNodeWithText("نام اپلیکیشن").performTextInput("نقشه شهر")
        // A link that no app can open (no scheme) is checked without a crash.
        shadowOf(app).checkActivities(true)
        compose.onNodeWithText("لینک دانلود").performTextInput("map.apk")
        compose.onNodeWithText("بررسی لینک").performClick()
        shadowOf(app).checkActivities(false)
        // The field is found by its current text, because after input the label no longer
        // identifies it.
        compose.onNodeWithText("map.apk").performTextClearance()
        compose.onNodeWithText("لینک دانلود").performTextInput("https://server-one.example/apk/files/map.apk")
        compose.onNodeWithText("توضیحات").performTextInput("نقشه آفلاین دبی")
        // An 8×8 PNG in the cache directory serves as the picked image file.
        val icon = File(app.cacheDir, "icon.png")
        icon.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNodeWithText("افزودن تصویر").performClick()
        // The image picker's request is answered with RESULT_OK and a file Uri to the PNG, as if
        // the user had chosen it.
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(icon)))
        }
        compose.onNodeWithText("ذخیره").performClick()
        // Success is detected from the latest toast text. The next line then confirms the server
        // lists the new app.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == "اپلیکیشن با موفقیت اضافه شد" }
        assertTrue("نقشه شهر" in StandInServer.appNames())
        scenario.close()
    }
}
