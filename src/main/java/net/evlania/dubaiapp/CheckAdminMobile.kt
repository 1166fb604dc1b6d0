/*
 * Posts the mobile number from the form state as JSON to the active server's check-admin-mobile
 * endpoint, then passes the admin flag from the reply to serverBtnAdminFlow on the main thread. A
 * non-200 status or any exception instead sets showServerSwitchDialog to true, so the UI can offer
 * another server. The network calls block, and every state write is moved onto Dispatchers.Main.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun checkAdminMobile(
    context: Context,
    scope: CoroutineScope,
    mobileNumber: MutableState<String>,
    isAdminMobile: MutableState<Boolean>,
    showServerSwitchDialog: MutableState<Boolean>
) {
    // Declared outside the try so the finally block can disconnect it even when a failure happens
    // partway through the request.
    var conn: HttpURLConnection? = null
    try {
        // ── شماره موبایل را از فرم بگیر
        val mobile = mobileNumber.value

        val activeUrl = ServerConfig.getBaseUrl(context)

        val json = JSONObject().apply { put("mobile", mobile) }.toString()
        val url = URL("$activeUrl/api/check-admin-mobile")
        conn = url.openConnection() as HttpURLConnection
        conn.apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            // Both timeouts are 5000 ms. A slow or unreachable server throws, and the catch then
            // opens the server-switch dialog.
            connectTimeout = 5000
            readTimeout = 5000
        }

        // The body has to be written before responseCode is read, because reading responseCode
        // sends the request.
        conn.outputStream.use { it.write(json.toByteArray()) }

        val httpCode = conn.responseCode
        Log.d("LoginActivity", "📡 [AdminCheck] HTTP $httpCode از $activeUrl/api/check-admin-mobile")

        if (httpCode == 200) {
            val response = conn.inputStream.bufferedReader().use { it.readText() }
            Log.d("LoginActivity", "📦 [AdminCheck] response: $response")

            val data = JSONObject(response)
            // A missing or non-boolean is_admin counts as false. The role is only logged.
            val isAdmin = data.optBoolean("is_admin", false)
            val role = data.optString("role", "")
            Log.d("LoginActivity", "✅ [AdminCheck] is_admin=$isAdmin role=$role")

            withContext(Dispatchers.Main) {
                serverBtnAdminFlow(isAdminMobile, isAdmin, context, showServerSwitchDialog)
            }
        } else {
            Log.w("LoginActivity", "⚠️ [AdminCheck] non-200")
            withContext(Dispatchers.Main) {
                showServerSwitchDialog.value = true
            }
        }

    } catch (e: Exception) {
        Log.e("LoginActivity", "❌ [AdminCheck] خطا: ${e.message}")
        // The catch sets the dialog flag through scope.launch rather than withContext. The update
        // is queued on Main without this function waiting for it.
        scope.launch(Dispatchers.Main) {
            showServerSwitchDialog.value = true
        }
    } finally {
        conn?.disconnect()
    }
}
