package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService

/**
 * Loads the sticker packs for the picker, reading the local cache first
 * and only asking the server when the cache holds no packs.
 */
internal class StickerPackFetchCoroutine(
    private val context: Context,
    private val db: AppDatabase,
    private val packs: MutableState<List<ChatStickerPack>>,
    private val loading: MutableState<Boolean>,
    private val errorMsg: MutableState<String>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Fast path: local cache has data → render immediately and
        // skip the network call.
        val cachedJson = StickerSync.getCachedPacksJson(context)
        // The raw text and the parsed list must both be non-empty; a cache that parses to no packs
        // falls through to the server.
        if (cachedJson.isNotEmpty()) {
            val cached = parseStickerPacksJson(cachedJson)
            if (cached.isNotEmpty()) {
                StickerCache.set(cached)
                packs.value = cached
                loading.value = false
                // This return comes before the try, so loading is cleared just above; the finally
                // below does not cover this path.
                return
            }
        }
        // Cold path: cache empty → fetch from server and store the
        // result in the sticker cache.
        try {
            val token = db.userProfileDao().getToken() ?: ""
            if (token.isEmpty()) {
                errorMsg.value = "ابتدا وارد اپ شوید"
                // The finally still runs on this return, so loading ends false.
                return
            }
            val json = NetworkService.fetchStickerPacks(token)
            val parsed = parseStickerPacksJson(json)
            // An empty result is still cached and shown, with an error message added below.
            StickerCache.set(parsed)
            packs.value = parsed
            if (parsed.isEmpty()) {
                errorMsg.value = "هنوز استیکری اضافه نشده"
            }
        } catch (e: Exception) {
            val msg = e.message ?: ""
            errorMsg.value = when {
                // The 401/403 check must stay before the general "HTTP" case, or expired sessions
                // would get the server-error text.
                msg.contains("HTTP 401") || msg.contains("HTTP 403") ->
                    "نشست شما منقضی شده — لطفاً دوباره وارد شوید"
                msg.contains("HTTP") -> "خطای سرور ($msg)"
                else -> "خطا در اتصال به سرور"
            }
            Log.e("StickerPicker", "fetch failed: $msg", e)
        } finally {
            loading.value = false
        }
    }
}
