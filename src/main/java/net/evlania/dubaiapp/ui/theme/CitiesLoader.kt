package net.evlania.dubaiapp.ui.theme

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig

private class CitiesLoader(private val cityContext: Context, private val citiesData: MutableState<Map<String, List<String>>>) {
    suspend fun load() {
        try {
            val text = withContext(Dispatchers.IO) {
                val url = URL("${ServerConfig.getBaseUrl(cityContext)}/Dubai/ClassifiedAd/city_list.txt")
                url.openStream().bufferedReader().use { it.readText() }
            }
            // Each line has the form "country: city1, city2, ..."
            val map = mutableMapOf<String, List<String>>()
            // Blank lines are skipped; every other line needs a colon, or parts[1] throws and the catch empties the whole map; a
            // repeated country keeps its last line.
            text.split("\n").forEach { line ->
                if (line.isBlank()) return@forEach
                val parts = line.split(":")
                map[parts[0].trim()] = parts[1].split(",").map { it.trim() }
            }
            citiesData.value = map
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Any failure replaces the map with an empty one, discarding earlier values.
            citiesData.value = emptyMap()
        }
    }
}
