/*
 * Tests WebSocketService, the push service and the app's broadcast receivers against
 * StandInServer. Several tests sign in, start the service through startAsApp as the app does, and
 * connect a second user over a plain OkHttp socket. Frames from that peer or from the server must
 * then come back as broadcasts, Room rows, cache entries or notifications, and frames the app
 * sends must reach the server. The push tests call MyFirebaseMessagingService directly with
 * hand-built RemoteMessages. stop tears down the socket, service and server and clears the static
 * call id, so no test leaks state into the next.
 */
package net.evlania.dubaiapp

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import net.evlania.dubaiapp.whiteboard.WhiteboardSocketBridge
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.server.StandInServer
import stubs.server.dropSockets
import stubs.server.isConnected
import stubs.server.profileOf
import stubs.server.pushTo
import stubs.server.signIn
import stubs.server.socketMessagesFrom

@RunWith(RobolectricTestRunner::class)
class RealtimeTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val peer = "9122000002"
    /**
     * Kept so that stop can destroy whichever service a test built; it stays null when a test
     * builds none.
     */
    private var service: ServiceController<WebSocketService>? = null
    /**
     * The peer's socket, kept so tests can send as the peer and stop can close it.
     */
    private var peerSocket: WebSocket? = null

    @After fun stop() {
        peerSocket?.close(1000, null)
        service?.destroy()
        StandInServer.shutdown()
        // currentCallId is static and one push test sets it; clearing it here keeps a failed test
        // from silencing notifications in the next one.
        CallService.currentCallId = null
    }

    /** Starts the service as MainActivity does (WebSocketService.startService) and lets the host run it. */
    private fun startAsApp(): WebSocketService {
        // Under Robolectric startService only records the intent. The test checks that the intent
        // targets WebSocketService, then builds the service from that same intent and runs
        // onCreate plus one start command with flags 0 and start id 1.
        WebSocketService.startService(app)
        val started = shadowOf(app).nextStartedService
        assertEquals(WebSocketService::class.java.name, started.component?.className)
        service = Robolectric.buildService(WebSocketService::class.java, started).create().startCommand(0, 1)
        // Returns only once the server sees this user and the service reports authenticated, so
        // callers can send right away.
        waitUntil { StandInServer.isConnected(me) && WebSocketService.isAuthenticated() }
        return service!!.get()
    }

    // The service broadcasts from its own threads while the list is read: a read that meets one is retried on the next poll.
    private fun broadcasts(action: String) = runCatching { shadowOf(app).broadcastIntents.filter { it.action == action } }.getOrDefault(emptyList())

    /** The other user, connected with their own token on the same socket. */
    private fun connectPeer() {
        val token = StandInServer.signIn(peer)
        // The peer connects to the same host as the app, with its own token in the query string,
        // and a listener that ignores all events.
        peerSocket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=$token").build(), object : WebSocketListener() {}
        )
        waitUntil { StandInServer.isConnected(peer) }
    }

    private fun chatFromPeer(messageId: String, text: String) {
        // Addresses the frame to me with the current time; the senderName Ali is what the
        // notification test later expects as the title.
        peerSocket!!.send(JSONObject().apply {
            put("type", "chat_message"); put("messageId", messageId); put("receiver", me)
            put("senderName", "Ali"); put("message", text); put("timestamp", System.currentTimeMillis())
        }.toString())
    }

    @Test
    fun connectsWithStoredTokenFlushesOutboxAnswersPingAndReconnects() = runBlocking {
        // With start = false the server stays down, so the enqueues below cannot be delivered yet.
        val db = signedIn(me, start = false)
        // Queued while the server can't be reached, as the profile and bio screens queue them.
        assertFalse(Outbox.enqueue(app, "POST", "/api/profile/bio", """{"bio":"سلام"}""", "profile_bio", "profile_bio"))
        // Both enqueue calls return false, which the test takes to mean queued rather than sent.
        assertFalse(Outbox.enqueue(app, "POST", "/api/profile/update", """{"city":"دبی","email":"a@b.c"}""", "profile_update", "profile_update"))
        StandInServer.start()
        // The service is started only after the server is up, and its connection is what flushes
        // the two queued rows.
        startAsApp()

        // The flush is proven in two steps: both fields reach the server profile, then the outbox
        // is empty.
        waitUntil { StandInServer.profileOf(me)["bio"] == "سلام" && StandInServer.profileOf(me)["city"] == "دبی" }
        waitUntil { runBlocking { db.outboxDao().getAll().isEmpty() } }
        assertTrue(WebSocketService.connectionFlow.value)

        // A ping pushed by the server must be answered by a pong frame from this user.
        StandInServer.pushTo(me, """{"type":"ping"}""")
        waitUntil { StandInServer.socketMessagesFrom(me).any { JSONObject(it).optString("type") == "pong" } }

        StandInServer.dropSockets(me)
        // Waiting for the drop first keeps the reconnect check from passing on the old connection;
        // the service must then reconnect without help.
        waitUntil { !StandInServer.isConnected(me) }
        waitUntil { StandInServer.isConnected(me) && WebSocketService.connectionFlow.value }
    }

    @Test
    fun noStoredTokenMeansNoConnection() {
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        // The profile row is written directly with a null token, while the server is configured
        // and running, so the token is the only thing missing.
        runBlocking {
            AppDatabase.getInstance(app, me).userProfileDao().insertUserProfile(
                UserProfileEntity(name = "Me", mobile = me, avatarUri = null, token = null)
            )
        }
        StandInServer.start()
        // Built without an intent, unlike startAsApp.
        service = Robolectric.buildService(WebSocketService::class.java).create().startCommand(0, 1)
        // A fixed 1.5 s sleep replaces polling, because the expected outcome is that nothing
        // happens.
        Thread.sleep(1500)
        assertFalse(StandInServer.isConnected(me))
        assertEquals(WebSocketService.ConnectionState.DISCONNECTED, service!!.get().connectionState)
    }

    @Test
    fun inAppSendBroadcastGoesOutOnTheSocket() {
        signedIn(me); startAsApp()
        // The bridge's open call must come out on the socket as a webrtc_whiteboard_open frame
        // addressed to the peer.
        WhiteboardSocketBridge.sendOpen(app, peer)
        waitUntil {
            StandInServer.socketMessagesFrom(me).any {
                JSONObject(it).optString("type") == "webrtc_whiteboard_open" && JSONObject(it).optString("to") == peer
            }
        }
    }

    @Test
    fun incomingSocketMessagesBecomeBroadcastsAndStorage() = runBlocking {
        val db = signedIn(me); startAsApp(); connectPeer()
        // SOCKET_CONNECTED is checked without waiting, because the connection was already up
        // before connectPeer.
        assertTrue(broadcasts("net.evlania.dubaiapp.SOCKET_CONNECTED").isNotEmpty())
        waitUntil { broadcasts("net.evlania.dubaiapp.PRESENCE_UPDATE").any { it.getStringExtra("mobile") == peer && it.getStringExtra("state") == "online" } }

        // Sent on the service's own socket; the ONLINE_SNAPSHOT broadcast it triggers must list
        // the peer.
        WebSocketService.activeSocket!!.send("""{"type":"get_online_users"}""")
        waitUntil { broadcasts("net.evlania.dubaiapp.ONLINE_SNAPSHOT").any { it.getStringExtra("snapshot")!!.contains(peer) } }

        peerSocket!!.send("""{"type":"typing","senderMobile":"$peer","receiverMobile":"$me","isTyping":true}""")
        waitUntil { broadcasts("net.evlania.dubaiapp.TYPING_STATUS").any { it.getStringExtra("senderMobile") == peer && it.getBooleanExtra("isTyping", false) } }

        // The announce and done frames must each be rebroadcast with the peer as sender, and
        // FileTransferIndicators tracks a.pdf for the peer's chat only between them.
        peerSocket!!.send("""{"type":"file_upload_announce","receiverMobile":"$me","messageId":"f1","fileName":"a.pdf"}""")
        waitUntil { broadcasts("net.evlania.dubaiapp.FILE_UPLOAD_ANNOUNCE").any { it.getStringExtra("fileName") == "a.pdf" && it.getStringExtra("senderMobile") == peer } }
        assertTrue(FileTransferIndicators.activeForChat(peer).any { it.fileName == "a.pdf" })
        peerSocket!!.send("""{"type":"file_upload_done","receiverMobile":"$me","messageId":"f1"}""")
        waitUntil { broadcasts("net.evlania.dubaiapp.FILE_UPLOAD_DONE").any { it.getStringExtra("senderMobile") == peer } }
        assertTrue(FileTransferIndicators.activeForChat(peer).none { it.fileName == "a.pdf" })

        // An avatar_update pushed by the server is rebroadcast carrying its avatar path.
        StandInServer.pushTo(me, """{"type":"avatar_update","mobile":"$peer","avatar":"/Dubai/Avatars/x.jpg"}""")
        waitUntil { broadcasts("net.evlania.dubaiapp.AVATAR_UPDATE").any { it.getStringExtra("avatar") == "/Dubai/Avatars/x.jpg" } }

        peerSocket!!.send("""{"type":"webrtc_whiteboard_stroke","to":"$me","stroke_id":"s1"}""")
        // Whiteboard frames are passed on whole, as a JSON payload extra.
        waitUntil { broadcasts("net.evlania.dubaiapp.WHITEBOARD_INCOMING").any { JSONObject(it.getStringExtra("payload")!!).optString("stroke_id") == "s1" } }

        chatFromPeer("m-1", "سلام")
        waitUntil { runBlocking { db.chatMessageDao().getMessageByMessageId("m-1") } != null }
        val saved = db.chatMessageDao().getMessageByMessageId("m-1")!!
        // The stored message takes the peer as both sender and conversation.
        assertEquals(peer, saved.senderMobile); assertEquals(peer, saved.conversationMobile); assertEquals("سلام", saved.message)

        // clear_chat from my other device clears the conversation here.
        StandInServer.pushTo(me, """{"type":"clear_chat","chat_id":"$peer"}""")
        waitUntil { runBlocking { db.chatMessageDao().getMessageByMessageId("m-1") } == null }

        // disconnect: the token is dropped and the service stays off the socket.
        StandInServer.pushTo(me, """{"type":"disconnect"}""")
        waitUntil { runBlocking { db.userProfileDao().getToken() } == null && !StandInServer.isConnected(me) }
        // The 2.5 s sleep gives any reconnect attempt time to happen before the check that none
        // did.
        Thread.sleep(2500)
        assertFalse(StandInServer.isConnected(me))
    }

    @Test
    fun chatMessageOnTheSocketShowsOneNotificationOpeningTheChat() = runBlocking {
        signedIn(me)
        // The notification permission is granted first, so the service is able to post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        startAsApp(); connectPeer()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        chatFromPeer("m-2", "سلام دوباره")
        waitUntil { shadowOf(nm).allNotifications.any { it.channelId == "chat_messages_v2" } }
        // single fails on duplicates, so one chat frame must produce exactly one notification on
        // chat_messages_v2.
        val n = shadowOf(nm).allNotifications.single { it.channelId == "chat_messages_v2" }
        assertEquals("Ali", n.extras.getString("android.title"))
        assertEquals("سلام دوباره", n.extras.getString("android.text"))
        // Tapping must open ChatActivity with the peer's mobile, the sender name, and a uniqueId
        // of direct_chat_ plus the mobile, here direct_chat_9122000002.
        val tap = shadowOf(n.contentIntent).savedIntent
        assertEquals(ChatActivity::class.java.name, tap.component?.className)
        assertEquals(peer, tap.getStringExtra("usermobile"))
        assertEquals("Ali", tap.getStringExtra("username"))
        assertEquals("direct_chat_$peer", tap.getStringExtra("uniqueId"))
    }

    /**
     * Builds a RemoteMessage straight from a bundle of string pairs, the data map a push carries.
     */
    private fun push(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })

    @Test
    fun pushStartsTheSocketAndShowsDedupedChatNotificationUnlessInACall() {
        signedIn(me, start = false)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The service is created but never started; onMessageReceived and onNewToken are called on
        // it directly.
        val fcm = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A data-only chat push; the same pairs are reused below, with message_id swapped to p-0
        // for the in-call case.
        val chat = arrayOf("data_only" to "1", "type" to "chat_message", "message_id" to "p-1",
            "sender_mobile" to peer, "sender_name" to "Ali", "message" to "hi")

        CallService.currentCallId = "call-1"
        // While currentCallId is set, a push must still start WebSocketService but must post no
        // notification at all.
        fcm.onMessageReceived(push(*chat.map { if (it.first == "message_id") it.first to "p-0" else it }.toTypedArray()))
        assertEquals(WebSocketService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        CallService.currentCallId = null

        // The same push arrives twice with message_id p-1, and the repeat must not add a second
        // notification.
        fcm.onMessageReceived(push(*chat))
        fcm.onMessageReceived(push(*chat))
        val shown = shadowOf(nm).allNotifications.filter { it.channelId == "chat_messages_v2" }
        assertEquals(1, shown.size)
        assertEquals(peer, shadowOf(shown[0].contentIntent).savedIntent.getStringExtra("usermobile"))

        // A push with gcm.n notification keys and no chat type goes to default_channel and opens
        // MainActivity.
        fcm.onMessageReceived(push("gcm.n.e" to "1", "gcm.n.title" to "خبر", "gcm.n.body" to "متن"))
        val other = shadowOf(nm).allNotifications.single { it.channelId == "default_channel" }
        assertEquals(MainActivity::class.java.name, shadowOf(other.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun newPushTokenIsKept() {
        val fcm = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        fcm.onNewToken("tok-123")
        // The new token must be stored under fcm_token in the FirebaseTokenPref preferences.
        assertEquals("tok-123", app.getSharedPreferences("FirebaseTokenPref", Context.MODE_PRIVATE).getString("fcm_token", null))
    }

    @Test
    fun receiversUpdateTheirCachesFromSocketEvents() = runBlocking {
        signedIn(me)
        // Compose states the receivers write into, read back by the waits: the user list starts
        // with the peer offline and tick at 0.
        val users = mutableStateOf(listOf(UserInfo(name = "Ali", mobile = peer, isOnline = false, lastActivity = "")))
        val tick = mutableStateOf(0)
        val typing = mutableStateOf(false)
        val files = mutableStateOf(emptyList<FileTransferIndicators.Meta>())
        fun reg(r: android.content.BroadcastReceiver, action: String) =
            ContextCompat.registerReceiver(app, r, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
        // Registered as not exported, like the service's in-app broadcasts they listen for.
        reg(PresenceReceiver(users, tick), "net.evlania.dubaiapp.PRESENCE_UPDATE")
        reg(PresenceResetReceiver(), "net.evlania.dubaiapp.SOCKET_CONNECTED")
        reg(TypingReceiver(peer, typing), "net.evlania.dubaiapp.TYPING_STATUS")
        reg(FileIndicatorReceiver(peer, files), "net.evlania.dubaiapp.FILE_UPLOAD_ANNOUNCE")
        // A stale entry is planted before the service connects; the wait below expects it to be
        // gone once SOCKET_CONNECTED has reached PresenceResetReceiver.
        OnlineUsersCache.onlineUsers["stale"] = true

        startAsApp()
        waitUntil { "stale" !in OnlineUsersCache.onlineUsers }
        connectPeer()
        // The peer's presence must mark them online in the cache and in the users list, and raise
        // tick exactly once, to 1.
        waitUntil { OnlineUsersCache.onlineUsers[peer] == true && users.value.single().isOnline && tick.value == 1 }

        // Unlike the broadcast test's typing frame, this one has no senderMobile; TypingReceiver,
        // built for the peer, must still pick it up.
        peerSocket!!.send("""{"type":"typing","receiverMobile":"$me","isTyping":true}""")
        waitUntil { typing.value }
        peerSocket!!.send("""{"type":"file_upload_announce","receiverMobile":"$me","messageId":"f2","fileName":"b.zip"}""")
        waitUntil { files.value.any { it.fileName == "b.zip" } }

        // Closing the peer's socket must mark them offline in the cache and record a last-seen
        // entry for them.
        peerSocket!!.close(1000, null); peerSocket = null
        waitUntil { OnlineUsersCache.onlineUsers[peer] == false && OnlineUsersCache.lastSeenByMobile[peer] != null }
    }
}
