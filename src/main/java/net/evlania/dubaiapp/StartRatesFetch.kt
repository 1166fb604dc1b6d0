/*
 * Launches a rate fetch in the given scope and returns at once. The launched coroutine sets the
 * loading flag and stores the rates, clearing any old error. On an exception it logs the error and
 * stores handleApiError's message instead.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ExchangeActivity.startRatesFetch(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    allRates: MutableState<ExchangeActivity.AllRates>,
    errorMessage: MutableState<String?>
) {
    scope.launch {
        isLoading.value = true
        try {
            allRates.value = fetchAllRates()
            errorMessage.value = null
        } catch (e: Exception) {
            Log.e("ExchangeActivity", "Error fetching rates", e)
            errorMessage.value = handleApiError(e)
        } finally {
            // Runs after both outcomes, so a failed fetch does not leave the flag set.
            isLoading.value = false
        }
    }
}
