/*
 * Checks ServerConfig's stored server choice under Robolectric. setServer persists SERVER_IR or
 * SERVER_NET and returns whether the choice changed, and getWssUrl and fixUrl both follow
 * whichever choice is stored.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerConfigTest {
    /**
     * Both tests use the one application context, so each sets the server itself before asserting
     * rather than relying on what the other left.
     */
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun serverChoiceIsStoredAndPicksItsSocket() {
        // Starting from SERVER_IR makes the following switch to SERVER_NET a real change, so
        // setServer has to return true there.
        ServerConfig.setServer(ctx, ServerConfig.SERVER_IR)
        assertEquals(ServerConfig.WSS_IR, ServerConfig.getWssUrl(ctx))
        assertTrue(ServerConfig.setServer(ctx, ServerConfig.SERVER_NET))
        assertTrue(ServerConfig.isServerSelected(ctx))
        assertFalse("the same choice again changes nothing", ServerConfig.setServer(ctx, ServerConfig.SERVER_NET))
        assertEquals(ServerConfig.WSS_NET, ServerConfig.getWssUrl(ctx))
    }

    @Test
    fun fixUrlMovesOldLinksToTheChosenServer() {
        ServerConfig.setServer(ctx, ServerConfig.SERVER_IR)
        // fixUrl keeps the path and swaps only the host, so a link on the other server is
        // rewritten to the selected one in either direction.
        assertEquals("https://server-one.example/Dubai/a.jpg", ServerConfig.fixUrl(ctx, "https://server-two.example/Dubai/a.jpg"))
        ServerConfig.setServer(ctx, ServerConfig.SERVER_NET)
        assertEquals("https://server-two.example/Dubai/a.jpg", ServerConfig.fixUrl(ctx, "https://server-one.example/Dubai/a.jpg"))
    }
}
