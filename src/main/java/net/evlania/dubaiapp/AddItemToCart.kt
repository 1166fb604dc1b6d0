/*
 * Adds a food item to the locally stored cart. If a row already exists for the item id, its
 * quantity and total price are raised; otherwise a new order row is built with invoice,
 * restaurant, date and time details. The caller's quantity state is the amount to add and is set
 * back to 1 after either path succeeds. An exception on either path is logged and reported through
 * the snackbar instead.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OrderEntity

/**
 * Must run inside a coroutine. showSnackbar suspends until the message is dismissed, so the
 * quantity reset below happens only after that.
 */
internal suspend fun addItemToCart(
    db: AppDatabase,
    item: FoodItem,
    snackbarHostState: SnackbarHostState,
    restaurantName: String,
    address: String,
    landline: String,
    mobile: String,
    category: String,
    quantity: MutableState<Int>,
    restaurantInfoFromJson: MutableState<RestaurantInfo?>
) {
    try {
        val currentTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        Log.d("OrderDebug", "⚡ دکمه سبد خرید کلیک شد - $currentTime")

        db.orderDao().getOrderByItemId(item.id).let { order ->
            if (order != null) {
                // The stored amount and the requested amount are summed, e.g. 2 already in the
                // cart plus 3 requested gives 5.
                val newQuantity = order.quantity + quantity.value
                // Only quantity and totalPrice change; the other stored fields keep their first
                // values. The total strips the " تومان" suffix and the commas from the unit price,
                // parses it as Long and multiplies: "12,000 تومان" with 5 gives "60000 تومان",
                // with no commas restored. Any other non-digit text makes toLong throw, which
                // lands in the catch.
                val updatedOrder = order.copy(
                    quantity = newQuantity,
                    totalPrice = "${newQuantity * item.price.replace(" تومان", "").replace(",", "").toLong()} تومان"
                )

                db.orderDao().updateOrder(updatedOrder)

                val timeText = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())
                Log.d("OrderDebug", """
    🔄 آپدیت سبد خرید:
    زمان: $timeText
    نام کالا: ${item.name}
    تعداد جدید: $newQuantity
    """.trimIndent())

                snackbarHostState.showSnackbar( "${item.name} به تعداد $newQuantity عدد در سبد خرید به روز شد")


            } else {
                // An existing invoice number for this restaurant name is reused, so its items
                // share one invoice; a new number is generated only when none is found.
                val invoiceNumber = db.orderDao().getLastInvoiceNumber(restaurantName) ?: generateInvoiceNumber()
                val totalPrice = "${quantity.value * item.price.replace(" تومان", "").replace(",", "").toLong()} تومان"
                val persianDate = convertPersianNumbersToEnglish(PersianDateConverter.getCurrentPersianDate())
                // Locale.ENGLISH keeps the stored time in Latin digits, whereas the device-locale
                // time above is used only for logging.
                val persianTime = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())

                Log.d("OrderDebug", """
    🕒 اطلاعات زمان سفارش:
    تاریخ شمسی: $persianDate
    ساعت: $persianTime
    """.trimIndent())

                // Restaurant fields prefer the parsed JSON info. When it is null, address and
                // phones fall back to the parameters, the unique id and seller fields become
                // empty, and coordinates stay null.
                val newOrder = OrderEntity(
                    itemId = item.id,
                    name = item.name,
                    category = item.category,
                    businessType = category,
                    invoiceNumber = invoiceNumber,
                    price = item.price,
                    description = item.description,
                    quantity = quantity.value,
                    restaurantName = restaurantName,
                    restaurantUniqueId = restaurantInfoFromJson.value?.uniqueId ?: "",
                    restaurantAddress = restaurantInfoFromJson.value?.address ?: address,
                    restaurantPhone = restaurantInfoFromJson.value?.phone ?: landline,
                    restaurantMobile = restaurantInfoFromJson.value?.mobile ?: mobile,
                    sellerUsername = restaurantInfoFromJson.value?.username ?: "",
                    sellerMobile = restaurantInfoFromJson.value?.usermobile ?: "",
                    latitude = restaurantInfoFromJson.value?.location?.latitude,
                    longitude = restaurantInfoFromJson.value?.location?.longitude,
                    totalPrice = totalPrice,
                    orderCustomDate = persianDate,
                    orderCustomTime = persianTime
                )

                Log.d("OrderDebug", """
    ✅ اطلاعات ذخیره شده در دیتابیس:
    تاریخ: ${newOrder.orderCustomDate}
    ساعت: ${newOrder.orderCustomTime}
    شماره فاکتور: ${newOrder.invoiceNumber}
    نام محصول: ${newOrder.name}
    مبلغ کل: ${newOrder.totalPrice}
    """.trimIndent())

                db.orderDao().insert(newOrder)

                val completionTime = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())
                Log.d("OrderDebug", "✅ سفارش با موفقیت در دیتابیس ذخیره شد - $completionTime")

                snackbarHostState.showSnackbar("${item.name} به سبد خرید اضافه شد")
            }
            // Not reached after an exception, so a failed add keeps the chosen quantity for a
            // retry.
            quantity.value = 1

        }
    } catch (e: Exception) {
        val errorTime = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())
        Log.e("OrderDebug", """
    ❌ خطا در سبد خرید:
    زمان: $errorTime
    پیام خطا: ${e.message}
    """.trimIndent())

        snackbarHostState.showSnackbar("خطا در بروزرسانی سبد خرید")
        Log.e("Cart", "Error updating cart: ${e.message}", e)
    }
}
