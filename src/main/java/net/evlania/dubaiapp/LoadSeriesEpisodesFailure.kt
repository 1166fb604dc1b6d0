/*
 * Reports a failed episode load: stops loading and sets errorMessage to a fixed prefix plus the
 * exception's message.
 */
package net.evlania.dubaiapp

import kotlinx.coroutines.CoroutineScope

class LoadSeriesEpisodesFailure(private val activity: SeriesDetailActivity, private val e: Exception) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    	this.activity.isLoading.value = false
    	var mutableErrorMessage = this.activity.errorMessage
    	var message = StringBuilder()
    	message.append("خطا در بارگیری قسمت‌های سریال: ")
    	// A null message appends the text "null".
    	message.append(e.message)
    	mutableErrorMessage.value = message.toString()
    }
}
