package net.evlania.dubaiapp

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

suspend fun loadBatchInfo(
    context: Context,
    db: AppDatabase,
    users: MutableState<List<UserInfo>>,
    avatarPathMap: MutableState<Map<String, String>>
) {
    try {
        val serverUrl = ServerConfig.getBaseUrl(context)
        // A missing token does not abort the request; it sends an empty auth_token cookie value
        // instead.
        val profile = db.userProfileDao().getToken() ?: ""
        val mobiles = users.value.map { it.mobile }

        val json = JSONObject().put("mobiles", JSONArray(mobiles)).toString()
        val client = OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build()

        val response = client.newCall(
            Request.Builder()
                .url("$serverUrl/api/users/batch-info")
                .addHeader("Cookie", "auth_token=$profile")
                .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
        ).execute()

        // A missing body or a reply without a users array returns quietly, with no database or
        // state changes.
        val body = response.body?.string() ?: return
        val root = JSONObject(body)
        val usersArr = root.optJSONArray("users") ?: return

        val serverAvatars = mutableMapOf<String, String>()
        val serverNames = mutableMapOf<String, String>()
        for (i in 0 until usersArr.length()) {
            val u = usersArr.optJSONObject(i) ?: continue
            val mobile = u.optString("mobile", "")
            // Entries without a mobile cannot be matched to a user, so they are skipped.
            if (mobile.isEmpty()) continue
            val name = u.optString("name", "")
            val avatar = u.optString("avatar", "")
            if (avatar.isNotEmpty()) serverAvatars[mobile] = avatar
            // Use the real name if available, not auto-generated "User_" names
            val isRealName = name.isNotEmpty() && !name.startsWith("User_")
            if (isRealName) serverNames[mobile] = name
        }

        // Local DB update — only update name if server has REAL name (not auto-generated)
        val currentUsers = users.value
        for ((mobile, name) in serverNames) {
            val local = currentUsers.find { it.mobile == mobile }
            // Only mobiles already in the list whose name differs reach the database; for example,
            // a local "Ana" with server "Ana" writes nothing.
            if (local != null && name != local.name) {
                val e = db.contactDao().getContact(mobile)
                if (e != null) db.contactDao().upsertContact(e.copy(e.mobile, name, ""))
            }
        }

        // applyUserUpdates receives the Compose state holders, so it is switched onto the main
        // dispatcher.
        withContext(Dispatchers.Main) {
            applyUserUpdates(serverAvatars, serverNames, avatarPathMap, users)
        }
    } catch (e: Exception) {
        Log.e("UserSelection", "❌ batch-info: ${e.message}")
    }
}
