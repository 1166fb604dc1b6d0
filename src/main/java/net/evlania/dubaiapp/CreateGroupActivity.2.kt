package net.evlania.dubaiapp

import android.content.Context
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.model.ContactEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Add the selected contacts as members of an existing group or channel via
 * POST /api/add-members, show the result and finish the activity.
 */
private suspend fun sendAddMembersAndFinish(
    context: Context,
    isChannelMode: Boolean,
    channelId: String,
    groupId: String,
    selectedContacts: SnapshotStateList<String>,
    contacts: MutableState<List<ContactEntity>>
) {
    // Every failure, including a non-JSON success body, becomes a message string, so the toast
    // always shows and the activity still finishes.
    val resultMessage = withContext(Dispatchers.IO) {
        try {
            val auth = authToken(context)
            val baseUrl = ServerConfig.getBaseUrl(context)
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            val membersArray = JSONArray()
            // A mobile with no matching contact is still sent, with an empty name.
            selectedContacts.forEach { mobile ->
                val contact = contacts.value.find { it.mobile == mobile }
                // Parts are trimmed separately, then joined and trimmed again, so "Sara " with no
                // last name gives "Sara", not "Sara ".
                val displayName = ((contact?.firstName ?: "").trim() + " " +
                    (contact?.lastName ?: "").trim()).trim()
                membersArray.put(JSONObject().apply {
                    put("mobile", mobile)
                    put("name", displayName)
                })
            }
            // The target is the channel in channel mode, otherwise the group.
            val targetId = if (isChannelMode) channelId else groupId
            val payload = JSONObject().apply {
                put("target_id", targetId)
                put("members", membersArray)
            }
            val body = payload.toString()
                .toRequestBody("application/json".toMediaTypeOrNull())
            val request = Request.Builder()
                .url("$baseUrl/api/add-members")
                .withAuth(auth)
                .post(body)
                .build()

            // Only the body size is logged, not the member numbers.
            android.util.Log.d("AddMembers", "📤 POST $baseUrl/api/add-members body=${body.contentLength()}B")
            val response = client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""
            android.util.Log.d("AddMembers", "📥 ${response.code} → $responseBody")

            if (response.isSuccessful) {
                val json = JSONObject(responseBody)
                // Missing counts read as 0, which hides their toast segments.
                val added = json.optInt("added")
                val alreadyMember = json.optInt("already_member")
                val failed = json.optInt("failed")
                val kind = json.optString("kind")
                // Any kind other than "channel" or "class", including a missing one, gets the
                // third label.
                val kindLabel = when (kind) {
                    "channel" -> "کانال"
                    "class"   -> "کلاس"
                    else      -> "انجمن"
                }
                buildString {
                    append("$added نفر به $kindLabel اضافه شد")
                    if (alreadyMember > 0) append(" • $alreadyMember از قبل عضو بود")
                    if (failed > 0) append(" • $failed خطا")
                }
            } else {
                "خطا ${response.code}: $responseBody"
            }
        } catch (e: Exception) {
            android.util.Log.e("AddMembers", "❌ خطا: ${e.message}", e)
            "خطا در اتصال: ${e.message}"
        }
    }
    // Runs on the caller's context after the IO block. A context that is not a ComponentActivity
    // is left open.
    Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show()
    (context as? ComponentActivity)?.finish()
}
