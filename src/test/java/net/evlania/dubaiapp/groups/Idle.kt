package net.evlania.dubaiapp.groups

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where the screens' coroutines resume) until [check] holds. */
internal fun idleUntil(timeoutMs: Long = 60_000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(50)
    }
}

/** The activity has finished (Robolectric keeps a finished activity alive until it is destroyed). */
internal fun androidx.test.core.app.ActivityScenario<*>.finished(): Boolean =
    state == androidx.lifecycle.Lifecycle.State.DESTROYED ||
        runCatching { var f = false; onActivity { f = it.isFinishing }; f }.getOrDefault(true)
