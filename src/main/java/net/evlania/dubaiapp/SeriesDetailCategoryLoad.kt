/*
 * Reloads the series episodes for the stored category, reading the activity's seriesName at the
 * moment it runs.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

class SeriesDetailCategoryLoad(private val activity: SeriesDetailActivity, private val category: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        this.activity.loadSeriesEpisodes(this.activity.seriesName, this.category)
    }
}
