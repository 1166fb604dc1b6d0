/*
 * Runs a live-location share end to end between me, connected through WebSocketService, and a peer
 * whose raw OkHttp socket records everything delivered to it. A share message carries the share's
 * id and the position, separated by "::", with the remaining minutes in liveLocationCount. Each
 * new GPS fix sends an update under the same share id and a new message id, and stopping sends the
 * id with nothing after "::". The test then checks that the peer's own share shows in my chat as
 * one bubble that follows its updates. Steps wait on server acks and GPS listener registration
 * before moving on.
 */
package net.evlania.dubaiapp.maps

import net.evlania.dubaiapp.signedIn
import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import net.evlania.dubaiapp.ChatActivity
import net.evlania.dubaiapp.WebSocketService
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.server.StandInServer
import stubs.server.isConnected
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class LiveLocationTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000031"
    private val peer = "9122000032"
    /**
     * Held in fields so that stop can release them even when the test fails.
     */
    private var service: ServiceController<WebSocketService>? = null
    private var peerSocket: WebSocket? = null
    /**
     * The socket listener adds from OkHttp's thread while the test reads here, so a copy-on-write
     * list avoids concurrent modification.
     */
    private val atPeer = CopyOnWriteArrayList<JSONObject>()

    /**
     * Closes the peer socket, then destroys the service, then shuts the server down.
     */
    @After fun stop() {
        peerSocket?.close(1000, null)
        service?.destroy()
        StandInServer.shutdown()
    }

    /**
     * The same polling loop as elsewhere, with a 60 s limit.
     */
    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }

    /**
     * Stamps each position with the current time and elapsed realtime.
     */
    private fun at(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /**
     * Finds the first share message at the peer whose text ends with the given position suffix.
     */
    private fun liveAtPeer(suffix: String) = atPeer.firstOrNull { it.optString("message").startsWith("LiveLoc_") && it.optString("message").endsWith(suffix) }

    @Test
    fun sharingMyLiveLocationSendsUpdatesAndStopEndsIt() {
        val db = signedIn(me)
        WebSocketService.startService(app)
        // startService only queues the intent under Robolectric, so the service is built from that
        // intent and started by hand.
        service = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Waits until the server sees me and the service reports authenticated before the peer
        // connects.
        waitUntil { StandInServer.isConnected(me) && WebSocketService.isAuthenticated() }
        peerSocket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(peer)}").build(),
            object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { atPeer.add(JSONObject(text)) } })
        // The peer must be connected, or messages sent to it would not be delivered.
        waitUntil { StandInServer.isConnected(peer) }

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java)!!)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.simulateLocation(at(25.2048, 55.2708))

        // A direct chat with the peer, whose uniqueId is built from the peer's mobile.
        ActivityScenario.launch<ChatActivity>(Intent(app, ChatActivity::class.java)
            .putExtra("username", "Ali").putExtra("usermobile", peer).putExtra("uniqueId", "direct_chat_$peer")).use {
            compose.onNodeWithText("موقعیت").performClick()
            // The 15-minute choice comes out as liveLocationCount 15.
            compose.onNodeWithText("۱۵ دقیقه").performClick()
            waitUntil { liveAtPeer("::25.2048,55.2708") != null }
            val first = liveAtPeer("::25.2048,55.2708")!!
            assertEquals(15, first.getInt("liveLocationCount"))
            // The share's id is everything before "::".
            val liveId = first.getString("message").substringBefore("::")
            // The server's ack (matched by timestamp, which the share's updates keep) has come in, as it has 30 s later.
            waitUntil { runBlocking { db.chatMessageDao().findMessageByLiveLocationId(liveId) }?.messageStatus == 2 }
            // The share listens for positions once its first message is saved and the dialog has closed on the main thread.
            waitUntil { lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }

            // A new position goes out as an update of the same share, under a new message id.
            SystemClock.sleep(31_000)
            // This fix arrives only after the clock has moved 31 s ahead.
            lm.simulateLocation(at(25.2100, 55.2800))
            // 25.2100 prints as 25.21, so the suffix has no trailing zeros.
            waitUntil { liveAtPeer("::25.21,55.28") != null }
            // The update keeps the share's id.
            assertEquals(liveId, liveAtPeer("::25.21,55.28")!!.getString("message").substringBefore("::"))
            // Each update gets its own message id.
            assertNotEquals(first.getString("messageId"), liveAtPeer("::25.21,55.28")!!.getString("messageId"))
            // My own chat shows the new position.
            compose.waitUntil(60_000) { compose.onAllNodesWithText("25.21,55.28").fetchSemanticsNodes().isNotEmpty() }

            // The update's ack is awaited before stopping.
            waitUntil { runBlocking { db.chatMessageDao().findMessageByLiveLocationId(liveId) }?.messageStatus == 2 }
            // Stop: the other side gets the share's id with nothing after "::" and no minutes left.
            compose.onNodeWithText("توقف اشتراک").performClick()
            // The stop message is the share id followed by "::" and nothing else.
            waitUntil { atPeer.any { it.optString("message") == "$liveId::" } }
            // No minutes are left on the stop message.
            assertEquals(0, atPeer.first { it.optString("message") == "$liveId::" }.getInt("liveLocationCount"))
            compose.waitUntil(60_000) { compose.onAllNodesWithText("اشتراک موقعیت پایان یافت").fetchSemanticsNodes().isNotEmpty() }
            // Stopping releases GPS without waiting for another position.
            waitUntil { lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty() }
            // A later position no longer goes out.
            SystemClock.sleep(31_000)
            // A fix after the stop.
            lm.simulateLocation(at(25.3, 55.3))
            // Waits half a second of real time, so a send would have had time to arrive.
            Thread.sleep(500)
            // Nothing with this position reached the peer.
            assertEquals(null, liveAtPeer("::25.3,55.3"))

            // The other side's share as my chat shows it: one bubble that follows its updates.
            peerSocket!!.send(JSONObject().put("type", "chat_message").put("messageId", "p1").put("receiver", me)
                .put("message", "LiveLoc_peer1::24.1,54.1").put("liveLocationCount", 60).put("timestamp", System.currentTimeMillis()).toString())
            // The peer's first share message, for 60 minutes.
            compose.waitUntil(60_000) { compose.onAllNodesWithText("24.1,54.1").fetchSemanticsNodes().isNotEmpty() }
            // An update of the same share, peer1, with one minute fewer.
            peerSocket!!.send(JSONObject().put("type", "chat_message").put("messageId", "p2").put("receiver", me)
                .put("message", "LiveLoc_peer1::24.2,54.2").put("liveLocationCount", 59).put("timestamp", System.currentTimeMillis()).toString())
            compose.waitUntil(60_000) { compose.onAllNodesWithText("24.2,54.2").fetchSemanticsNodes().isNotEmpty() }
            // The remaining minutes come from liveLocationCount.
            compose.onNodeWithText("59 دقیقه باقی‌مانده").assertExists()
            // The older position is gone, so both messages fill one bubble.
            assertEquals(0, compose.onAllNodesWithText("24.1,54.1").fetchSemanticsNodes().size)
        }
    }
}
