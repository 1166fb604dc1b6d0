/*
 * Turns a broadcast of channel messages into preview chat entries for one group. onReceive drops
 * broadcasts for other channels, parses the JSON array into ChatMessage objects and replaces the
 * shared previewMessages state. It then launches an IO coroutine in the supplied scope that stores
 * each new preview as a ChatMessageEntity under the same preview id, so UI and database entries
 * line up. Parsing and database errors are swallowed.
 */
package net.evlania.dubaiapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.evlania.dubaiapp.data.database.AppDatabase
import net.evlania.dubaiapp.data.model.ChatMessageEntity
import org.json.JSONArray

class ChatScreenReceiver7(
    private val groupId:         String,
    private val context:         Context,
    private val scope:           CoroutineScope,
    private val previewMessages: androidx.compose.runtime.MutableState<List<ChatMessage>>,
    private val db:              AppDatabase
) : BroadcastReceiver() {
    override fun onReceive(c: Context?, intent: Intent?) {
        if (intent == null) return
        // A null or missing channel_id never equals groupId, so such broadcasts are dropped.
        if (intent.getStringExtra("channel_id") != groupId) return
        try {
            // A missing messages_json extra parses as an empty array, which clears the previews.
            val arr = JSONArray(intent.getStringExtra("messages_json") ?: "[]")
            val channelName = intent.getStringExtra("channel_name") ?: ""
            // Convert to ChatMessage for UI
            val channelAdsId = groupId
            val list = (0 until arr.length()).mapNotNull { i ->
                val o         = arr.optJSONObject(i) ?: return@mapNotNull null
                val msgId     = o.optLong("message_id", 0L)
                val mediaKind = o.optString("media_kind", "")
                val path      = o.optString("image_path", "")
                // image_path is appended to the server base URL, and an empty path leaves the
                // message without media.
                val url       = if (path.isNotEmpty()) "${ServerConfig.getBaseUrl(context)}$path" else null
                val rawText   = o.optString("text", "")
                // Placeholder label for media-only messages without a preview image
                val text      = if (rawText.isBlank() && url == null) {
                    when (mediaKind) { "" -> ""; "photo" -> "[تصویر]"; "video" -> "[ویدیو]"; "audio" -> "[صدا]"; "voice" -> "[صدا]"; "videonote" -> "[ویدیو]"; "gif" -> "[ویدیو]"; else -> "[رسانه]" }
                } else rawText
                val date      = o.optLong("date", 0L)
                // date is in seconds, so 1700 becomes 1700000 ms, and a zero or absent date falls
                // back to now.
                val tsMs      = if (date > 0L) date * 1000L else System.currentTimeMillis()
                // Ids follow a fixed format: media_kind photo, group G and message 42 give
                // preview_photo_G_42, and the insert below rebuilds this same id to detect
                // duplicates.
                ChatMessage(
                    text             = text,
                    isMine           = false,
                    timeMs           = tsMs,
                    messageId        = "preview_${mediaKind.ifBlank { "none" }}_${channelAdsId}_${msgId}",
                    deliveryStatus   = 3,
                    channelPartner   = channelName,  // عنوان stored
                    mediaUrl         = url,
                    mediaKind        = mediaKind,
                    channelPartnerId = groupId
                )
            }
            // The list is replaced, not appended to, so each broadcast sets the full preview set.
            previewMessages.value = list
            // DB میں بھی save کریں
            val savcid = groupId.trimStart('#', '@', '$')
            scope.launch(Dispatchers.IO) {
                try {
                    val dao   = db.chatMessageDao()
                    // Only cache previews when this ad already has stored messages
                    if (dao.getMessageCountForAd(groupId) == 0) return@launch
                    (0 until arr.length()).forEachIndexed { i, _ ->
                        val o      = arr.optJSONObject(i) ?: return@forEachIndexed
                        val msgId  = o.optLong("message_id", 0L); if (msgId == 0L) return@forEachIndexed
                        val mKind  = o.optString("media_kind", "")
                        val mKindVal = mKind.ifBlank { "none" }
                        val pMsgId = "preview_${mKindVal}_${channelAdsId}_${msgId}"
                        // Ids that are already stored are skipped, so repeated broadcasts insert
                        // no duplicates.
                        if (dao.getMessageByMessageId(pMsgId) != null) return@forEachIndexed
                        val path   = o.optString("image_path", "")
                        val text   = o.optString("text", "")
                        // Unlike the UI list, items with neither text nor image path are not
                        // persisted.
                        if (text.isBlank() && path.isEmpty()) return@forEachIndexed
                        val date   = o.optLong("date", 0L)
                        dao.insertMessage(ChatMessageEntity(
                            0L,
                            pMsgId,
                            groupId,
                            channelName,
                            "",
                            "",
                            channelName,
                            false,
                            groupId,
                            groupId,
                            savcid,
                            text,
                            false,
                            if (date > 0L) date * 1000L else System.currentTimeMillis(),
                            3,
                            0L,
                            null,
                            path.ifEmpty { null }
                        ))
                    }
                } catch (_: Exception) {}
            }
        } catch (_: Exception) {}
    }
}
