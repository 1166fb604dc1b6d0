/*
 * Robolectric tests of what a chat with one person reaches beyond its messages: a per-chat
 * wallpaper, the contact's online status and blocking. The wallpaper can come from the built-in
 * list or from the gallery. The online status is the one StandInServer sees for a live socket.
 * Blocking is done from the user-info screen and undone from the blocked list. Each test signs in
 * as me with the PeerChatScreen helpers and drives Compose nodes by their visible Persian labels.
 * It then checks SharedPreferences, the Room contact row and StandInServer's records.
 * startedFromChat joins the chat to the next screen: it returns the intent the chat started for a
 * result, and the test launches that intent itself.
 */
package net.evlania.dubaiapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.blockedBy
import stubs.server.isConnected
import okhttp3.WebSocketListener
import stubs.server.registered
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class ChatPeopleTest : PeerChatScreen() {
    /** What the chat started for a result when [label] was tapped. */
    private fun startedFromChat(label: String): Intent {
        // Each call opens a fresh chat with peer; Robolectric records the activity the tap starts
        // for a result instead of running it.
        val chat = ActivityScenario.launch<ChatActivity>(chatIntent(peer))
        compose.onNodeWithText(label).performClick()
        var started: Intent? = null
        // The intent is read inside onActivity because the shadow belongs to that activity
        // instance; the !! on return fails the test if the tap started nothing.
        chat.onActivity { started = shadowOf(it).nextStartedActivityForResult.intent }
        chat.close()
        return started!!
    }

    @Test
    fun setsAPerChatWallpaperFromTheListOrTheGallery() {
        signedIn(me)
        val picker = startedFromChat("کاغذدیواری")
        // The picker's chat_id extra must equal resolveChatId for the pair, because
        // loadWallpaperChoice reads the saved choice under that same id.
        val chatId = resolveChatId(me, peer)
        assertEquals(chatId, picker.getStringExtra("chat_id"))
        val prefs = app.getSharedPreferences("chat_wallpapers", Context.MODE_PRIVATE)
        // Tapping the second built-in tile is stored as Default(1), so the stored index counts
        // from zero.
        ActivityScenario.launchActivityForResult<WallpaperPickerActivity>(picker).use { s ->
            compose.onNodeWithContentDescription("کاغذدیواری 2").performClick()
            assertEquals(Activity.RESULT_OK, s.result.resultCode)
        }
        assertEquals(WallpaperChoice.Default(1), loadWallpaperChoice(app, chatId))

        // 2048 bytes all set to 7, so the saved copy can be compared byte for byte afterwards.
        val photo = File(app.cacheDir, "wall.jpg").apply { writeBytes(ByteArray(2048) { 7 }) }
        ActivityScenario.launch<WallpaperPickerActivity>(picker).use { s ->
            compose.onNodeWithText("انتخاب از گالری").performClick()
            s.onActivity { a ->
                val pick = shadowOf(a).nextStartedActivityForResult
                // The gallery pick is answered by hand with a FileProvider content Uri for the
                // photo, the way a gallery app returns its result.
                shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                    Intent().setData(FileProvider.getUriForFile(app, "${app.packageName}.provider", photo)))
            }
            // The copy finishes in the background, so the test waits until some preference value
            // starts with file:, the form a file choice is stored in.
            waitUntil { prefs.all.values.any { it.toString().startsWith("file:") } }
        }
        val saved = loadWallpaperChoice(app, chatId) as WallpaperChoice.FileImage
        // The copy lives at filesDir/wallpapers/<chatId>.jpg, with each character other than
        // letters, digits, _ and - turned into _; for example, a:b becomes a_b.jpg.
        assertEquals(File(app.filesDir, "wallpapers/${chatId.replace(Regex("[^A-Za-z0-9_-]"), "_")}.jpg").absolutePath, saved.path)
        assertTrue(File(saved.path).readBytes().contentEquals(photo.readBytes()))
        // Another chat keeps none.
        assertEquals(WallpaperChoice.None, loadWallpaperChoice(app, resolveChatId(me, "9123000003")))
    }

    @Test
    fun theChatShowsTheContactOnlineAsTheServerSeesIt() {
        signedIn(me)
        StandInServer.registered(peer, "Ali")
        // A second client connects as peer with a token from StandInServer.signIn, so the server
        // counts peer as connected.
        val socket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://server-one.example/?token=${StandInServer.signIn(peer)}").build(), object : WebSocketListener() {})
        try {
            // The server must see the connection before the chat opens, so the online label
            // reflects a socket that already exists.
            waitUntil { StandInServer.isConnected(peer) }
            ActivityScenario.launch<ChatActivity>(chatIntent(peer)).use {
                compose.showsText("آنلاین")
            }
        } finally { socket.close(1000, null) }
    }

    @Test
    fun userInfoBlocksTheContactAndTheBlockedListUnblocks() {
        val db = signedIn(me)
        // Tapping the contact's name in the chat header starts UserInfoActivity with peer in the
        // mobile extra.
        val info = startedFromChat("Ali")
        assertEquals(UserInfoActivity::class.java.name, info.component!!.className)
        assertEquals(peer, info.getStringExtra("mobile"))
        ActivityScenario.launch<UserInfoActivity>(info).use {
            compose.onNodeWithText(peer).assertExists()
            compose.onNodeWithText("مسدود کردن").performClick()
            // The confirm button is matched only inside the dialog and only where it is clickable.
            compose.onNode(hasText("مسدود شود") and hasAnyAncestor(isDialog()) and hasClickAction()).performClick()
            compose.showsText("این مخاطب مسدود شده است")
        }
        // Blocking is recorded in two places: StandInServer lists peer as blocked by me, and the
        // local contact row is flagged.
        assertEquals(listOf(peer), StandInServer.blockedBy(me))
        assertTrue(runBlocking { db.contactDao().getContact(peer) }!!.isBlocked)
        // A chat opened afterwards shows the same blocked notice.
        ActivityScenario.launch<ChatActivity>(chatIntent(peer)).use {
            compose.showsText("این مخاطب مسدود شده است")
        }

        ActivityScenario.launch<BlockedUsersActivity>(Intent(app, BlockedUsersActivity::class.java)).use {
            compose.showsText("Ali")
            // Two nodes carry the unblock label: the row's button outside any dialog, then the
            // dialog's confirm. OnClick is sent as a semantics action rather than a touch.
            compose.onNode(hasText("رفع مسدودیت") and !hasAnyAncestor(isDialog())).performSemanticsAction(SemanticsActions.OnClick)
            compose.onNode(hasText("رفع مسدودیت") and hasAnyAncestor(isDialog()) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
            compose.showsText("هنوز کسی را مسدود نکرده‌اید")
        }
        // Unblocking clears both the server's list and the local flag.
        assertTrue(StandInServer.blockedBy(me).isEmpty())
        assertTrue(!runBlocking { db.contactDao().getContact(peer) }!!.isBlocked)
    }
}
