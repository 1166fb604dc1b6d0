/*
 * Checks the profile editor's notify-everyone action with a live socket. BothOnline connects this
 * user and a peer, and a chat message from the peer proves that frames flow. Tapping the notify
 * text must then show a toast and deliver an avatar_update that names this user to the peer, with
 * no /api/profile/notify row left behind in the outbox.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Notify everyone of a profile change, with the socket running (in a test JVM of its own, apart from ProfileTest's screens). */
@RunWith(RobolectricTestRunner::class)
class ProfileNotifyTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"

    /**
     * A BothOnline is created per test instance; start returns the database used below, and stop
     * runs after each test.
     */
    private val online = BothOnline(me, "9122000002")

    @After fun stop() = online.stop()

    @Test fun notifyEveryoneReachesOnlineContactsAndLeavesTheOutbox() {
        val db = online.start()
        online.peerSends("سلام", "m1")
        // Waiting until m1 is stored confirms that socket delivery works before the notify tap is
        // made.
        waitUntil { runBlocking { db.chatMessageDao().getMessageByMessageId("m1") } != null }
        ActivityScenario.launch<EditProfileActivity>(Intent(app, EditProfileActivity::class.java)).use {
            val notify = app.getString(R.string.notify_everyone_of_your_profile_change_by_clicking_here)
            compose.showsText(notify)
            compose.onNodeWithText(notify).performScrollTo().performClick()
            // Both conditions are polled together, because the toast alone does not prove the
            // frame reached the peer; fromPeer is read as raw JSON strings.
            compose.idleUntil {
                ShadowToast.getTextOfLatestToast() == "ارسال شد" &&
                    online.fromPeer.any { JSONObject(it).let { m -> m.optString("type") == "avatar_update" && m.optString("mobile") == me } }
            }
            // No matching outbox row means the request was not left queued for a retry.
            assertTrue(runBlocking { db.outboxDao().getAll() }.none { it.url == "/api/profile/notify" })
        }
    }
}
