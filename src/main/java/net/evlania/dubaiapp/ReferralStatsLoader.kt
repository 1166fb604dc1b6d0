/*
 * Loads the user's referral summary and writes it into Compose state holders that the caller
 * supplies. The stored token goes out as an auth_token cookie on a single GET request, and the
 * JSON reply fills points, code, count and the invited list. The request and parsing run on the
 * caller's dispatcher, and only the state writes switch to Main. Success, an HTTP error and a
 * thrown exception all set loadingState to false.
 */
package net.evlania.dubaiapp

import android.content.Context
import androidx.compose.runtime.MutableState
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import org.json.JSONObject

/** Fetches points, referral code, count, and invited_users from GET /api/user/referral-info. */
suspend fun loadReferralStats(
    context: Context,
    pointsState: MutableState<Int>,
    referralCodeState: MutableState<String>,
    referralCountState: MutableState<Int>,
    invitedState: MutableState<List<InvitedUser>>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>
) {
    try {
        val baseUrl = ServerConfig.getBaseUrl(context)
        // A missing token becomes an empty string, so the request still goes out with a bare
        // auth_token= cookie and the server's reply decides the outcome.
        val token = AppDatabase.getInstance(context)
            .userProfileDao().getToken() ?: ""

        val conn = (URL("$baseUrl/api/user/referral-info")
            .openConnection() as HttpURLConnection)
        conn.requestMethod = "GET"
        conn.connectTimeout = 6000
        conn.readTimeout = 6000
        conn.setRequestProperty("Cookie", "auth_token=$token")

        if (conn.responseCode == 200) {
            // The whole body is read into a string before disconnecting; malformed JSON then
            // throws into the catch below.
            val body = conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            val json = JSONObject(body)
            val invitedList = mutableListOf<InvitedUser>()
            val arr = json.optJSONArray("invited_users")
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped, and missing fields fall back to
                    // defaults, so {"name":"A"} yields name A with empty mobile, joinedAt and
                    // avatar; an absent invited_users key leaves the list empty.
                    arr.optJSONObject(i)?.let { obj ->
                        invitedList.add(
                            InvitedUser(
                                name     = obj.optString("name", "—"),
                                mobile   = obj.optString("mobile", ""),
                                joinedAt = obj.optString("joinedAt", ""),
                                avatar   = obj.optString("avatar", "")
                            )
                        )
                    }
                }
            }
            // Update UI state on the Main dispatcher
            withContext(Dispatchers.Main) {
                pointsState.value        = json.optInt("points", 0)
                referralCodeState.value  = json.optString("referral_code", "")
                referralCountState.value = json.optInt("referral_count", 0)
                invitedState.value       = invitedList
                loadingState.value       = false
            }
        } else {
            val code = conn.responseCode
            conn.disconnect()
            withContext(Dispatchers.Main) {
                // Only the status code is reported, for example "HTTP 401"; the other states keep
                // their previous values.
                errorState.value = "HTTP $code"
                loadingState.value = false
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            // Timeouts after 6 seconds, connection failures and JSON errors all end here, and the
            // exception message may be null.
            errorState.value = e.message
            loadingState.value = false
        }
    }
}
