/*
 * Keeps a per-device splash image on local storage, plus two small server-fed settings blocks:
 * splash config and an instant message. Each fetch function runs on the IO dispatcher and calls a
 * path under ServerConfig.getBaseUrl. Results go into the one SharedPreferences file named by
 * PREFS. The getters read those prefs with fixed defaults, so the splash screen can render before
 * any fetch has succeeded. checkAndUpdate compares the server's banner URL for a position with the
 * stored "url_{position}" entry and downloads only when the URL changed or the cached file is
 * missing or empty. Exceptions in every fetch are logged and turned into false.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Splash cache manager for the splash screen.
 *
 * Contract:
 *   • Cache directory:  {filesDir}/splash_cache/
 *   • Filename:         {position}.{ext}    e.g. splash_tv.jpg, splash_phone.png
 *   • Storage key:      "url_{position}"
 *   • Last-seen IM key: "im_last_seen_id"  (single, global)
 */
object SplashCacheManager {

    private const val TAG              = "SplashCache"
    private const val CACHE_DIR        = "splash_cache"
    /**
     * A SharedPreferences file, separate from the cache directory despite the equal name; the
     * url_, config_ and im_ keys all live here.
     */
    private const val PREFS            = "splash_cache"

    /**
     * Each call builds a fresh client with a 1s connect, 2s read and 2s whole-call limit. A slow
     * server therefore costs about two seconds before false comes back. In checkAndUpdate one
     * client serves both the banner list and the image download, so the image must also finish
     * within 2s.
     */
    private fun newClient() = OkHttpClient.Builder()
        .connectTimeout(1, TimeUnit.SECONDS)
        .readTimeout(2, TimeUnit.SECONDS)
        .callTimeout(2, TimeUnit.SECONDS)
        .build()

    // ── Device position detection ───────────────────────────────────────

    /**
     * Returns the splash position this device expects:
     *   • Android TV (UI_MODE_TYPE_TELEVISION) → "splash_tv"
     *   • sw≥720dp in landscape                → "splash_tv"
     *   • sw≥600dp                             → "splash_tablet"
     *   • default                              → "splash_phone"
     */
    fun getDevicePosition(context: Context): String {
        val cfg  = context.resources.configuration
        // Masking keeps only the device-type bits of uiMode and drops the night-mode bits.
        val mode = cfg.uiMode and Configuration.UI_MODE_TYPE_MASK
        if (mode == Configuration.UI_MODE_TYPE_TELEVISION) return "splash_tv"

        val smallestDp  = cfg.smallestScreenWidthDp
        val isLandscape = cfg.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Order matters: the 720 check must come before the 600 one. A device with
        // smallestScreenWidthDp 800 gets splash_tv in landscape and splash_tablet in portrait; one
        // at 411 always gets splash_phone.
        if (smallestDp >= 720 && isLandscape) return "splash_tv"
        if (smallestDp >= 600)                return "splash_tablet"
        return "splash_phone"
    }

    // ── Cached file + config lookups ────────────────────────────────────

    fun getCachedFile(context: Context, position: String): File? {
        val dir = File(context.filesDir, CACHE_DIR)
        if (!dir.exists()) return null
        // Matches by the prefix "{position}." so any extension counts, and "splash_tv." never
        // matches "splash_tablet.png". Zero-length files are skipped, so checkAndUpdate treats a
        // truncated file as missing and downloads again. Returns null when the directory is
        // absent, unlistable or has no match.
        return dir.listFiles { f -> f.name.startsWith("$position.") }?.firstOrNull {
            it.exists() && it.length() > 0
        }
    }

    fun getCachedConfig(context: Context): SplashConfig {
        // The defaults (1500 ms, empty text, text disabled, 150 ms typing) apply until
        // fetchAndSaveConfig has succeeded once.
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return SplashConfig(
            durationMs      = p.getInt("config_duration_ms", 1500),
            text            = p.getString("config_text", "") ?: "",
            textEnabled     = p.getBoolean("config_text_enabled", false),
            typingSpeedMs   = p.getInt("config_typing_speed_ms", 150),
        )
    }

