/*
 * Checks the cleanup DubaiApplication.onCreate runs on a user's database at start-up. The test
 * fills the database straight through the DAOs with one normal contact and message and one '#club'
 * contact and message, then calls onCreate by hand. Afterwards the '#club' contact must be gone
 * while the other contact stays. The normal message must gain a chatId, while the group message
 * keeps an empty one. The backfill finishes after onCreate returns, so the test polls before
 * asserting.
 */
package net.evlania.dubaiapp

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.ContactEntity
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DubaiApplicationTest {

    /**
     * Every message starts with an empty chatId, so each one is a candidate for the backfill.
     */
    private fun message(adId: String, peer: String) = ChatMessageEntity(
        adId = adId, adTitle = "", adDescription = "", adCoverPath = "", senderName = "Ali",
        senderMobile = peer, message = "salam", isFromMe = false, conversationMobile = peer, chatId = ""
    )

    @Test
    fun startUpRemovesContaminatedContactsAndBackfillsChatIds() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
        // The database is opened for this mobile, and the profile below records the same mobile as
        // the signed-in user.
        val db = AppDatabase.getInstance(app, "9121111111")
        db.userProfileDao().insertUserProfile(UserProfileEntity(name = "Me", mobile = "9121111111", avatarUri = null))
        db.contactDao().upsertContact(ContactEntity(mobile = "9122222222", firstName = "Sara"))
        db.contactDao().upsertContact(ContactEntity(mobile = "#club", firstName = "Club"))
        db.chatMessageDao().insertMessageRaw(message("", "9122222222"))
        db.chatMessageDao().insertMessageRaw(message("#club", "#club"))

        app.onCreate()

        val dao = db.chatMessageDao()
        // Polls up to 100 times, 50 ms apart (about five seconds), until at most one message still
        // has an empty chatId.
        repeat(100) { if (dao.getMessagesWithEmptyChatId().size > 1) Thread.sleep(50) }
        val left = dao.getMessagesWithEmptyChatId()
        assertEquals("a group message keeps its empty chatId", listOf("#club"), left.map { it.adId })
        // The built id here joins the user's mobile and the peer's with an underscore:
        // 9121111111_9122222222.
        assertTrue(dao.getMobilesForChatId("9121111111_9122222222").contains("9122222222"))
        assertNull(db.contactDao().getContact("#club"))
        assertEquals("Sara", db.contactDao().getContact("9122222222")?.firstName)
    }
}
