/*
 * Sends a handoff command for the order to the server, then stores the given text as a local chat
 * message from the restaurant to the customer. The message is stored only after the network call
 * returns.
 */
package net.evlania.dubaiapp

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.OrderInfo
import net.evlania.dubaiapp.network.NetworkService

suspend fun sendHandoffMessage(order: OrderInfo, messageText: String, context: Context) {
    NetworkService.commandOrder(order.invoiceNumber, "HANDOFF")

    val message = ChatMessageEntity(
        senderUniqueId = order.restaurantUniqueId,
        senderName = "تحویل به پیک - ${order.restaurantName}",
        content = messageText,
        messageType = "",
        recipientId = order.customerUsername,
        customerMobile = order.customerMobile,
        restaurantMobile = order.restaurantMobile,
        customerUserId = resolveChatId(order.customerMobile, order.restaurantMobile),
        message = messageText,
        isMe = true,
        timestamp = System.currentTimeMillis(),
        status = 3
    )

    AppDatabase.getInstance(context).chatMessageDao().insertMessage(message)
}
