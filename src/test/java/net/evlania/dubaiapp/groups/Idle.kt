package net.evlania.dubaiapp.groups

/** Runs the main looper (where the screens' coroutines resume) until [check] holds. */
internal fun idleUntil(timeoutMs: Long = 60_000, check: () -> Boolean) = net.evlania.dubaiapp.waitUntil(timeoutMs, check)

/** The activity has finished (Robolectric keeps a finished activity alive until it is destroyed). */
internal fun androidx.test.core.app.ActivityScenario<*>.finished(): Boolean =
    state == androidx.lifecycle.Lifecycle.State.DESTROYED ||
        runCatching { var f = false; onActivity { f = it.isFinishing }; f }.getOrDefault(true)
