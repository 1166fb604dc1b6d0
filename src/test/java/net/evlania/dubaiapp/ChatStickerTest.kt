/*
 * Tests the chat's sticker and GIF picker. A sticker from a pack that StandInServer serves is sent
 * as a message, and so is a GIF found by search. Without a session, both tabs show a sign-in
 * prompt and nothing is stored. The images are tiny PNGs made on the spot, and sent finds my
 * message by the scheme prefix of its text.
 */
package net.evlania.dubaiapp

import android.graphics.Bitmap
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.addGif
import stubs.server.addStickerPack

@RunWith(RobolectricTestRunner::class)
// A phone-sized screen: the default one leaves the message list no room under the sticker panel.
@Config(qualifiers = "w400dp-h900dp")
class ChatStickerTest : PeerChatScreen() {
    /**
     * Encodes an 8×8 bitmap filled with one ARGB color as a PNG, so each image is real and easy to
     * tell apart.
     */
    private fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * Returns the first of my messages among the newest 100 whose text starts with prefix, or null
     * until one arrives.
     */
    private fun sent(db: AppDatabase, prefix: String) = runBlocking {
        db.chatMessageDao().getChatMessagesPaged(peer, 100).first().firstOrNull { it.isFromMe && it.message.startsWith(prefix) }
    }

    @Test
    fun sendsAStickerFromTheServersPacksAndASearchedGif() {
        val db = signedIn(me)
        StandInServer.addStickerPack("cats", "گربه‌ها", mapOf("cat1.png" to png(0xFFFF0000.toInt())))
        StandInServer.addGif("g1", "dog happy", png(0xFF00FF00.toInt()))
        StandInServer.addGif("g2", "cat funny", png(0xFF0000FF.toInt()))
        ActivityScenario.launch<ChatActivity>(chatIntent(peer)).use {
            compose.onNodeWithContentDescription("استیکر").performClick()
            // Waits until the pack's tab, labelled with its title, has loaded from the server.
            compose.idleUntil { compose.onAllNodesWithContentDescription("گربه‌ها").fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodesWithContentDescription("استیکر")[0].performClick()
            waitUntil { sent(db, "sticker://") != null }
            assertEquals("sticker://cats/cat1.png", sent(db, "sticker://")!!.message)
            // Recently used, shown in the picker's third tab.
            assertEquals("sticker", runBlocking { db.recentMediaDao().getRecent(10) }.single().type)

            compose.onNodeWithText("GIF").performClick()
            // Both added GIFs show before any search.
            compose.idleUntil { compose.onAllNodesWithContentDescription("GIF").fetchSemanticsNodes().size == 2 }
            compose.onNode(hasSetTextAction() and androidx.compose.ui.test.hasText("جستجوی GIF")).performTextInput("cat")
            compose.onNodeWithText("جستجو").performClick()
            // Searching "cat" leaves one result: g2, whose text holds "cat funny", and not g1's
            // "dog happy".
            compose.idleUntil { compose.onAllNodesWithContentDescription("GIF").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithContentDescription("GIF").performClick()
            waitUntil { sent(db, "gif://") != null }
            assertEquals("gif://https://server-one.example/gifs/g2.gif", sent(db, "gif://")!!.message)
            // Both bubbles show in the chat.
            compose.idleUntil { compose.onAllNodesWithContentDescription("GIF").fetchSemanticsNodes().size == 2 }
        }
    }

    @Test
    fun pickerWithoutASessionAsksToSignInAndSendsNothing() {
        // token = false signs in without a session token, so the picker has nothing to fetch with.
        val db = signedIn(me, token = false)
        StandInServer.addStickerPack("cats", "گربه‌ها", mapOf("cat1.png" to png(0xFFFF0000.toInt())))
        val other = "9124000004"   // a chat of its own (the database outlives each test in this JVM)
        ActivityScenario.launch<ChatActivity>(chatIntent(other)).use {
            compose.onNodeWithContentDescription("استیکر").performClick()
            compose.showsText("ابتدا وارد اپ شوید")
            compose.onNodeWithText("GIF").performClick()
            compose.showsText("ابتدا وارد شوید")
            // Nothing was stored for that chat after visiting both tabs.
            assertTrue(runBlocking { db.chatMessageDao().getChatMessagesPaged(other, 100).first() }.isEmpty())
        }
    }
}
