/*
 * Fetches up to 30 trending GIFs using the stored profile token, then publishes the parsed list,
 * any error message and the loading flag to Compose states.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService

/**
 * Loads the trending GIFs for the sticker picker and reports errors and
 * the loading state through the given states.
 */
internal class GifFetchCoroutine(
    private val db: AppDatabase,
    private val gifsError: MutableState<String>,
    private val gifs: MutableState<List<ChatGifInfo>>,
    private val gifsLoading: MutableState<Boolean>
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            // A null token falls back to empty, so a missing token takes the error branch with no
            // network call.
            val token = db.userProfileDao().getToken() ?: ""
            if (token.isEmpty()) {
                gifsError.value = "ابتدا وارد شوید"
            } else {
                val json = NetworkService.fetchTrendingGifs(30, token)
                gifs.value = parseGifsJson(json)
                if (gifs.value.isEmpty()) {
                    gifsError.value = "فعلاً GIF در دسترس نیست"
                }
            }
        } catch (e: Exception) {
            gifsError.value = "خطا در دریافت GIF"
            Log.e("GifPicker", "fetch failed", e)
        } finally {
            // Runs after success, an error message or an exception, so loading always ends.
            gifsLoading.value = false
        }
    }
}
