/*
 * Keeps a local copy of sticker files in step with the pack list the server returns. sync runs on
 * the IO dispatcher and returns early if another run holds the flag or if the last completed run
 * was under two minutes ago. Otherwise it fetches the list with the stored token and compares pack
 * names against the JSON saved in shared preferences. It then downloads missing files for every
 * current pack and deletes folders of packs that disappeared. Only then does it save the new JSON
 * and timestamp, which the next run compares against.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService
import org.json.JSONObject

/**
 * Sticker update sync.
 *
 * suspend sync():
 *
 * 1. از سرور آخرین لیست pack ها رو می‌گیره
 * 2. جدول جدید با جدول قبلی کش شده مقایسه می‌شه:
 *    - pack جدید → دانلود فایل‌هاش
 *    - pack حذف‌شده → پاک کردن فایل‌های لوکال
 * 3. فایل‌های دانلود شده در `filesDir/Stickers/<pack>/<filename>` ذخیره می‌شن
 */
object StickerSync {
    private const val TAG = "StickerSync"
    private const val PREFS = "sticker_sync"
    private const val KEY_PACKS_JSON = "packs_json"
    private const val KEY_LAST_SYNCED = "last_synced"
    /**
     * 2 * 60_000 = 120_000 ms. Unless force is set, a run starting sooner than this after the
     * stored timestamp is throttled.
     */
    private val MIN_SYNC_INTERVAL_MS = 2 * 60_000L

    /**
     * Volatile so the quick unlocked check sees a flag set on another thread. The flag is really
     * claimed inside the synchronized block, and finally clears it.
     */
    @Volatile private var syncing = false

