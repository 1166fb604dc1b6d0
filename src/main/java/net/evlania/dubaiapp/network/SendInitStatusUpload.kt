/*
 * Announces a status upload to the server before its chunks are sent. A JSON body is POSTed to
 * init_status_upload on the IO dispatcher, carrying the file's identity, total size, chunk count,
 * chunk size and the locally computed SHA-256. The token goes out both as a Bearer header and as
 * an auth_token cookie. Only HTTP 200 yields true. Any other code or any exception is logged and
 * yields false, so callers get a plain ready/not-ready answer.
 */
package net.evlania.dubaiapp.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Smart Resume — init_status_upload
 * داده کامل هویت وضعیت + sha256 محلی
 */
suspend fun sendInitStatusUpload(
    fileName: String, mobile: String, name: String, mediaType: String,
    totalSize: Long, totalChunks: Int, chunkSize: Long,
    expectedSha256: String, token: String
): Boolean = withContext(Dispatchers.IO) {
    // Held outside the try so the catch block can disconnect a connection that was opened before
    // the failure; it stays null if building the URL or openConnection throws.
    var opened: java.net.HttpURLConnection? = null
    try {
        val body = org.json.JSONObject().apply {
            put("fileName",       fileName)
            put("mobile",         mobile)
            put("name",           name)
            put("mediaType",      mediaType)
            put("totalSize",      totalSize)
            put("totalChunks",    totalChunks)
            put("chunkSize",      chunkSize)
            put("expectedSha256", expectedSha256)
        }.toString()

        val conn = java.net.URL("${NetworkService.BASE_URL}/init_status_upload")
            .openConnection() as java.net.HttpURLConnection
        opened = conn
        conn.apply {
            requestMethod  = "POST"
            doOutput       = true
            connectTimeout = 15000
            readTimeout    = 15000
            setRequestProperty("Content-Type",  "application/json; charset=UTF-8")
            setRequestProperty("Authorization", "Bearer $token")
            setRequestProperty("Cookie",        "auth_token=$token")
        }

        conn.outputStream.use { it.write(body.toByteArray()) }
        val code = conn.responseCode
        if (code == 200) {
            // The success body is read and discarded; only the status code decides the result.
            conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            android.util.Log.d("NetworkService",
                "✅ init_status_upload OK — sha256=${expectedSha256.take(16)}...")
            true
        } else {
            val err = try { conn.errorStream?.bufferedReader()?.readText() } catch (_: Exception) { null }
            android.util.Log.e("NetworkService", "❌ init_status_upload HTTP $code: ${err?.take(200)}")
            conn.disconnect()
            false
        }
    } catch (e: Exception) {
        android.util.Log.e("NetworkService", "❌ init_status_upload error: ${e.message}")
        opened?.disconnect()
        false
    }
}
