/*
 * Checks how the app answers a whiteboard invitation that another user sends over the websocket.
 * setUp signs in this side, starts WebSocketService by hand under Robolectric, and opens a second
 * OkHttp socket as the peer. It returns only once StandInServer sees both users connected and the
 * service reports it is authenticated. openFromPeer then sends webrtc_whiteboard_open from the
 * peer and takes the WhiteboardRequestActivity intent that the service starts. Each test drives
 * that screen and checks either the peer's inbox or the next started activity.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.whiteboard.WhiteboardActivity
import net.evlania.dubaiapp.whiteboard.WhiteboardConsentState
import net.evlania.dubaiapp.whiteboard.WhiteboardRequestActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

/** The websocket's webrtc_whiteboard_open asks this side (WhiteboardRequestActivity). */
@RunWith(RobolectricTestRunner::class)
class WhiteboardRequestTest {
    /**
     * The rule starts no activity of its own. It only finds and drives the Compose content of
     * activities that ActivityScenario launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val peer = "9122000002"
    /**
     * This stays null until setUp builds the service, so stop can run safely in a test that failed
     * early.
     */
    private var ws: ServiceController<WebSocketService>? = null
    private var peerSocket: WebSocket? = null
    /**
     * OkHttp calls onMessage on its own reader thread while the test thread reads the list, so a
     * copy-on-write list is used.
     */
    private val peerGot = CopyOnWriteArrayList<JSONObject>()

    /**
     * The peer socket is closed with the normal-closure code 1000 before the service and the
     * server are torn down.
     */
    @After fun stop() {
        peerSocket?.close(1000, null)
        ws?.destroy()
        StandInServer.shutdown()
    }

    private fun setUp() = runBlocking {
        signedIn(me)
        // Robolectric does not run a started service. It only records the start intent, and the
        // next line builds the service from that intent, with flags 0 and start id 1.
        WebSocketService.startService(app)
        ws = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        peerSocket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(peer)}").build(),
            object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { peerGot.add(JSONObject(text)) } })
        // Nothing is sent until both sockets are registered and the service is authenticated, so
        // that the open message has somewhere to go.
        waitFor { StandInServer.isConnected(me) && StandInServer.isConnected(peer) && WebSocketService.isAuthenticated() }
    }

    /**
     * The main looper is idled on every poll so that posted work, such as service callbacks and
     * activity starts, runs during the 60-second wait.
     */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); check() }
    /**
     * This returns the newest message of that type, or null if there is none. optString yields an
     * empty string for a message with no type, so such a message never matches.
     */
    private fun peerMessage(type: String) = peerGot.lastOrNull { it.optString("type") == type }

    private fun openFromPeer(): Intent {
        peerSocket!!.send(JSONObject().put("type", "webrtc_whiteboard_open").put("to", me).toString())
        // peek leaves the intent in the queue, and the next line consumes it, so a later wait sees
        // only newer starts.
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == WhiteboardRequestActivity::class.java.name }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun declinedRequestAnswersWebrtcWhiteboardDeclined() {
        setUp()
        val request = openFromPeer()
        assertEquals(peer, request.getStringExtra("peer_mobile"))
        ActivityScenario.launch<WhiteboardRequestActivity>(request)
        waitFor { compose.onAllNodesWithText("درخواست تخته مشترک").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("رد").performClick()
        waitFor { peerMessage("webrtc_whiteboard_declined") != null }
    }

    @Test
    fun acceptedRequestOpensTheWhiteboardAsRecipient() {
        setUp()
        // Consent is cleared first so that the final isAccepted check proves this click recorded
        // it, and not an earlier test.
        WhiteboardConsentState.clearAll()
        ActivityScenario.launch<WhiteboardRequestActivity>(openFromPeer())
        waitFor { compose.onAllNodesWithText("قبول").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("قبول").performClick()
        // Accepting must start WhiteboardActivity as recipient, with the same peer_mobile that
        // came in the request intent.
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == WhiteboardActivity::class.java.name }
        val board = shadowOf(app).nextStartedActivity
        assertEquals("recipient", board.getStringExtra("role"))
        assertEquals(peer, board.getStringExtra("peer_mobile"))
        assertTrue(WhiteboardConsentState.isAccepted(peer))
    }
}
