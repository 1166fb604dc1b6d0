/*
 * Requests order details for one invoice number and returns the raw response body. It logs and
 * rethrows on any non-200 status or failure, and disconnects whatever the outcome.
 */
package net.evlania.dubaiapp.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

suspend fun getOrderInfo(invoiceNumber: String): String {
    // Form encoding turns spaces into '+', which servers read as spaces in a query string. For
    // example, 'INV 7' is sent as INV+7.
    val encodedInvoiceNumber = URLEncoder.encode(invoiceNumber, "UTF-8")
    val url = URL("${NetworkService.BASE_URL}/get_order_info?invoice_number=$encodedInvoiceNumber")
    NetworkService.logDebug("Getting order info for invoice: $invoiceNumber")
    val connection = url.openConnection() as HttpURLConnection

    connection.requestMethod = "GET"

    try {
        val responseCode = connection.responseCode
        NetworkService.logDebug("Response Code: $responseCode")

        if (responseCode != HttpURLConnection.HTTP_OK) {
            val error = "Server returned code: $responseCode"
            NetworkService.logError(error)
            throw Exception(error)
        }

        val response = BufferedReader(InputStreamReader(connection.inputStream)).use { it.readText() }
        NetworkService.logDebug("Order info received for invoice: $invoiceNumber")
        return response
    } catch (e: Exception) {
        NetworkService.logError("Failed to get order info", e)
        throw e
    } finally {
        connection.disconnect()
    }
}
