package net.evlania.dubaiapp

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.registered

@RunWith(RobolectricTestRunner::class)
class ChatLinkTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val me = "9121000001"
    private val peer = "9122000002"

    @After fun stop() = StandInServer.shutdown()

    private fun link(name: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://server-one.example/$name"), app, UserChatLinkActivity::class.java)

    @Test
    fun aPublicProfileLinkOpensTheChatWithThatUser() {
        signedIn(me)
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
        signedIn(me, token = false)
        ActivityScenario.launch<UserChatLinkActivity>(link("user_$peer")).use {
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}
