package net.evlania.dubaiapp.network

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.ChatMedia
import org.json.JSONObject

/**
 * Fetch chunk manifest for any chat media by its on-disk path (relative to
 * /Dubai/file_chat/). Path may contain a "/" subfolder. We URL-encode each
 * segment separately so the "/" separator is preserved.
 *
 * Backend endpoint:
 *   GET {BASE_URL}/Dubai/file_chat/{subdir/name}[?file_token={fileToken}]
 */
suspend fun NetworkService.fetchChatFileChunkManifest(manifestPath: String, fileToken: String): NetworkService.ApkChunkManifest? = withContext(Dispatchers.IO) {
    try {
        // Segments are encoded separately so "/" survives. URLEncoder turns spaces into "+", so
        // they are rewritten as %20: "sub dir/a b.mp4" becomes "sub%20dir/a%20b.mp4". A literal
        // "+" is already %2B and is left alone.
        val encodedPath = manifestPath.split("/").joinToString("/") {
            java.net.URLEncoder.encode(it, "UTF-8").replace("+", "%20")
        }
        // A blank token sends no query string at all.
        val tokenQuery = if (fileToken.isNotBlank())
            "?file_token=" + java.net.URLEncoder.encode(fileToken, "UTF-8") else ""
        val url = "${NetworkService.BASE_URL}/Dubai/file_chat/$encodedPath$tokenQuery"
        // The query string carries the file token, so it is left out of the log
        Log.d("NetworkService", "🔎 fetch manifest URL=${url.substringBefore('?')}")
        // Without an app context the ChatMedia client cannot be built, so this returns null before
        // any request.
        val ctx = NetworkService.appContext ?: return@withContext null
        val req = okhttp3.Request.Builder().url(url).build()
        // The use block closes the response even when returning early on a non-success code.
        val body = ChatMedia.client(ctx).newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) { Log.e("NetworkService", "❌ chat manifest HTTP ${resp.code}"); return@withContext null }
            // A missing body also ends in null.
            resp.body?.string()
        } ?: return@withContext null
        Log.d("NetworkService", "📄 manifest body (${body.length} bytes): ${body.take(300)}")
        val o = JSONObject(body)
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
        Log.e("NetworkService", "❌ fetchChatFileChunkManifest error: ${e.message}")
        null
    }
}
