package net.evlania.dubaiapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * REPLACE conflicts on the primary key (adId, senderMobile), so saving settings for another
 * senderMobile adds a row beside the existing one for that adId.
 */
@Dao
interface ChatNotificationSettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveSettings(settings: ChatNotificationSettings)

    /**
     * A row whose adId matches but whose senderMobile differs is not returned.
     */
    @Query("SELECT * FROM chat_notification_settings WHERE adId = :adId AND senderMobile = :senderMobile")
    suspend fun getSettings(adId: String, senderMobile: String): ChatNotificationSettings?

    @Query("SELECT * FROM chat_notification_settings WHERE isMuted = 1")
    suspend fun getAllMutedChats(): List<ChatNotificationSettings>

    @Query("SELECT * FROM chat_notification_settings")
    fun observeAll(): Flow<List<ChatNotificationSettings>>

    @Query("DELETE FROM chat_notification_settings WHERE adId = :adId AND senderMobile = :senderMobile")
    suspend fun deleteMuteByAdIdAndSender(adId: String, senderMobile: String)
}
