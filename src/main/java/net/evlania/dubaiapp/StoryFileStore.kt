package net.evlania.dubaiapp

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.network.NetworkService

/**
 * ذخیره‌ساز فایل استوری.
 *
 * ساختار ذخیره:
 * received_stories/<storyId>/<itemId><ext>
 */
object StoryFileStore {

    private fun rootDir(context: Context): File = ChatFilePaths.receivedStories(context)

    private fun storyDir(context: Context, storyId: String): File {
        val dir = File(rootDir(context), storyId)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * فایل را از Uri، مستقیماً داخل پوشه‌ی استوری کپی می‌کند.
     * اگر فایل حاصل خالی باشد، حذف و null برگردانده می‌شود.
     */
    fun saveFromUri(
        context: Context,
        sourceUri: Uri,
        storyId: String,
        itemId: String,
        ext: String
    ): File? {
        return try {
            val target = File(storyDir(context, storyId), "$itemId$ext")
            // The elvis only fires when openInputStream returns null. In that case null is
            // returned before any target file is created.
            context.contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            } ?: return null

            // A zero-byte copy is deleted, so callers never get an empty file back.
            if (!target.exists() || target.length() == 0L) {
                target.delete()
                return null
            }
            Log.d("StoryFileStore", "✅ saved: ${target.absolutePath} (${target.length() / 1024}KB)")
            target
        } catch (e: Exception) {
            Log.e("StoryFileStore", "❌ saveFromUri error: ${e.message}")
            null
        }
    }

    /** فقط یک فایل مجزا را از دیسک حذف می‌کند. */
    fun deleteItem(localPath: String): Boolean = try {
        val f = File(localPath)
        // A file that is already missing counts as deleted, so repeated calls return true.
        if (f.exists()) f.delete() else true
    } catch (_: Exception) {
        false
    }

    /** پوشه‌ی کامل یک استوری را حذف می‌کند. */
    fun deleteStoryDir(context: Context, storyId: String): Boolean = try {
        storyDir(context, storyId).deleteRecursively()
    } catch (_: Exception) {
        false
    }

    /**
     * پوشه‌های استوری‌ای را که دیگر فعال نیستند، پاک می‌کند.
     * @param activeStoryIds شناسه‌های استوری‌های هنوز فعال —
     *   هر پوشه خارج از این مجموعه یعنی یتیم و قابل حذف.
     */
    fun cleanupOrphanDirs(context: Context, activeStoryIds: Set<String>) {
        try {
            // listFiles is null when the root is missing or unreadable, and then nothing happens.
            // Only directories are checked, so the root's .nomedia file stays. An empty
            // activeStoryIds removes every directory under the root.
            rootDir(context).listFiles()?.forEach { dir ->
                if (dir.isDirectory && dir.name !in activeStoryIds) {
                    dir.deleteRecursively()
                    Log.d("StoryFileStore", "🗑️ orphan story dir cleaned: ${dir.name}")
                }
            }
        } catch (_: Exception) {
        }
    }

    // ===================== کَش فایل استوری مشاهده‌کننده =====================

    private fun cachedRootDir(context: Context): File {
        val dir = ChatFilePaths.receivedStories(context)  // کَش استوری مشاهده‌کننده
        // createNewFile just returns false when .nomedia already exists, so calling this every
        // time is harmless.
        try { File(dir, ".nomedia").createNewFile() } catch (_: Exception) {}
        return dir
    }

