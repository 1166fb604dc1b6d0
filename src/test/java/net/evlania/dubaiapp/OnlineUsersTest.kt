/*
 * Checks the user picker against live presence. The signed-in user has two local contacts; only
 * one of them is registered on StandInServer under another name and connected over a separate
 * OkHttp WebSocket. The picker must mark that contact online next to his mobile and show the
 * server's name for him. The unregistered contact keeps the local first name and mobile.
 */
package net.evlania.dubaiapp

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.model.ContactEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.isConnected
import stubs.server.registered
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class OnlineUsersTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Three fixed mobiles: me is the signed-in user, ali is registered and connected, and sara
     * exists only as a local contact.
     */
    private val me = "9121000001"
    private val ali = "9122000002"
    private val sara = "9123000003"

    @After fun stop() = StandInServer.shutdown()

    @Test
    fun theUserListMarksWhoIsOnlineAndTakesTheServersNames() {
        val db = signedIn(me)
        runBlocking {
            db.contactDao().insertContact(ContactEntity(mobile = ali, firstName = "علی"))
            db.contactDao().insertContact(ContactEntity(mobile = sara, firstName = "سارا"))
        }
        StandInServer.registered(ali, "Ali Karimi")
        // The socket authenticates with a token from StandInServer.signIn; its listener ignores
        // every event, because only the open connection matters here.
        val socket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(ali)}").build(), object : WebSocketListener() {})
        // The socket is closed with normal-closure code 1000 in finally, so it is shut even when
        // an assertion fails.
        try {
            // The screen launches only after the server sees ali connected, so the presence it
            // reads already includes him.
            waitUntil { StandInServer.isConnected(ali) }
            // Opened as the call screen's add-participant button opens it.
            ActivityScenario.launch<UserSelectionActivity>(Intent(app, UserSelectionActivity::class.java).putExtra("picker_mode", true)).use {
                compose.showsText("$ali · آنلاین")
                // batch-info gives Ali's real name; Sara (not signed up, offline) keeps hers.
                compose.showsText("Ali Karimi")
                compose.onNodeWithText("سارا").assertExists()
                compose.onNodeWithText(sara).assertExists()
            }
        } finally { socket.close(1000, null) }
    }
}
