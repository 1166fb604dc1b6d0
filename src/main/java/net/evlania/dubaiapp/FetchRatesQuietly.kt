/*
 * Fetches all rates inside the caller's coroutine, so the caller waits for it to finish. The
 * loading flag is set during the request, and the fetch stores either the rates or an error
 * message from handleApiError.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState

suspend fun ExchangeActivity.fetchRatesQuietly(
    isLoading: MutableState<Boolean>,
    allRates: MutableState<ExchangeActivity.AllRates>,
    errorMessage: MutableState<String?>
) {
    isLoading.value = true
    try {
        allRates.value = fetchAllRates()
        errorMessage.value = null
    } catch (e: Exception) {
        errorMessage.value = handleApiError(e)
    } finally {
        // Clears the flag whether the fetch succeeded or threw.
        isLoading.value = false
    }
}