    private fun saveCachedConfig(context: Context, cfg: SplashConfig) {
        // apply() updates the in-memory prefs at once and writes to disk in the background, so a
        // following getCachedConfig already sees these values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt("config_duration_ms",     cfg.durationMs)
            .putString("config_text",         cfg.text)
            .putBoolean("config_text_enabled", cfg.textEnabled)
            .putInt("config_typing_speed_ms", cfg.typingSpeedMs)
            .apply()
    }

    // ── Instant-message helpers ─────────────────────────────────────────

    fun getCachedInstantMessage(context: Context): InstantMessage {
        // Stays disabled with empty text and id until fetchAndSaveInstantMessage has stored a
        // message.
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return InstantMessage(
            text       = p.getString("im_text", "") ?: "",
            enabled    = p.getBoolean("im_enabled", false),
            requireAck = p.getBoolean("im_require_ack", false),
            messageId  = p.getString("im_message_id", "") ?: ""
        )
    }

    private fun saveCachedInstantMessage(context: Context, m: InstantMessage) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("im_text",       m.text)
            .putBoolean("im_enabled",   m.enabled)
            .putBoolean("im_require_ack", m.requireAck)
            .putString("im_message_id", m.messageId)
            .apply()
    }

    /**
     * The seen marker has its own key, which saveCachedInstantMessage never writes. Refetching a
     * message therefore leaves it in place, and callers can compare it with messageId.
     */
    fun getLastSeenInstantMessageId(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("im_last_seen_id", "") ?: ""

    fun markInstantMessageSeen(context: Context, messageId: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("im_last_seen_id", messageId)
            .apply()
    }

    /**
     * Fetch the instant message config + persist to SharedPrefs.
     * Returns true when the call succeeded.
     */
    suspend fun fetchAndSaveInstantMessage(context: Context): Boolean = withContext(Dispatchers.IO) {
        // A non-2xx status, missing body, success not true or missing config object returns false
        // and leaves the previously cached message untouched.
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            val req = Request.Builder().url("$baseUrl/api/instant-message").build()
            newClient().newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext false
                val body = resp.body?.string() ?: return@withContext false
                val json = JSONObject(body)
                if (!json.optBoolean("success")) return@withContext false
                val cfg = json.optJSONObject("config") ?: return@withContext false
                // Missing fields fall back to defaults. A config of {} still overwrites the cache
                // with a disabled, empty message.
                val message = InstantMessage(
                    text       = cfg.optString("text", ""),
                    enabled    = cfg.optBoolean("enabled", false),
                    requireAck = cfg.optBoolean("require_ack", false),
                    messageId  = cfg.optString("message_id", "")
                )
                saveCachedInstantMessage(context, message)
                Log.d(TAG, "✅ Instant message saved: $message")
                true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching instant message: ${e.message}")
            false
        }
    }

    // ── Storage helpers ─────────────────────────────────────────────────

    private fun getStoredUrl(context: Context, position: String): String? {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return p.getString("url_$position", null)
    }

    private fun setStoredUrl(context: Context, position: String, url: String) {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        p.edit().putString("url_$position", url).apply()
    }

    /**
     * Fetches the dedicated splash-config endpoint + saves duration,
     * text, text-enabled, and typing-speed to SharedPrefs.
     * Returns true if the call succeeded (even if values are defaults).
     */
    suspend fun fetchAndSaveConfig(context: Context): Boolean = withContext(Dispatchers.IO) {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)
            val req = Request.Builder().url("$baseUrl/api/splash-config").build()
            newClient().newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext false
                val body = resp.body?.string() ?: return@withContext false
                val json = JSONObject(body)
                if (!json.optBoolean("success")) return@withContext false

                val cfg = json.optJSONObject("config") ?: return@withContext false
                // Absent keys get the same defaults getCachedConfig uses, which is why success is
                // reported even when only defaults were saved.
                val saved = SplashConfig(
                    durationMs      = cfg.optInt("duration_ms", 1500),
                    text            = cfg.optString("text", ""),
                    textEnabled     = cfg.optBoolean("text_enabled", false),
                    typingSpeedMs   = cfg.optInt("typing_speed_ms", 150),
                )
                saveCachedConfig(context, saved)
                Log.d(TAG, "✅ Config saved: $saved")
                true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error fetching config: ${e.message}")
            false
        }
    }

    // ── Core update ─────────────────────────────────────────────────────

    /**
     * Checks server API; if the URL for the given position changed,
     * downloads + replaces the cached file. No-op if URL matches cache.
     *
     * @return true if a new file was downloaded.
     */
    suspend fun checkAndUpdate(context: Context, position: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val baseUrl = ServerConfig.getBaseUrl(context)

            // Ask server for splash banners, we pick ours
            val apiUrl = "$baseUrl/api/home-banners?position=splash"
            val req    = Request.Builder().url(apiUrl).build()
            val client = newClient()

            // The body is read inside use, so the response is closed before parsing. A null body
            // falls through the elvis operator to false.
            val body = client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext false
                resp.body?.string()
            } ?: return@withContext false

            val json = JSONObject(body)
            if (!json.optBoolean("success")) return@withContext false
            val banners = json.optJSONArray("banners") ?: return@withContext false

            // Find the banner whose position matches ours
            var remoteUrl: String? = null
            // The first banner whose position matches wins; later entries with the same position
            // are ignored.
            for (i in 0 until banners.length()) {
                val b = banners.getJSONObject(i)
                if (b.optString("position") == position) {
                    val img = b.optString("image")
                    // A relative image path is joined to the base URL, so "/uploads/a.png" becomes
                    // "{baseUrl}/uploads/a.png"; a value starting with "http" is kept as is.
                    remoteUrl = if (img.startsWith("http")) img else "$baseUrl$img"
                    break
                }
            }
            val finalUrl = remoteUrl ?: run {
                Log.w(TAG, "No server banner for position=$position")
                return@withContext false
            }

            val stored = getStoredUrl(context, position)
            val existing = getCachedFile(context, position)

            // Both checks are needed: if the URL is unchanged but the file was deleted or is
            // empty, getCachedFile returns null and the download still runs.
            if (stored == finalUrl && existing != null) {
                Log.d(TAG, "✅ Up to date: $position")
                return@withContext false
            }

            Log.d(TAG, "⬇️ Downloading $position: $finalUrl")
            client.newCall(Request.Builder().url(finalUrl).build()).execute().use { resp ->
                if (!resp.isSuccessful) return@withContext false
                val ext = finalUrl.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "jpg")
                val dir = File(context.filesDir, CACHE_DIR).apply { mkdirs() }
                // Bytes land first in "part_{position}", so the old image survives a failed copy.
                // That name lacks the "{position}." prefix, so the cleanup below never deletes the
                // temp file.
                val tmp = File(dir, "part_$position")
                resp.body?.byteStream()?.use { i -> FileOutputStream(tmp).use { o -> i.copyTo(o) } }
                // Remove any stale file with the same position (any ext)
                dir.listFiles { f -> f.name.startsWith("$position.") }?.forEach { it.delete() }
                val out = File(dir, "$position.$ext")
                tmp.renameTo(out)
                // The URL is recorded only after the move. A failure earlier leaves the old URL
                // stored, and the next call downloads again.
                setStoredUrl(context, position, finalUrl)
                Log.d(TAG, "✅ Saved: ${out.absolutePath} (${out.length()} bytes)")
                true
            }
        } catch (e: Exception) {
            // Any exception, including a timeout mid-download, returns false. A leftover temp file
            // is overwritten by the next FileOutputStream to the same name.
            Log.e(TAG, "Error: ${e.message}")
            false
        }
    }
}
