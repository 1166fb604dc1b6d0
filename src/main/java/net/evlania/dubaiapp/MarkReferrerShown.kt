/*
 * Posts the user's mobile number as JSON to the server's referrer-mark-shown endpoint, with
 * five-second timeouts. Exceptions are not caught here, so each caller decides how failures are
 * handled.
 */
package net.evlania.dubaiapp

import android.content.Context
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

// علامت زدن "به معرّف نشان داده شد"
internal suspend fun markReferrerShown(context: Context, mobileNumber: String) {
    val serverUrl = ServerConfig.getBaseUrl(context)
    val url = URL("$serverUrl/api/referrer-mark-shown")
    val conn = url.openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.setRequestProperty("Content-Type", "application/json")
    conn.doOutput = true
    conn.connectTimeout = 5000
    conn.readTimeout = 5000
    val body = JSONObject().apply { put("mobile", mobileNumber) }.toString()
    try {
        OutputStreamWriter(conn.outputStream).use { it.write(body) }
        conn.responseCode // فقط فراخوانی شبکه؛ نتیجه مهم نیست
    } finally {
        // This runs whether the write or the status read succeeds or throws.
        conn.disconnect()
    }
}
