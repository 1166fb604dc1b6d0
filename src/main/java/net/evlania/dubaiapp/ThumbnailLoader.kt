package net.evlania.dubaiapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * ──────────────────────────────────────────────────────────────────────────────
 * بارگذاری Thumbnail (اول فایل کش شده، سپس base64)
 *
 * الگو:
 * 1) اگر فایل تامبنیل کش شده وجود داشت → همان را بخوان و DB را هم
 *    اگر مسیر در DB ناهم‌خوان بود sync کن.
 * 2) اگر فایل کش نبود ولی base64 در پیام هست → decode و ذخیره فایل،
 *    سپس مسیر در DB ذخیره شود.
 * 3) اگر هیچ‌کدام نبود، کاری انجام نمی‌شود؛ خطاها بی‌صدا نادیده گرفته می‌شوند.
 */
internal suspend fun loadThumbnail(
    context: Context,
    timestamp: Long,
    thumbPath: String,
    thumb: String,
    thumbFileBitmap: MutableState<Bitmap?>
) {
    // Every exception, including DAO and file write errors, is swallowed here, so the UI state and
    // the DB are left as they were.
    try {
        val thumbCacheDir = ChatFilePaths.receivedThumbs(context)
        // The cache file is keyed only by the message timestamp; for example, 123 becomes
        // "123.jpg" in the received-thumbs folder.
        val thumbFile = File(thumbCacheDir, "$timestamp.jpg")

        // 1) وجود فایل کش شده؟ (اولویت اول)
        if (thumbFile.exists() && thumbFile.length() > 0) {
            // A non-empty but undecodable file yields null, which is still published, and the
            // base64 fallback is skipped.
            val bmp = BitmapFactory.decodeFile(thumbFile.absolutePath)
            withContext(Dispatchers.Main) { thumbFileBitmap.value = bmp }

            // همگام‌سازی مسیر در دیتابیس، فقط اگر لازم شد
            if (thumbPath != thumbFile.absolutePath) {
                // The DB is written only when the stored path differs, so repeat loads of a synced
                // message make no DB call.
                val dao = AppDatabase.getInstance(context).chatMessageDao()
                dao.updateThumbPath(timestamp, thumbFile.absolutePath)
            }
            return
        }

        // 2) اگر فایل کش شده نداریم ولی base64 در پیام هست
        if (thumb.isNotBlank()) {
            // Invalid base64 throws before any file is written, so no empty cache file is left
            // behind.
            val bytes = Base64.decode(thumb, Base64.DEFAULT)

            // ذخیره فایل
            thumbFile.writeBytes(bytes)

            // دیکُد و آپدیت UI
            val decoded = BitmapFactory.decodeFile(thumbFile.absolutePath)
            withContext(Dispatchers.Main) { thumbFileBitmap.value = decoded }

            // ذخیره مسیر در DB
            val dao = AppDatabase.getInstance(context).chatMessageDao()
            dao.updateThumbPath(timestamp, thumbFile.absolutePath)
            return
        }

        // 3) هیچ تامبنیلی وجود ندارد — بی‌صدا رد می‌کنیم
    } catch (_: Exception) {
        // خطاها بی‌صدا نادیده گرفته می‌شوند
    }
}
