/*
 * Sends an authenticated DELETE for the avatar and returns true only on HTTP 200; exceptions are
 * logged and yield false.
 */
package net.evlania.dubaiapp.network

import java.net.HttpURLConnection
import java.net.URL

suspend fun deleteAvatar(token: String): Boolean {
    val url = URL("${NetworkService.BASE_URL}/delete_avatar")
    val connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "DELETE"
        setRequestProperty("Authorization", "Bearer $token")
    }

    // Reading responseCode is what actually sends the request.
    return try { connection.responseCode == HttpURLConnection.HTTP_OK } catch (e: Exception) {
        NetworkService.logError("حذف آواتار با خطا مواجه شد", e)
        false
    } finally {
        connection.disconnect()
    }
}
