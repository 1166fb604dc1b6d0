/*
 * Records that a GIF was used, stamping the current time in the recent-media table.
 */
package net.evlania.dubaiapp

import net.evlania.dubaiapp.data.database.AppDatabase

internal class GifUsageRecorder(
    private val gifDb: AppDatabase,
    private val content: String,
    private val preview: String
) {
    suspend operator fun invoke(): Unit {
        val now = System.currentTimeMillis()
        var affected = gifDb.recentMediaDao().bumpUsage(content, preview, now)
        // Zero updated rows means no entry matched this content and preview, so a new gif row is
        // inserted.
        if (affected == 0) {
            gifDb.recentMediaDao().insertIfMissing(content, "gif", preview, now)
        }
    }
}
