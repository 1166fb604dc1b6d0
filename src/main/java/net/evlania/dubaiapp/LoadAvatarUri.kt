/*
 * Resolves the avatar path for a voice message's sender and stores it in avatarUri. It prefers the
 * AvatarStore cache file, then an avatar_<mobile>.img file in app storage, each only when it is
 * larger than 100 bytes.
 */
package net.evlania.dubaiapp

import androidx.compose.runtime.MutableState
import net.evlania.dubaiapp.data.dao.UserProfileDao

// ------------------------------------------------------------------
// 🎵 Helper Functions
// ------------------------------------------------------------------
internal suspend fun loadAvatarUri(userProfileDao: UserProfileDao, message: ChatMessage, context: android.content.Context, avatarUri: MutableState<String?>) {
    try {
        val profile = userProfileDao.getUserProfile()
        
        // Own messages use the stored profile's mobile, or an empty string, and may fall back to
        // the profile's avatarUri. Other messages use senderMobile, with no such fallback, and end
        // at null.
        avatarUri.value = if (message.isFromMe) {
            val uMobile = profile?.mobile ?: ""
            val easyCache = AvatarStore.cacheFile(context, uMobile)
            val internalCache = java.io.File(context.filesDir, "avatar_$uMobile.img")
            when {
                easyCache.exists() && easyCache.length() > 100L -> easyCache.absolutePath
                internalCache.exists() && internalCache.length() > 100L -> internalCache.absolutePath
                profile?.avatarUri != null -> profile.avatarUri
                else -> null
            }
        } else {
            val easyCache = AvatarStore.cacheFile(context, message.senderMobile)
            val internalCache = java.io.File(context.filesDir, "avatar_${message.senderMobile}.img")
            when {
                easyCache.exists() && easyCache.length() > 100L -> easyCache.absolutePath
                internalCache.exists() && internalCache.length() > 100L -> internalCache.absolutePath
                else -> null
            }
        }
    } catch (e: Exception) {
        // On failure, avatarUri keeps its prior value.
        android.util.Log.e("AudioMessagePlayer", "خطا در خواندن آواتار: ${e.message}")
    }
}
