/*
 * Packs the cart's orders into a zipped JSON file and hands it to the upload step. It then saves
 * the invoice text as an outgoing chat message and opens the chat screen for that seller. Seller,
 * restaurant and invoice details come from the first order, while the JSON lists every order. Any
 * exception stops the remaining steps, is logged and shows an error on the main thread.
 */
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

suspend fun sendOrderToChat(
    orders: State<List<OrderEntity>>,
    context: Context,
    firstOrder: OrderEntity,
    invoiceText: String,
    db: AppDatabase
) {
    // The steps run in order, so a failed JSON build or upload leaves no saved message and never
    // opens the chat.
    try {
        // The state is read once here, so later changes to the list do not reach this order file.
        val jsonString = createOrderJson(orders.value, context)
        val zipData = ZipService.zipInMemory(jsonString.toByteArray(), "order.json")

        withContext(Dispatchers.IO) {
            uploadOrderArchive(db, firstOrder, context, zipData)
        }

        // The message is stored with the saved status and marked as sent by this user, with the
        // seller's mobile used as both sender and conversation.
        val savedMessage = ChatMessageEntity(
            adId = firstOrder.restaurantUniqueId,
            adTitle = "سفارش جدید",
            adDescription = invoiceText,
            adCoverPath = "",
            senderName = firstOrder.sellerUsername,
            isRead = false,
            senderMobile = firstOrder.sellerMobile,
            conversationMobile = firstOrder.sellerMobile,
            message = invoiceText,
            isFromMe = true,
            timestamp = System.currentTimeMillis(),
            messageStatus = ChatMessageEntity.MESSAGE_STATUS_SAVED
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
        // The failure may have happened while switched to another dispatcher, so the error UI is
        // moved to the main thread.
        withContext(Dispatchers.Main) {
            showSendOrderError(context)
        }
    }
}

internal fun convertPersianNumbersToEnglish(input: String): String {
    val persianDigits = listOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
    val englishDigits = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')

    var output = input
    // Each Persian digit is replaced by the Latin digit at the same index, and other characters
    // stay as they are; for example "۱۲۳" becomes "123".
    for (i in persianDigits.indices) {
        output = output.replace(persianDigits[i], englishDigits[i])
    }
    return output
}

internal fun formatFileName(text: String): String {
    // Slashes, spaces and colons each become a hyphen, so "a/b c:d" turns into "a-b-c-d".
    return text.replace("/", "-").replace(" ", "-").replace(":", "-")
}

/**
 * The cart rows as the order file's JSON: the invoice, the seller, the buyer's mobile and the items.
 */
internal suspend fun createOrderJson(orders: List<OrderEntity>, context: Context): String {
    // An empty list throws here, and the caller's catch turns that into the error message.
    val first = orders.first()
    val profile = AppDatabase.getInstance(context).userProfileDao().getUserProfile()
    val items = org.json.JSONArray()
    orders.forEach {
        items.put(org.json.JSONObject().apply {
            put("name", it.name); put("quantity", it.quantity); put("price", it.price)
            put("totalPrice", it.totalPrice); put("category", it.category); put("description", it.description)
        })
    }
    // Each price text loses its " تومان" suffix and its commas before parsing, so "12,500 تومان"
    // counts as 12500; text that still fails to parse adds 0.
    val total = orders.sumOf { it.totalPrice.replace(" تومان", "").replace(",", "").toLongOrNull() ?: 0L }
    return org.json.JSONObject().apply {
        put("invoiceNumber", first.invoiceNumber)
        put("restaurantName", first.restaurantName)
        put("restaurantUniqueId", first.restaurantUniqueId)
        put("restaurantAddress", first.restaurantAddress)
        put("restaurantPhone", first.restaurantPhone)
        put("restaurantMobile", first.restaurantMobile)
        put("sellerUsername", first.sellerUsername)
        put("sellerMobile", first.sellerMobile)
        put("businessType", first.businessType)
        put("customerUsername", profile?.name ?: "")
        put("customerMobile", profile?.mobile ?: "")
        put("orderDate", first.orderCustomDate)
        put("orderTime", first.orderCustomTime)
        put("totalAmount", "$total تومان")
        put("items", items)
    }.toString()
}
