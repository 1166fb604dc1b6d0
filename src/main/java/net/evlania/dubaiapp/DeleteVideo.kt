package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * تابع suspend برای حذف ویدیو از سرور و به‌روزرسانی snackbar
 *
 * @param ctx کانتکست برنامه
 * @param video ویدیوی مورد نظر برای حذف
 * @param activity اکتیویتی فعلی
 * @param snackbarHostState حالت میزبان Snackbar
 */
suspend fun deleteVideo(
    ctx: Context,
    video: MP4Info,
    activity: VideoPlayerActivity,
    snackbarHostState: SnackbarHostState
) {
    // Any exception, such as a malformed baseUrl or a network failure, ends in the catch below.
    try {
        // ۱. دریافت توکن کاربر
        val token = AppDatabase.getInstance(ctx)
            .userProfileDao()
            .getUserProfile()?.token ?: ""

        // ۲. استخراج نام فایل
        val fname = video.filename.ifEmpty { video.filePath.substringAfterLast("/") }

        // ۳. ارسال درخواست حذف
        val url = URL(
            activity.baseUrl +
                    "/api/admin/music/delete?filename=" + URLEncoder.encode(fname, "UTF-8")
        )
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "DELETE"
            setRequestProperty("Authorization", "Bearer $token")
            connect()
        }
        // The status is read before disconnect, so the connection is released before switching to
        // the Main thread.
        val code = conn.responseCode
        conn.disconnect()

        // ۴. نمایش نتیجه روی Main Thread
        withContext(Dispatchers.Main) {
            // Main is needed because a 200 result removes the video from activity.videos.
            showDeleteResultSnackbar(
                code = code,
                activity = activity,
                video = video,
                snackbarHostState = snackbarHostState,
                fname = fname
            )
        }

    } catch (e: Exception) {
        Log.e("DeleteVideo", "خطا: ${e.message}", e)

        withContext(Dispatchers.Main) {
            showDeleteErrorSnackbar(
                snackbarHostState = snackbarHostState,
                e = e
            )
        }
    }
}
