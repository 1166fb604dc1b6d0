package net.evlania.dubaiapp

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Test set-up: between two tests Robolectric drops the main looper's queue. A callback that Compose's
 * AndroidUiDispatcher (one per JVM) had posted is lost with it while its "scheduled" flags stay set, so
 * the dispatcher posts nothing again and state written off the UI thread never reaches the next test's
 * screen. Before each test (just ahead of that reset) its queue is run, as the lost callback would have, and its
 * flags are cleared, so its next dispatch posts anew.
 */
class ComposeDispatcherReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val lazyMain = AndroidUiDispatcher::class.java.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        if (!lazyMain.isInitialized()) return
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        val field = { name: String -> AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true } }
        synchronized(field("lock").get(dispatcher)) { field("scheduledFrameDispatch").setBoolean(dispatcher, false) }
        // Runs what the lost callback would have run (Compose's snapshot notifier among it), and clears the flag.
        // A task that throws is dropped (each run takes its task off the queue first) and the rest run on.
        val perform = AndroidUiDispatcher::class.java.getDeclaredMethod("performTrampolineDispatch").apply { isAccessible = true }
        while (runCatching { perform.invoke(dispatcher) }.isFailure) Unit
    }
}
