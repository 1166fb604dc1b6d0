/*
 * Forwards each emitted connectivity boolean to the service's connection notification update,
 * discarding any exception that update throws.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.flow.FlowCollector

// ======== مانیتورینگ اتصال شبکه
    internal class ConnectionNotificationUpdater(private val service: WebSocketService) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            try { service.updateConnectionNotification(value) } catch (_: Exception) {}
        }
    }
