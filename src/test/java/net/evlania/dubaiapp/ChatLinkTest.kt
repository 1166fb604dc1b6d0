/*
 * Opens a profile link of the form user_<mobile> through UserChatLinkActivity. With a session it
 * starts ChatActivity for that user as registered on the server. Without a token it starts
 * LoginActivity instead.
 */
package net.evlania.dubaiapp

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.registered

@RunWith(RobolectricTestRunner::class)
class ChatLinkTest : PeerChatScreen() {
    /**
     * Builds an explicit VIEW intent for the link activity, with the profile link as its data.
     */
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
            // The chat's unique id is direct_chat_ followed by the mobile.
            assertEquals("direct_chat_$peer", chat.getStringExtra("uniqueId"))
        }
    }

    @Test
    fun withoutASessionTheLinkAsksForLogin() {
        // Signs in without a stored token.
        signedIn(me, token = false)
        ActivityScenario.launch<UserChatLinkActivity>(link("user_$peer")).use {
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}
