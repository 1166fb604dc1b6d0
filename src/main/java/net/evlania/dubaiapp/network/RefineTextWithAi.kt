/*
 * Sends text to the server's refine-text endpoint and returns the server's refined version, doing
 * the blocking HTTP work on Dispatchers.IO. The auth token comes from the local user profile
 * store, reached through NetworkService.appContext, so that context must be set before calling.
 * The reply is parsed as JSON whatever the status code, and its success flag alone decides between
 * returning the text field and throwing IOException.
 */
package net.evlania.dubaiapp.network

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

/**
 * Sends text through server-side AI proxy.
 * Endpoint: POST /api/ai/refine-text  (requires Bearer token)
 */
suspend fun NetworkService.refineTextWithAI(text: String): String = withContext(Dispatchers.IO) {
    // A missing app context and a missing token both end in the same IOException, before any
    // connection is opened.
    val ctx = NetworkService.appContext ?: throw IOException("\u062a\u0648\u06a9\u0646 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f")
    val dao = AppDatabase.getInstance(ctx).userProfileDao()
    val authToken = dao.getToken() ?: throw IOException("\u062a\u0648\u06a9\u0646 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f")

    val url = URL("${NetworkService.BASE_URL}/api/ai/refine-text")

    val bodyJson = JSONObject().apply {
        put("text", text)
        put("provider", "local")
    }.toString()

    val connection = url.openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.setRequestProperty("Content-Type", "application/json")
    connection.setRequestProperty("Authorization", "Bearer $authToken")
    connection.connectTimeout = 10000
    connection.readTimeout = 90_000
    connection.doOutput = true
    connection.outputStream.use { it.write(bodyJson.toByteArray()) }

    try {
        val code = connection.responseCode
        val responseBody = if (code == 200) {
            BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { it.readText() }
        } else {
            // With no error stream the body is empty, and JSONObject then throws JSONException
            // rather than IOException.
            connection.errorStream?.let {
                BufferedReader(InputStreamReader(it, "UTF-8")).use { r -> r.readText() }
            } ?: ""
        }

        val json = JSONObject(responseBody)
        if (json.optBoolean("success", false)) {
            json.getString("text")
        } else {
            throw IOException(json.optString("message", "\u062e\u0637\u0627\u06cc \u0646\u0627\u0634\u0646\u0627\u062e\u062a\u0647"))
        }
    } finally {
        // Runs after a normal return and after any throw from inside the try.
        connection.disconnect()
    }
}
