/*
 * Resolves the logged-in user's avatar to a local file and publishes its file Uri through the
 * given Compose state. A stored copy is reused while the URL saved in the avatar_cache preferences
 * still matches. Otherwise the image is fetched over HTTP and the URL is saved. Failures are only
 * logged and leave the state unchanged.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

// Load avatar immediately after login
suspend fun loadLoginAvatar(loginViewModel: LoginViewModel, context: Context, userAvatar: MutableState<Uri?>) {
    try {
        val avatarUrl = loginViewModel.avatarUrl
        // A path such as /a/1.png is appended to the server base URL, and anything else is used as
        // given.
        val fullUrl = if (avatarUrl.startsWith("/")) ServerConfig.getBaseUrl(context) + avatarUrl else avatarUrl
        val prefs = context.getSharedPreferences("avatar_cache", Context.MODE_PRIVATE)
        val loginAvatarFile = File(AvatarStore.dir(context), "login_self.img")

        // ——— اگه لینک آواتار عوض نشده و فایل کش موجوده، دانلود نکن ———
        val cachedUrl = prefs.getString("login_avatar_url", null)
        // Files of 100 bytes or fewer count as missing, which forces a fresh download.
        if (cachedUrl == avatarUrl && loginAvatarFile.exists() && loginAvatarFile.length() > 100) {
            userAvatar.value = Uri.fromFile(loginAvatarFile)
            Log.d("Avatar", "آواتار لاگین بدون تغییر — skip دانلود")
            return
        }

        // ——— لینک آواتار عوض شده — دانلود کن ———
        Log.d("Avatar", "لینکِ آواتار عوض شد — دانلود از: $fullUrl")
        val url = URL(fullUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            connection.inputStream.use { input ->
                loginAvatarFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            // The URL is saved only after the copy completes, so an interrupted download is
            // retried next time.
            prefs.edit().putString("login_avatar_url", avatarUrl).apply()
            userAvatar.value = Uri.fromFile(loginAvatarFile)
            Log.d("Avatar", "آواتار دانلود شد")
        } else {
            Log.d("Avatar", "آواتار پیدا نشد: ${connection.responseCode}")
        }
    } catch (e: Exception) {
        Log.e("Avatar", "خطا در دانلود آواتار: ${e.message}")
    }
}
