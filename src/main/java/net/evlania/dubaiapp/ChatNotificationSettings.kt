package net.evlania.dubaiapp

import androidx.room.Entity
import androidx.room.PrimaryKey

// ── Mute & Pin ────────────────────────────────────────────────────

@Entity(tableName = "chat_notification_settings")
data class ChatNotificationSettings(
    @PrimaryKey val adId: String,
    val senderMobile: String,
    val isMuted: Boolean = false,
    val mutedUntil: Long = 0L,          // 0 or Long.MAX_VALUE = muted without end
    val isPinned: Boolean = false,
    val pinnedAt: Long = 0L
)
