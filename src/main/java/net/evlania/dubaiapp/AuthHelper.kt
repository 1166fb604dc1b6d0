package net.evlania.dubaiapp

import android.content.Context
import kotlinx.coroutines.runBlocking
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.Request

/**
 * Helpers for reading the stored auth token from the local user profile
 * and attaching it to outgoing requests as an "auth_token" cookie.
 */

suspend fun authToken(context: Context): String =
    (AppDatabase.getInstance(context).userProfileDao().getToken() ?: "")

/**
 * Blocks the calling thread until the database read finishes.
 */
fun authTokenBlocking(context: Context): String = runBlocking { authToken(context) }

fun Request.Builder.withAuth(token: String): Request.Builder {
    // With no stored token the request goes out without a Cookie header.
    if (token.isNotEmpty()) addHeader("Cookie", "auth_token=$token")
    return this
}
