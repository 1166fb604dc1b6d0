/*
 * Reports a connection IOException through onError, worded by whether videos is empty.
 */
package net.evlania.dubaiapp

import java.io.IOException

internal fun VideoPlayerActivity.refreshVideosOnFailure(onError: (String) -> Unit, e: IOException) {
    // Only on first load does e.message appear.
    if (videos.isEmpty()) {
        onError("خطا در ارتباط با سرور: ${e.message}")
    } else {
        onError("بروزرسانی ناموفق: اتصال به سرور برقرار نشد")
    }
}
