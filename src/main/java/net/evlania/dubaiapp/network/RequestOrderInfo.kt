/*
 * Fetches order info by invoice number or by mobile with a GET query, and returns the raw response
 * body for the caller to parse. The invoice number wins when both are given, and both empty throws
 * before any connection is made. Every failure leaves as a plain Exception with a fixed message;
 * the catch blocks pick the message by exception type, and once opened, the connection is
 * disconnected in the finally block.
 */
package net.evlania.dubaiapp.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getOrderInfo(invoiceNumber: String, mobile: String): String = withContext(Dispatchers.IO) {
    // Values are URL-encoded first; for example, an invoice number of "A 1" becomes
    // invoice_number=A+1.
    val url = if (invoiceNumber.isNotEmpty()) {
        URL("${NetworkService.BASE_URL}/get_order_info?invoice_number=${URLEncoder.encode(invoiceNumber, "UTF-8")}")
    } else if (mobile.isNotEmpty()) {
        URL("${NetworkService.BASE_URL}/get_order_info?mobile=${URLEncoder.encode(mobile, "UTF-8")}")
    } else {
        throw Exception("\u0644\u0637\u0641\u0627\u064b \u0634\u0645\u0627\u0631\u0647 \u0641\u0627\u06a9\u062a\u0648\u0631 \u06cc\u0627 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f")
    }

    NetworkService.logDebug("Getting orders - Invoice: $invoiceNumber, Mobile: $mobile")

    val connection = url.openConnection() as HttpURLConnection
    connection.apply {
        requestMethod = "GET"
        setRequestProperty("Content-Type", "application/json")
        // A connect or read that takes longer than 5 seconds raises SocketTimeoutException, which
        // maps to its own message below.
        connectTimeout = 5000
        readTimeout = 5000
    }

    try {
        val responseCode = connection.responseCode
        NetworkService.logDebug("Response Code: $responseCode")

        if (responseCode == HttpURLConnection.HTTP_OK) {
            // No charset is given, so the reader uses the platform default.
            val response = BufferedReader(InputStreamReader(connection.inputStream)).use {
                it.readText()
            }
            NetworkService.logDebug("Response received: $response")
            response
        } else {
            val errorResponse = BufferedReader(InputStreamReader(connection.errorStream)).readText()
            NetworkService.logError("Error response: $errorResponse")
            // This throw is itself caught by the generic Exception handler below, so callers get
            // that handler's message, not this one.
            throw Exception("\u0644\u0637\u0641\u0627\u064b \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f")
        }
    } catch (e: SocketTimeoutException) {
        throw Exception("\u0633\u0631\u0648\u0631 \u067e\u0627\u0633\u062e\u06af\u0648 \u0646\u06cc\u0633\u062a")
    } catch (e: UnknownHostException) {
        throw Exception("\u0644\u0637\u0641\u0627\u064b \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f")
    } catch (e: Exception) {
        throw Exception("\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a")
    } finally {
        connection.disconnect()
    }
}
