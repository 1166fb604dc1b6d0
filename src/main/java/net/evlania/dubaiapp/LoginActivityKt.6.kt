package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

// ====================== توابع سروری ======================

suspend fun createUserProfileOnServer(
    context: Context,
    mobileNumber: String,
    token: String,
    fullName: String,
    email: String,
    preferredLang: String
): Boolean =
    try {
        val url = URL("${ServerConfig.getBaseUrl(context)}/api/auth/register")
        (url.openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("X-Temp-Mobile", mobileNumber)
            setRequestProperty("X-Temp-Token", token)
            doOutput = true
            connectTimeout = 10000
            readTimeout = 10000

            val jsonPayload = JSONObject().apply {
                put("full_name", fullName)
                // An empty email is left out of the payload rather than sent as blank.
                if (email.isNotEmpty()) put("email", email)
                put("preferred_lang", preferredLang)
            }
            Log.d("LoginActivity", "ارسال پروفایل به سرور")
            Log.d("LoginActivity", "هدرها: X-Temp-Mobile=$mobileNumber, X-Temp-Token len=${token.length}")

            OutputStreamWriter(outputStream).apply {
                write(jsonPayload.toString())
                flush(); close()
            }

            val responseCode = responseCode
            // Only a 200 reads the normal stream; any other code reads the error stream so the
            // server's error body is still logged and parsed.
            val reader = BufferedReader(
                InputStreamReader((if (responseCode == 200) inputStream else errorStream)!!, Charsets.UTF_8)
            )
            val response = reader.use { it.readText() }
            Log.d("LoginActivity", "پاسخ ایجاد پروفایل - کد: $responseCode, بدنه: $response")
            // A missing "success" key counts as failure.
            JSONObject(response).optBoolean("success", false)
        }
    } catch (e: Exception) {
        Log.e("LoginActivity", "خطا در ایجاد پروفایل در سرور: ${e.message}", e)
        // Any exception, including a non-JSON body or timeout, returns false, so callers cannot
        // tell failure kinds apart.
        false
    }

// ====================== ذخیره‌سازی توکن ورود ======================

fun saveToken(context: Context, token: String) {
    // apply() writes asynchronously.
    context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE)
        .edit().apply { putString("auth_token", token); apply() }
}

/**
 * Returns an empty string, never null, when no token is stored.
 */
fun getToken(context: Context): String {
    return context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE)
        .getString("auth_token", "") ?: ""
}

fun clearToken(context: Context) {
    context.getSharedPreferences("LoginPref", Context.MODE_PRIVATE)
        .edit().apply { remove("auth_token"); apply() }
}
