/*
 * Confirms an order by sending a CONFIRM command to the server, then saving a confirmed status
 * row, updating the screen's Compose state, ringing a bell and storing a confirmation message in
 * the local chat history. The caller passes its MutableState holders so this suspend function can
 * update them directly. Steps run strictly in order, so if any call throws, none of the later
 * steps run.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.OrderInfo
import net.evlania.dubaiapp.data.model.OrderStatusEntity
import net.evlania.dubaiapp.network.NetworkService

suspend fun confirmOrder(
    order: OrderInfo,
    context: Context,
    confirmDuration: Int,
    currentStep: MutableState<String>,
    elapsedTimeInStep: MutableState<Int>,
    isTimerRunning: MutableState<Boolean>,
    isRejectButtonEnabled: MutableState<Boolean>,
    isConfirmButtonEnabled: MutableState<Boolean>,
    showConfirmDialog: MutableState<Boolean>
) {
    // The command goes out first with a null third argument, and local state changes only after it
    // returns.
    NetworkService.commandOrder(order.invoiceNumber, "CONFIRM", null)

    // The saved row mirrors the UI values set below: reject and confirm disabled, pickup enabled,
    // progress zero and the step timer restarted at zero.
    val confirmedStatus = OrderStatusEntity(
        invoiceNumber = order.invoiceNumber,
        businessType = order.businessType,
        restaurantName = order.restaurantName,
        restaurantUniqueId = order.restaurantUniqueId,
        totalPrice = order.totalAmount,
        orderCustomDate = order.orderDate,
        orderCustomTime = order.orderTime,
        currentStep = "تایید شده",
        currentProgress = 0.0f,
        isRejectEnabled = false,
        isConfirmEnabled = false,
        isPickupEnabled = true,
        isTimerRunning = true,
        elapsedTimeInStep = 0
    )
    val dao = AppDatabase.getInstance(context).orderStatusDao()
    dao.insertOrderStatus(confirmedStatus)

    // Update UI state
    currentStep.value = "تایید شده"
    // Resetting elapsed time while setting the timer running restarts timing for the new step from
    // zero.
    elapsedTimeInStep.value = 0
    isTimerRunning.value = true
    isRejectButtonEnabled.value = false
    isConfirmButtonEnabled.value = false
    showConfirmDialog.value = false

    // Play notification sound
    SoundManager(context).playBellSound()

    // Store confirmation message in the local chat history with the customer
    val confirmMessage = """
                سفارش شما از ${order.restaurantName} با شماره ${order.invoiceNumber} با موفقیت تایید شد.
                
                سفارش شما در حال آماده‌سازی می‌باشد.
                زمان تقریبی آماده‌سازی: ${confirmDuration / 60} دقیقه
                
                با تشکر از انتخاب ${order.restaurantName}
            """.trimIndent()

    // The message text above uses integer division, so a confirmDuration of 150 shows 2. The
    // message is stored as sent by this side, already read and delivered, with the chat id built
    // from both mobile numbers.
    val chatMessage = ChatMessageEntity(
        adId = order.restaurantUniqueId,
        adTitle = "تایید سفارش - ${order.restaurantName}",
        adDescription = "",
        adCoverPath = "",
        senderName = order.customerUsername,
        senderMobile = order.customerMobile,
        chatId = resolveChatId(order.customerMobile, order.restaurantMobile),
        message = confirmMessage,
        isFromMe = true,
        isRead = true,
        timestamp = System.currentTimeMillis(),
        messageStatus = ChatMessageEntity.MESSAGE_STATUS_DELIVERED
    )

    // A second DAO is taken from the same database accessor, after the status row has been
    // written.
    val chatDao = AppDatabase.getInstance(context).chatMessageDao()
    chatDao.insertMessage(chatMessage)
}
