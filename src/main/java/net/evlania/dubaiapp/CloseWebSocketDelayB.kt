/*
 * Suspends the current coroutine for 100 milliseconds, then returns with no other effect.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.delay

suspend fun closeWebSocketDelayB() {
    delay(100L)
}
