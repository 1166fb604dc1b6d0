/*
 * Loads the stored user profile into Compose state. If the profile has a mobile but no avatar, it
 * fetches the avatar from the server's profile endpoint. It saves the avatar to the database and
 * republishes the profile with it.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

suspend fun loadUserAvatar(
    db: AppDatabase,
    context: android.content.Context,
    userProfileState: androidx.compose.runtime.MutableState<net.evlania.dubaiapp.data.model.UserProfileEntity?>
) {
    // With no stored profile, the state is left untouched.
    val profile = db.userProfileDao().getUserProfile() ?: return
    userProfileState.value = profile

    // The network call is skipped when an avatar is already set or the mobile is empty.
    if (!profile.avatarUri.isNullOrEmpty() || profile.mobile.isEmpty()) return

    try {
        val serverBase = ServerConfig.getBaseUrl(context)
        val token = profile.token ?: ""
        val client = okhttp3.OkHttpClient.Builder()
            .connectTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
            .build()
        val request = okhttp3.Request.Builder()
            .url("$serverBase/api/profile")
            .addHeader("Cookie", "auth_token=$token")
            .build()
        // use closes the response. Any failure, including malformed JSON, is swallowed by the
        // outer catch.
        client.newCall(request).execute().use { response ->
        if (response.isSuccessful) {
            val json = org.json.JSONObject(response.body?.string() ?: "{}")
            val avatarUrl = json.optJSONObject("user")?.optString("avatar", "") ?: ""
            if (avatarUrl.isNotEmpty()) {
                db.userProfileDao().updateAvatarUri(avatarUrl)
                userProfileState.value = profile.copy(avatarUri = avatarUrl)
            }
        }
        }
    } catch (e: Exception) { }
}
