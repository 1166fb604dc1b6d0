package net.evlania.dubaiapp

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer

/**
 * The start command (README): starts the stand-in server, launches the launcher activity
 * (SplashActivity) as the host does, follows the app to the screens it reaches and saves a PNG of
 * each under target/screens/. Runs only with -Dstart.app=true; otherwise it returns at once.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val dir = File("target/screens").apply { mkdirs() }
    private var count = 0

    private fun save(name: String, scenario: ActivityScenario<*>) {
        val file = File(dir, "%02d-%s.png".format(++count, name))
        val bitmap = try {
            compose.onRoot().captureToImage().asAndroidBitmap()
        } catch (e: Throwable) {
            // A screen that never goes idle (the splash runs its timers): draw its window instead.
            var drawn: Bitmap? = null
            scenario.onActivity { a ->
                val v = a.window.decorView
                drawn = Bitmap.createBitmap(maxOf(v.width, 1), maxOf(v.height, 1), Bitmap.Config.ARGB_8888)
                v.draw(android.graphics.Canvas(drawn!!))
            }
            drawn!!
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screen saved: ${file.absolutePath}")
    }

    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun nextActivity(): Intent {
        var next: Intent? = null
        compose.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); next = shadowOf(app).nextStartedActivity; next != null }
        println("[start] the app starts ${next!!.component?.className}")
        return next!!
    }

    @Test fun run() {
        if (System.getProperty("start.app") != "true") return
        StandInServer.start()
        ServerConfig.setServer(app, ServerConfig.SERVER_IR)
        try {
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
            val splash = ActivityScenario.launch<SplashActivity>(launcher)
            save("splash", splash)
            val login = nextActivity()
            if (login.component?.className != LoginActivity::class.java.name) return
            val loginScreen = ActivityScenario.launch<LoginActivity>(login)
            waitForText("ارسال کد تایید")
            save("login", loginScreen)
            compose.onNode(hasSetTextAction() and hasText("شماره موبایل")).performTextInput("09120000000")
            compose.onNodeWithText("ارسال کد تایید").performClick()
            waitForText("Verify & Login")
            save("verification", loginScreen)
        } finally {
            StandInServer.shutdown()
        }
    }
}
