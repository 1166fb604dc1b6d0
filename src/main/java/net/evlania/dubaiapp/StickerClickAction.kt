package net.evlania.dubaiapp

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.evlania.dubaiapp.data.database.AppDatabase

internal class StickerClickAction(
    private val pack: ChatStickerPack,
    private val sticker: ChatStickerInfo,
    private val context: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val onStickerClick: (String, String) -> Unit,
    private val db: AppDatabase,
) : () -> Unit {
    override fun invoke() {
        val content = "sticker://${pack.name}/${sticker.filename}"
        // Uses the thumbnail URL, falling back to the full URL when thumbUrl is empty.
        val source = sticker.thumbUrl.ifEmpty { sticker.url }
        val preview = absoluteStickerUrl(context, source)
        // Record the sticker as recently used; insert only if no existing row was updated
        scope.launch(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            val updated = db.recentMediaDao().bumpUsage(content, preview, now)
            if (updated == 0) {
                db.recentMediaDao().insertIfMissing(content, "sticker", preview, now)
            }
        }
        // Runs at once, without waiting for the database write.
        onStickerClick(pack.name, sticker.filename)
    }
}
