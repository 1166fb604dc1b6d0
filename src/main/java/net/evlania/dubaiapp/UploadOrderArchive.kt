/*
 * Writes the given zip bytes to a cache file and uploads it through NetworkService under a
 * sender/receiver/business-type path. The order date and time come from the first stored order
 * with the same invoice number. The sender name and mobile come from the user profile, and the
 * receiver comes from firstOrder. The temporary file is deleted afterwards, and a failed upload is
 * raised as an exception.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.flow.first
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.OrderEntity
import net.evlania.dubaiapp.network.NetworkService
import java.io.File

suspend fun uploadOrderArchive(
    db: AppDatabase,
    firstOrder: OrderEntity,
    context: Context,
    zipBytes: ByteArray
) {
    Log.d("FileUpload", "⏳ شروع فرآیند آپلود فایل")

    // first() takes only the flow's current emission. firstOrNull() yields null when no order
    // matches, which leaves the date and time as empty strings.
    val dateTimeData = db.orderDao()
        .getOrdersByInvoiceNumber(firstOrder.invoiceNumber)
        .first()
        .firstOrNull()

    val customDate = dateTimeData?.orderCustomDate ?: ""
    val customTime = dateTimeData?.orderCustomTime ?: ""

    Log.d("FileUpload", """
    📅 اطلاعات زمانی از دیتابیس:
    تاریخ سفارش: $customDate
    ساعت سفارش: $customTime
    """.trimIndent())

    val senderName = db.userProfileDao().getName() ?: ""
    val senderMobile = db.userProfileDao().getMobileNumber() ?: ""
    val senderFolder = "${senderName}_$senderMobile"

    val receiverFolder = "${firstOrder.sellerUsername}_${firstOrder.sellerMobile}"

    // With an empty date and time, the name still keeps both separators, e.g.
    // ORDER_INV_12_Name___#7.zip.
    val fileName = "ORDER_INV_${firstOrder.invoiceNumber}_${firstOrder.restaurantName}_${customDate}_${customTime}_#${firstOrder.restaurantUniqueId}.zip"
    // A blank business type puts the file under an "other" folder. The upload call below still
    // receives the raw value.
    val businessTypeFolder = firstOrder.businessType.ifEmpty { "other" }
    val fullPath = "${senderFolder}/${receiverFolder}/${businessTypeFolder}/${fileName}"

    val formattedPath = formatFileName(convertPersianNumbersToEnglish(fullPath))

    Log.d("FileUpload", """
    📂 اطلاعات مسیر آپلود:
    First Folder (خریدار): ${convertPersianNumbersToEnglish(senderFolder)}
    Second Folder (فروشگاه): ${convertPersianNumbersToEnglish(receiverFolder)}
    نام فایل نهایی: $fileName
    Full Path: $formattedPath

    👤 اطلاعات ارسال:
    Sender Username: $senderName
    Sender Mobile: $senderMobile
    Receiver Username: ${firstOrder.sellerUsername}
    Receiver Mobile: ${firstOrder.sellerMobile}

    📅 اطلاعات زمانی نهایی:
    تاریخ: ${convertPersianNumbersToEnglish(customDate)}
    ساعت: ${convertPersianNumbersToEnglish(customTime)}
    نام رستوران: ${firstOrder.restaurantName}
    """.trimIndent())

    // Replacing the separator keeps the file directly inside cacheDir even if a name part contains
    // one.
    val zipFile = File(context.cacheDir, fileName.replace(File.separatorChar, '_'))
    zipFile.writeBytes(zipBytes)

    // The stored profile token is preferred, and getToken(context) is used only when the profile
    // has none.
    val token = db.userProfileDao().getToken()
        ?: getToken(context)

    // The temporary zip is removed whether or not the upload succeeds
    val ok = try {
        val uri = Uri.fromFile(zipFile)
        NetworkService.uploadOrderFile(
            token = token,
            context = context,
            fileUri = uri,
            chunkSize = 0,
            filename = fileName,
            senderUsername = senderName,
            senderMobile = senderMobile,
            receiverUsername = firstOrder.sellerUsername,
            receiverMobile = firstOrder.sellerMobile,
            businessType = firstOrder.businessType,
            onProgress = { _, _, _ -> },
            isCancelled = { false },
            maxRetries = 3
        )
    } finally {
        runCatching { zipFile.delete() }
    }
    Log.d("FileUpload", if (ok) "✅ آپلود فایل موفق" else "❌ خطا در آپلود فایل")
    // Throwing lets callers react to a failed upload, for example by showing showSendOrderError.
    if (!ok) throw Exception("خطا در آپلود فایل")
}
