/*
 * Runs the login flow end to end. LoginActivity talks to StandInServer, and the tests read or
 * prime that server through Store and the stubs.server helpers. Every test starts on the login
 * screen launched in start(). A phone number requests a code, lastCodeFor gives the code the
 * server issued, and the verification step takes a name, the code and the terms checkbox. Other
 * tests check failure and block messages, referrer and avatar lookups, language choice and the
 * server picker. Results are read from shared preferences, the per-mobile database, recorded
 * intents and toasts.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.addReferral
import stubs.server.putAvatar
import stubs.server.registered
import stubs.server.Store
import stubs.server.block
import stubs.server.lastCodeFor
import stubs.server.setRole

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        // Closes any open AppDatabase before the login screen starts, so no database opened by an
        // earlier test is still in use.
        AppDatabase.closeDatabase(app)
        ActivityScenario.launch<LoginActivity>(Intent(app, LoginActivity::class.java))
    }

    @After fun stop() = StandInServer.shutdown()

    /**
     * Always matches substrings, and does not idle the main looper while it waits.
     */
    private fun waitForText(text: String, timeout: Long = 60_000) =
        compose.waitUntil(timeout) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Finds an editable node whose text includes the label, which is how the test tells the text
     * fields apart.
     */
    private fun field(label: String): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasText(label))

    private fun requestCode(mobile: String) {
        waitForText("شماره موبایل")
        field("شماره موبایل").performTextInput(mobile)
        compose.onNodeWithText("ارسال کد تایید").performClick()
    }

    private fun enterVerification(mobile: String, name: String, code: String) {
        waitForText("Verify & Login")
        waitForText("Verification Code")
        field("Name").performTextInput(name)
        field("Verification Code").performTextInput(code)
        // The terms checkbox can sit below the visible area, so it is scrolled into view before
        // the click.
        compose.onNodeWithText("I accept the terms and conditions").performScrollTo().performClick()
    }

    @Test
    fun newUserLogsInWithTheCodeAndIsRegistered() {
        val mobile = "09121234567"
        requestCode(mobile)
        waitForText("Verify & Login")
        enterVerification(mobile, "Sara Ahmadi", StandInServer.lastCodeFor(mobile)!!)
        field("Email").performTextInput("sara@example.com")
        compose.onNodeWithText("Verify & Login").performScrollTo().performClick()

        var started: Intent? = null
        // Success is the start of MainActivity, which Robolectric records rather than runs.
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(MainActivity::class.java.name, started!!.component?.className)
        val token = app.getSharedPreferences("LoginPref", Context.MODE_PRIVATE).getString("auth_token", "")!!
        // The stored token must be one the server issued for this mobile.
        assertEquals(mobile, Store.mobileForToken(token))
        // The profile is read from the database opened for the mobile that logged in.
        val profile = runBlocking { AppDatabase.getInstance(app, mobile).userProfileDao().getUserProfile() }
        assertEquals(token, profile.token)
        assertEquals("Sara Ahmadi", profile.name)
        val user = Store.findUser(mobile)!!
        // Completing verification with a name and email marks the server's user as registered.
        assertTrue(user.registered)
        assertEquals("Sara Ahmadi" to "sara@example.com", user.fullName to user.email)
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val mobile = "09121234568"
        requestCode(mobile)
        waitForText("Verify & Login")
        // Each digit goes up by one and 9 wraps to 0, for example 1289 becomes 2390. Every digit
        // changes, so the code is always wrong.
        val wrong = StandInServer.lastCodeFor(mobile)!!.map { if (it == '9') '0' else it + 1 }.joinToString("")
        enterVerification(mobile, "Reza", wrong)
        compose.onNodeWithText("Verify & Login").performScrollTo().performClick()
        // The toast is posted to the main looper (Dispatchers.Main).
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() != null }
        assertEquals("کد تایید اشتباه است", ShadowToast.getTextOfLatestToast())
        // A failed verification leaves the stored token empty.
        assertEquals("", app.getSharedPreferences("LoginPref", Context.MODE_PRIVATE).getString("auth_token", ""))
    }

    @Test
    fun shortFieldsKeepTheirButtonsOff() {
        waitForText("شماره موبایل")
        // Four digits keep the send button disabled. Adding 1234569 makes the 11-digit
        // 09121234569, which the click then sends.
        field("شماره موبایل").performTextInput("0912")
        compose.onNodeWithText("ارسال کد تایید").assertIsNotEnabled()
        field("شماره موبایل").performTextInput("1234569")
        compose.onNodeWithText("ارسال کد تایید").performClick()
        waitForText("Verify & Login")
        // The two-letter name is below the three-character minimum.
        enterVerification("09121234569", "Al", StandInServer.lastCodeFor("09121234569")!!)
        // A name under 3 characters keeps the login button off.
        compose.onNodeWithText("Verify & Login").performScrollTo().assertIsNotEnabled()
    }

    @Test
    fun aReferredNumberShowsItsReferrerFromTheReferralRecord() {
        StandInServer.registered("09121234580", "Parisa Navid")
        // The referrer is registered first, so the referral record can show its name when the
        // referred number asks for a code.
        StandInServer.addReferral("09121234580", "09121234572")
        requestCode("09121234572")
        waitForText("Parisa Navid شما را دعوت کرده")
    }

    @Test
    fun theAvatarOfANameWithASpaceIsFetched() {
        val mobile = "09121234573"
        // The avatar is 500 bytes counting up from zero, compared byte for byte with the cached
        // copy.
        val avatar = ByteArray(500) { it.toByte() }
        StandInServer.registered(mobile, "Parisa Navid")
        StandInServer.putAvatar(mobile, avatar)
        requestCode(mobile)
        val prefs = app.getSharedPreferences("avatar_cache", Context.MODE_PRIVATE)
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); prefs.getString("login_avatar_url", null) != null }
        // The avatar path carries the registered name, space included, followed by the mobile.
        assertEquals("/Dubai/Avatars/Parisa Navid_${mobile}_avatar.jpg", prefs.getString("login_avatar_url", null))
        // The fetched image is cached as login_self.img in AvatarStore.dir.
        assertArrayEquals(avatar, File(AvatarStore.dir(app), "login_self.img").readBytes())
    }

    @Test
    fun blockedNumberShowsTheBlockDialog() {
        // The block reason given here is expected inside the dialog text.
        StandInServer.block("09121234570", "تخلف")
        requestCode("09121234570")
        waitForText("Account Blocked")
        compose.onNodeWithText("تخلف", substring = true).assertIsDisplayed()
        compose.onNodeWithText("I Understand").performClick()
    }

    @Test
    fun pickingALanguageKeepsItAndLoadsItsTexts() {
        // Store is locked while the translation is added, as the server side may read it from
        // other threads.
        synchronized(Store) {
            Store.translations.getOrPut("en") { HashMap() }.getOrPut("login.html") { HashMap() }["page_title"] = "Sign in"
        }
        waitForText("فارسی")
        compose.onNodeWithText("فارسی").performClick()
        waitForText("English")
        // English can appear in more than one node, so the first one is clicked.
        compose.onAllNodesWithText("English")[0].performClick()
        waitForText("Sign in")
        // The chosen language code is kept in language_prefs under current_language.
        assertEquals("en", app.getSharedPreferences("language_prefs", Context.MODE_PRIVATE).getString("current_language", null))
    }

    @Test
    fun serverDialogSwitchesServerAndShowsLanOnlyToAnAdmin() {
        waitForText("سرور:")
        compose.onNodeWithText("سرور:", substring = true).performClick()
        waitForText("سرور ۲ - خارج از ایران")
        // Without an admin role, the dialog lists no admin servers.
        assertTrue(compose.onAllNodesWithText("🔧 سرورهای ادمین").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("سرور ۲ - خارج از ایران").performClick()
        compose.waitForIdle()
        // Choosing this entry makes SERVER_NET the base url.
        assertEquals(ServerConfig.SERVER_NET, ServerConfig.getBaseUrl(app))

        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        // Once the typed mobile has the admin role, the dialog also lists the admin servers, the
        // LAN entry among them.
        StandInServer.setRole("09121234571", "admin")
        field("شماره موبایل").performTextInput("09121234571")
        compose.onNodeWithText("سرور:", substring = true).performClick()
        waitForText("🔧 سرورهای ادمین")
        compose.onNodeWithText("🛠️ Mac LAN (192.168.31.139)").assertIsDisplayed()
    }
}
