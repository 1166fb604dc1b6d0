package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

// --- توابع کمکی به‌صورت top-level ---

// Sends the verification code (or the password) to the server, creates the server profile for a
// new user, stores the token and the user profile locally and reports errors on the main thread.
suspend fun sendVerificationCodeToServer(
    mobileNumber: String,
    verificationCode: String,
    name: String,
    email: String,
    password: String,
    context: Context
): Boolean {
    // Any exception, from network, JSON or database, is reported as a toast and turns into false.
    return try {
        withContext(Dispatchers.IO) {
            val baseUrl = ServerConfig.getBaseUrl(context)

            Log.d("LoginActivity", "در حال ارسال کد تایید و نام برای شماره موبایل: $mobileNumber")

            val url = URL("$baseUrl/api/verify-code")
            val connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json")
                setRequestProperty("X-Client-Type", "android-app")
                doOutput = true
            }

            val jsonPayload = JSONObject().apply {
                put("mobile", mobileNumber)
                // Only one credential is sent. A non-empty password replaces the verification code
                // entirely.
                if (password.isNotEmpty()) {
                    put("password", password)
                } else {
                    put("code", verificationCode)
                }
                put("client_type", "app")
            }

            val outputStreamWriter = OutputStreamWriter(connection.outputStream)
            outputStreamWriter.write(jsonPayload.toString())
            outputStreamWriter.flush()
            outputStreamWriter.close()

            val responseCode = connection.responseCode
            val responseMessage = connection.responseMessage
            // Non-200 bodies are read from the error stream and still parsed as JSON. A body that
            // is not JSON throws and ends in the catch block below.
            val responseBody = if (responseCode == 200) {
                connection.inputStream.bufferedReader().use { it.readText() }
            } else {
                connection.errorStream.bufferedReader().use { it.readText() }
            }

            Log.d("LoginActivity", "کد پاسخ: $responseCode")
            Log.d("LoginActivity", "پیام پاسخ: $responseMessage")
            Log.d("LoginActivity", "بدنه پاسخ: (len=${responseBody.length})")

            val jsonResponse = JSONObject(responseBody)

            when {
                // A response without a "success" field counts as success, so the outcome then
                // depends only on whether a "token" is present.
                !jsonResponse.optBoolean("success", true) -> {
                    val errorMessage = jsonResponse.optString("message", "خطای نامشخص")
                    // Toasts must be shown on the main thread, while this block runs on IO.
                    withContext(Dispatchers.Main) {
                        showVerificationError(context, errorMessage)
                    }
                    return@withContext false
                }
                jsonResponse.has("token") -> {
                    val token = jsonResponse.getString("token")
                    Log.d("LoginActivity", "توکن دریافت شد (len=${token.length})")
                    val isNewUser = jsonResponse.optBoolean("is_new_user", false)
                    if (isNewUser) {
                        Log.d("LoginActivity", "کاربر جدید - در حال ایجاد پروفایل در سرور...")
                        // The profile's preferred language is the app's current UI language at
                        // login time.
                        val preferredLang = net.evlania.dubaiapp.LocalizationManager.currentLanguage.value
                        // The profile is created on the server before the token is saved. If
                        // creation fails, nothing is stored locally and the login reports false.
                        val profileCreated = createUserProfileOnServer(context, mobileNumber, token, name, email, preferredLang)
                        if (!profileCreated) {
                            withContext(Dispatchers.Main) {
                                showProfileCreationError(context)
                            }
                            return@withContext false
                        }
                        Log.d("LoginActivity", "✅ پروفایل کاربر در سرور ایجاد شد")
                    }
                    saveToken(context, token)

                    // The avatar path is built from the entered name and mobile, so it only
                    // resolves if the server stored the file under the same
                    // "<name>_<mobile>_avatar.jpg" name.
                    val avatarFileName = "${name}_${mobileNumber}_avatar.jpg"
                    val downloadUrl = "${ServerConfig.getBaseUrl(context)}/Dubai/Avatars/$avatarFileName"
                    var avatarLocalPath: String? = null
                    try {
                        val urlConnection = URL(downloadUrl).openConnection() as HttpURLConnection
                        // Short timeouts keep a slow avatar fetch from holding up the login. Any
                        // failure is only logged, and avatarUrl stays null.
                        urlConnection.connectTimeout = 5000
                        urlConnection.readTimeout = 5000
                        if (urlConnection.responseCode == 200) {
                            val file = File(context.filesDir, avatarFileName)
                            urlConnection.inputStream.use { input ->
                                FileOutputStream(file).use { output ->
                                    input.copyTo(output)
                                }
                            }
                            avatarLocalPath = Uri.fromFile(file).toString()
                            Log.d("LoginActivity", "آواتار با موفقیت دانلود شد")
                        }
                    } catch (e: Exception) {
                        Log.e("LoginActivity", "خطا در دانلود آواتار: ${e.message}")
                    }

                    // The database is opened per mobile number, so the currently open instance is
                    // closed first and then reopened for this number before the profile is
                    // written.
                    AppDatabase.closeDatabase(context)
                    val db = AppDatabase.getInstance(context, mobileNumber)
                    val userProfileDao = db.userProfileDao()

                    val subscriptionName = jsonResponse.optString("subscriptionType", "trial")
                    val status = jsonResponse.optString("subscriptionStatus", "trial")
                    // If the server omits the subscription dates, both start and end fall back to
                    // the current time. Missing remaining days default to 30.
                    val subscriptionStart = jsonResponse.optLong("subscriptionStart", System.currentTimeMillis())
                    val subscriptionEnd = jsonResponse.optLong("subscriptionEnd", System.currentTimeMillis())
                    val remainingDays = jsonResponse.optInt("remainingDays", 30)
                    // When the "features" object is absent, every feature below takes its stated
                    // default value.
                    val dailyRequests = jsonResponse.optJSONObject("features")?.optInt("dailyRequests", 50) ?: 50
                    val canDownload = jsonResponse.optJSONObject("features")?.optBoolean("canDownload", true) ?: true
                    val adFree = jsonResponse.optJSONObject("features")?.optBoolean("adFree", false) ?: false
                    val supportPriority = jsonResponse.optJSONObject("features")?.optString("supportPriority", "low") ?: "low"
                    val concurrentDevices = jsonResponse.optJSONObject("features")?.optInt("concurrentDevices", 1) ?: 1
                    val maxDuration = jsonResponse.optJSONObject("features")?.optString("maxDuration", "24h") ?: "24h"
                    val maxSpeed = jsonResponse.optJSONObject("features")?.optString("maxSpeed", "normal") ?: "normal"
                    val isBlocked = jsonResponse.optBoolean("isBlocked", false)
                    val blockReason = jsonResponse.optString("blockReason", null)
                    // blockedAt is the local time of this login, not a time reported by the
                    // server.
                    val blockedAt = if (jsonResponse.optBoolean("isBlocked", false)) System.currentTimeMillis() else null

                    val role = jsonResponse.optString("role", "user")
                    val serverUsername = jsonResponse.optString("username", "")
                    val serverEmail = jsonResponse.optString("email", "")

                    // ✅ استخراج user_id از پاسخ سرور؛ در صورت خالی بودن از `*<mobile>` استفاده می‌شود.
                    val serverUserId = jsonResponse.optString("user_id", "")
                    // If the server sends no usable user_id, a local id is built from the mobile
                    // number, e.g. an empty user_id with mobile "5551234" gives "*5551234".
                    val finalUserId = serverUserId.ifBlank { "*$mobileNumber" }

                    val userProfile = net.evlania.dubaiapp.data.model.UserProfileEntity(
                        name = name,
                        mobile = mobileNumber,
                        avatarUrl = avatarLocalPath,
                        authToken = token,
                        isLoggedIn = true,
                        loginTime = System.currentTimeMillis(),
                        isBlocked = isBlocked,
                        blockReason = blockReason,
                        blockedAt = blockedAt,
                        subscriptionType = subscriptionName,
                        subscriptionStatus = status,
                        subscriptionStart = subscriptionStart,
                        subscriptionEnd = subscriptionEnd,
                        remainingDays = remainingDays,
                        dailyRequests = dailyRequests,
                        canDownload = canDownload,
                        adFree = adFree,
                        supportPriority = supportPriority,
                        concurrentDevices = concurrentDevices,
                        maxDuration = maxDuration,
                        maxSpeed = maxSpeed,
                        role = role,
                        username = serverUsername,
                        user_email = serverEmail,
                        user_id = finalUserId
                    )
                    userProfileDao.insertUserProfile(userProfile)
                    Log.d("LoginActivity", "پروفایل کاربر با موفقیت در دیتابیس ذخیره شد")

                    // --- ثبت پرچم ورود ادمین ---
                    if (userProfile.role == "admin") {
                        // This flag is only ever set here, never cleared, so it persists across
                        // later non-admin logins.
                        context.getSharedPreferences("admin_flags", Context.MODE_PRIVATE)
                            .edit().putBoolean("had_admin_login", true).apply()
                        Log.d("LoginActivity", "🔧 admin flag ست شد")
                    }

                    // The token is read back from the database only to log its length. The return
                    // value does not depend on it.
                    val savedToken = userProfileDao.getToken()
                    Log.d("LoginActivity", "توکن ذخیره‌شده در دیتابیس: (len=${savedToken?.length})")
                    return@withContext true
                }
                else -> {
                    val errorMessage = if (jsonResponse.has("message")) {
                        jsonResponse.getString("message")
                    } else {
                        "ورود ناموفق. لطفاً اطلاعات را بررسی کنید."
                    }
                    withContext(Dispatchers.Main) {
                        showTokenMissingError(context, errorMessage)
                    }
                    Log.w("LoginActivity", "توکن در پاسخ یافت نشد: $errorMessage")
                    return@withContext false
                }
            }
        }
    } catch (e: Exception) {
        Log.e("LoginActivity", "خطا در ذخیره اطلاعات کاربر: ${e.message}", e)
        withContext(Dispatchers.Main) {
            android.widget.Toast.makeText(
                context,
                "خطا در ورود: ${e.message}",
                android.widget.Toast.LENGTH_LONG
            ).show()
        }
        false
    }
}

// --- توابع مدیریت خطا به‌صورت top-level ---

private fun showVerificationError(context: Context, message: String = "خطا در تأیید کد") {
    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show()
}

private fun showProfileCreationError(context: Context) {
    android.widget.Toast.makeText(
        context,
        "خطا در ایجاد پروفایل کاربر. لطفاً دوباره تلاش کنید.",
        android.widget.Toast.LENGTH_LONG
    ).show()
}

private fun showTokenMissingError(context: Context, message: String) {
    android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show()

    // The extra hint depends on substrings of the server's message text, so it only appears if the
    // server wording matches exactly.
    if (message.contains("اطلاعات وارد شده صحیح نیست")) {
        android.widget.Toast.makeText(
            context,
            "لطفاً شماره موبایل، ایمیل و کد تایید را بررسی کنید",
            android.widget.Toast.LENGTH_LONG
        ).show()
    } else if (message.contains("الزامی است")) {
        android.widget.Toast.makeText(
            context,
            "لطفاً تمام فیلدهای الزامی را پر کنید",
            android.widget.Toast.LENGTH_LONG
        ).show()
    }
}
