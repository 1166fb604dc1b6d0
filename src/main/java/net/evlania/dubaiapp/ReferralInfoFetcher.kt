/*
 * Fetches the user's referral code from the server and publishes it to a Compose state. The stored
 * JWT is sent as an auth_token cookie. Only a 200 response with a non-empty referral_code updates
 * the state; every failure is just logged and leaves the previous value.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.evlania.dubaiapp.data.database.AppDatabase

/**
 * دریافت referral_code کاربر از سرور.
 */
suspend fun fetchReferralCode(
    context: Context,
    db: AppDatabase,
    myReferralCode: MutableState<String>
) {
    android.util.Log.d("Referral", "🟢 وارد preload coroutine شد (داخل scope)")
    val baseUrl = ServerConfig.getBaseUrl(context)
    val jwt = db.userProfileDao().getToken() ?: ""
    android.util.Log.d("Referral", "🔄 شروع fetch referral-info | baseUrl=$baseUrl | tokenLen=${jwt.length} | tokenPrefix=${jwt.take(8)}")
    try {
        val url = "$baseUrl/api/user/referral-info"
        val conn = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        conn.setRequestProperty("Cookie", "auth_token=$jwt")
        // Reading responseCode sends the request, so timeouts and connection errors throw here
        // into the outer catch.
        val code = conn.responseCode
        android.util.Log.d("Referral", "📡 referral-info → HTTP $code | url=$url")
        if (code == 200) {
            val body = conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            android.util.Log.d("Referral", "📥 body=$body")
            val json = org.json.JSONObject(body)
            val rc = json.optString("referral_code", "")
            if (rc.isNotEmpty()) {
                // The value is written on Dispatchers.Main so the Compose state changes on the UI
                // thread.
                withContext(Dispatchers.Main) { myReferralCode.value = rc }
                android.util.Log.d("Referral", "✅ myReferralCode ست شد = $rc")
            } else {
                android.util.Log.w("Referral", "⚠️ body جواب داد ولی referral_code خالی بود")
            }
        } else {
            // The error body is read only for logging; any failure reading it yields null, so the
            // HTTP code is still logged.
            val err = try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { null }
            android.util.Log.e("Referral", "❌ HTTP $code | errBody=${err?.take(300)}")
            conn.disconnect()
        }
    } catch (e: Exception) {
        android.util.Log.e("Referral", "❌ exception: ${e.javaClass.simpleName}: ${e.message}")
    }
}
