package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.compose.runtime.State

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import net.evlania.dubaiapp.data.model.OrderEntity
import net.evlania.dubaiapp.service.ZipService

/**
 * Archives the cart as zipped JSON, stores the invoice as a sent chat message, then opens
 * ChatActivity for the seller. Any exception is logged and shown as an error, never rethrown.
 */
suspend fun sendOrderToChat(
    orders: State<List<OrderEntity>>,
    context: Context,
    firstOrder: OrderEntity,
    invoiceText: String,
    db: AppDatabase
) {
    try {
        // Reads the current snapshot of the state; later changes to the list are not archived.
        val jsonString = createOrderJson(orders.value, context)
        val zipData = ZipService.zipInMemory(jsonString.toByteArray(), "order.json")

        // If the archive write throws, no chat message is inserted and the chat is not opened.
        withContext(Dispatchers.IO) {
            saveOrderArchive(db, firstOrder, context, zipData)
        }

        val savedMessage = ChatMessageEntity(
            restaurantUniqueId = firstOrder.restaurantUniqueId,
            title = "سفارش جدید",
            description = invoiceText,
            imageUri = "",
            receiverId = firstOrder.sellerUsername,
            isRead = false,
            senderId = firstOrder.sellerMobile,
            userMobile = firstOrder.sellerMobile,
            message = invoiceText,
            isSent = true,
            timestamp = System.currentTimeMillis(),
            status = 0,
            replyToId = null,
            fileUri = null,
            fileName = null,
            fileType = null,
            fileSize = null
        )
        db.chatMessageDao().insertMessage(savedMessage)

        val intent = Intent(context, ChatActivity::class.java).apply {
            putExtra("username", firstOrder.sellerUsername)
            putExtra("usermobile", firstOrder.sellerMobile)
            putExtra("uniqueId", firstOrder.restaurantUniqueId)
            putExtra("invoiceNumber", firstOrder.invoiceNumber)
            putExtra("title", "سفارش جدید")
            putExtra("description", invoiceText)
        }
        context.startActivity(intent)

    } catch (e: Exception) {
        Log.e("ShoppingCart", "Error: ${e.message}", e)
        // The error UI is shown on Main because the caller's dispatcher is not known here.
        withContext(Dispatchers.Main) {
            showOrderSendError(context)
        }
    }
}

/**
 * Replaces each Persian digit with its ASCII digit and keeps every other character, e.g. "۱۲۵"
 * becomes "125".
 */
private fun convertPersianNumbersToEnglish(input: String): String {
    val persianDigits = listOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
    val englishDigits = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')

    var output = input
    for (i in persianDigits.indices) {
        output = output.replace(persianDigits[i], englishDigits[i])
    }
    return output
}

private fun formatFileName(text: String): String {
    // Slash, space and colon each become a hyphen, e.g. "12/05 10:30" becomes "12-05-10-30".
    return text.replace("/", "-").replace(" ", "-").replace(":", "-")
}
