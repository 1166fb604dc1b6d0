/*
 * Posts the selected mobiles and a target id as JSON to the server's remove-members endpoint and
 * turns the reply into a summary string. Exceptions from the network or from JSON parsing are
 * caught and returned as a message, so callers always get text to show. The call blocks, so it
 * must run off the main thread, as SubmitRemoveMembers does.
 */
package net.evlania.dubaiapp

import android.content.Context

import androidx.compose.runtime.snapshots.SnapshotStateList

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Remove members via POST /api/remove-members.
 */
internal class RemoveMembersRequest(
    private val context: Context,
    private val selectedContacts: SnapshotStateList<String>,
    private val removeTargetId: String
) {
    suspend operator fun invoke(): String {
        return try {
            val token = authToken(context)
            val base = ServerConfig.getBaseUrl(context)
            // A new client is built for each call, with 15-second connect and read timeouts.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            val membersArr = JSONArray().apply { selectedContacts.forEach { put(it) } }
            // The body has the shape {"target_id": id, "members": [mobiles]}.
            val body = JSONObject().apply {
                put("target_id", removeTargetId)
                put("members", membersArr)
            }.toString().toRequestBody("application/json".toMediaTypeOrNull())
            val req = Request.Builder()
                .url("$base/api/remove-members")
                .withAuth(token)
                .post(body)
                .build()
            val resp = client.newCall(req).execute()
            val responseBody = resp.body?.string().orEmpty()
            if (resp.isSuccessful) {
                // A successful response whose body is not JSON throws here, and the catch below
                // handles it.
                val obj = JSONObject(responseBody)
                // optInt gives 0 for missing keys; for example removed=3, not_member=1, failed=0
                // produces the removed text plus only the not-member part.
                val removed = obj.optInt("removed")
                val notMember = obj.optInt("not_member")
                val failed = obj.optInt("failed")
                val kind = obj.optString("kind")
                // Any other kind, including a missing one, gets the third label.
                val kindLabel = when (kind) {
                    "channel" -> "کانال"
                    "class" -> "کلاس"
                    else -> "انجمن"
                }
                buildString {
                    append("$removed نفر از $kindLabel حذف شد")
                    if (notMember > 0) append(" • $notMember عضو نبودند")
                    if (failed > 0) append(" • $failed خطا")
                }
            } else {
                "خطا ${resp.code}: $responseBody"
            }
        } catch (e: Exception) {
            "خطا در اتصال: ${e.message}"
        }
    }
}
