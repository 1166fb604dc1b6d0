/*
 * Rejects an order in a fixed order of steps. It sends a reject command with the reason to the
 * server, stores a rejected status row for the invoice, resets the screen's progress, timer,
 * button and dialog states, and finally stores a chat message to the customer. The network call
 * comes first, so if it throws, nothing is stored and no state changes. The caller owns the DAO
 * and the state holders, and this function writes to them directly.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.dao.OrderStatusDao
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.OrderInfo
import net.evlania.dubaiapp.data.model.OrderStatusEntity
import net.evlania.dubaiapp.network.NetworkService

suspend fun rejectOrder(
    order: OrderInfo,
    orderStatusDao: OrderStatusDao,
    context: Context,
    rejectReason: MutableState<String>,
    currentProgress: MutableState<Float>,
    currentStep: MutableState<String>,
    isTimerRunning: MutableState<Boolean>,
    isRejectButtonEnabled: MutableState<Boolean>,
    isConfirmButtonEnabled: MutableState<Boolean>,
    showRejectDialog: MutableState<Boolean>
) {
    // The reason is read from its holder when the function runs, and an empty reason is sent as
    // is.
    NetworkService.commandOrder(order.invoiceNumber, "REJECT", rejectReason.value)
    // The stored row uses the same step label and zero progress as the UI states set below, with
    // both buttons disabled.
    val rejectedOrder = OrderStatusEntity(
        invoiceNumber = order.invoiceNumber,
        businessType = order.businessType,
        restaurantName = order.restaurantName,
        restaurantUniqueId = order.restaurantUniqueId,
        totalPrice = order.totalAmount,
        orderCustomDate = order.orderDate,
        orderCustomTime = order.orderTime,
        currentStep = "رد شده",
        currentProgress = 0f,
        isConfirmEnabled = false,
        isRejectEnabled = false
    )
    orderStatusDao.insertOrderStatus(rejectedOrder)

    // The UI states change only after the status row has been inserted, and the dialog is closed
    // last.
    currentProgress.value = 0f
    currentStep.value = "رد شده"
    isTimerRunning.value = false
    isRejectButtonEnabled.value = false
    isConfirmButtonEnabled.value = false
    showRejectDialog.value = false

    // trimIndent removes the shared leading indentation, and the blank lines set the reason apart
    // from the closing line.
    val rejectMessageText = """
                سفارش شما از ${order.restaurantName} با شماره ${order.invoiceNumber} متأسفانه امکان پذیر نیست.
                
                دلیل: ${rejectReason.value}
                
                با پوزش فراوان از شما
            """.trimIndent()

    val rejectMessage = ChatMessageEntity(
        adId = order.restaurantUniqueId,
        adTitle = "رد سفارش - ${order.restaurantName}",
        adDescription = "",
        adCoverPath = "",
        senderName = order.customerUsername,
        senderMobile = order.customerMobile,
        chatId = resolveChatId(order.customerMobile, order.restaurantMobile),
        message = rejectMessageText,
        isFromMe = true,
        timestamp = System.currentTimeMillis(),
        messageStatus = ChatMessageEntity.MESSAGE_STATUS_DELIVERED
    )

    // The message is written to the local chat table only and is stamped as delivered.
    AppDatabase.getInstance(context).chatMessageDao().insertMessage(rejectMessage)
}
