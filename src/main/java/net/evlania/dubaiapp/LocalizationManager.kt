/*
 * Keeps the app's language code, text direction, the server's enabled language list and the
 * fetched page translations in Compose state that the UI can observe. init restores the saved code
 * from SharedPreferences. fetchLanguages replaces the language list and re-derives the direction.
 * saveLanguage stores a new code and empties the translations, and fetchTranslations then loads a
 * page's strings for the current code. t reads those strings with a fallback, and both fetches run
 * on the IO dispatcher and share the isLoading flag.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * مدیریت چندزبانه (Localization) در اندروید
 */
object LocalizationManager {
    private const val TAG = "LocalizationManager"
    /**
     * The preferences file and key are shared by init, which reads the code, and saveLanguage,
     * which writes it.
     */
    private const val PREFS_NAME = "language_prefs"
    private const val KEY_CURRENT_LANG = "current_language"

    // state زبان جاری
    val currentLanguage = mutableStateOf("fa")
    // state جهت
    val currentDirection = mutableStateOf("rtl")
    // لیست زبان‌ها
    val languages = mutableStateMapOf<String, LanguageInfo>()
    // ترجمه‌های موقت
    val translations = mutableStateMapOf<String, String>()
    // state برای نمایش وضعیت بارگذاری
    val isLoading = mutableStateOf(false)

    /**
     * One entry parsed from the /api/languages response. dir sets currentDirection, and order sets
     * the order returned by getSortedLanguages.
     */
    data class LanguageInfo(
        val code: String,
        val name: String,
        val nativeName: String,
        val dir: String,
        val flag: String,
        val flagCode: String,
        val enabled: Boolean,
        val isDefault: Boolean,
        val order: Int
    )

    private fun getBaseUrl(context: Context): String {
        return ServerConfig.getBaseUrl(context)
    }

    /**
     * مقداردهی اولیه
     */
    fun init(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The "fa" default covers both a missing key and a null return.
        val savedLang = prefs.getString(KEY_CURRENT_LANG, "fa") ?: "fa"

        currentLanguage.value = savedLang
        // Direction comes from a fixed list here because languages may still be empty at startup:
        // "ar" gives "rtl", and "en" gives "ltr".
        currentDirection.value = if (savedLang in listOf("fa", "ar", "ur")) "rtl" else "ltr"

        Log.d(TAG, "زبان ذخیره شده: $savedLang")
    }

    /**
     * ذخیره زبان انتخاب شده
     */
    fun saveLanguage(context: Context, langCode: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_CURRENT_LANG, langCode).apply()

        // Strings from the previous language are dropped, so a page must call fetchTranslations
        // again to get text in the new language.
        translations.clear()
        currentLanguage.value = langCode

        val langInfo = languages[langCode]
        // This depends on languages already holding langCode. If fetchLanguages hasn't filled it,
        // even "fa" resolves to "ltr".
        currentDirection.value = langInfo?.dir ?: "ltr"

        Log.d(TAG, "زبان ذخیره شد: $langCode, جهت: ${currentDirection.value}")
    }

    /**
     * دریافت لیست زبان‌های فعال از سرور
     */
    suspend fun fetchLanguages(context: Context? = null): Boolean = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            isLoading.value = true

            // When no context is passed, a fixed base URL is used instead of ServerConfig.
            val baseUrl = if (context != null) getBaseUrl(context) else "https://app-server.example"
            val url = URL("$baseUrl/api/languages")
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Connect and read each get 10 seconds. A timeout throws and is reported by the catch
            // block as false.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(response)

                if (json.optBoolean("success", false)) {
                    val langsArray = json.getJSONArray("languages")

                    // The clear comes after getJSONArray succeeds, so a response without a
                    // languages array keeps the previous list.
                    languages.clear()
                    for (i in 0 until langsArray.length()) {
                        val lang = langsArray.getJSONObject(i)
                        val langInfo = LanguageInfo(
                            code = lang.optString("code", ""),
                            name = lang.optString("name", ""),
                            nativeName = lang.optString("native_name", ""),
                            dir = lang.optString("dir", "ltr"),
                            flag = lang.optString("flag", ""),
                            flagCode = lang.optString("flag_code", ""),
                            enabled = lang.optBoolean("enabled", true),
                            isDefault = lang.optBoolean("is_default", false),
                            order = lang.optInt("order", 0)
                        )

                        // Disabled entries are skipped. A repeated code keeps the later entry, and
                        // an entry with no code is stored under "".
                        if (langInfo.enabled) {
                            languages[langInfo.code] = langInfo
                        }
                    }

                    // به‌روزرسانی جهت بر اساس زبان جاری
                    val currentLang = languages[currentLanguage.value]
                    // If the current language is not in the fetched list, direction falls back to
                    // "ltr", as in saveLanguage.
                    currentDirection.value = currentLang?.dir ?: "ltr"

                    Log.d(TAG, "✅ ${languages.size} زبان از سرور دریافت شد")
                    return@withContext true
                }
            }
            // This is reached for a non-200 status and for a 200 whose success flag is false or
            // missing.
            Log.e(TAG, "❌ خطا در دریافت زبان‌ها: $responseCode")
            false
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در دریافت زبان‌ها: ${e.message}")
            false
        } finally {
            // finally also runs after return@withContext, so isLoading is reset on success,
            // failure and exception alike.
            connection?.disconnect()
            isLoading.value = false
        }
    }

    /**
     * دریافت ترجمه‌های یک صفحه از سرور
     */
    suspend fun fetchTranslations(pageName: String, context: Context? = null): Boolean = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            isLoading.value = true

            // The code is read once at the start, so the request and the log use the language that
            // was current when the call began.
            val localCode = currentLanguage.value
            val baseUrl = if (context != null) getBaseUrl(context) else "https://app-server.example"

            val url = URL("$baseUrl/api/translations/$pageName?lang=$localCode")
            connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(response)

                if (json.optBoolean("success", false)) {
                    val translationsObj = json.getJSONObject("translations")

                    // New keys are merged in without clearing, so strings from several pages build
                    // up until saveLanguage empties the map.
                    translationsObj.keys().forEach { key ->
                        translations[key] = translationsObj.optString(key, "")
                    }

                    Log.d(TAG, "✅ ${translations.size} ترجمه برای صفحه $pageName دریافت شد (زبان: $localCode)")
                    return@withContext true
                }
            }
            Log.e(TAG, "❌ خطا در دریافت ترجمه‌ها: $responseCode")
            false
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در دریافت ترجمه‌ها: ${e.message}")
            false
        } finally {
            connection?.disconnect()
            isLoading.value = false
        }
    }

    /**
     * دریافت یک ترجمه خاص
     */
    fun t(key: String, default: String = ""): String {
        // With "title" absent, t("title") returns "title" and t("title", "Home") returns "Home". A
        // stored empty string is returned as is.
        return translations[key] ?: default.ifEmpty { key }
    }

    /**
     * دریافت لیست زبان‌ها به صورت مرتب شده
     */
    fun getSortedLanguages(): List<LanguageInfo> {
        // sortedBy is stable, so languages with equal order keep the map's iteration order.
        return languages.values.sortedBy { it.order }
    }
}
