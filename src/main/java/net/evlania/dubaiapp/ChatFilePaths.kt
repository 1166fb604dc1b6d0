/*
 * Builds, and creates on demand, the folder tree for chat files under the app's external Downloads
 * directory, split into a sent branch and a received branch. Each getter chains through root and
 * then sentRoot or receivedRoot, and calls mkdirs at every level on every call without checking
 * its result. sentDirFor and receivedDirFor pass a MIME type and file name to dirByType, which
 * picks the images, videos, audio or documents subfolder. The deprecated getters at the end all
 * resolve to received folders.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * مسیرهای ذخیره‌سازی فایل‌های ارسال/دریافت‌شده در چت.
 *
 * تمام محتوای چت زیر پوشه‌ی `Download/` خارجیِ خود اپ ذخیره می‌شود:
 *
 *     Download/OnpChat/
 *     ├── sent/         ← فایل‌های ارسالی کاربر
 *     │   ├── images/
 *     │   ├── videos/
 *     │   ├── audio/
 *     │   ├── documents/
 *     │   └── _converting/    ← موقت
 *     └── received/    ← فایل‌های دریافتی
 *         ├── images/
 *         ├── videos/
 *         ├── audio/
 *         ├── documents/
 *         ├── thumbs/
 *         └── stories/
 */
object ChatFilePaths {

    /**
     * This folder name is appended to the Downloads base, so changing it moves where every sent
     * and received chat file is stored and looked up.
     */
    private const val ROOT = "OnpChat"

    /**
     * These sets are compared against a lowercased last dot-suffix of the file name, so
     * "photo.JPG" yields "jpg" and matches.
     */
    private val IMAGE_EXTS = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic")
    private val VIDEO_EXTS = setOf("mp4", "mov", "mkv", "webm", "3gp", "avi")
    private val AUDIO_EXTS = setOf("mp3", "m4a", "aac", "ogg", "wav", "flac", "opus")

    /**
     * No mkdirs happens here; the filesDir fallback is created later by the mkdirs in root.
     */
    private fun externalDownloads(context: Context): File {
        // getExternalFilesDir() نیاز به مجوز ندارد؛ اگر حافظه‌ی خارجی در دسترس نبود null برمی‌گرداند.
        val base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(context.filesDir, "Download")  // fallback نادر
        return base
    }

    /** ریشه‌ی اصلی محتوای چت — `Download/OnpChat/`. ساخته (createdIfMissing). */
    fun root(context: Context): File = File(externalDownloads(context), ROOT).apply { mkdirs() }

    /** آپلودی‌های کاربر. */
    fun sentRoot(context: Context): File = File(root(context), "sent").apply { mkdirs() }

    /** فایل‌های دریافتی. */
    fun receivedRoot(context: Context): File = File(root(context), "received").apply { mkdirs() }

    // ── sent/* ───────────────────────────────────────────────────────────
    fun sentImages(context: Context): File    = File(sentRoot(context), "images").apply { mkdirs() }
    fun sentVideos(context: Context): File    = File(sentRoot(context), "videos").apply { mkdirs() }
    fun sentAudio(context: Context): File     = File(sentRoot(context), "audio").apply { mkdirs() }
    fun sentDocuments(context: Context): File = File(sentRoot(context), "documents").apply { mkdirs() }
    /** پوشه‌ی موقت تبدیل فایل‌های ارسالی. */
    fun sentConverting(context: Context): File =
        File(sentRoot(context), "_converting").apply { mkdirs() }

    // ── received/* ───────────────────────────────────────────────────────
    fun receivedImages(context: Context): File    = File(receivedRoot(context), "images").apply { mkdirs() }
    fun receivedVideos(context: Context): File    = File(receivedRoot(context), "videos").apply { mkdirs() }
    fun receivedAudio(context: Context): File     = File(receivedRoot(context), "audio").apply { mkdirs() }
    fun receivedDocuments(context: Context): File = File(receivedRoot(context), "documents").apply { mkdirs() }
    fun receivedThumbs(context: Context): File    = File(receivedRoot(context), "thumbs").apply { mkdirs() }
    fun receivedStories(context: Context): File   = File(receivedRoot(context), "stories").apply { mkdirs() }

