/*
 * Resolves the avatar for a direct contact or for a group, channel or class, stores it as a local
 * file with a database row keyed by cacheKey, and publishes the file path through Compose state. A
 * cached file is reused directly unless a reload was requested. Otherwise the code asks the server
 * for the current avatar URL. A matching URL only refreshes the row's timestamp, a new URL is
 * downloaded into a temp file and moved over the cache file, and no URL clears both the file and
 * the row. On failures it falls back to any cached file.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.io.readText
import kotlin.text.Charsets
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.AvatarCacheEntity
import net.evlania.dubaiapp.network.NetworkService
import org.json.JSONObject

/**
 * reloadTrigger is only read, never reset, and loadFailed is only ever set to false here.
 */
suspend fun loadAvatar(
    context: Context,
    cacheKey: String,
    groupId: String?,          // null = DM
    mobile: String,
    reloadTrigger: MutableState<Int>,
    avatarUri: MutableState<String?>,
    loadFailed: MutableState<Boolean>
) {
    // Declared outside the try so the finally block can disconnect whichever branch opened it.
    var connection: HttpURLConnection? = null

    val cacheFile   = AvatarStore.cacheFile(context, cacheKey)
    val tmpFile     = AvatarStore.tempFile(context, cacheKey)

    val db          = AppDatabase.getInstance(context)
    val cacheDao    = db.avatarCacheDao()
    val now         = System.currentTimeMillis()
    val reloadCount = reloadTrigger.value
    // For example, a value of 0 allows the cache shortcut below, while 1 or more always goes to
    // the server even when the file matches.
    val isForce     = reloadCount > 0

    val cached      = cacheDao.get(cacheKey)

    // اگه فایل هست و اندازه‌اش با کش یکیه و فورس لود نیست → از همون فایل استفاده کن
    if (!isForce && cached != null && cacheFile.exists() && cacheFile.length() == cached.fileSize) {
        // The path is only set while empty, so an avatar already on screen is not reassigned.
        if (avatarUri.value == null) avatarUri.value = cacheFile.absolutePath
        return
    }

    try {
        // ─── مرحله ۱: گرفتن آدرس آواتار از API ────────────
        val avatarUrl: String?

        if (groupId == null) {
            // DM
            val encoded = URLEncoder.encode(mobile, StandardCharsets.UTF_8.name())
            // The DM search is sent without the auth cookie, unlike group and class lookups.
            val url     = URL("${ServerConfig.getBaseUrl(context)}/api/chat-contacts/search?mobile=$encoded")
            connection  = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000; readTimeout = 10_000; requestMethod = "GET"
            }

            // Reading responseCode performs the request. On a non-200 reply the cached file is
            // shown only if nothing is shown yet, and the cache is left as it was.
            if (connection.responseCode != 200) {
                Log.w("Avatar", "API خطا داد ${connection.responseCode} برای موبایل: $mobile")
                if (cached != null && cacheFile.exists() && avatarUri.value == null) {
                    avatarUri.value = cacheFile.absolutePath
                }
                return
            }

            val text = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val response = JSONObject(text)

            val user     = response.optJSONObject("user")
            // A missing user object, or a missing, empty or blank avatar field, all become null,
            // which leads to the branch that deletes the cached avatar.
            avatarUrl = user?.optString("avatar", "")?.takeIf { it.isNotBlank() }

            // ✅ آپدیت اسم مخاطب اگه اسم پیش‌فرض (User_) نبود
            val newName = user?.optString("name", "")?.takeIf { it.isNotBlank() }
            if (newName != null && !newName.startsWith("User_")) {
                val contactDao2 = db.contactDao()
                // The name is only changed for a contact already stored with a different name. No
                // new contact is inserted.
                val existing = contactDao2.getContact(mobile)
                if (existing != null && existing.firstName != newName) {
                    val updated = existing.copy(firstName = newName)
                    contactDao2.upsertContact(updated)
                    Log.d("Avatar", "✅ اسم $mobile آپدیت شد: ${existing.firstName} → $newName")
                }
            }

        } else {
            // Prefixes choose the endpoint. "#" or "$" go to channels, "%" goes to class detail,
            // and anything else goes to group detail. For example, "#news" is encoded to "%23news"
            // in the path.
            val isChannelOrGroup = groupId.startsWith("#") || groupId.startsWith("$")
            val isTelegramClass = groupId.startsWith("%")

            val encoded = URLEncoder.encode(groupId, StandardCharsets.UTF_8.name())
            val apiUrl = when {
                isChannelOrGroup ->
                    "${ServerConfig.getBaseUrl(context)}/api/channels/$encoded"
                isTelegramClass ->
                    "${ServerConfig.getBaseUrl(context)}/api/class/detail?class_id=$encoded"
                else ->
                    "${ServerConfig.getBaseUrl(context)}/api/group/detail?group_id=$encoded"
            }

            val token  = AppDatabase.getInstance(context).userProfileDao().getToken()

            connection = (URL(apiUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000; readTimeout = 10_000; requestMethod = "GET"
                // Channel requests never carry the cookie, and the others carry it only when a
                // token exists.
                if (!isChannelOrGroup && !token.isNullOrEmpty()) {
                    setRequestProperty("Cookie", "auth_token=$token")
                }
            }

            if (connection.responseCode != 200) {
                Log.w("Avatar", "detail API خطا ${connection.responseCode} برای $groupId")
                if (cached != null && cacheFile.exists() && avatarUri.value == null) {
                    avatarUri.value = cacheFile.absolutePath
                }
                return
            }

            val text     = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val response = JSONObject(text)

            // The JSON key read here matches the endpoint chosen above.
            val obj = when {
                isChannelOrGroup -> response.optJSONObject("channel")
                isTelegramClass -> response.optJSONObject("class")
                else -> response.optJSONObject("group")
            }
            avatarUrl = obj?.optString("avatar", "")?.takeIf { it.isNotBlank() }
        }

        if (avatarUrl != null) {

            // ─── مرحله ۲: اگه هم URL هم فایل یکیه → فقط touch کن ─

            if (cached != null && cached.url == avatarUrl && cacheFile.exists()
                && cacheFile.length() == cached.fileSize
            ) {
                // Only the timestamp changes. The file is not downloaded again.
                cacheDao.touch(cacheKey, now)
                if (avatarUri.value == null) avatarUri.value = cacheFile.absolutePath
                Log.d("Avatar", "$cacheKey بدون تغییر، touch شد")
                return
            }

            // ─── مرحله ۳: دانلود آواتار ─────────────────────
            Log.d("Avatar", "دانلود chunked آواتار $cacheKey از: $avatarUrl")

            // An empty string is passed when no token is stored.
            val token   = db.userProfileDao().getToken() ?: ""
            val success = NetworkService.downloadAvatarChunked(avatarUrl, tmpFile, token, ServerConfig.getBaseUrl(
                context))
            // A file of 100 bytes or less counts as a failed download. The temp file is removed so
            // the next attempt starts clean.
            if (!success || !tmpFile.exists() || tmpFile.length() <= 100) {
                tmpFile.delete()
                Log.w("Avatar", "دانلود chunked آواتار $cacheKey ناموفق بود")
                return
            }

            // فایل قبلی رو بردار و جایگزین کن
            if (cacheFile.exists()) cacheFile.delete()
            // The old file is already gone here. If the rename fails, no file remains, and the
            // stale row fails the exists() checks on the next call.
            if (!tmpFile.renameTo(cacheFile)) { tmpFile.delete(); return }

            // fileSize is taken from the renamed file, so the size checks in later calls compare
            // against what is actually on disk.
            cacheDao.upsert(
                AvatarCacheEntity(
                    key = cacheKey, url = avatarUrl,
                    fileSize = cacheFile.length(),
                    etag = null, lastModified = null,
                    lastValidatedAt = now, downloadedAt = now
                )
            )

            avatarUri.value = cacheFile.absolutePath
            loadFailed.value = false
            Log.d("Avatar", "✅ آواتار $cacheKey دانلود شد (${cacheFile.length()} bytes)")

        } else {
            // ─── آواتار نداره ──────────────────────────────────
            Log.d("Avatar", "$cacheKey آواتار ندارد")
            // The file and the row are removed, and the shown avatar is cleared even if one was
            // displayed before.
            if (cacheFile.exists()) cacheFile.delete()
            cacheDao.delete(cacheKey)
            avatarUri.value = null
        }

    } catch (e: Exception) {
        // This catches JSON, network and file errors alike. The partial temp file is removed and
        // the cached file is used as a fallback.
        Log.e("Avatar", "خطا در پردازش آواتار $cacheKey: ${e.message}")
        if (tmpFile.exists()) tmpFile.delete()
        if (cached != null && cacheFile.exists() && avatarUri.value == null) {
            avatarUri.value = cacheFile.absolutePath
        }
    } finally {
        // This runs on every return path, including the early returns after non-200 responses.
        connection?.disconnect()
    }
}
