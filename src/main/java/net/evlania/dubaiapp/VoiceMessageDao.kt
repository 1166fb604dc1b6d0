/*
 * Room DAO for the voice_messages table, where most rows are looked up by url. The annotated
 * queries do the SQL work. Default suspend wrappers around insert, read, download-info update,
 * position update and delete follow one pattern: log the input, call the matching query, then log
 * success, or log the error and rethrow it. getVoiceCached reads VoiceMetaCache first and falls
 * back to getVoice, and none of the update or delete methods here write to that cache.
 */
package net.evlania.dubaiapp

import android.util.Log
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

// DAO (Data Access Object): همه عملیات دیتابیس مربوط به صوت
@Dao
interface VoiceMessageDao {
    // لاگ ذخیره پیام صوتی
    suspend fun insertVoiceWithLog(voice: VoiceMessageEntity) {
        // Every field is logged before the insert runs, so the attempted row still appears in the
        // log when insertVoice throws.
        Log.d("VoiceMessageDao", """
            ذخیره پیام صوتی در دیتابیس:
            ID: ${voice.id}
            URL: ${voice.url}
            FileName: ${voice.fileName}
            LocalPath: ${voice.localPath}
            Duration: ${voice.duration}
            IsDownloaded: ${voice.isDownloaded}
            LastPosition: ${voice.lastPosition}
            Title: ${voice.name}
            CreatedAt: ${voice.timestamp}
            CacheKey: ${voice.cacheKey}
            SenderUsername: ${voice.senderUsername}
            SenderMobile: ${voice.senderMobile}
            ReceiverUsername: ${voice.receiverUsername}
            ReceiverMobile: ${voice.receiverMobile}
            IsPlaying: ${voice.isPlaying}
            MessageStatus: ${voice.messageStatus}
            DownloadProgress: ${voice.downloadProgress}
        """.trimIndent())
        try {
            insertVoice(voice)
            Log.d("VoiceMessageDao", "پیام صوتی با موفقیت ذخیره شد ✅")
        } catch (e: Exception) {
            Log.e("VoiceMessageDao", "خطا در ذخیره پیام صوتی ❌", e)
            // Rethrowing keeps the wrapper transparent: the catch only adds a log line, and
            // callers still receive the original exception.
            throw e
        }
    }

    // لاگ واکشی پیام صوتی
    suspend fun getVoiceWithLog(url: String): VoiceMessageEntity? {
        // A url with no matching row gives null, which the string template below prints as "null".
        val voice = getVoice(url)
        Log.d("VoiceMessageDao", """
            بازیابی پیام صوتی از دیتابیس:
            URL: $url
            Voice: $voice
        """.trimIndent())
        return voice
    }

    // لاگ بروزرسانی اطلاعات دانلود
    suspend fun updateDownloadInfoWithLog(url: String, isDownloaded: Boolean, localPath: String, albumArtPath: String, duration: Int) {
        // Both paths are non-null here, although the underlying query accepts nulls, so callers
        // cannot clear them through this wrapper.
        Log.d("VoiceMessageDao", """
            به‌روزرسانی اطلاعات دانلود:
            URL: $url
            IsDownloaded: $isDownloaded
            LocalPath: $localPath
            AlbumArtPath: $albumArtPath
            Duration: $duration
        """.trimIndent())
        try {
            // An UPDATE that matches no url changes zero rows without throwing, so the success
            // line is logged in that case too.
            updateDownloadInfo(url, isDownloaded, localPath, albumArtPath, duration)
            Log.d("VoiceMessageDao", "اطلاعات دانلود با موفقیت به‌روز شد ✅")
        } catch (e: Exception) {
            Log.e("VoiceMessageDao", "خطا در به‌روزرسانی اطلاعات دانلود ❌", e)
            throw e
        }
    }

    // لاگ بروزرسانی موقعیت پخش
    suspend fun updateLastPositionWithLog(url: String, position: Int) {
        Log.d("VoiceMessageDao", """
            به‌روزرسانی موقعیت پخش:
            URL: $url
            Position: $position
        """.trimIndent())
        try {
            // As with the download update, an unknown url silently updates nothing but is still
            // logged as success.
            updateLastPosition(url, position)
            Log.d("VoiceMessageDao", "موقعیت پخش با موفقیت به‌روز شد ✅")
        } catch (e: Exception) {
            Log.e("VoiceMessageDao", "خطا در به‌روزرسانی موقعیت پخش ❌", e)
            throw e
        }
    }

