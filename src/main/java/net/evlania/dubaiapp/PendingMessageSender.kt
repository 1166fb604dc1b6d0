/*
 * Collects lists of pending chat messages and sends each one through the service.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.flow.FlowCollector

import net.evlania.dubaiapp.data.model.ChatMessageEntity

// ======== مانیتورینگ پیام‌های pending
    internal class PendingMessageSender(private val service: WebSocketService) : FlowCollector<List<ChatMessageEntity>> {
        override suspend fun emit(pendingMessages: List<ChatMessageEntity>) {
            for (message in pendingMessages) {
                // The socket is rechecked for every message, so if the connection drops partway
                // through a list, the remaining messages are skipped.
                if (service.webSocket != null && service.isSocketActive) service.sendMessage(message)
            }
        }
    }
