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
import androidx.compose.ui.test.performScrollTo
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
import stubs.server.lastCodeFor

/**
 * The start command (README): starts the stand-in server, launches the launcher activity
 * (SplashActivity) as the host does, follows the app to the screens it reaches (login, MainActivity,
 * Conversations and from there the home dashboard) and saves a PNG of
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

    private fun waitForText(text: String) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun nextActivity(): Intent {
        var next: Intent? = null
        compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); next = shadowOf(app).nextStartedActivity; next != null }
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
            // The code from the stand-in's log, a name and the terms: login opens MainActivity, which forwards to
            // Conversations (notifications allowed, as the host's prompt would).
            compose.onNode(hasSetTextAction() and hasText("Name")).performTextInput("Sara")
            compose.onNode(hasSetTextAction() and hasText("Verification Code")).performTextInput(StandInServer.lastCodeFor("09120000000")!!)
            compose.onNodeWithText("I accept the terms and conditions").performScrollTo().performClick()
            compose.onNodeWithText("Verify & Login").performScrollTo().performClick()
            shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
            val main = nextActivity()
            if (main.component?.className != MainActivity::class.java.name) return
            // MainActivity has no screen of its own here: it starts the socket and forwards, finishing itself.
            ActivityScenario.launch<MainActivity>(main)
            val conversations = runCatching { nextActivity() }.getOrNull() ?: return
            if (conversations.component?.className != ConversationsActivity::class.java.name) return
            val conversationsScreen = ActivityScenario.launch<ConversationsActivity>(conversations)
            waitForText("گفتگوها")
            save("conversations", conversationsScreen)
            // Its mini-apps entry opens MainActivity's home dashboard.
            compose.onNodeWithText("مینی\u200Cاَپ").performClick()
            val home = nextActivity()
            val homeScreen = ActivityScenario.launch<MainActivity>(home)
            waitForText("Dubai App")
            waitForText("تاکسی")
            compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); compose.onAllNodesWithText("0°C").fetchSemanticsNodes().isEmpty() }
            save("home", homeScreen)
        } finally {
            StandInServer.shutdown()
        }
    }
}
