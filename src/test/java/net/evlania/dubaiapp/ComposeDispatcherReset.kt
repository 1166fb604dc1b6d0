package net.evlania.dubaiapp

import android.os.Handler
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.concurrent.thread
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Test set-up: Robolectric drops the main looper's queue after each test and again while it sets up the
 * next one. A callback that Compose's AndroidUiDispatcher (one per JVM) had posted is lost with it while its
 * "scheduled" flag stays set, so the dispatcher posts nothing again and state written off the UI thread
 * never reaches the screen. Background work of the test before can post at any time around those resets,
 * so a watcher checks twice a second: a dispatch that stays scheduled with no callback in the queue gets
 * its callback posted again (a spare run only finds the queue empty).
 */
class ComposeDispatcherReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (watching) return
        watching = true
        val field = { name: String -> AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true } }
        val lazyMain = field("Main\$delegate").get(null) as Lazy<*>
        val handlerField = field("handler")
        val callbackField = field("dispatchCallback")
        val lockField = field("lock")
        val scheduledField = field("scheduledTrampolineDispatch")
        thread(isDaemon = true, name = "compose-dispatcher-watch") {
            var lostBefore = false
            while (true) {
                Thread.sleep(250)
                if (!lazyMain.isInitialized()) continue
                val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
                val handler = handlerField.get(dispatcher) as Handler
                val callback = callbackField.get(dispatcher) as Runnable
                synchronized(lockField.get(dispatcher)) {
                    // Seen twice in a row, so a run that is under way on the main thread is left to finish.
                    val lost = scheduledField.getBoolean(dispatcher) && !handler.hasCallbacks(callback)
                    if (lost && lostBefore) handler.post(callback)
                    lostBefore = lost && !lostBefore
                }
            }
        }
    }

    private companion object { @Volatile var watching = false }
}
