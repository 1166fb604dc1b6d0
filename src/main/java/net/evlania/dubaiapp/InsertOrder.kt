/*
 * Builds one subscription order for the given plan, saves it through the database's order DAO and
 * then opens the shopping cart screen. The plan string selects the title, description and amount
 * text. Each text value passes through convertPersianNumbersToEnglish before it is stored, and the
 * date and time are read at call time. Any exception raised while building, inserting or
 * navigating is caught and shown as a short toast instead of being rethrown.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.widget.Toast
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OrderEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Must run inside a coroutine because the DAO insert suspends, and context must be able to start
 * an activity.
 */
suspend fun insertOrder(plan: String, db: AppDatabase, context: Context) {
    try {
        val invoiceNumber = generateInvoiceNumber()
        // Plan keys match exactly and are case-sensitive. An unknown plan gives an empty title and
        // description and a zero amount, but the order is still inserted.
        val storeTitle = when (plan) {
            "BASIC" -> "Basic Subscription"
            "PREMIUM" -> "Premium Subscription"
            "VIP" -> "VIP Subscription"
            else -> ""
        }
        val orderDesc = when (plan) {
            "BASIC" -> {
                val desc = "100 درخواست روزانه\nامکان دانلود\nاتصال همزمان 2 دستگاه\nمدت زمان 72 ساعت\nسرعت بالا"
                convertPersianNumbersToEnglish(desc)
            }
            "PREMIUM" -> {
                val desc = "500 درخواست روزانه\nامکان دانلود\nبدون تبلیغات\nاتصال همزمان 3 دستگاه\nپشتیبانی با اولویت بالا\nنامحدود در زمان\nسرعت خیلی بالا"
                convertPersianNumbersToEnglish(desc)
            }
            "VIP" -> {
                val desc = "درخواست نامحدود روزانه\nامکان دانلود\nبدون تبلیغات\nاتصال همزمان 5 دستگاه\nپشتیبانی فوری\nنامحدود در زمان\nسرعت فوق العاده"
                convertPersianNumbersToEnglish(desc)
            }
            else -> ""
        }
        val storePrice = when (plan) {
            "BASIC" -> convertPersianNumbersToEnglish("100,000 تومان")
            "PREMIUM" -> convertPersianNumbersToEnglish("200,000 تومان")
            "VIP" -> convertPersianNumbersToEnglish("300,000 تومان")
            else -> convertPersianNumbersToEnglish("0 تومان")
        }
        // Uses the same per-plan amounts as storePrice and is stored as totalPrice, which matches
        // quantity 1.
        val ordersTax = when (plan) {
            "BASIC" -> convertPersianNumbersToEnglish("100,000 تومان")
            "PREMIUM" -> convertPersianNumbersToEnglish("200,000 تومان")
            "VIP" -> convertPersianNumbersToEnglish("300,000 تومان")
            else -> convertPersianNumbersToEnglish("0 تومان")
        }
        val tel = convertPersianNumbersToEnglish("02188888888")
        val mobile = convertPersianNumbersToEnglish("09100000000")
        val zipCode = convertPersianNumbersToEnglish("1010101010")
        val persianDate = convertPersianNumbersToEnglish(PersianDateConverter.getCurrentPersianDate())
        // The time is formatted with the device's default locale, so it is normalised like the
        // other fields.
        val currentTime = convertPersianNumbersToEnglish(SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()))
        val order = OrderEntity(
            itemId = plan,
            name = "اشتراک",
            category = "اشتراک",
            description = orderDesc,
            invoiceNumber = invoiceNumber,
            price = storePrice,
            quantity = 1,
            businessType = "music_seller",
            restaurantName = storeTitle,
            restaurantUniqueId = "Music Sellerr",
            restaurantAddress = "تهران",
            restaurantPhone = tel,
            restaurantMobile = mobile,
            sellerUsername = "Music Sellerr",
            sellerMobile = mobile,
            latitude = null,
            longitude = null,
            totalPrice = ordersTax,
            orderCustomDate = persianDate,
            orderCustomTime = currentTime
        )
        // Navigation happens only after the insert returns, so a failed insert shows the toast and
        // does not open the cart.
        db.orderDao().insert(order)
        val intent = Intent(context, ShoppingCartActivity::class.java)
        context.startActivity(intent)
    } catch (e: Exception) {
        // The caught exception is discarded; the user sees only this fixed message.
        Toast.makeText(context, "خطا در ثبت سفارش", Toast.LENGTH_SHORT).show()
    }
}