    // لاگ حذف پیام صوتی
    suspend fun deleteVoiceWithLog(voice: VoiceMessageEntity) {
        Log.d("VoiceMessageDao", """
            حذف پیام صوتی:
            ID: ${voice.id}
            URL: ${voice.url}
            LocalPath: ${voice.localPath}
        """.trimIndent())
        try {
            // Room's @Delete matches on the entity's primary key, so only the id of the passed
            // object decides which row goes, not its url.
            deleteVoice(voice)
            Log.d("VoiceMessageDao", "پیام صوتی با موفقیت حذف شد ✅")
        } catch (e: Exception) {
            Log.e("VoiceMessageDao", "خطا در حذف پیام صوتی ❌", e)
            throw e
        }
    }

    /**
     * Room's default conflict strategy is ABORT, so inserting an entity whose primary key already
     * exists throws instead of replacing the row.
     */
    @Insert
    suspend fun insertVoice(voice: VoiceMessageEntity)

    /**
     * If several rows share a url, Room returns only the first row the query yields.
     */
    @Query("SELECT * FROM voice_messages WHERE url = :url")
    suspend fun getVoice(url: String): VoiceMessageEntity?

    @Query("UPDATE voice_messages SET isDownloaded = :isDownloaded, localPath = :localPath, albumArtPath = :albumArtPath, duration = :duration WHERE url = :url")
    suspend fun updateDownloadInfo(url: String, isDownloaded: Boolean, localPath: String?, albumArtPath: String?, duration: Int)

    /**
     * Only the playback position column changes. The download fields and the cached entity stay as
     * they were.
     */
    @Query("UPDATE voice_messages SET lastPosition = :position WHERE url = :url")
    suspend fun updateLastPosition(url: String, position: Int)

    // واکشی پیام بین دو کاربر (فرستنده و گیرنده)
    @Query("SELECT * FROM voice_messages WHERE (senderUsername = :senderUsername AND senderMobile = :senderMobile AND receiverUsername = :receiverUsername AND receiverMobile = :receiverMobile) OR (senderUsername = :receiverUsername AND senderMobile = :receiverMobile AND receiverUsername = :senderUsername AND receiverMobile = :senderMobile) ORDER BY timestamp ASC")
    suspend fun getMessagesBetweenUsers(
        senderUsername: String,
        senderMobile: String,
        receiverUsername: String,
        receiverMobile: String
    ): List<VoiceMessageEntity>

    // به‌روزرسانی وضعیت پخش
    @Query("UPDATE voice_messages SET isPlaying = :isPlaying WHERE url = :url")
    suspend fun updatePlayingState(url: String, isPlaying: Boolean)

    // به‌روزرسانی وضعیت پیام
    @Query("UPDATE voice_messages SET status = :status WHERE url = :url")
    suspend fun updateMessageStatus(url: String, status: Int)

    // به‌روزرسانی پیشرفت دانلود
    @Query("UPDATE voice_messages SET downloadProgress = :progress WHERE url = :url")
    suspend fun updateDownloadProgress(url: String, progress: Float)
    
    // حذف پیام صوتی از دیتابیس
    @Delete
    suspend fun deleteVoice(voice: VoiceMessageEntity)

    /**
     * Deletes every row with this url, unlike deleteVoice, which targets a single primary key.
     */
    @Query("DELETE FROM voice_messages WHERE url = :url")
    suspend fun deleteVoiceByUrl(url: String)

    /**
     * There is no ORDER BY, so the caller should not rely on the row order.
     */
    @Query("SELECT * FROM voice_messages")
    suspend fun getAllVoiceMessages(): List<VoiceMessageEntity>

    /**
     * واکشی کش شده عنصر صوتی (Cache-aware):
     * اول از VoiceMetaCache بررسی می‌کند، اگر نبود از DAO می‌خواند و نتیجه را کش می‌کند
     */
    suspend fun getVoiceCached(url: String): VoiceMessageEntity? {
        // A cache hit returns immediately without querying the database.
        VoiceMetaCache.get(url)?.let { return it }
        val entity = getVoice(url)
        // Misses are not cached, so a url with no row queries the database on every call.
        if (entity != null) {
            VoiceMetaCache.put(url, entity)
        }
        return entity
    }
}
