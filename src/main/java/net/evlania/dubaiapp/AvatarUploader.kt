/*
 * Uploads a resized avatar image, then records it locally. The token comes from the profile table,
 * or from getToken when that table has none. After the upload, the profile gets the caller's
 * avatarUri value, and the image is copied into a cache file keyed by mobile number, registered in
 * the cache table and announced by broadcast. Exceptions are logged, not thrown.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.AvatarCacheEntity
import net.evlania.dubaiapp.network.NetworkService

suspend fun uploadAvatar(
    context: Context,
    resizedUri: Uri,
    avatarUri: MutableState<String>
) {
    try {
        val db = AppDatabase.getInstance(context)

        // ✅ PRIORITY 1: DB token
        val token = db.userProfileDao().getToken()

        // ✅ FALLBACK: token saved at login
            ?: getToken(context)

        // A null result returns before any database write, so the profile and cache stay
        // unchanged.
        val serverUrl = NetworkService.uploadAvatar(
            context = context,
            fileUri = resizedUri,
            token = token, chunkSize = 0, onProgress = { _, _, _ -> }, isCancelled = { false }, maxRetries = 3
        ) ?: return

        val dao = db.userProfileDao()
        dao.updateAvatarUri(avatarUri.value)

        // Warming the local avatar cache is best effort; failures are only logged
        try {
            val mobile = dao.getUserProfile()?.mobile
            // This return exits uploadAvatar itself, so without a mobile number nothing is cached
            // or broadcast.
            if (mobile.isNullOrBlank()) return

            val cacheFile = AvatarStore.cacheFile(context, mobile)

            context.contentResolver.openInputStream(resizedUri)?.use { input ->
                cacheFile.outputStream().use { out -> input.copyTo(out) }
            }

            // Files of 100 bytes or less get no cache row but stay on disk; the row keeps the
            // server URL.
            if (cacheFile.exists() && cacheFile.length() > 100) {
                val now = System.currentTimeMillis()
                db.avatarCacheDao().upsert(
                    AvatarCacheEntity(
                        key = mobile,
                        url = serverUrl,
                        fileSize = cacheFile.length(),
                        lastValidatedAt = now,
                        downloadedAt = now
                    )
                )
            }

            // Sent whether or not the cache row was written.
            val updateIntent = Intent("net.evlania.dubaiapp.AVATAR_UPDATE").apply {
                putExtra("mobile", mobile)
            }
            context.sendBroadcast(updateIntent)
        } catch (e: Exception) {
            Log.w("EditProfile", "avatar cache warm failed: ${e.message}")
        }

    } catch (e: Exception) {
        Log.e("EditProfile", "Avatar upload error: ${e.message}")
    }
}
