/*
 * Checks ImageViewerActivity's share path against StandInServer using native graphics, so real PNG
 * encoding and decoding run. A red 8×8 PNG is served as a directory image, and the viewer is
 * opened directly on its URL. The share menu item must then start a chooser that wraps an
 * image/png share. That share's caption contains QR, and its stream URI, under the app's provider
 * authority, must decode back to red pixels.
 */
package net.evlania.dubaiapp.orders

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import net.evlania.dubaiapp.ImageViewerActivity
import net.evlania.dubaiapp.ServerConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer
import stubs.server.putDirectoryImage

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageViewerTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After fun stop() = StandInServer.shutdown()

    @Test fun cardImageIsSharedAsPngWithItsCaption() {
        StandInServer.start()
        // Selects the server whose base URL is used to build the image URL below.
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        val bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
        // The PNG bytes are registered under card.png, the same name that ends the URL path.
        StandInServer.putDirectoryImage("card.png", ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        val url = ServerConfig.getBaseUrl(app) + "/Dubai/image/card.png"
        ActivityScenario.launch<ImageViewerActivity>(Intent(app, ImageViewerActivity::class.java).putExtra("directImageUrl", url)).use {
            compose.onNodeWithText("کارت صفحه اختصاصی").assertExists()
            compose.onNodeWithContentDescription("گزینه‌ها").performClick()
            compose.onNodeWithText("اشتراک‌گذاری").performClick()
            var chooser: Intent? = null
            // Polls for up to 20 seconds, idling the main looper and sleeping 50 ms on each turn
            // until a started activity shows up.
            val end = System.currentTimeMillis() + 20_000
            while (chooser == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); chooser = shadowOf(app).nextStartedActivity
            }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("image/png", share.type)
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("QR"))
            val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("net.evlania.dubaiapp.provider", uri.authority)
            // Reading the shared stream back through the content resolver and checking a middle
            // pixel shows the served image itself was shared.
            val shared = app.contentResolver.openInputStream(uri)!!.use { android.graphics.BitmapFactory.decodeStream(it) }
            assertEquals(android.graphics.Color.RED, shared.getPixel(3, 3))
        }
    }
}
