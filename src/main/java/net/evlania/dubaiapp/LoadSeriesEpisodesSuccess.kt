/*
 * Replaces the activity's videos with the loaded list and ends loading.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

class LoadSeriesEpisodesSuccess(private val activity: SeriesDetailActivity, private val episodesList: List<MP4Info>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    	this.activity.videos.clear()
    	this.activity.videos.addAll(episodesList)
    	this.activity.isLoading.value = false
    	// An empty result sets errorMessage; otherwise errorMessage is left unchanged.
    	if (this.episodesList.isEmpty()) {
    		this.activity.errorMessage.value = "قسمتی برای این سریال یافت نشد"
    	}
    }
}
