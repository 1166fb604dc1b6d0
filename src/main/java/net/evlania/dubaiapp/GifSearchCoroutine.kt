/*
 * Suspend lambda that loads GIFs for the current query. It reads the stored token, fetches 30
 * trending or searched results as JSON, parses them into gifsState, and sets a Persian message on
 * empty or failed results. gifsLoadingState is only cleared here, in finally, whatever the
 * outcome.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService

internal class GifSearchCoroutine(
    private val db: AppDatabase,
    private val gifQueryState: MutableState<String>,
    private val gifsState: MutableState<List<ChatGifInfo>>,
    private val gifsErrorState: MutableState<String>,
    private val gifsLoadingState: MutableState<Boolean>,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) {
        try {
            // A missing token becomes an empty string rather than stopping the request.
            val token = db.userProfileDao().getToken().orEmpty()
            val query = gifQueryState.value

            // A blank query shows trending GIFs instead of search results
            val json = if (query.isBlank()) {
                NetworkService.fetchTrendingGifs(30, token)
            } else {
                NetworkService.searchGifs(query, 30, token)
            }

            val items = parseGifsJson(json)
            gifsState.value = items

            // gifsErrorState is never reset here, so an earlier message stays when results arrive.
            if (items.isEmpty()) {
                gifsErrorState.value = "هیچ GIF ای پیدا نشد"
            }
        } catch (_: Exception) {
            gifsErrorState.value = "خطا در جستجوی GIF"
        } finally {
            gifsLoadingState.value = false
        }
    }
}