    /** پوشه‌ی مقصد ارسالی بر اساس mimeType + filename → `Download/OnpChat/sent/<type>/` */
    fun sentDirFor(context: Context, mimeType: String? = null, fileName: String? = null): File =
        dirByType(context, mimeType, fileName, sent = true)

    /** پوشه‌ی مقصد دریافتی بر اساس mimeType + filename → `Download/OnpChat/received/<type>/` */
    fun receivedDirFor(context: Context, mimeType: String? = null, fileName: String? = null): File =
        dirByType(context, mimeType, fileName, sent = false)

    /**
     * نوع فایل از پیشوند mimeType یا پسوند نام فایل تشخیص داده می‌شود؛
     * هر چیز ناشناخته در documents قرار می‌گیرد.
     */
    private fun dirByType(
        context: Context,
        mimeType: String?,
        fileName: String?,
        sent: Boolean,
    ): File {
        // A null MIME type becomes an empty string, which fails every startsWith check, so only
        // the extension can decide the folder.
        val t = mimeType?.lowercase() ?: ""
        // A name without a dot gives "" and matches no set, so it falls to documents;
        // "archive.tar.gz" gives "gz".
        val ext = fileName?.substringAfterLast('.', "")?.lowercase().orEmpty()
        // Each branch ORs the MIME prefix with the extension, and branches are tested in the order
        // image, video, audio, so the first match wins: MIME "image/png" with name "clip.mp4"
        // lands in images.
        return when {
            t.startsWith("image/") || ext in IMAGE_EXTS ->
                if (sent) sentImages(context) else receivedImages(context)
            t.startsWith("video/") || ext in VIDEO_EXTS ->
                if (sent) sentVideos(context) else receivedVideos(context)
            t.startsWith("audio/") || ext in AUDIO_EXTS ->
                if (sent) sentAudio(context) else receivedAudio(context)
            else ->
                if (sent) sentDocuments(context) else receivedDocuments(context)
        }
    }

    @Deprecated(
        "از receivedImages یا sentImages مستقیم استفاده کن",
        ReplaceWith("receivedImages(context)"),
    )
    /**
     * This and the other single-kind deprecated getters map only to the received side; sent
     * folders must be requested through their own getters.
     */
    fun images(context: Context): File = receivedImages(context)

    @Deprecated(
        "از receivedVideos یا sentVideos مستقیم استفاده کن",
        ReplaceWith("receivedVideos(context)"),
    )
    fun videos(context: Context): File = receivedVideos(context)

    @Deprecated(
        "از receivedAudio یا sentAudio مستقیم استفاده کن",
        ReplaceWith("receivedAudio(context)"),
    )
    fun audio(context: Context): File = receivedAudio(context)

    @Deprecated(
        "از receivedDocuments یا sentDocuments مستقیم استفاده کن",
        ReplaceWith("receivedDocuments(context)"),
    )
    fun documents(context: Context): File = receivedDocuments(context)

    @Deprecated(
        "از receivedThumbs استفاده کن",
        ReplaceWith("receivedThumbs(context)"),
    )
    fun thumbs(context: Context): File = receivedThumbs(context)

    @Deprecated(
        "از receivedStories استفاده کن",
        ReplaceWith("receivedStories(context)"),
    )
    fun stories(context: Context): File = receivedStories(context)

    @Deprecated("استوری\u0650 ارسال\u200cشده cache نمی\u200cشه — نسخه\u200cی اصلی توی گالری کاربر هست")
    fun storiesSent(context: Context): File = receivedStories(context)

    @Deprecated(
        "از receivedStories استفاده کن",
        ReplaceWith("receivedStories(context)"),
    )
    fun storiesReceived(context: Context): File = receivedStories(context)

    /**
     * This always resolves on the received side, and with both arguments null it returns
     * receivedDocuments.
     */
    @Deprecated("از sentDirFor / receivedDirFor استفاده کن")
    fun dirFor(context: Context, mimeType: String? = null, fileName: String? = null): File =
        receivedDirFor(context, mimeType, fileName)
}
