/*
 * Fetches two plain-text lists from the configured server on the IO dispatcher, parses them into
 * nested maps and publishes each result into a Compose MutableState the caller owns. Any failure
 * other than cancellation sets that state to an empty map, so the caller sees either the full
 * parse or nothing.
 */
package net.evlania.dubaiapp.ui.theme

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ServerConfig

// Each line reads "City: District [item, item]; District [item, ...]"
internal suspend fun loadDistrictsData(
    context: Context,
    districtsData: MutableState<Map<String, Map<String, List<String>>>>
) {
    // A line without ':' is skipped; a district without '[' throws here, and the catch then leaves
    // the whole map empty rather than skipping that line.
    try {
        val text = withContext(Dispatchers.IO) {
            URL("${ServerConfig.getBaseUrl(context)}/Dubai/ClassifiedAd/Last City District.txt")
                .openStream().bufferedReader().use { it.readText() }
        }
        val result = mutableMapOf<String, MutableMap<String, MutableList<String>>>()
        for (line in text.split("\n")) {
            if (!line.contains(":")) continue
            // Only the first two colon-separated pieces are read, so anything after a second ':'
            // on the line is dropped.
            val parts = line.split(":")
            val city = parts[0].trim()
            val districts = mutableMapOf<String, MutableList<String>>()
            for (district in parts[1].split(";")) {
                val districtParts = district.split("[")
                // For " Marina [A, B]" this gives ["A", "B"]; the ']' is stripped only when it is
                // the final character.
                val aliases = districtParts[1].removeSuffix("]").split(",").map { it.trim() }.toMutableList()
                // A district repeated on one line replaces its earlier aliases, and a repeated
                // city replaces its earlier districts.
                districts[districtParts[0].trim()] = aliases
            }
            result[city] = districts
        }
        districtsData.value = result
    } catch (e: CancellationException) {
        // Rethrown before the generic catch so that cancelling the caller's coroutine does not
        // become an empty map.
        throw e
    } catch (e: Exception) {
        districtsData.value = emptyMap()
    }
}

// Each line reads "Builder: project, project, ..."
internal suspend fun loadBuildersData(
    context: Context,
    buildersData: MutableState<Map<String, List<String>>>
) {
    try {
        val text = withContext(Dispatchers.IO) {
            URL("${ServerConfig.getBaseUrl(context)}/Dubai/ClassifiedAd/builders_list.txt")
                .openStream().bufferedReader().use { it.readText() }
        }
        val result = mutableMapOf<String, List<String>>()
        text.split("\n").forEach { builderLine ->
            if (!builderLine.contains(":")) return@forEach
            // Destructuring takes only the first two pieces, so "B: p1, p2" maps B to ["p1",
            // "p2"], and a later line for the same builder replaces it.
            val (builderName, projectsString) = builderLine.split(":")
            result[builderName.trim()] = projectsString.split(",").map { it.trim() }
        }
        buildersData.value = result
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        buildersData.value = emptyMap()
    }
}
