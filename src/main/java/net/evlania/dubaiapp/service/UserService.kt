/*
 * Refreshes the locally stored user profile from the server. checkAndGetUserInfo reads the saved
 * mobile number and token through the user profile DAO and sends an authenticated GET to the
 * user-info endpoint on the ServerConfig base URL. It logs the reply, then writes the name,
 * subscription, block status and feature limits back through separate DAO update calls. Feature
 * values missing from the reply come from a default table keyed by subscription type, and the same
 * table feeds both the log summary and the database write. Failures are logged and swallowed, so
 * the caller learns nothing about whether the refresh happened.
 */
package net.evlania.dubaiapp.service

import android.content.Context
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

/**
 * Keeps no mutable state. Each call reads the base URL and the credentials again, and nothing
 * coordinates two calls that run at the same time.
 */
object UserService {

    private const val TAG = "UserService"

    // Base URL comes from ServerConfig
    private fun getBaseUrl(context: Context): String = ServerConfig.getBaseUrl(context)

    /**
     * ⭐ GET /user-info - اطلاعات کامل کاربر
     * این متد شماره موبایل و توکن را از دیتابیس داخلی می‌گیرد، اطلاعات کاربر را از سرور دریافت می‌کند و دیتابیس را به روز می‌کند
     */
    suspend fun checkAndGetUserInfo(context: Context) {
        // Moves the blocking network and DAO calls onto the IO dispatcher. The suspend call
        // returns only after the request and all database writes have finished or failed.
        withContext(Dispatchers.IO) {
            try {
                // ⭐ گرفتن اطلاعات از دیتابیس داخلی
                val userProfileDao = AppDatabase.getInstance(context).userProfileDao()
                val storedMobile = userProfileDao.getMobileNumber()
                val storedToken = userProfileDao.getToken()

                // The request needs both values, so if either is missing the call returns before
                // any network traffic. Empty strings still pass this check.
                if (storedMobile == null || storedToken == null) {
                    Log.e(TAG, "❌ Mobile number or token not found in database")
                    return@withContext
                }

                // Encodes the number so characters such as '+' survive in the query string. For
                // example, "+9715..." becomes "%2B9715...".
                val encodedMobile = URLEncoder.encode(storedMobile, "UTF-8")
                val baseUrl = getBaseUrl(context)
                val url = "$baseUrl/user-info?mobile_number=$encodedMobile"
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.apply {
                    requestMethod = "GET"
                    // Connecting and reading each get 15 seconds. A timeout throws, and the outer
                    // catch logs it.
                    connectTimeout = 15_000
                    readTimeout = 15_000
                    setRequestProperty("Content-Type", "application/json")
                    // ⭐ ارسال توکن در هدر Authorization
                    setRequestProperty("Authorization", "Bearer $storedToken")
                }

                // Reading responseCode is what sends the request and waits for the reply. So the
                // two log lines below run only after the round trip.
                val responseCode = connection.responseCode

                Log.d(TAG, "🌐 Sending request to: $url")
                Log.d(TAG, "📥 Response Code: $responseCode")

                // Only an exact 200 counts as success. Any other code, including other 2xx codes,
                // goes to the error branch and leaves the database untouched.
                if (responseCode == 200) {
                    // Reads the whole body as text. JSONObject throws on a malformed body, and the
                    // outer catch handles that.
                    val response = connection.inputStream.bufferedReader().use { it.readText() }
                    val jsonResponse = JSONObject(response)

                    // لاگ اطلاعات دریافتی از سرور
                    Log.d(TAG, """
                        👤 Server Response - User Info:
                        ==========================================
                        📞 Mobile: ${jsonResponse.optString("mobile_number", "unknown")}
                        👤 Name: ${jsonResponse.optString("name", "unknown")}
                        
                        📋 Subscription Info:
                        ------------------------------------------
                        🔑 Type: ${jsonResponse.optString("subscription_type", "unknown")}
                        ⭐ Status: ${jsonResponse.optString("subscription_status", "unknown")}
                        📅 Remaining Days: ${jsonResponse.optInt("remaining_days", -1)}
                        
                        🔒 Block Status:
                        ------------------------------------------
                        ⛔ Is Blocked: ${jsonResponse.optBoolean("is_blocked", false)}
                        ❓ Block Reason: ${jsonResponse.optString("block_reason", "N/A")}
                        
                        📋 Features:
                        ------------------------------------------
                        ${parseFeatures(jsonResponse)}
                        ==========================================
                    """.trimIndent())

                    // ⭐ بروزرسانی دیتابیس داخلی با اطلاعات سرور
                    try {
                        // ⭐ بروزرسانی اطلاعات شخصی
                        val userName = jsonResponse.optString("name", "unknown")
                        // The updates run one after another with no rollback. If one throws, the
                        // earlier writes stay applied, the later ones are skipped, and the error
                        // is only logged.
                        userProfileDao.updateName(userName)

                        // optString with no default returns an empty string when the key is
                        // absent, and that value is stored as it is.
                        val mobileNumber = jsonResponse.optString("mobile_number")
                        userProfileDao.updateMobileNumber(mobileNumber)

                        // ⭐ بروزرسانی اطلاعات اشتراک
                        val type = jsonResponse.optString("subscription_type", "trial")
                        val status = jsonResponse.optString("subscription_status", "inactive")
                        // The start date is the moment of this refresh, not a date sent by the
                        // server.
                        val startDate = System.currentTimeMillis()
                        // The expiry is now plus remaining_days in milliseconds. For example, 3
                        // days gives 3*24*60*60 = 259200, times 1000L = 259,200,000 ms after now.
                        val expiryDate = System.currentTimeMillis() + (jsonResponse.optInt("remaining_days", 0) * 24 * 60 * 60 * 1000L)
                        val remainingDays = jsonResponse.optInt("remaining_days", 0)

                        userProfileDao.updateSubscription(type, status, startDate, expiryDate, remainingDays)

                        // ⭐ بروزرسانی وضعیت بلاک
                        val isBlocked = jsonResponse.optBoolean("is_blocked", false)
                        val blockReason = jsonResponse.optString("block_reason")
                        // The timestamp is set to the current time whenever the server reports a
                        // block, so every refresh of a blocked user moves it forward. For an
                        // unblocked user it is null.
                        val blockedAt = if (jsonResponse.optBoolean("is_blocked", false)) System.currentTimeMillis() else null

                        userProfileDao.updateBlockStatus(isBlocked, blockReason, blockedAt)

                        // ⭐ بروزرسانی ویژگی‌های اشتراک
                        val featuresJson = jsonResponse.optJSONObject("subscription_features") ?: JSONObject()
                        // The defaults follow the type already read above, which falls back to
                        // "trial". Each key missing from subscription_features falls back on its
                        // own, and a missing object counts as empty, so every value then comes
                        // from the defaults.
                        val defaultFeatures = getDefaultFeatures(type)

                        val dailyRequests = featuresJson.optInt("daily_requests", defaultFeatures.dailyRequests)
                        val canDownload = featuresJson.optBoolean("can_download", defaultFeatures.canDownload)
                        val adFree = featuresJson.optBoolean("ad_free", defaultFeatures.adFree)
                        val supportPriority = featuresJson.optString("support_priority", defaultFeatures.supportPriority)
                        val concurrentDevices = featuresJson.optInt("concurrent_devices", defaultFeatures.concurrentDevices)
                        val maxDuration = featuresJson.optString("max_duration", defaultFeatures.maxDuration)
                        val maxSpeed = featuresJson.optString("max_speed", defaultFeatures.maxSpeed)

                        userProfileDao.updateSubscriptionFeatures(
                            dailyRequests,
                            canDownload,
                            adFree,
                            supportPriority,
                            concurrentDevices,
                            maxDuration,
                            maxSpeed
                        )

                        Log.d(TAG, "✅ اطلاعات کاربر با موفقیت در دیتابیس به روز شد")
                    } catch (e: Exception) {
                        Log.e(TAG, "❌ خطا در به روز رسانی اطلاعات در دیتابیس: ${e.message}")
                        e.printStackTrace()
                    }

                } else {
                    // errorStream can be null, for example when the server sends no body. The log
                    // then shows "null".
                    val errorResponse = connection.errorStream?.bufferedReader()?.use { it.readText() }
                    Log.e(TAG, "❌ Server error: $responseCode")
                    Log.e(TAG, "❌ Error response: $errorResponse")
                }
            } catch (e: Exception) {
                // Catches URL, connection, timeout and JSON failures. The function then returns
                // normally, as it does on success.
                Log.e(TAG, "❌ Error getting user info from server: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * ⭐ پارس ویژگی‌های اشتراک از سرور
     */
    private fun parseFeatures(jsonResponse: JSONObject): String {
        // Builds text only for the debug log above and writes nothing.
        val features = jsonResponse.optJSONObject("subscription_features")
        val subscriptionType = jsonResponse.optString("subscription_type", "trial")
        val defaultFeatures = getDefaultFeatures(subscriptionType)

        // Both branches resolve values exactly as the database write does: the server's value when
        // present, otherwise the default for the type.
        return if (features != null) {
            """
            📊 Daily Requests: ${features.optInt("daily_requests", defaultFeatures.dailyRequests)}
            💾 Can Download: ${features.optBoolean("can_download", defaultFeatures.canDownload)}
            🚫 Ad Free: ${features.optBoolean("ad_free", defaultFeatures.adFree)}
            🎯 Priority: ${features.optString("support_priority", defaultFeatures.supportPriority)}
            📱 Concurrent Devices: ${features.optInt("concurrent_devices", defaultFeatures.concurrentDevices)}
            ⏱️ Max Duration: ${features.optString("max_duration", defaultFeatures.maxDuration)}
            🚀 Speed: ${features.optString("max_speed", defaultFeatures.maxSpeed)}
            """.trimIndent()
        } else {
            // Gives the same result as defaultFeatures, since both calls use the same type.
            val fallback = getDefaultFeatures(subscriptionType)
            """
            📊 Daily Requests: ${fallback.dailyRequests}
            💾 Can Download: ${fallback.canDownload}
            🚫 Ad Free: ${fallback.adFree}
            🎯 Priority: ${fallback.supportPriority}
            📱 Concurrent Devices: ${fallback.concurrentDevices}
            ⏱️ Max Duration: ${fallback.maxDuration}
            🚀 Speed: ${fallback.maxSpeed}
            """.trimIndent()
        }
    }

    /**
     * ⭐ دریافت ویژگی‌های پیش‌فرض بر اساس نوع اشتراک
     */
    private fun getDefaultFeatures(subscriptionType: String): SubscriptionFeatures {
        // Matching ignores case, so "VIP" and "vip" get the same limits. Unknown types get the
        // trial values. For example, "Weekly" yields 85 daily requests, 2 devices, "168h" and
        // "fast".
        return when (subscriptionType.lowercase()) {
            "trial" -> SubscriptionFeatures(50, true, false, "low", 1, "24h", "normal")
            "daily" -> SubscriptionFeatures(75, true, false, "low", 1, "24h", "normal")
            "weekly" -> SubscriptionFeatures(85, true, false, "low", 2, "168h", "fast")
            "basic" -> SubscriptionFeatures(100, true, false, "normal", 2, "72h", "fast")
            "premium" -> SubscriptionFeatures(500, true, true, "high", 3, "unlimited", "very_fast")
            "vip" -> SubscriptionFeatures(999999, true, true, "instant", 5, "unlimited", "ultra_fast")
            "lifetime" -> SubscriptionFeatures(999999, true, true, "instant", 10, "unlimited", "ultra_fast")
            else -> SubscriptionFeatures(50, true, false, "low", 1, "24h", "normal")
        }
    }

    /**
     * ⭐ کلاس داده برای ویژگی‌های اشتراک
     */
    private data class SubscriptionFeatures(
        val dailyRequests: Int,
        val canDownload: Boolean,
        val adFree: Boolean,
        val supportPriority: String,
        val concurrentDevices: Int,
        val maxDuration: String,
        val maxSpeed: String
    )
}
