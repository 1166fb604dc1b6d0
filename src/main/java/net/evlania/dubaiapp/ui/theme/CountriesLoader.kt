/*
 * Downloads the comma-separated country list from the configured server on the IO dispatcher and
 * publishes the trimmed names into caller-owned Compose state. Any failure other than cancellation
 * sets an empty list.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig

private class CountriesLoader(private val dropdownContext: Context, private val countriesData: MutableState<List<String>>) {
    suspend fun load() {
        try {
            val text = withContext(Dispatchers.IO) {
                val url = URL("${ServerConfig.getBaseUrl(dropdownContext)}/Dubai/ClassifiedAd/country_list.txt")
                url.openStream().bufferedReader().use { it.readText() }
            }
            // Comma-separated list of country names
            countriesData.value = text.split(",").map { it.trim() }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, rather than being caught below and
            // treated as an empty list.
            throw e
        } catch (_: Exception) {
            countriesData.value = emptyList()
        }
    }
}
