/*
 * Covers the profile screens that read the signed-in user from Room and talk to StandInServer:
 * viewing and editing the profile, a preset bio, referral stats, the static terms and about pages,
 * logout and account deletion. Most tests call signedIn, then use compose.idleUntil to wait for
 * text that appears only once the screen's data has loaded. The delete test instead calls
 * deleteProfile directly inside runBlocking, with no screen involved. Method order is fixed, for
 * the reason given above the class.
 */
package net.evlania.dubaiapp

import android.os.Looper
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.ui.theme.UserProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.addReferral
import stubs.server.isDeleted
import stubs.server.profileOf

// In declaration order, so the profile screen's test runs first: it waits, with no input, for the
// screen's first update, which did not show within a minute after some of the other tests here.
@FixMethodOrder(MethodSorters.JVM)
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"

    @After fun stop() = StandInServer.shutdown()

    @Test fun myProfileFromTopBarAvatarShowsNameMobileAndOpensEditor() {
        val db = signedIn(me, "مریم")
        ActivityScenario.launch<UserProfileActivity>(Intent(app, UserProfileActivity::class.java)).use {
            // The wait is keyed on the stored name; the mobile and the offline label are then
            // expected on the same screen.
            compose.idleUntil { compose.onAllNodes(hasText("مریم")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(me).assertIsDisplayed()
            compose.onNodeWithText("آفلاین").assertIsDisplayed()
            compose.onNodeWithText("✏️ ویرایش پروفایل").performScrollTo().performClick()
            // The edit tap only records the started intent, so the profile screen stays the
            // current activity for the rest of the test.
            assertEquals(EditProfileActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
            // A name saved in the editor shows once the profile is back in front.
            it.moveToState(Lifecycle.State.STARTED)
            runBlocking { db.userProfileDao().updateName("مریم دبی") }
            it.moveToState(Lifecycle.State.RESUMED)
            compose.idleUntil { compose.onAllNodes(hasText("مریم دبی")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test fun editFieldsSavesToRoomAndQueuesProfileUpdate() {
        val db = signedIn(me, "مریم")
        ActivityScenario.launch<EditProfileActivity>(Intent(app, EditProfileActivity::class.java)).use {
            compose.idleUntil { compose.onAllNodes(hasText("ایمیل")).fetchSemanticsNodes().isNotEmpty() }
            // Each field is found by its label text combined with a set-text action, so the match
            // hits the editable field and not some plain text.
            compose.onNode(hasSetTextAction() and hasText("ایمیل")).performTextReplacement("m@x.ae")
            compose.onNode(hasSetTextAction() and hasText("شهر")).performTextReplacement("دبی")
            compose.onNode(hasSetTextAction() and hasText("تلفن ثابت")).performTextReplacement("041123")
            compose.onNodeWithText("ذخیره تغییرات").performScrollTo().performClick()
            // The Outbox sends at once and drops the row once the stand-in has it.
            compose.idleUntil { StandInServer.profileOf(me)["city"] == "دبی" }
            val p = runBlocking { db.userProfileDao().getUserProfile() }
            assertEquals("دبی", p.city); assertEquals("m@x.ae", p.email); assertEquals("041123", p.landlinePhone)
        }
    }

    @Test fun presetBioIsStoredAndQueued() {
        val db = signedIn(me, "مریم")
        ActivityScenario.launch<AboutBioActivity>(Intent(app, AboutBioActivity::class.java)).use {
            compose.idleUntil { compose.onAllNodes(hasText("✈️ در سفر")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("✈️ در سفر").performScrollTo().performClick()
            // The test waits for the server's bio and then requires Room to hold the identical
            // string.
            compose.idleUntil { StandInServer.profileOf(me)["bio"] == "✈️ در سفر" }
            assertEquals("✈️ در سفر", runBlocking { db.userProfileDao().getBio() })
        }
    }

    @Test fun referralStatsFromServer() {
        signedIn(me, "مریم")
        // One referral is added for this user; with that single referral, the screen is expected
        // to show a count of 1 and a score of 10.
        StandInServer.addReferral(me, "9123000003")
        ActivityScenario.launch<ReferralStatsActivity>(Intent(app, ReferralStatsActivity::class.java)).use {
            compose.idleUntil { compose.onAllNodes(hasText("امتیاز: 10")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("کد معرف شما: REF0001").assertIsDisplayed()
            compose.onNodeWithText("تعداد دعوت‌شدگان: 1").assertIsDisplayed()
        }
    }

    @Test fun termsAndAboutShowTheirText() {
        // Neither screen gets a signed-in user; each must show its fixed text regardless.
        ActivityScenario.launch<TermsActivity>(Intent(app, TermsActivity::class.java)).use {
            compose.onNodeWithText("شرایط و ضوابط استفاده").assertIsDisplayed()
        }
        ActivityScenario.launch<AboutUsActivity>(Intent(app, AboutUsActivity::class.java)).use {
            compose.onNodeWithText("چرا این برنامه؟").assertIsDisplayed()
        }
    }

    @Test fun logoutClearsTokenAndOpensLogin() {
        val db = signedIn(me, "مریم")
        ActivityScenario.launch<UserProfileActivity>(Intent(app, UserProfileActivity::class.java)).use {
            compose.idleUntil { compose.onAllNodes(hasText("مریم")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("خروج از حساب").performScrollTo().performClick()
            compose.idleUntil { compose.onAllNodes(hasText("تایید خروج")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("بله").performClick()
            var login = false
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                // Each poll drains every recorded start with generateSequence, which stops at the
                // first null. Drained intents cannot be read again, so the flag keeps a
                // LoginActivity sighting from an earlier poll.
                generateSequence { shadowOf(app).nextStartedActivity }.forEach { if (it.component?.className == LoginActivity::class.java.name) login = true }
                login
            }
            // Logout must clear the token in both places: the Room profile, where it becomes null,
            // and getToken's store, where it becomes an empty string.
            assertEquals(null, runBlocking { db.userProfileDao().getToken() })
            assertEquals("", getToken(app))
        }
    }

    /**
     * runBlocking wraps the whole test, so the suspend DAO calls and deleteProfile run in
     * sequence.
     */
    @Test fun deleteAccountDeletesOnServerAndLogsOut() = runBlocking {
        val db = signedIn(me, "مریم")
        // A delete that the server refuses keeps the user signed in.
        val token = db.userProfileDao().getToken()
        db.userProfileDao().updateToken("expired")
        deleteProfile(app)
        assertEquals("expired", db.userProfileDao().getToken())
        // The real token is restored before the second delete, which must succeed: the server
        // marks the user deleted and the local token is cleared.
        db.userProfileDao().updateToken(token)
        deleteProfile(app)
        assertTrue(StandInServer.isDeleted(me))
        assertEquals(null, db.userProfileDao().getToken())
    }
}
