/*
 * Suspend lambda that deletes the recent-media row matching content, then rereads the list with
 * getRecent(60) and stores it in favoritesState so observers recompose.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.RecentMediaEntity

internal class FavoritesRefresh(
    private val db: AppDatabase,
    private val content: String,
    private val favoritesState: MutableState<List<RecentMediaEntity>>,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) {
        db.recentMediaDao().delete(content)
        // Read after the delete, so the removed entry is absent.
        val list = db.recentMediaDao().getRecent(60)
        favoritesState.value = list
    }
}
