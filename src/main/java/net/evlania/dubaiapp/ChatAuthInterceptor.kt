/*
 * Adds a Bearer Authorization header to requests whose path contains file_chat and whose host
 * TrustedHosts accepts, unless one is already present; the token comes from the user profile
 * database, and all other requests pass through unchanged.
 */
package net.evlania.dubaiapp

import android.content.Context

import net.evlania.dubaiapp.data.database.AppDatabase

import okhttp3.Interceptor
import okhttp3.Response

class ChatAuthInterceptor(private val appContext: Context) : Interceptor {
    private fun isTrustedChatHost(host: String): Boolean =
        net.evlania.dubaiapp.TrustedHosts.isTrusted(appContext, host)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (
            request.url.encodedPath.contains("file_chat") &&
            isTrustedChatHost(request.url.host) &&
            request.header("Authorization") == null
        ) {
            // runBlocking holds the OkHttp call thread until the DAO returns, and a null token
            // becomes empty.
            val token = kotlinx.coroutines.runBlocking {
                AppDatabase.getInstance(appContext).userProfileDao().getToken()
            } ?: ""

            // With no stored token, the request proceeds without the header.
            if (token.isNotEmpty()) {
                return chain.proceed(
                    request.newBuilder()
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                )
            }
        }

        return chain.proceed(request)
    }
}
