/*
 * Runs MainActivity under Robolectric against StandInServer and checks which activities and
 * services it starts, what it reports to the server and what it stores locally. Every test begins
 * in start(). It starts the server, selects SERVER_IR, clears the server's app and backup state,
 * and inserts a profile for `me` carrying a token from StandInServer.signIn, so the screens find a
 * signed-in user. Asynchronous work is awaited through waitUntil, which idles the main looper on
 * each poll, because work the app posts there runs only when the looper is turned. Started
 * activities are read from the shadow application's queue in launch order, so the order of
 * started() calls matters.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import coil3.imageLoader
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.BackupRoutes
import stubs.server.MainRoutes
import stubs.server.StandInServer
import stubs.server.clearApps
import stubs.server.publishRelease
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The empty rule hosts no activity of its own; its node queries search the Compose content of
     * the activities each test launches with ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Mobile number that keys the profile database, the StandInServer sign-in, and the
     * MainRoutes.appVersions entry read in the first test.
     */
    private val me = "09123000001"

    /**
     * Order matters: the server must be running before signIn asks it for a token, and the profile
     * is inserted only after the server and backup state have been cleared.
     */
    @Before fun start() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        StandInServer.clearApps()
        BackupRoutes.clear()
        AppDatabase.closeDatabase(app)
        runBlocking {
            AppDatabase.getInstance(app, me).userProfileDao().insertUserProfile(
                UserProfileEntity(name = "Sara", mobile = me, avatarUri = null, token = StandInServer.signIn(me))
            )
        }
    }

    /**
     * The server is shut down after every test so that the next start() brings it up again from
     * the beginning.
     */
    @After fun stop() {
        StandInServer.shutdown()
    }

    /**
     * Each poll first runs whatever is queued on the main looper and then evaluates check.
     * compose.waitUntil throws if check is still false after timeoutMs, which defaults to 60 s.
     */
    private fun waitUntil(timeoutMs: Long = 60_000, check: () -> Boolean) = compose.waitUntil(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idle(); check()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next launch in
     * order. The wait ends only once next is non-null, which is what the !! relies on.
     */
    private fun started(): Intent {
        var next: Intent? = null
        waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * fetchSemanticsNodes returns an empty list when nothing matches, so the poll can keep going
     * where onNodeWithText would fail. Substring matching lets a fragment match a longer label.
     */
    private fun waitForText(text: String) = waitUntil { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    // As Splash and Login start it; notifications allowed → socket service started, version reported, Conversations.
    @Test
    fun startsTheSocketReportsTheVersionAndForwardsToConversations() {
        // With the permission already granted, the notification gate lets the start go through
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val scenario = ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java))
        assertEquals(ConversationsActivity::class.java.name, started().component?.className)
        assertEquals(WebSocketService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        // The read happens under the MainRoutes monitor because the report arrives from the app's
        // network work, not from the test thread.
        waitUntil { synchronized(MainRoutes) { MainRoutes.appVersions[me] } != null }
        // The report must carry version "1.0" and platform "android" for `me`.
        assertEquals("1.0" to "android", MainRoutes.appVersions[me]!!.let { it["version"] to it["platform"] })
        // MainActivity finishes itself after forwarding, so the scenario ends up DESTROYED.
        assertEquals(androidx.lifecycle.Lifecycle.State.DESTROYED, scenario.state)
    }

    // The gate: denied for good → the dialog sends the user to the notification settings and holds there
    // until the permission is on; then the app goes on to Conversations.
    @Test
    fun deniedNotificationsHoldOnTheSettingsLoopUntilAllowed() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val scenario = ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java))
        // Robolectric does not answer the permission request itself, so the test delivers the
        // result. -1 is PackageManager.PERMISSION_DENIED, and the request code is taken from the
        // last request so the activity recognises it.
        scenario.onActivity { a ->
            val req = shadowOf(a).lastRequestedPermission
            a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(-1))
        }
        // Clearing the queue here means the later peek only sees activities started after the
        // denial.
        shadowOf(app).clearNextStartedActivities()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        // The positive button is the one the settings action is expected behind.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        // Back from settings still off: the dialog again, nothing else started.
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        assertTrue((ShadowDialog.getLatestDialog() as android.app.AlertDialog).isShowing)
        // peekNextStartedActivity does not consume the queue; null proves nothing was launched
        // while the permission stayed off.
        assertNull(shadowOf(app).peekNextStartedActivity())
        // Allowed in settings: the next return goes on.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        assertEquals(ConversationsActivity::class.java.name, started().component?.className)
    }

    // A shared audio file is kept for Conversations, which is opened with from_share.
    @Test
    fun sharedAudioIsKeptAndHandedToConversations() {
        val uri = Uri.parse("file:///sdcard/Music/song.mp3")
        // ACTION_SEND with type audio/mpeg and the file in EXTRA_STREAM is the form the system
        // uses to share a single file.
        ActivityScenario.launch<MainActivity>(
            Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, uri)
        )
        val next = started()
        assertEquals(ConversationsActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("from_share", false))
        // The URI is kept as a string under pending_file_uri in the shared_files preferences, for
        // Conversations to pick up.
        assertEquals(uri.toString(), app.getSharedPreferences("shared_files", Context.MODE_PRIVATE).getString("pending_file_uri", null))
    }

    // The Conversations screen's mini-apps entry opens the home dashboard; the top bar shows the
    // weather and the avatar; tiles open their screens (the cash warning
    // first, once); tapping the title clears Coil's disk cache.
    @Test
    fun homeDashboardFromConversations() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The avatar points at a file that does not exist, yet the test still waits for the
        // profile image node, so the node must appear whether or not the image loads.
        runBlocking { AppDatabase.getInstance(app, me).userProfileDao().updateAvatarUri("file:///nowhere/avatar.png") }
        ActivityScenario.launch<ConversationsActivity>(Intent(app, ConversationsActivity::class.java))
        waitForText("مینی")
        compose.onNodeWithText("مینی\u200Cاَپ").performClick()
        // Robolectric records startActivity without running the target, so the recorded home
        // intent is launched by hand in the next step.
        val home = started()
        assertEquals(MainActivity::class.java.name, home.component?.className)
        ActivityScenario.launch<MainActivity>(home)
        // The stand-in's weather replaces the bar's initial zeros.
        waitForText("°C")
        // The match is exact (substring is false), so only the label "0°C" keeps the wait going; a
        // value such as "30°C" would not.
        waitUntil { compose.onAllNodesWithText("0°C").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("km/h", substring = true).assertIsDisplayed()
        waitUntil { compose.onAllNodesWithContentDescription("User Profile Image").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("تاکسی").performClick()
        assertEquals(TaxiActivity::class.java.name, started().component?.className)
        // The "خودرو" tile shows the "هشدار پرداخت" warning first. The null peek proves
        // CarActivity is not started until "متوجه شدم" is tapped.
        compose.onNodeWithText("خودرو").performClick()
        waitForText("هشدار پرداخت")
        assertNull(shadowOf(app).peekNextStartedActivity())
        compose.onNodeWithText("متوجه شدم").performClick()
        assertEquals(CarActivity::class.java.name, started().component?.className)
        compose.onNodeWithText("املاک").performClick()
        assertEquals(RealEstateActivity::class.java.name, started().component?.className)

        // This is the disk cache of Coil's ImageLoader for this application context; the !!
        // requires that one is configured.
        val cache = app.imageLoader.diskCache!!
        // Writes a "probe" entry, with both its metadata file and its data file, and commits it so
        // the cache holds something to clear.
        cache.openEditor("probe")!!.also { e -> cache.fileSystem.write(e.metadata) { writeUtf8("m") }; cache.fileSystem.write(e.data) { writeUtf8("x") } }.commit()
        assertTrue(cache.size > 0)
        compose.onNodeWithText("Dubai App").performClick()
        // The clear is observed through an IMAGE_UPDATED broadcast. runCatching turns any failure
        // while reading the broadcast list into false, so polling simply continues.
        waitUntil { runCatching { shadowOf(app).broadcastIntents.any { it.action == "IMAGE_UPDATED" } }.getOrDefault(false) }
        // A null snapshot shows the probe entry is gone.
        assertNull(cache.openSnapshot("probe"))
    }

    // The location picker: with no stored place the home icon opens it; a place known to the profile is
    // preselected, and going there saves it and opens HomeActivity with its coordinates.
    @Test
    fun locationPickerSavesThePlaceAndOpensHome() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The OPEN_HOME_TAB extra brings up the home dashboard directly.
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("OPEN_HOME_TAB", true))
        waitForText("Dubai App")
        // The bar reads the stored location right after its weather: the point is saved once that read has begun.
        waitUntil { compose.onAllNodesWithText("0°C").fetchSemanticsNodes().isEmpty() }
        val dao = AppDatabase.getInstance(app, me).userProfileDao()
        // The stored profile is rewritten with latitude 25.1 and longitude 55.2. The picker is
        // expected to preselect this place, and the same numbers must come back as the intent
        // extras.
        runBlocking { dao.insertUserProfile(dao.getUserProfile().copy(latitude = 25.1, longitude = 55.2)) }
        compose.onNodeWithContentDescription("Home").performClick()
        waitForText("انتخاب مکان")
        // assertIsEnabled throws until the "رفتن" button becomes enabled; runCatching turns that
        // into a true or false value for the poll.
        waitUntil { runCatching { compose.onNodeWithText("رفتن", substring = true).assertIsEnabled() }.isSuccess }
        compose.onNodeWithText("رفتن", substring = true).performClick()
        val next = started()
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        // The tolerance of 1e-9 allows for nothing beyond exact round-tripping of the stored
        // doubles.
        assertEquals(25.1, next.getDoubleExtra("LATITUDE", 0.0), 1e-9)
        assertEquals(55.2, next.getDoubleExtra("LONGITUDE", 0.0), 1e-9)
    }

    // On start, a forced release on the server opens UpdateActivity with FORCE_UPDATE.
    @Test
    fun aForcedUpdateOnStartOpensUpdateActivity() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A forced release "9.0" is newer than the "1.0" the app reports, as the first test shows,
        // so it should be treated as a required update.
        StandInServer.publishRelease("9.0", "dubaiapp_9.0.apk", force = true)
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java))
        var update: Intent? = null
        // generateSequence drains the launch queue until it finds UpdateActivity, discarding other
        // launches such as Conversations. If the queue runs dry first, the result is null and the
        // poll repeats.
        waitUntil {
            update = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == UpdateActivity::class.java.name }
            update != null
        }
        assertTrue(update!!.getBooleanExtra("FORCE_UPDATE", false))
    }

    // A backup on the server is offered once; "بله" opens BackupRestoreActivity and marks the offer made.
    @Test
    fun anExistingBackupIsOfferedAndOpensTheRestoreScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val prefs = app.getSharedPreferences("backup_prefs", Context.MODE_PRIVATE)
        // Clearing backup_prefs with commit() writes the change synchronously, so no earlier
        // record of the offer can suppress it.
        prefs.edit().clear().commit()
        // This puts a backup on the server before launch, so there is something for the app to
        // offer.
        runBlocking { uploadBackup(app) }
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("OPEN_HOME_TAB", true))
        var dialog: android.app.AlertDialog? = null
        waitUntil {
            // Only a showing AlertDialog titled "بازیابی اطلاعات" counts, since another dialog may
            // be the latest one at the moment of a poll.
            dialog = (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)
                ?.takeIf { it.isShowing && shadowOf(it).title == "بازیابی اطلاعات" }
            dialog != null
        }
        dialog!!.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BackupRestoreActivity::class.java.name, started().component?.className)
        // The backup_restored flag records that the offer has been made.
        assertTrue(prefs.getBoolean("backup_restored", false))
    }
}
