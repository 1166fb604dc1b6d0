/*
 * After delayMs, drops foreground state and its notification, then stops the service.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.delay

internal suspend fun CallService.delayedStopSelf(delayMs: Long) {
    delay(delayMs)
    stopForeground(true)
    stopSelf()
}
