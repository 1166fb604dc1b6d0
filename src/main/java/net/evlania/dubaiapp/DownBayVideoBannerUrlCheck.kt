package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL

@Suppress("unused")
internal suspend fun checkVideoBannerUrl(
    versionedUrl: String,
    currentImageUrl: MutableState<String>
) {
    try {
        val connection = URL(versionedUrl).openConnection() as HttpURLConnection
        // HEAD checks availability without downloading the body, and connecting gives up after 5
        // seconds.
        connection.requestMethod = "HEAD"
        connection.connectTimeout = 5000
        try {
            connection.connect()
            // Any other status or exception keeps the current URL.
            if (connection.responseCode == 200) {
                // فقط اگر نسخه جدید بنر در دسترس بود، آدرس تصویر را به‌روزرسانی کن
                currentImageUrl.value = versionedUrl
            }
        } finally {
            connection.disconnect()
        }
    } catch (_: Exception) {}
}
