package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * تابع مرکزی برای ارسال شماره موبایل به سرور
 * @param mobileNumber شماره موبایل
 * @return نتیجه شامل کد تایید یا وضعیت بلاک
 */
suspend fun sendMobileNumberToServerWithBlockCheck(context: Context, mobileNumber: String): LoginResult {
    return withContext(Dispatchers.IO) {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            Log.d("LoginActivity", "در حال ارسال شماره موبایل: $mobileNumber به سرور: $baseUrl")
            val url = URL("$baseUrl/api/send-code")

            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.doOutput = true

            val jsonParam = JSONObject()
            jsonParam.put("mobile", mobileNumber)

            val outputStreamWriter = OutputStreamWriter(connection.outputStream)
            outputStreamWriter.write(jsonParam.toString())
            outputStreamWriter.flush()
            outputStreamWriter.close()

            val responseCode = connection.responseCode
            val responseMessage = connection.responseMessage

            val inputStream = if (responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            val responseText = inputStream.bufferedReader().use { it.readText() }

            Log.d("LoginActivity", "کد پاسخ: $responseCode")
            Log.d("LoginActivity", "پیام پاسخ: $responseMessage")
            // The body may carry the verification code, so only its size is logged
            Log.d("LoginActivity", "بدنه پاسخ: ${responseText.length}")

            val jsonResponse = JSONObject(responseText)
            if (jsonResponse.optBoolean("success", false)) {
                val code = jsonResponse.optString("code", "")
                val avatar = jsonResponse.optString("avatar", "")
                // Prefer full_name; fallback to username if not provided
                val fetchedName = jsonResponse.optString("full_name", "")
                val username = jsonResponse.optString("username", "")
                val name = if (fetchedName.isNotEmpty()) fetchedName else username
                val hasPassword = jsonResponse.optBoolean("has_password", false)

                Log.d("LoginActivity", "کد تایید دریافت شد: ${code.isNotEmpty()}")
                Log.d("LoginActivity", "آواتار دریافت شد: $avatar")
                Log.d("LoginActivity", "نام نمایشی دریافت شد: $name | has_password=$hasPassword")
                val email = jsonResponse.optString("email", "")
                LoginResult(code, name, avatar, email, hasPassword = hasPassword)
            } else {
                val message = jsonResponse.optString("message", "")
                if (message.contains("مسدود") || message.contains("بلاک")) {
                    Log.w("LoginActivity", "کاربر بلاک شده")
                    LoginResult(isBlocked = true, blockMessage = message)
                } else {
                    Log.w("LoginActivity", "خطا از سرور: $message")
                    LoginResult()
                }
            }

        } catch (e: Exception) {
            Log.e("LoginActivity", "خطا در ارسال شماره موبایل: ${e.message}", e)
            LoginResult(hasError = true)
        }
    }
}
