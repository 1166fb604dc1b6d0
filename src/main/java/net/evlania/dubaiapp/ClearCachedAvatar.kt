package net.evlania.dubaiapp

import android.content.Context

/** Delete cached avatar file for a given cache key. */
fun clearCachedAvatar(context: Context, cacheKey: String) {
    val file = AvatarStore.cacheFile(context, cacheKey)
    // A missing file is a no-op; the database cache record stays.
    if (file.exists()) file.delete()
}
