package net.evlania.dubaiapp.groups

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where the screens' coroutines resume) until [check] holds. */
internal fun idleUntil(timeoutMs: Long = 15_000, check: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(50)
    }
}