    /**
     * دایرکتوری ذخیره stickers لوکال. اگر وجود نداشت می‌سازه.
     */
    fun localStickersDir(context: Context): File {
        val dir = File(context.filesDir, "Stickers")
        // This runs on every lookup, so the folder is created again if it was removed.
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * مسیر فایل لوکال یک استیکر. ممکنه فایل هنوز دانلود نشده باشه.
     */
    fun localFilePath(context: Context, pack: String, filename: String): File {
        // The file may not exist yet. Downloads write to this same layout, pack folder then
        // filename.
        return File(localStickersDir(context), "$pack/$filename")
    }

    /**
     * جدول کامل pack های کش‌شده (JSON). اگه خالی باشه sync هنوز کامل نشده.
     */
    fun getCachedPacksJson(context: Context): String {
        // Returns an empty string when nothing has been saved. sync then has no cached packs, so
        // every server pack counts as added and none as removed.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PACKS_JSON, "") ?: ""
    }

    /**
     * On success error is null. Every early exit and the catch return zero counts with a short
     * reason such as "throttled" or "no token".
     */
    data class SyncResult(
        val packsAdded: Int,
        val packsRemoved: Int,
        val filesFailed: Int,
        val error: String?
    )

    /**
     * sync کامل. force=true throttle رو skip می‌کنه.
     */
    suspend fun sync(context: Context, force: Boolean = false): SyncResult = withContext(Dispatchers.IO) {
        /**
         * This cheap check skips reading preferences while a run is active. The claim itself is
         * repeated under the lock below.
         */
        if (syncing) {
            Log.d(TAG, "⏳ sync در حال اجرا، رد شد")
            return@withContext SyncResult(0, 0, 0, "already running")
        }

        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val lastSynced = prefs.getLong(KEY_LAST_SYNCED, 0L)
        /**
         * On a first run lastSynced is 0, so sinceLast is huge and the run is never throttled. If
         * the last run was 90 s ago, then 90_000 < 120_000 and it is throttled.
         */
        val sinceLast = System.currentTimeMillis() - lastSynced
        if (!force && sinceLast < MIN_SYNC_INTERVAL_MS) {
            Log.d(TAG, "⏭️ sync throttle — ${sinceLast / 1000}s از sync قبلی")
            return@withContext SyncResult(0, 0, 0, "throttled")
        }

        /**
         * Two callers can both pass the first check. Only the one that flips the flag inside the
         * lock goes on.
         */
        val acquired = synchronized(this@StickerSync) {
            if (syncing) false else { syncing = true; true }
        }
        if (!acquired) {
            Log.d(TAG, "⏳ sync در حال اجرا، رد شد")
            return@withContext SyncResult(0, 0, 0, "already running")
        }
        /**
         * Every return past this point goes through finally, so the flag is cleared even on the
         * early exits below.
         */
        try {
            val db = AppDatabase.getInstance(context)
            val token = db.userProfileDao().getToken() ?: ""
            if (token.isEmpty()) {
                Log.w(TAG, "⚠️ no auth token — sync لغو شد")
                return@withContext SyncResult(0, 0, 0, "no token")
            }

            // An empty body ends the run without touching the saved JSON or the timestamp, so the
            // next call is not throttled.
            val jsonStr = NetworkService.fetchStickerPacks(token)
            if (jsonStr.isEmpty()) {
                Log.w(TAG, "⚠️ پاسخ خالی از سرور")
                return@withContext SyncResult(0, 0, 0, "empty server response")
            }

            // A refusal or a malformed body is no pack list: the cached packs and their files stay.
            if (!JSONObject(jsonStr).optBoolean("success", false)) {
                return@withContext SyncResult(0, 0, 0, "server refused")
            }
            // Packs with no name or no stickers array are dropped here. A cached pack that now
            // comes back that way therefore counts as removed.
            val newPacks = parsePackNamesAndStickers(jsonStr)
            val newPackNames = newPacks.map { it.name }.toSet()

            val cachedPacks = getCachedPacksJson(context)
            val cachedParsed = if (cachedPacks.isEmpty()) emptyList() else parsePackNamesAndStickers(cachedPacks)
            // Example: cached {a, b} and server {b, c} give added [c] and removed [a]. The
            // download loop below still covers both b and c.
            val cachedPackNames = cachedParsed.map { it.name }.toSet()

            // pack های جدید: در cached نیستند — دانلود تمام استیکرهاشون
            val addedPacks = newPacks.filter { it.name !in cachedPackNames }
            // pack های حذف‌شده: در new نیستند — فایل‌های لوکال رو پاک کن
            val removedPacks = cachedParsed.filter { it.name !in newPackNames }

            Log.d(TAG, "🔄 sync diff — server=${newPacks.size} local=${cachedParsed.size} +${addedPacks.size} -${removedPacks.size}")

            var filesOk = 0
            var filesFailed = 0
            // Every current pack, not only the added ones, so files that failed before are tried again
            // (files already on disk are skipped).
            for (pack in newPacks) {
                // ok counts files already present or newly written. fail counts rejected names,
                // non-200 responses and exceptions.
                val (ok, fail) = downloadPackFiles(context, pack)
                filesOk += ok
                filesFailed += fail
            }

            for (pack in removedPacks) {
                val packDir = File(localStickersDir(context), pack.name)
                // A name like ".." would resolve outside the Stickers folder, so such a pack is
                // skipped rather than deleted.
                if (!isInsideDir(localStickersDir(context), packDir)) {
                    Log.w(TAG, "invalid pack name: ${pack.name}")
                    continue
                }
                if (packDir.exists()) {
                    // The boolean is only logged. The new JSON is saved anyway, so a pack whose
                    // folder survived is not listed as removed again.
                    val deleted = packDir.deleteRecursively()
                    Log.d(TAG, "🗑️ pack حذف شد: ${pack.name} (success=$deleted)")
                }
            }

            // cache جدید رو save کن — فقط بعد از جایگزینی لوکال
            prefs.edit()
                .putString(KEY_PACKS_JSON, jsonStr)
                .putLong(KEY_LAST_SYNCED, System.currentTimeMillis())
                .apply()

            Log.d(TAG, "✅ sync تمام — +${addedPacks.size} pack (-${removedPacks.size}) — files +${filesOk}/-${filesFailed}")
            // Failed files do not stop the cache from being saved. They are retried because the
            // next run walks every current pack.
            SyncResult(addedPacks.size, removedPacks.size, filesFailed, null)
        } catch (e: Exception) {
            Log.e(TAG, "❌ sync failed", e)
            // This also catches a JSON parse error on the server body and database errors. The
            // cache and timestamp stay as they were, so a retry is not throttled.
            SyncResult(0, 0, 0, e.message ?: "unknown error")
        } finally {
            syncing = false
        }
    }

    // ----------------- Internals -----------------

    private fun downloadPackFiles(context: Context, pack: PackBrief): Pair<Int, Int> {
        // If the pack name escapes the Stickers folder, every sticker in the pack is counted as
        // failed and nothing is written.
        val packDir = File(localStickersDir(context), pack.name)
        if (!isInsideDir(localStickersDir(context), packDir)) {
            Log.w(TAG, "invalid pack name: ${pack.name}")
            return 0 to pack.stickers.size
        }
        if (!packDir.exists()) packDir.mkdirs()

        val base = ServerConfig.getBaseUrl(context).trimEnd('/')
        var ok = 0
        var fail = 0
        for (s in pack.stickers) {
            // A path starting with "http" is used as is. With base "B", "s/a.webp" becomes
            // "B/s/a.webp", and "/a.webp" becomes "B/a.webp".
            val url = if (s.urlPath.startsWith("http")) s.urlPath
                      else "$base${if (s.urlPath.startsWith("/")) "" else "/"}${s.urlPath}"
            val target = File(packDir, s.filename)
            // A filename containing ".." or a separator that leaves the pack folder is counted as
            // a failure.
            if (!isInsideDir(packDir, target)) {
                Log.w(TAG, "invalid sticker filename: ${s.filename}")
                fail++
                continue
            }
            // فقط اگه فایل موجود نباشه یا سایزش صفر باشه دانلود می‌کنیم.
            if (target.exists() && target.length() > 0) {
                ok++
                continue
            }
            var conn: HttpURLConnection? = null
            try {
                conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 30_000
                // Any code other than 200 counts as a failure. The error stream is closed before
                // moving on.
                if (conn.responseCode != 200) {
                    Log.w(TAG, "download HTTP ${conn.responseCode} for $url")
                    conn.errorStream?.close()
                    fail++
                    continue
                }
                conn.inputStream.use { input ->
                    FileOutputStream(target).use { output -> input.copyTo(output) }
                }
                ok++
            } catch (e: Exception) {
                // The partial file is deleted. Otherwise its nonzero length would make the next
                // run treat it as complete.
                Log.w(TAG, "download failed: $url — ${e.message}")
                fail++
                target.delete()
            } finally {
                // This also runs after the continue on a non-200 response.
                conn?.disconnect()
            }
        }
        return ok to fail
    }

    /**
     * canonicalPath resolves ".." and symlinks. Appending the separator rejects the base itself
     * and siblings: with base /f/Stickers, /f/Stickers2/x fails the prefix "/f/Stickers/".
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        return target.canonicalPath.startsWith(basePath + File.separator)
    }

    private data class PackBrief(val name: String, val stickers: List<StickerBrief>)
    private data class StickerBrief(val filename: String, val urlPath: String)

    /**
     * Any exception yields an empty list. For the cached JSON, sync then treats all server packs
     * as added and none as removed.
     */
    private fun parsePackNamesAndStickers(jsonStr: String): List<PackBrief> {
        return try {
            val json = JSONObject(jsonStr)
            if (!json.optBoolean("success", false)) return emptyList()
            val packsArray = json.optJSONArray("packs") ?: return emptyList()
            val result = mutableListOf<PackBrief>()
            for (i in 0 until packsArray.length()) {
                // getJSONObject throws if an element is not an object. The catch then discards the
                // whole list, not just that entry.
                val pack = packsArray.getJSONObject(i)
                val name = pack.optString("name").takeIf { it.isNotEmpty() } ?: continue
                val stickersArray = pack.optJSONArray("stickers") ?: continue
                val stickers = mutableListOf<StickerBrief>()
                for (j in 0 until stickersArray.length()) {
                    val s = stickersArray.getJSONObject(j)
                    val filename = s.optString("filename")
                    val urlPath = s.optString("url")
                    if (filename.isNotEmpty() && urlPath.isNotEmpty()) {
                        stickers.add(StickerBrief(filename, urlPath))
                    }
                    // thumb_filename / thumb_url optional — اگه موجود بود هم
                    // به stickers اضافه کن.
                    val thumbFn = s.optString("thumb_filename")
                    val thumbUrl = s.optString("thumb_url")
                    // A thumbnail becomes its own entry, so it is downloaded into the same pack
                    // folder as the main files.
                    if (thumbFn.isNotEmpty() && thumbUrl.isNotEmpty()) {
                        stickers.add(StickerBrief(thumbFn, thumbUrl))
                    }
                }
                result.add(PackBrief(name, stickers))
            }
            result
        } catch (e: Exception) {
            Log.w(TAG, "parse error: ${e.message}")
            emptyList()
        }
    }
}
