package net.evlania.dubaiapp

import android.content.Context
import java.io.File

/**
 * Shared on-disk location for cached contact-avatar images.
 *
 * Writers and readers use the same directory (`filesDir/avatars`),
 * extension and sanitized key so the cache can't diverge.
 */
object AvatarStore {

    /**
     * Creates the directory on every call if missing, so callers always get a usable path.
     */
    fun dir(context: Context): File =
        File(context.filesDir, "avatars").apply { if (!exists()) mkdirs() }

    /**
     * Sanitize a key into a safe filename. A blank key becomes "unknown";
     * every character outside `[A-Za-z0-9._-]` is replaced with `_`.
     */
    fun safeKey(key: String): String =
        key.ifBlank { "unknown" }.replace(Regex("[^A-Za-z0-9._-]"), "_")

    /**
     * Different keys can share a file: "a b" and "a/b" both become "a_b.img".
     */
    fun cacheFile(context: Context, key: String): File =
        File(dir(context), "${safeKey(key)}.img")

    /**
     * Lives in the same directory as the cache file, so it can be renamed over it.
     */
    fun tempFile(context: Context, key: String): File =
        File(dir(context), "${safeKey(key)}.img.tmp")

    /** The cached file's path for [key] when it holds an image (over 100 bytes), else null. */
    fun avatarPathForKey(context: Context, key: String): String? =
        cacheFile(context, key).takeIf { it.exists() && it.length() > 100L }?.absolutePath
}
