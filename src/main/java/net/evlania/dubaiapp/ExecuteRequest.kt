/*
 * Runs an HTTP request and returns its status code with the body as text, or empty text when there
 * is no body.
 */
package net.evlania.dubaiapp

import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun executeRequest(client: OkHttpClient, req: Request): Pair<Int, String> {
    return client.newCall(req).execute().use { resp ->
        resp.code to (resp.body?.string() ?: "")
    }
}
