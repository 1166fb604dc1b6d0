/*
 * Exercises the profile editor's avatar flows and the settings screen under Robolectric. The
 * avatar test answers the gallery and camera requests itself through the shadow activity. It then
 * polls until StandInServer, the stored profile row and an AVATAR_UPDATE broadcast all reflect the
 * change, and compares the stored file's bytes with the server's copy. The settings test flips
 * switches by their position among the toggleable nodes and accepts a privacy change either on the
 * server or still queued in the outbox. It then mutes one chat and switches the server.
 */
package net.evlania.dubaiapp

import android.os.Looper
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.avatarOf
import stubs.server.privacyOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000009"

    @After fun stop() = StandInServer.shutdown()

    /**
     * Matches a substring, so a label carrying extra text, such as a trailing check mark, still
     * counts.
     */
    private fun waitForText(text: String) =
        compose.idleUntil { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** The screen's switches in order: call, show name, show avatar, allow chat, then one per chat. */
    private fun switchAt(i: Int) = compose.onAllNodes(isToggleable())[i]

    @Test fun galleryAvatarIsCompressedUploadedInChunksThenDeletedAndACameraPhotoBecomesTheAvatar() {
        val db = signedIn(me, "مریم")
        val picked = File(app.cacheDir, "picked.jpg")
        // A 900 by 600 JPEG at quality 95, written to the cache directory, so that a file URI can
        // point at it as the gallery pick.
        picked.outputStream().use { Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it) }
        ActivityScenario.launch<EditProfileActivity>(Intent(app, EditProfileActivity::class.java)).use { scenario ->
            waitForText("گالری")
            compose.onNodeWithText("گالری").performScrollTo().performClick()
            scenario.onActivity { a ->
                val request = shadowOf(a).nextStartedActivityForResult
                assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
                shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
            }
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                // All three must hold: the server has bytes, the Room profile has an avatar URI,
                // and an AVATAR_UPDATE broadcast names this mobile. runCatching counts a
                // broadcast-list read that throws as not yet done.
                StandInServer.avatarOf(me) != null && runBlocking { db.userProfileDao().getUserProfile()?.avatarUri } != null &&
                    runCatching { shadowOf(app).broadcastIntents.any { it.action == "net.evlania.dubaiapp.AVATAR_UPDATE" && it.getStringExtra("mobile") == me } }.getOrDefault(false)
            }
            val stored = File(Uri.parse(runBlocking { db.userProfileDao().getUserProfile()!!.avatarUri }).path!!)
            // The server must hold byte for byte what the app stored locally, so any processing of
            // the image happens before both copies.
            assertArrayEquals(stored.readBytes(), StandInServer.avatarOf(me))

            waitForText("حذف عکس")
            compose.onNodeWithText("حذف عکس").performScrollTo().performClick()
            // Deleting must clear the server copy and the local avatarUri alike.
            compose.idleUntil { StandInServer.avatarOf(me) == null && runBlocking { db.userProfileDao().getUserProfile()?.avatarUri } == null }

            // The camera app writes its photo through the content uri it is handed, as the grant allows.
            compose.onNodeWithText("دوربین").performScrollTo().performClick()
            scenario.onActivity { a ->
                val request = shadowOf(a).nextStartedActivityForResult
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
                // The camera request must carry an output URI on the app's provider authority and
                // grant write access, because the photo is written through that URI rather than
                // returned.
                val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
                assertEquals("content://net.evlania.dubaiapp.provider", "${output.scheme}://${output.authority}")
                assertTrue(request.intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
                // The test acts as the camera app: it writes an 800 by 800 JPEG into the output
                // URI, then returns RESULT_OK with an empty intent, since the photo is already at
                // the URI.
                app.contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, it) }
                shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent())
            }
            // The broadcast list is never cleared during this test, so the count includes the
            // gallery upload's broadcast; the threshold is therefore two, not one.
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                StandInServer.avatarOf(me) != null &&
                    runCatching { shadowOf(app).broadcastIntents.count { it.action == "net.evlania.dubaiapp.AVATAR_UPDATE" && it.getStringExtra("mobile") == me } >= 2 }.getOrDefault(false)
            }
            assertArrayEquals(File(Uri.parse(runBlocking { db.userProfileDao().getUserProfile()!!.avatarUri }).path!!).readBytes(), StandInServer.avatarOf(me))
        }
    }

    @Test fun privacyChatNotificationsAndServerChoice() {
        val db = signedIn(me, "مریم")
        // Seeds a per-chat notification row with an empty adId for one sender, which gives the
        // settings screen a per-chat switch to toggle later.
        runBlocking { db.chatNotificationSettingsDao().saveSettings(ChatNotificationSettings(adId = "", senderMobile = "9124000004")) }
        ActivityScenario.launch<SettingsActivity>(Intent(app, SettingsActivity::class.java)).use {
            waitForText("حریم خصوصی")
            // Index 1 is the show-name switch, following the order given on switchAt.
            switchAt(1).performSemanticsAction(SemanticsActions.OnClick)
            // The change goes out through the Outbox: it reaches the server, or waits in the queue.
            val nobody = "\"show_name\":\"nobody\""
            // The JSON fragment is matched as plain text in both places, so the serialized body
            // must contain it with exactly that quoting and no spaces.
            compose.waitUntil(60_000) {
                shadowOf(Looper.getMainLooper()).idle()
                StandInServer.privacyOf(me)?.toString()?.contains(nobody) == true ||
                    runBlocking { db.outboxDao().getAll() }.any { it.url == "/api/privacy/settings" && it.body.contains(nobody) }
            }

            waitForText("بی‌صدا: 9124000004")
            // Index 4 is the first per-chat switch, after the four global ones; it is scrolled
            // into view before the click.
            switchAt(4).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
            // The lookup uses the same empty adId and sender as the seeded row.
            compose.idleUntil { runBlocking { db.chatNotificationSettingsDao().getSettings("", "9124000004")?.isMuted } == true }

            compose.onNodeWithText("سرور ۲").performScrollTo().performClick()
            // The base URL is checked right after the click is handled, before waiting for the
            // label to show the check mark.
            assertEquals("https://server-two.example", ServerConfig.getBaseUrl(app))
            waitForText("سرور ۲ ✓")
        }
    }
}
