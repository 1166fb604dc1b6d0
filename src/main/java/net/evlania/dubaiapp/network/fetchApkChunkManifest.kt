/*
 * Downloads the chunk manifest for an APK file on the IO dispatcher and parses it into an
 * ApkChunkManifest, with one ApkChunkPiece per entry of the "chunks" array. A non-200 status
 * returns null. Any exception also returns null after logging, including a network failure or a
 * missing or mistyped JSON field, so callers receive either a complete manifest or nothing.
 */
package net.evlania.dubaiapp.network

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Fetch chunk manifest for an APK file. */
suspend fun NetworkService.fetchApkChunkManifest(filename: String): NetworkService.ApkChunkManifest? = withContext(Dispatchers.IO) {
    // Declared outside the try so that the catch block can still disconnect a connection that was
    // opened before an exception.
    var opened: java.net.HttpURLConnection? = null
    try {
        // URLEncoder uses form encoding and turns spaces into "+"; swapping those for "%20" keeps
        // the name valid as a path segment, e.g. "my app.apk" becomes "my%20app.apk".
        val encoded = java.net.URLEncoder.encode(filename, "UTF-8").replace("+", "%20")
        val url = "${NetworkService.BASE_URL}/apk/chunk-info/$encoded"
        val conn = java.net.URL(url).openConnection() as java.net.HttpURLConnection
        opened = conn
        conn.connectTimeout = 15000
        conn.readTimeout = 30000
        conn.requestMethod = "GET"
        // Reading responseCode is what actually sends the GET request.
        if (conn.responseCode != 200) {
            Log.e("NetworkService", "❌ manifest HTTP ${conn.responseCode}")
            conn.disconnect()
            return@withContext null
        }
        val json = conn.inputStream.bufferedReader().readText()
        conn.disconnect()
        val o = JSONObject(json)
        val arr = o.getJSONArray("chunks")
        val chunks = mutableListOf<NetworkService.ApkChunkPiece>()
        for (i in 0 until arr.length()) {
            val c = arr.getJSONObject(i)
            chunks.add(NetworkService.ApkChunkPiece(c.getInt("index"), c.getString("sha1"), c.getLong("size")))
        }
        NetworkService.ApkChunkManifest(
            fileName = o.getString("fileName"),
            totalSize = o.getLong("totalSize"),
            chunkSize = o.getLong("chunkSize"),
            totalChunks = o.getInt("totalChunks"),
            fullSha256 = o.getString("fullSha256"),
            chunks = chunks
        )
    } catch (e: Exception) {
        opened?.disconnect()
        Log.e("NetworkService", "❌ fetchApkChunkManifest error: ${e.message}")
        null
    }
}
