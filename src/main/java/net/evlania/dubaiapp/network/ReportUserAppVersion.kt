/*
 * Posts the app version, platform and optional build number to the server, and returns true only
 * for HTTP 200. Every exception is caught and logged, so callers see a failure as false and never
 * as a throw. The token is read through the given Context, not NetworkService.appContext, and a
 * missing token still sends the report, only without auth headers.
 */
package net.evlania.dubaiapp.network

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

/**
 * گزارش نسخه اپ به سرور.
 */
suspend fun NetworkService.reportUserAppVersion(
    version: String,
    platform: String,
    context: Context,
    build: String? = null
): Boolean = withContext(Dispatchers.IO) {
    var conn: HttpURLConnection? = null
    try {
        val url = URL("${NetworkService.BASE_URL}/api/user/app-version")
        conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            connectTimeout = 8000
            readTimeout = 8000
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
        val token = AppDatabase.getInstance(context).userProfileDao().getToken()
        // When present, the token goes out twice, as an auth_token cookie and as a Bearer header.
        if (!token.isNullOrEmpty()) {
            conn.setRequestProperty("Cookie", "auth_token=$token")
            conn.setRequestProperty("Authorization", "Bearer $token")
        }
        val payload = JSONObject().apply {
            put("version", version)
            put("platform", platform)
            // A null or empty build leaves the key out of the JSON entirely.
            if (!build.isNullOrEmpty()) put("build", build)
        }
        conn.outputStream.use { it.write(payload.toString().toByteArray(Charsets.UTF_8)) }
        val code = conn.responseCode
        if (code == HttpURLConnection.HTTP_OK) {
            Log.d("NetworkService", "\ud83d\udcf1 \u0646\u0633\u062e\u0647 \u0627\u067e \u06af\u0632\u0627\u0631\u0634 \u0634\u062f: $version ($platform)")
        } else {
            // Reading the error body is best effort: a failure here is swallowed so the status is
            // still logged, and the preview is cut to 200 characters.
            var bodyPreview: String? = null
            try {
                bodyPreview = conn.errorStream?.bufferedReader()?.readText()
            } catch (_: Exception) { /* ignore */ }
            Log.w("NetworkService", "\u26a0\ufe0f \u06af\u0632\u0627\u0631\u0634 \u0646\u0633\u062e\u0647: HTTP $code body=${bodyPreview?.take(200)}")
        }
        conn.disconnect()
        code == HttpURLConnection.HTTP_OK
    } catch (e: Exception) {
        Log.w("NetworkService", "\u26a0\ufe0f reportUserAppVersion: ${e.message}")
        conn?.disconnect()
        false
    }
}
