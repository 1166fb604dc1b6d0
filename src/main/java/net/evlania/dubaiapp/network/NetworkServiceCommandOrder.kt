/*
 * Sends an order status command as a JSON POST to the command_order endpoint and returns true only
 * when the server replies HTTP 200; exceptions are logged and return false.
 */
package net.evlania.dubaiapp.network

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

suspend fun commandOrder(
    invoiceNumber: String,
    status: String,
    return_reason: String?
): Boolean {
    val url = URL("${NetworkService.BASE_URL}/command_order")
    val connection = (url.openConnection() as HttpURLConnection).apply {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
    }
    val json = JSONObject().apply {
        put("invoice_number", invoiceNumber)
        put("status", status)
        // A null return_reason is left out of the body rather than sent as JSON null.
        if (return_reason != null) put("return_reason", return_reason)
    }

    var isSuccess = false
    try {
        connection.outputStream.use { os ->
            os.write(json.toString().toByteArray())
            os.flush()
        }
        // Reading responseCode completes the request once the body has been written.
        isSuccess = connection.responseCode == HttpURLConnection.HTTP_OK
    } catch (e: Exception) {
        NetworkService.logError("خطا در ارسال کامند سفارش", e)
    } finally {
        connection.disconnect()
    }
    return isSuccess
}
