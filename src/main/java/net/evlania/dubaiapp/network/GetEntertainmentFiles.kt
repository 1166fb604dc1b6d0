/*
 * Collects every download link from a JSON listing of subfolders and their files, fetched through
 * NetworkService.getData. Fetch failures and parse failures are both logged and become an empty
 * list, so an empty result does not prove the server listed no files.
 */
package net.evlania.dubaiapp.network

import org.json.JSONObject

suspend fun NetworkService.getEntertainmentFiles(): List<String> {
    NetworkService.logDebug("Fetching entertainment files")
    val response = try {
        NetworkService.getData("get_entertainment_files")
    } catch (e: Exception) {
        NetworkService.logError("Failed to parse entertainment files", e)
        return emptyList()
    }

    return try {
        val downloadLinks = mutableListOf<String>()
        val json = JSONObject(response)
        NetworkService.logDebug("Raw JSON response: $response")
        
        val subfolders = json.getJSONArray("subfolders")
        NetworkService.logDebug("Found ${subfolders.length()} subfolders")
        
        // Subfolders and their files are walked in order, so links keep the server's order. A
        // missing 'files' or 'download_link' key throws and discards every link gathered so far.
        for (i in 0 until subfolders.length()) {
            val files = subfolders.getJSONObject(i).getJSONArray("files")
            NetworkService.logDebug("Subfolder $i contains ${files.length()} files")
            
            for (j in 0 until files.length()) {
                val link = files.getJSONObject(j).getString("download_link")
                downloadLinks.add(link)
                NetworkService.logDebug("Found file: $link")
            }
        }
        
        NetworkService.logDebug("Total files found: ${downloadLinks.size}")
        downloadLinks
    } catch (e: Exception) {
        NetworkService.logError("Failed to parse entertainment files", e)
        emptyList()
    }
}
