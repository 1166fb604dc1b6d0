/*
 * On the IO dispatcher, asks the server to delete the avatar and clears the stored avatar URI. It
 * then removes this number's cached avatar files and cache row, and broadcasts an update carrying
 * the mobile number.
 */
package net.evlania.dubaiapp

import android.content.Context
import android.content.Intent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.network.NetworkService

internal suspend fun clearAvatar(context: Context) {
    withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance(context)
        val token = db.userProfileDao().getToken() ?: getToken(context)
        NetworkService.deleteAvatar(token)
        db.userProfileDao().updateAvatarUri(null)
        val mobile = db.userProfileDao().getMobileNumber() ?: ""
        // With no stored mobile number, only the server call and the URI clear happen; the file,
        // cache and broadcast steps are skipped.
        if (mobile.isEmpty()) return@withContext
        try {
            AvatarStore.cacheFile(context, mobile).delete()
            File(context.filesDir, "avatar_${mobile}.img").delete()
        } catch (e: Exception) {}
        db.avatarCacheDao().delete(mobile)
        context.sendBroadcast(
            Intent("net.evlania.dubaiapp.AVATAR_UPDATE").putExtra("mobile", mobile)
        )
    }
}
