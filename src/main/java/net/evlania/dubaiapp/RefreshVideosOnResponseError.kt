/*
 * Reports a failure to process the server response through onError, worded by whether videos is
 * empty.
 */
package net.evlania.dubaiapp

internal fun VideoPlayerActivity.refreshVideosOnResponseError(onError: (String) -> Unit, e: Exception) {
        // e.message appears only on first load.
        if (videos.isEmpty()) {
            onError("خطا در پردازش پاسخ سرور: ${e.message}")
        } else {
            onError("بروزرسانی ناموفق: خطا در پردازش پاسخ سرور")
        }
    }
