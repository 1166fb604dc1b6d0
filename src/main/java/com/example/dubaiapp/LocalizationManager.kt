/*
 * Keeps the app's language state in Compose snapshot state, so UI that reads these values
 * recomposes when they change. The chosen language code is stored in SharedPreferences: init
 * restores it, and saveLanguage writes it and clears cached translations. fetchLanguages loads the
 * enabled languages from the server and sets the text direction again. fetchTranslations merges
 * one page's strings for the current language into the shared map, which t reads. Both fetches set
 * isLoading while they run and reset it in finally.
 */
package com.example.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object LocalizationManager {
    private const val TAG = "LocalizationManager"
    private const val BASE_URL = "https://app-server.example"
    private const val PREFS_NAME = "language_prefs"
    private const val KEY_CURRENT_LANG = "current_language"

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

    /**
     * Holds "en" until init restores a saved value.
     */
    val currentLanguage = mutableStateOf("en")
    /**
     * Holds "ltr" or "rtl". init sets it from a fixed set of codes; the other methods take it from
     * the server's dir field.
     */
    val currentDirection = mutableStateOf("ltr")
    val languages = mutableStateMapOf<String, LanguageInfo>()
    /**
     * Keeps strings across many pages for one language. Only saveLanguage clears it, so strings
     * from an earlier language stay here until then.
     */
    val translations = mutableStateMapOf<String, String>()
    val isLoading = mutableStateOf(false)

    /**
     * مقداردهی اولیه - زبان ذخیره شده در حافظه
     */
    fun init(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        /**
         * The outer "en" applies when getString returns null.
         */
        val savedLang = prefs.getString(KEY_CURRENT_LANG, "en") ?: "en"
        currentLanguage.value = savedLang
        /**
         * Works before any server list is loaded. For example, a saved "fa" gives "rtl" and "en"
         * gives "ltr".
         */
        currentDirection.value = if (savedLang in listOf("fa", "ar", "ur")) "rtl" else "ltr"
        Log.d(TAG, "زبان ذخیره شده: $savedLang")
    }

    /**
     * ذخیره زبان انتخابی
     */
    fun saveLanguage(context: Context, langCode: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply writes to disk in the background and returns at once.
        prefs.edit().putString(KEY_CURRENT_LANG, langCode).apply()

        // پاک کردن ترجمه‌های قبلی
        translations.clear()

        currentLanguage.value = langCode
        val langInfo = languages[langCode]
        // A code that is not in languages, such as one chosen before fetchLanguages succeeds, gets
        // "ltr" here whatever the code is.
        currentDirection.value = langInfo?.dir ?: "ltr"
        Log.d(TAG, "زبان ذخیره شد: $langCode, جهت: ${currentDirection.value}")
    }

    /**
     * دریافت لیست زبان‌ها از سرور
     */
    suspend fun fetchLanguages(): Boolean = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            isLoading.value = true
            val url = URL("$BASE_URL/api/languages")
            val connection = url.openConnection() as HttpURLConnection
            conn = connection
            connection.requestMethod = "GET"
            // Timeouts are in milliseconds, so ten seconds for each.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(response)

                // A reply of 200 without success true reaches the error log and returns false,
                // with 200 as the logged code.
                if (json.optBoolean("success", false)) {
                    val langsArray = json.getJSONArray("languages")
                    // Clearing happens only after the array is found, so a reply without it keeps
                    // the old list. An exception inside the loop leaves the list partly filled.
                    languages.clear()

                    for (i in 0 until langsArray.length()) {
                        val langObj = langsArray.getJSONObject(i)
                        val lang = LanguageInfo(
                            code = langObj.optString("code", ""),
                            name = langObj.optString("name", ""),
                            nativeName = langObj.optString("native_name", ""),
                            dir = langObj.optString("dir", "ltr"),
                            flag = langObj.optString("flag", ""),
                            flagCode = langObj.optString("flag_code", ""),
                            enabled = langObj.optBoolean("enabled", true),
                            isDefault = langObj.optBoolean("is_default", false),
                            order = langObj.optInt("order", 0)
                        )
                        // Disabled entries are dropped. When two entries share a code, the later
                        // one replaces the earlier. An entry without a code is stored under an
                        // empty key.
                        if (lang.enabled) {
                            languages[lang.code] = lang
                        }
                    }

                    val currentLangInfo = languages[currentLanguage.value]
                    // Direction is worked out again now that the server's list is known.
                    currentDirection.value = currentLangInfo?.dir ?: "ltr"

                    Log.d(TAG, "✅ ${languages.size} زبان از سرور دریافت شد")
                    return@withContext true
                }
            }
            Log.e(TAG, "❌ خطا در دریافت زبان‌ها: $responseCode")
            false
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در دریافت زبان‌ها: ${e.message}")
            false
        } finally {
            // Runs on every return and exception path, so the connection is closed and the loading
            // flag is reset.
            conn?.disconnect()
            isLoading.value = false
        }
    }

    /**
     * دریافت ترجمه‌های یک صفحه خاص
     */
    suspend fun fetchTranslations(pageName: String): Boolean = withContext(Dispatchers.IO) {
        var conn: HttpURLConnection? = null
        try {
            isLoading.value = true
            // Read once, so the URL and the log line use the same code.
            val lang = currentLanguage.value
            val url = URL("$BASE_URL/api/translations/$pageName?lang=$lang")
            val connection = url.openConnection() as HttpURLConnection
            conn = connection
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val response = connection.inputStream.bufferedReader().use { it.readText() }
                val json = JSONObject(response)

                if (json.optBoolean("success", false)) {
                    val transObj = json.getJSONObject("translations")

                    val keys = transObj.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Merges into the map: keys already present are overwritten and all others
                        // are kept.
                        translations[key] = transObj.optString(key, "")
                    }

                    Log.d(TAG, "✅ ${translations.size} ترجمه برای صفحه $pageName دریافت شد (زبان: $lang)")
                    return@withContext true
                }
            }
            Log.e(TAG, "❌ خطا در دریافت ترجمه‌ها: $responseCode")
            false
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در دریافت ترجمه‌ها: ${e.message}")
            false
        } finally {
            conn?.disconnect()
            isLoading.value = false
        }
    }

    /**
     * ترجمه کردن یک کلید
     */
    fun t(key: String, default: String = ""): String {
        // When the key is missing, t("title") returns "title" and t("title", "Home") returns
        // "Home".
        return translations[key] ?: default.ifEmpty { key }
    }

    /**
     * دریافت لیست زبان‌ها بر اساس ترتیب
     */
    fun getSortedLanguages(): List<LanguageInfo> {
        // sortedBy is stable, so languages with equal order keep the map's iteration order.
        return languages.values.sortedBy { it.order }
    }
}
