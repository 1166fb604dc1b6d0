/*
 * Deletes the account on the server with a DELETE request, and only after a successful reply logs
 * out locally. After that it stops the socket service, clears the stored token and restarts at the
 * login screen.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * حذف پروفایل
 */
suspend fun deleteProfile(context: Context) {
    // The local logout below runs only once the server has deleted the account.
    val deleted = withContext(Dispatchers.IO) {
        try {
            val profileDao = AppDatabase.getInstance(context).userProfileDao()
            // The database token wins, and getToken(context) is consulted only when the DAO
            // returns null; the same value is sent both as a bearer header and as a cookie.
            val token = profileDao.getToken() ?: getToken(context)
            val baseUrl = ServerConfig.getBaseUrl(context)

            val request = Request.Builder()
                .url("$baseUrl/api/profile/delete")
                .delete()
                .addHeader("Authorization", "Bearer $token")
                .addHeader("Cookie", "auth_token=$token")
                .build()

            OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .build()
                .newCall(request).execute().use { it.isSuccessful }
        } catch (_: Exception) {
            // Any exception, such as a timeout or a bad base URL, counts as not deleted, so the
            // user stays logged in.
            false
        }
    }
    if (!deleted) return

    WebSocketService.stopService(context)

    withContext(Dispatchers.IO) {
        AppDatabase.getInstance(context)
            .userProfileDao()
            .updateToken(null)
    }
    clearToken(context)

    val intent = Intent(context, LoginActivity::class.java)
    // Together these flags drop every activity in the task, so Back cannot return to the deleted
    // profile.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    context.startActivity(intent)
    (context as? ComponentActivity)?.finish()
}
