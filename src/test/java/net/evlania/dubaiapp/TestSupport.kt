package net.evlania.dubaiapp

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.server.MusicRoutes
import stubs.server.StandInServer
import stubs.server.isConnected
import stubs.server.signIn

/**
 * The app signed in as [mobile] (the profile row login writes, named [name]) on the stand-in, which
 * is started first unless [start] is false; [token] false leaves the profile without a token.
 */
internal fun signedIn(mobile: String, name: String = "Me", token: Boolean = true, start: Boolean = true): AppDatabase = runBlocking {
    if (start) StandInServer.start()
    val app = ApplicationProvider.getApplicationContext<Application>()
    ServerConfig.setServer(app, ServerConfig.SERVER_IR)
    val db = AppDatabase.getInstance(app, mobile)
    db.userProfileDao().insertUserProfile(UserProfileEntity(name = name, mobile = mobile, avatarUri = null,
        token = if (token) StandInServer.signIn(mobile) else ""))
    db
}

/** Runs the main looper (where the screens' coroutines resume) until [check] holds. */
internal fun waitUntil(timeoutMs: Long = 60_000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(50)
    }
}

/** Compose's wait (60 s) that runs the main looper on each poll, until [check] holds. */
internal fun ComposeTestRule.idleUntil(check: () -> Boolean) =
    this.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

/** Waits until a node with exactly [text] is on screen. */
internal fun ComposeTestRule.showsText(text: String) = idleUntil { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** The direct chat with [mobile] (named [name]) as the app opens it. */
internal fun chatIntent(mobile: String, name: String = "Ali") = Intent(ApplicationProvider.getApplicationContext(), ChatActivity::class.java)
    .putExtra("username", name).putExtra("usermobile", mobile).putExtra("uniqueId", "direct_chat_$mobile")

/** [bytes] in a file [name], as another app hands it over (a content uri of the app's FileProvider). */
internal fun shared(name: String, bytes: ByteArray): Uri {
    val app = ApplicationProvider.getApplicationContext<Application>()
    return FileProvider.getUriForFile(app, "${app.packageName}.provider", File(app.cacheDir, name).apply { writeBytes(bytes) })
}

/** A screen test as [me], with [ali] as the other user, against the stand-in (stopped after each test). */
abstract class SignedInScreen {
    @get:Rule val compose = createEmptyComposeRule()
    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected val me = "9121000001"
    protected val ali = "9122000002"

    @After fun stopStandIn() = StandInServer.shutdown()

    protected open fun signedIn(): AppDatabase = net.evlania.dubaiapp.signedIn(me)

    protected fun showsText(text: String) = compose.showsText(text)
}

/** A music test: the stand-in as the app's server, and MusicService running where the host binds the player to it. */
abstract class MusicScreen {
    @get:Rule val compose = createEmptyComposeRule()
    protected val app: DubaiApplication = ApplicationProvider.getApplicationContext()
    protected lateinit var service: ServiceController<MusicService>

    @Before fun startMusic() {
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        service = Robolectric.buildService(MusicService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MusicService::class.java), service.get().onBind(Intent()))
    }

    @After fun stopMusic() {
        service.destroy()
        StandInServer.shutdown()
    }

    /** Adds [title] to the library and plays it from the player's list; returns the playing service. */
    protected fun playSong(title: String): MusicService {
        MusicRoutes.addSong(title, "خواننده ر")
        val screen = ActivityScenario.launch<MusicPlayerActivity>(Intent(app, MusicPlayerActivity::class.java))
        // The list may show from Room's cache before the service is bound.
        var bound = false
        compose.idleUntil { screen.onActivity { bound = it.musicService != null }; bound && compose.onAllNodes(hasText(title)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(title).performClick()
        val player = service.get()
        compose.idleUntil { player.isPlaying() && player.getCurrentSongTitle() == title }
        return player
    }
}

/** A chat test as [me] with [peer]; [online] brings both onto the stand-in's socket. The stand-in (and sockets) stop after each test. */
abstract class PeerChatScreen {
    @get:Rule val compose = createEmptyComposeRule()
    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected val me = "9121000001"
    protected val peer = "9122000002"
    protected val online = BothOnline(me, peer)

    @After fun stopOnline() = online.stop()

    /** The chat that the conversation list ([list]) opens when the user taps the row showing [row]. */
    protected fun chatFromList(row: String, list: Intent = Intent(app, ConversationsActivity::class.java)): Intent {
        ActivityScenario.launch<ConversationsActivity>(list).use {
            compose.showsText(row)
            compose.onNodeWithText(row).performClick()
        }
        return shadowOf(app).nextStartedActivity
    }
}

/** [me] signed in with the app's socket service up, and [peer] connected on the stand-in's socket; what [peer] gets lands in [fromPeer]. */
class BothOnline(private val me: String, private val peer: String) {
    private var service: ServiceController<WebSocketService>? = null
    private var peerSocket: WebSocket? = null
    val fromPeer = CopyOnWriteArrayList<String>()

    fun start(): AppDatabase {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val db = signedIn(me)
        WebSocketService.startService(app)
        service = Robolectric.buildService(WebSocketService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil { StandInServer.isConnected(me) && WebSocketService.isAuthenticated() }
        peerSocket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(peer)}").build(),
            object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { fromPeer.add(text) } })
        waitUntil { StandInServer.isConnected(peer) }
        return db
    }

    /** The first uploaded file's chat message (one that carries a sha256) that [peer] got from me. */
    fun sentFile(): JSONObject {
        fun isUploadedFile(text: String) = JSONObject(text).let { it.optString("type") == "chat_message" && it.optString("message").contains("\"sha256\":\"") }
        waitUntil { fromPeer.any(::isUploadedFile) }
        return JSONObject(fromPeer.first(::isUploadedFile))
    }

    /** [peer] sends [content] as chat message [messageId] to me, or to [receiver] in the group, channel or class [adId]. */
    fun peerSends(content: String, messageId: String, receiver: String = me, adId: String = "") {
        peerSocket!!.send(JSONObject().put("type", "chat_message").put("messageId", messageId).put("receiver", receiver).put("adId", adId)
            .put("senderName", "Ali").put("message", content).put("timestamp", System.currentTimeMillis()).toString())
    }

    fun stop() {
        peerSocket?.close(1000, null)
        service?.destroy()
        StandInServer.shutdown()
    }
}
