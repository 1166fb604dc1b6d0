/*
 * Fetches businesses for one category from the network service, turns the response into items with
 * the view model's parser and publishes them to its entertainment items state. Any exception is
 * logged and replaced by an empty list, so a failed fetch clears earlier results.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.util.Log

import kotlinx.coroutines.CoroutineScope

import net.evlania.dubaiapp.network.NetworkService

internal class `TafrihatViewModel$startProcessFromGoAPI$1`(
    private val category: String,
    private val viewModel: TafrihatViewModel,
    private val context: Context,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            Log.d("TafrihatViewModel", "🚀 Fetching from Go API: ${category}")
            val response = NetworkService.getBusinessesByCategory(category)
            val items = viewModel.parseGoAPIResponse(response, context)
            Log.d("TafrihatViewModel", "✅ Got ${items.size} items from Go API")
            viewModel._entertainmentItems.value = items
        } catch (e: Exception) {
            Log.e("TafrihatViewModel", "❌ Go API error: ${e.message}")
            viewModel._entertainmentItems.value = emptyList()
        }
    }
}
