package net.evlania.dubaiapp

import androidx.room.Entity

// ── Mute & Pin ────────────────────────────────────────────────────

// One row per chat: the ad and the other side's mobile together.
@Entity(tableName = "chat_notification_settings", primaryKeys = ["adId", "senderMobile"])
data class ChatNotificationSettings(
    val adId: String,
    val senderMobile: String,
    val isMuted: Boolean = false,
    val mutedUntil: Long = 0L,          // 0 or Long.MAX_VALUE = muted without end
    val isPinned: Boolean = false,
    val pinnedAt: Long = 0L
)
