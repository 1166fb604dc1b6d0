/*
 * Runs StickerSync.sync twice for one signed-in profile. The first run has one pack on the server
 * and expects it downloaded under filesDir/Stickers. The second comes after a server restart, with
 * no pack listed, and expects the local folder removed.
 */
package net.evlania.dubaiapp

import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.UserProfileEntity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer
import stubs.server.addStickerPack
import stubs.server.signIn

@RunWith(RobolectricTestRunner::class)
class StickerSyncTest {
    @After fun stop() = StandInServer.shutdown()

    @Test
    fun syncDownloadsNewPacksAndDropsRemovedOnes() = runBlocking {
        StandInServer.start()
        val app = ApplicationProvider.getApplicationContext<DubaiApplication>()
        val db = AppDatabase.getInstance(app, "9121111111")
        db.userProfileDao().insertUserProfile(
            UserProfileEntity(name = "Me", mobile = "9121111111", avatarUri = null, token = StandInServer.signIn("9121111111"))
        )
        val png = byteArrayOf(1, 2, 3)
        StandInServer.addStickerPack("cats", "گربه‌ها", mapOf("a.png" to png))

        val first = StickerSync.sync(app, force = true)
        // A null error plus one added pack shows the first sync found and fetched the single pack
        // on the server.
        assertEquals(null, first.error)
        assertEquals(1, first.packsAdded)
        assertArrayEquals(png, File(app.filesDir, "Stickers/cats/a.png").readBytes())

        // After the restart the server no longer lists the pack, and the stored token is replaced
        // with a fresh signIn before syncing again.
        StandInServer.shutdown()
        StandInServer.start()
        StandInServer.signIn("9121111111").let { db.userProfileDao().updateToken(it) }
        val second = StickerSync.sync(app, force = true)
        assertEquals(1, second.packsRemoved)
        // packsRemoved counts the pack the server dropped, and its whole folder must be gone from
        // disk.
        assertEquals(false, File(app.filesDir, "Stickers/cats").exists())
    }
}