    private fun cachedUserDir(context: Context, mobile: String): File {
        // Anything outside letters, digits, '_' and '+' becomes '_'. For example, "+98 912-000"
        // becomes "+98_912_000". This keeps the name a single path segment.
        val safe = mobile.replace(Regex("[^A-Za-z0-9_+]"), "_")
        val dir = File(cachedRootDir(context), safe)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun targetCacheFile(context: Context, mobile: String, itemId: String, ext: String): File {
        return File(cachedUserDir(context, mobile), "$itemId$ext")
    }

    /**
     * URL کامل آیتم استوری را به مسیرِ نسبیِ /Dubai/... تبدیل می‌کند
     * تا با downloadStatusFileChunked سازگار باشد.
     */
    private fun extractRelPath(context: Context, url: String): String? {
        if (url.startsWith("/Dubai/")) return url
        val base = try { ServerConfig.getBaseUrl(context) } catch (_: Exception) { return null }
        if (base.isNotEmpty() && url.startsWith(base)) {
            val rel = url.removePrefix(base)
            if (rel.startsWith("/Dubai/")) return rel
        }
        return null
    }

    /**
     * فایلِ استوریِ یک مشاهده‌کننده را با chunked download
     * از سرور در کَش لوکالِ مخصوص خودش می‌گیرد.
     *
     * - کش hit: اگر فایل از قبل در کش موجود باشد، بلافاصله برمی‌گردد (بدون دانلود مجدد).
     * - کش مخصوص هر مشاهده‌کننده: received_stories/<mobile>/.
     *
     * توجه: این تابع blocking است و باید روی Dispatchers.IO صدا زده شود.
     *
     * @param mobile شناسه‌ی مشاهده‌کننده
     * @param itemId شناسه‌ی آیتم (برای ساخت نام فایل کَش)
     * @param ext پسوند فایل (مثل .mp4)
     * @param url URL کامل یا مسیر نسبی فایل استوری در سرور
     * @param token توکن برای دانلود chunked
     * @return File یا null در صورت خطا
     */
    fun downloadCachedStory(
        context: Context,
        mobile: String,
        itemId: String,
        ext: String,
        url: String,
        token: String? = null
    ): File? {
        Log.d("StoryFlow", "🔵 downloadCachedStory ورود — mobile=$mobile itemId=$itemId url=$url tokenLen=${token?.length ?: 0}")
        val target = targetCacheFile(context, mobile, itemId, ext)
        Log.d("StoryFlow", "📁 target file: ${target.absolutePath} (exists=${target.exists()} size=${if (target.exists()) target.length() else 0L})")

        // اگر قبلاً در کش موجود است، بلافاصله برگردان (بدون دانلود مجدد)
        if (target.exists() && target.length() > 0) {
            Log.d("StoryFlow", "✅ از کش لوکال (download skip) → ${target.length() / 1024}KB")
            return target
        }

        // دانلود با chunked endpoint
        if (!token.isNullOrEmpty()) {
            val relPath = extractRelPath(context, url)
            if (relPath == null) {
                Log.e("StoryFlow", "❌ URL خارج از دامنه ماست — chunked نمیشه: $url")
                return null
            }
            Log.d("StoryFlow", "📡 chunked download: $relPath")
            return try {
                val t0 = System.currentTimeMillis()
                // runBlocking holds the calling thread until the download finishes. This is why
                // the caller must already be on an IO thread.
                val done = runBlocking {
                    NetworkService.downloadStatusFileChunked(relPath, target, token, onProgress = { pos, total, pct ->
                        Log.d("StoryFlow", "📊 chunked progress: $pos/$total ($pct%)")
                    })
                }
                val dur = System.currentTimeMillis() - t0
                Log.d("StoryFlow", "🏁 chunked نتیجه=$done در ${dur}ms (target.exists=${target.exists()} size=${if (target.exists()) target.length() else 0L})")
                // Success needs both the returned flag and a non-empty target file.
                if (done && target.exists() && target.length() > 0) target else null
            } catch (e: Exception) {
                Log.e("StoryFlow", "❌ chunked download exception: ${e.message}", e)
                null
            }
        }
        // Only reached with a null or empty token, because the chunked branch always returns.
        Log.e("StoryFlow", "❌ token خالی — دانلود ممکن نیست")
        return null
    }

    /** حذف کَش استوری یک مشاهده‌کننده. */
    fun deleteCachedUserDir(context: Context, mobile: String): Boolean = try {
        cachedUserDir(context, mobile).deleteRecursively()
    } catch (_: Exception) { false }
}
