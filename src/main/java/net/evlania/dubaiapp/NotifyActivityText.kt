/*
 * Forwards a single text string to the activity through the service's notification method when
 * invoked.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

class NotifyActivityText(
    private val service: WebSocketService,
    private val text: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        service.sendNotificationToActivity(text)
    }
}
