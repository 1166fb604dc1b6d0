/*
 * Drives the shared code with no activity. The login test runs the send-code, wrong-code and
 * right-code sequence against StandInServer, then checks the reply for a blocked number. The store
 * test builds the database through DatabaseDriverFactory, inserts rows, marks them read and reads
 * them back.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.shared.DatabaseDriverFactory
import net.evlania.dubaiapp.shared.ServerUrls
import net.evlania.dubaiapp.shared.auth.AuthRepository
import net.evlania.dubaiapp.shared.createDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.block
import stubs.server.lastCodeFor

/** shared/: the ktor login client and the SQLDelight chat store, which nothing outside shared/ uses yet. */
@RunWith(RobolectricTestRunner::class)
class SharedModuleTest {
    /**
     * Runs after every test, including the store test, which never starts the server.
     */
    @After fun stop() = StandInServer.shutdown()

    @Test
    fun authRepositoryLogsInAndSeesABlockedNumber() = runBlocking {
        StandInServer.start()
        val repo = AuthRepository(ServerUrls.SERVER_NET)
        assertTrue(repo.sendCode("9123334444").success)
        // A wrong code has to fail before the right one is tried; lastCodeFor reads back the code
        // the server issued for this number, and the !! relies on sendCode above having reached
        // it.
        assertFalse(repo.verifyCode("9123334444", "000000").success)
        val ok = repo.verifyCode("9123334444", StandInServer.lastCodeFor("9123334444")!!)
        assertTrue(ok.success && ok.token.isNotEmpty() && ok.isNewUser)
        // The second number is blocked before its first sendCode, so the refusal has to arrive as
        // isBlocked with the reason text rather than as a plain failure.
        StandInServer.block("9125556666", "spam")
        val blocked = repo.sendCode("9125556666")
        assertTrue(blocked.isBlocked && blocked.blockReason.contains("spam"))
        repo.close()
    }

    @Test
    fun sqlDelightStoreKeepsAConversationAndMarksItRead() {
        val db = createDatabase(DatabaseDriverFactory(ApplicationProvider.getApplicationContext<Context>()))
        val q = db.chatMessageQueries
        // Both messages go into one conversation; the same number fills both number columns, and
        // the arguments after the text are left at zero or null.
        for ((id, text) in listOf("m1" to "سلام", "m2" to "خوبی؟")) {
            q.insertMessage(id, "", "", "Sara", "9122222222", "9122222222", text, 0, 0, System.currentTimeMillis(), 0,
                null, null, 0, 0, null, null, null, null)
        }
        q.markAsRead("9122222222")
        val conv = q.getConversation("9122222222").executeAsList()
        // The ids are sorted because the query's order is not under test; every row must then have
        // isRead set to 1 by markAsRead on that number.
        assertEquals(listOf("m1", "m2"), conv.map { it.messageId }.sorted())
        assertTrue(conv.all { it.isRead == 1L })
    }
}
