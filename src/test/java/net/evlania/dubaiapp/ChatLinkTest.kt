package net.evlania.dubaiapp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import stubs.server.blockedBy
import stubs.server.registered
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class ChatLinkTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val peer = "9122000002"

    @After fun stop() = StandInServer.shutdown()

    private fun signedIn(token: Boolean = true): AppDatabase = runBlocking {
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        val db = AppDatabase.getInstance(app, me)
        db.userProfileDao().insertUserProfile(UserProfileEntity(name = "Me", mobile = me, avatarUri = null,
            token = if (token) StandInServer.signIn(me) else ""))
        db
    }

    private fun waitUntil(timeoutMs: Long = 60_000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(50)
        }
    }

    private fun link(name: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://server-one.example/$name"), app, UserChatLinkActivity::class.java)

    @Test
    fun aPublicProfileLinkOpensTheChatWithThatUser() {
        signedIn()
        StandInServer.start()
        StandInServer.registered(peer, "Sara")
        ActivityScenario.launch<UserChatLinkActivity>(link("user_$peer")).use {
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            val chat = shadowOf(app).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, chat.component!!.className)
            assertEquals("Sara", chat.getStringExtra("username")); assertEquals(peer, chat.getStringExtra("usermobile"))
            assertEquals("direct_chat_$peer", chat.getStringExtra("uniqueId"))
        }
    }

    @Test
    fun withoutASessionTheLinkAsksForLogin() {
        signedIn(token = false)
        StandInServer.start()
        ActivityScenario.launch<UserChatLinkActivity>(link("user_$peer")).use {
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}
