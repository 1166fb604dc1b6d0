/*
 * Declares the app's Room database and keeps one shared instance, opened per user. getInstance
 * takes the user from its argument, or else from the last mobile saved in the "AppPrefs"
 * preferences. It derives a file name for that user, with the server host added for servers other
 * than the two fixed base URLs, and closes any instance open under a different name. Opening goes
 * through openDb, which forces the file open so migration and lock errors surface at once: lock
 * errors are retried with growing delays, and other errors go to wipeAndRebuild. closeDatabase
 * drops the instance and forgets the saved user, so later calls without a mobile get a temporary
 * in-memory database.
 */
package net.evlania.dubaiapp.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabaseLockedException
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import net.evlania.dubaiapp.ApkFileDao
import net.evlania.dubaiapp.AudioTrackDao
import net.evlania.dubaiapp.ChatNotificationSettingsDao
import net.evlania.dubaiapp.ChatTransferProgressDao
import net.evlania.dubaiapp.MapLocationDao
import net.evlania.dubaiapp.MusicCacheDao
import net.evlania.dubaiapp.PdfFileDao
import net.evlania.dubaiapp.ServerConfig
import net.evlania.dubaiapp.data.converters.LocationConverter
import net.evlania.dubaiapp.data.model.*
import net.evlania.dubaiapp.ApkFileEntity
import net.evlania.dubaiapp.AudioTrackEntity
import net.evlania.dubaiapp.ChatNotificationSettings
import net.evlania.dubaiapp.ChatTransferProgressEntity
import net.evlania.dubaiapp.DislikedSong
import net.evlania.dubaiapp.MapLocationEntity
import net.evlania.dubaiapp.MusicCacheEntity
import net.evlania.dubaiapp.PdfFileEntity
import net.evlania.dubaiapp.VideoCacheEntity
import net.evlania.dubaiapp.VoiceMessageEntity
import net.evlania.dubaiapp.VoiceMessageDao
import net.evlania.dubaiapp.data.dao.AvatarCacheDao
import net.evlania.dubaiapp.data.dao.CallLogDao
import net.evlania.dubaiapp.data.dao.CategoryDao
import net.evlania.dubaiapp.data.dao.ChatMessageDao
import net.evlania.dubaiapp.data.dao.ChatSyncCursorDao
import net.evlania.dubaiapp.data.dao.ContactDao
import net.evlania.dubaiapp.data.dao.ConversationDao
import net.evlania.dubaiapp.data.dao.DownloadDao
import net.evlania.dubaiapp.data.dao.DraftDao
import net.evlania.dubaiapp.data.dao.FavoriteAdDao
import net.evlania.dubaiapp.data.dao.FavoriteMusicDao
import net.evlania.dubaiapp.data.dao.GroupMembershipDao
import net.evlania.dubaiapp.data.dao.ItemDao
import net.evlania.dubaiapp.data.dao.LinkPreviewDao
import net.evlania.dubaiapp.data.dao.OrderDao
import net.evlania.dubaiapp.data.dao.OrderStatusDao
import net.evlania.dubaiapp.data.dao.OutboxDao
import net.evlania.dubaiapp.data.dao.PendingActionDao
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.dao.RecentMediaDao
import net.evlania.dubaiapp.data.dao.StoryDao
import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.data.dao.VideoCacheDao

/**
 * Room compares the version stored in the file with 40 and runs the registered migrations in
 * sequence to reach it. Every entity listed here must have a table whose columns and indices match
 * after migration, or schema validation fails on open. exportSchema = false means no schema JSON
 * is written at build time.
 */
@Database(
    entities = [
        UserProfileEntity::class, Item::class, OrderEntity::class, ChatMessageEntity::class,
        DownloadEntity::class, AudioTrackEntity::class, VoiceMessageEntity::class,
        PdfFileEntity::class, ApkFileEntity::class, OrderStatusEntity::class,
        FavoriteMusicEntity::class, MusicCacheEntity::class, PlaybackHistoryEntity::class,
        VideoCacheEntity::class, ChatNotificationSettings::class, FavoriteAdEntity::class,
        CategoryEntity::class, MapLocationEntity::class, CallLogEntity::class,
        ContactEntity::class, PendingActionEntity::class, LinkPreviewEntity::class,
        DraftEntity::class, AvatarCacheEntity::class, StoryEntity::class,
        RecentMediaEntity::class, GroupMembershipEntity::class,
        ChatTransferProgressEntity::class, ChatSyncCursorEntity::class,
        ConversationEntity::class, OutboxRequestEntity::class, DislikedSong::class
    ],
    version = 40,
    exportSchema = false,
)
/**
 * LocationConverter applies to every entity and DAO of this database, for column types Room cannot
 * store directly.
 */
@TypeConverters(LocationConverter::class)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room's generated subclass implements each DAO accessor. Get DAOs from the instance
     * getInstance returns, because that instance is closed and replaced when the user or server
     * changes.
     */
    abstract fun apkFileDao(): ApkFileDao

    abstract fun audioTrackDao(): AudioTrackDao

    abstract fun avatarCacheDao(): AvatarCacheDao

    abstract fun callLogDao(): CallLogDao

    abstract fun categoryDao(): CategoryDao

    abstract fun chatMessageDao(): ChatMessageDao

    abstract fun chatNotificationSettingsDao(): ChatNotificationSettingsDao

    abstract fun chatSyncCursorDao(): ChatSyncCursorDao

    abstract fun chatTransferProgressDao(): ChatTransferProgressDao

    abstract fun contactDao(): ContactDao

    abstract fun conversationDao(): ConversationDao

    abstract fun downloadDao(): DownloadDao

    abstract fun draftDao(): DraftDao

    abstract fun favoriteAdDao(): FavoriteAdDao

    abstract fun favoriteMusicDao(): FavoriteMusicDao

    abstract fun groupMembershipDao(): GroupMembershipDao

    abstract fun itemDao(): ItemDao

    abstract fun linkPreviewDao(): LinkPreviewDao

    abstract fun mapLocationDao(): MapLocationDao

    abstract fun musicCacheDao(): MusicCacheDao

    abstract fun orderDao(): OrderDao

    abstract fun orderStatusDao(): OrderStatusDao

    abstract fun outboxDao(): OutboxDao

    abstract fun pdfFileDao(): PdfFileDao

    abstract fun pendingActionDao(): PendingActionDao

    abstract fun playbackHistoryDao(): PlaybackHistoryDao

    abstract fun recentMediaDao(): RecentMediaDao

    abstract fun storyDao(): StoryDao

    abstract fun userProfileDao(): UserProfileDao

    abstract fun videoCacheDao(): VideoCacheDao

    abstract fun voiceMessageDao(): VoiceMessageDao

    /**
     * All writes to INSTANCE, currentDbName and currentUserMobile in this companion happen inside
     * synchronized(this) on the companion object.
     */
    companion object {
        /**
         * Volatile so the unlocked read at the start of getInstance's return expression sees an
         * instance published by another thread.
         */
        @Volatile private var INSTANCE: AppDatabase? = null
        /**
         * File name of the open INSTANCE. getInstance compares it with the name it resolves on
         * each call to detect a switch of user or server. It is null before the first switch and
         * after closeDatabase.
         */
        private var currentDbName: String? = null
        /**
         * Set together with currentDbName on a switch and reset to null by closeDatabase.
         */
        private var currentUserMobile: String? = null

        // Pref key که آخرین کاربر لاگین‌شده را نگه می‌دارد
        // تا بعد از kill، getInstance بدون mobile بتواند DB درست را باز کند
        private const val PREF_LAST_USER = "last_logged_in_user"

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is NOT NULL, so existing rows need a default. The empty string then
                // marks rows that still need a value.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN conversationMobile TEXT NOT NULL DEFAULT ''")
                // Backfill: each old message gets its sender as its conversation key. Only rows
                // still at '' are touched, so running this twice changes nothing more.
                database.execSQL("UPDATE chat_messages SET conversationMobile = senderMobile WHERE conversationMobile = ''")
                // IF NOT EXISTS makes the statement harmless on repeat. Room's schema validation
                // compares index names, so this name has to match the one derived from the entity.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_chat_messages_conversationMobile ON chat_messages(conversationMobile)")
            }
        }

        /** MIGRATION 5→6 — جدول pending_actions */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. Each action is
                // stored as a JSON string with its creation time.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS pending_actions (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        actionJson TEXT NOT NULL,
                        createdAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /** MIGRATION 6→7 — جدول link_previews */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The URL is the primary key, so there is at most one cached preview per URL.
                // fetchedAt has no default, so every insert must supply it.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS link_previews (
                        url TEXT NOT NULL PRIMARY KEY,
                        title TEXT NOT NULL DEFAULT '',
                        description TEXT NOT NULL DEFAULT '',
                        imageUrl TEXT NOT NULL DEFAULT '',
                        domain TEXT NOT NULL DEFAULT '',
                        fetchedAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /** MIGRATION 7→8 — فیلدهای Reply-To در chat_messages */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // All three reply columns are nullable with default NULL, so every existing
                // message reads as having no reply target.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN replyToMessageId TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN replyToSenderName TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN replyToText TEXT DEFAULT NULL")
            }
        }

        /** MIGRATION 8→9 — فیلد otherReaction در chat_messages */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable, so messages from before version 9 carry no reaction.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN otherReaction TEXT DEFAULT NULL")
            }
        }

        /** MIGRATION 9→10 — جدول drafts */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Keyed by mobile, so each mobile holds at most one draft and saving again must
                // replace the row.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS drafts (
                        mobile TEXT NOT NULL PRIMARY KEY,
                        text TEXT NOT NULL,
                        updatedAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /** MIGRATION 10→11 — فیلد allReactions در chat_messages */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable text column. Existing rows get NULL.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN allReactions TEXT DEFAULT NULL")
            }
        }

        /** MIGRATION 11→12 — فیلدهای telemetry ارسال */
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The two timestamps start as NULL for old messages. retryCount is NOT NULL with
                // default 0, so every existing message starts with zero retries.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN clientSentAt INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN serverAckReceivedAt INTEGER DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN retryCount INTEGER NOT NULL DEFAULT 0")
                // lastError is nullable, so old rows carry no error text.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN lastError TEXT DEFAULT NULL")
            }
        }

        /** MIGRATION 12→13 — جدول avatar_cache */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // `key` is quoted with backticks because KEY is an SQL keyword. etag and
                // lastModified are nullable, while both time columns have no default and must be
                // supplied on insert.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS avatar_cache (
                        `key` TEXT NOT NULL PRIMARY KEY,
                        url TEXT NOT NULL,
                        fileSize INTEGER NOT NULL,
                        etag TEXT DEFAULT NULL,
                        lastModified TEXT DEFAULT NULL,
                        lastValidatedAt INTEGER NOT NULL,
                        downloadedAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /** MIGRATION 13→14 — جدول stories */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // itemId is the primary key. syncStatus starts as 'pending' and orderIndex and
                // sizeBytes as 0 unless the insert sets them.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS stories (
                        itemId TEXT NOT NULL PRIMARY KEY,
                        storyId TEXT NOT NULL,
                        mobile TEXT NOT NULL,
                        localPath TEXT NOT NULL,
                        mediaType TEXT NOT NULL,
                        caption TEXT NOT NULL DEFAULT '',
                        createdAt INTEGER NOT NULL,
                        expiresAt INTEGER NOT NULL,
                        syncStatus TEXT NOT NULL DEFAULT 'pending',
                        serverMediaUrl TEXT DEFAULT NULL,
                        serverItemId TEXT DEFAULT NULL,
                        orderIndex INTEGER NOT NULL DEFAULT 0,
                        sizeBytes INTEGER NOT NULL DEFAULT 0
                    )
                """)
                // SQLite cannot declare indices inside CREATE TABLE, so each is created
                // separately. The names follow Room's index_<table>_<column> pattern used in its
                // validation.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_stories_mobile ON stories(mobile)")
                database.execSQL("CREATE INDEX IF NOT EXISTS index_stories_storyId ON stories(storyId)")
                database.execSQL("CREATE INDEX IF NOT EXISTS index_stories_expiresAt ON stories(expiresAt)")
                database.execSQL("CREATE INDEX IF NOT EXISTS index_stories_syncStatus ON stories(syncStatus)")
            }
        }

        /** MIGRATION 14→15 — فیلدهای تکمیلی استوری (downloadStatus/isMine/viewed/userName/userAvatar/revision) */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every NOT NULL column added here needs a default for existing rows. Stories
                // present before version 15 become 'not_downloaded'.
                database.execSQL("ALTER TABLE stories ADD COLUMN downloadStatus TEXT NOT NULL DEFAULT 'not_downloaded'")
                // Default 1: every story stored before version 15 is marked as the user's own.
                database.execSQL("ALTER TABLE stories ADD COLUMN isMine INTEGER NOT NULL DEFAULT 1")
                // Default 0: every existing story starts as not viewed.
                database.execSQL("ALTER TABLE stories ADD COLUMN viewed INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE stories ADD COLUMN userName TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE stories ADD COLUMN userAvatar TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE stories ADD COLUMN revision TEXT NOT NULL DEFAULT ''")
                // Added here rather than in 13→14 because isMine only exists from this version on.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_stories_isMine ON stories(isMine)")
            }
        }

        /** MIGRATION 16→17 — جدول recent_media */
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Keyed by content, so using the same content again must update lastUsed and
                // useCount on one row rather than add a row. Room selects migrations by their
                // from/to versions, not by where they are declared, so declaring 16→17 before
                // 15→16 has no effect.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS recent_media (
                        content TEXT NOT NULL PRIMARY KEY,
                        type TEXT NOT NULL,
                        previewUrl TEXT NOT NULL,
                        lastUsed INTEGER NOT NULL,
                        useCount INTEGER NOT NULL
                    )
                """)
                // Index on lastUsed, matching Room's naming pattern for the entity.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_recent_media_lastUsed ON recent_media(lastUsed)")
            }
        }

        /** MIGRATION 15→16 — پیام‌هایی که adId آن‌ها با '#' شروع می‌شود به conversation همان adId منتقل می‌شوند
         *  (senderMobile و conversationMobile = adId). */
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // In LIKE only % and _ are wildcards, so '#%' means adId begins with '#'. Example:
                // a row with adId "#a1" ends with senderMobile = conversationMobile = "#a1". The
                // onOpen callback in buildDb applies the same rewrite again on every open.
                database.execSQL("UPDATE chat_messages SET senderMobile = adId, conversationMobile = adId WHERE adId LIKE '#%'")
            }
        }

        /** MIGRATION 17→18 — جدول chat_transfer_progress */
        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // messageTimestamp is the primary key, so one progress row exists per message
                // timestamp. isPaused is stored as INTEGER 0/1, and none of the columns has a
                // default.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS chat_transfer_progress (
                        messageTimestamp INTEGER NOT NULL PRIMARY KEY,
                        kind TEXT NOT NULL,
                        percent INTEGER NOT NULL,
                        totalBytes INTEGER NOT NULL,
                        isPaused INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /** MIGRATION 18→19 — فیلد metadataJson در chat_transfer_progress */
        private val MIGRATION_18_19 = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable, so existing progress rows carry no metadata.
                database.execSQL("ALTER TABLE chat_transfer_progress ADD COLUMN metadataJson TEXT DEFAULT NULL")
            }
        }

        /** MIGRATION 19→20 — ستون‌های fileServerSha256 و fileServerVerifiedAt در chat_messages */
        private val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both columns are nullable, so existing messages start with no stored hash and no
                // verification time.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN fileServerSha256 TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN fileServerVerifiedAt INTEGER DEFAULT NULL")
            }
        }

        /** MIGRATION 20→21 — ستون fileServerMissing در chat_messages */
        private val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL with default 0, so every existing message starts with the flag cleared.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN fileServerMissing INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** MIGRATION 21→22 — مسیر فایل ویدئوی محلی */
        private val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable path column. Old messages get NULL.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN localVideoPath TEXT DEFAULT NULL")
            }
        }

        /** MIGRATION 22→23 — جدول group_membership */
        private val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // One row per groupId, with isMember stored as INTEGER and no defaults, so inserts
                // must set every column.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS group_membership (
                        groupId TEXT NOT NULL PRIMARY KEY,
                        isMember INTEGER NOT NULL,
                        updatedAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /** MIGRATION 23→24 — فیلد coverUrl در stories */
        private val MIGRATION_23_24 = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL with default '', so old stories get an empty cover URL rather than
                // NULL.
                database.execSQL("ALTER TABLE stories ADD COLUMN coverUrl TEXT NOT NULL DEFAULT ''")
            }
        }

        /** MIGRATION 24→25 — فیلد checksum در stories */
        private val MIGRATION_24_25 = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing stories get an empty checksum string.
                database.execSQL("ALTER TABLE stories ADD COLUMN checksum TEXT NOT NULL DEFAULT ''")
            }
        }

        /** MIGRATION 25→26 — ستون thumbPath */
        private val MIGRATION_25_26 = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No DEFAULT clause, so SQLite gives existing rows NULL. The column is nullable.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN thumbPath TEXT")
            }
        }

        /** MIGRATION 26→27 — ستون chatId */
        private val MIGRATION_26_27 = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing messages get an empty chatId. Nothing in this migration fills in a real
                // value.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN chatId TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * MIGRATION 29→30: اضافه کردن ستون user_id به user_profile.
         * فقط ستون اضافه می‌شود — هیچ جدولی خالی نمی‌شود.
         */
        private val MIGRATION_29_30 = object : Migration(29, 30) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds the column only. Existing profile rows get ''.
                database.execSQL("ALTER TABLE user_profile ADD COLUMN user_id TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * MIGRATION 30→31: جدول live_location_ticks
         * به‌همراه ایندکس روی `liveLocationId`.
         */
        private val MIGRATION_30_31 = object : Migration(30, 31) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // One row per tick, with an AUTOINCREMENT id. sentToServer and ackedByServer
                // default to 0, while the other columns have no default and must be supplied on
                // insert.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS live_location_ticks (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        liveLocationId TEXT NOT NULL,
                        tickIndex INTEGER NOT NULL,
                        totalTicks INTEGER NOT NULL,
                        intervalMs INTEGER NOT NULL,
                        latitude REAL NOT NULL,
                        longitude REAL NOT NULL,
                        scheduledAt INTEGER NOT NULL,
                        sampledAt INTEGER NOT NULL,
                        sentToServer INTEGER NOT NULL DEFAULT 0,
                        ackedByServer INTEGER NOT NULL DEFAULT 0,
                        isFromMe INTEGER NOT NULL,
                        peerMobile TEXT NOT NULL
                    )
                """)
                // The index covers liveLocationId, so all ticks of one share can be looked up by
                // it.
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_live_location_ticks_share ON live_location_ticks(liveLocationId)"
                )
            }
        }

        /**
         * MIGRATION 31→32 — جدول conversations (لیست گفتگوهای کاربر).
         * فقط جدول جدید — هیچ ستونی اضافه/حذف نمی‌شود.
         */
        private val MIGRATION_31_32 = object : Migration(31, 32) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Keyed by chatId. Every other column has a default, so type becomes 'dm' and
                // initiatedByMe and updatedAt become 0 when an insert leaves them out.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS conversations (
                        chatId TEXT NOT NULL PRIMARY KEY,
                        peerMobile TEXT NOT NULL DEFAULT '',
                        displayName TEXT NOT NULL DEFAULT '',
                        avatarUrl TEXT NOT NULL DEFAULT '',
                        badge TEXT NOT NULL DEFAULT '',
                        type TEXT NOT NULL DEFAULT 'dm',
                        adId TEXT NOT NULL DEFAULT '',
                        initiatedByMe INTEGER NOT NULL DEFAULT 0,
                        updatedAt INTEGER NOT NULL DEFAULT 0
                    )
                """)
            }
        }

        /**
         * MIGRATION 32→33 — متادیتای پیش‌نمایش لینک داخل خودِ پیام
         * (`previewTitle/Description/ImageUrl/Domain`)، همه TEXT با default NULL.
         */
        private val MIGRATION_32_33 = object : Migration(32, 33) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Four nullable columns, so every existing message has no embedded link preview.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN previewTitle TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN previewDescription TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN previewImageUrl TEXT DEFAULT NULL")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN previewDomain TEXT DEFAULT NULL")
            }
        }

        /**
         * MIGRATION 33→34 — ایندکس `messageId` روی chat_messages.
         * فقط ایندکس جدید، هیچ داده/ستونی دست نمی‌خورد.
         */
        private val MIGRATION_33_34 = object : Migration(33, 34) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Index name uses Room's index_<table>_<column> pattern. IF NOT EXISTS keeps the
                // statement from failing if the index is already there.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_chat_messages_messageId ON chat_messages (messageId)")
            }
        }

        /**
         * MIGRATION 34→35 — ستون‌های mutedUntil/isPinned/pinnedAt روی
         * `chat_notification_settings`، همه با default 0.
         */
        private val MIGRATION_34_35 = object : Migration(34, 35) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing settings rows get 0 in all three columns.
                database.execSQL("ALTER TABLE chat_notification_settings ADD COLUMN mutedUntil INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE chat_notification_settings ADD COLUMN isPinned INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE chat_notification_settings ADD COLUMN pinnedAt INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * MIGRATION 35→36 — دو ستون `viewOnce` و `viewOnceOpened` روی chat_messages، با default 0.
         */
        private val MIGRATION_35_36 = object : Migration(35, 36) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both flags start at 0 for every existing message.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN viewOnce INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN viewOnceOpened INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** MIGRATION 39→40 — ستون scheduledAt در chat_messages */
        private val MIGRATION_39_40 = object : Migration(39, 40) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL with default 0, so every existing message gets scheduledAt = 0.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN scheduledAt INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** MIGRATION 38→39 — ستون previewLocalPath در chat_messages */
        private val MIGRATION_38_39 = object : Migration(38, 39) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable, so existing messages get NULL.
                database.execSQL("ALTER TABLE chat_messages ADD COLUMN previewLocalPath TEXT DEFAULT NULL")
            }
        }

        /**
         * MIGRATION 37→38 — پنج ستون city/birthday/website/instagram/landline_phone روی
         * `user_profile` (NOT NULL default '').
         */
        private val MIGRATION_37_38 = object : Migration(37, 38) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Each of the five columns is NOT NULL with default '', so existing profile rows
                // get empty strings.
                database.execSQL("ALTER TABLE user_profile ADD COLUMN city TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN birthday TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN website TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN instagram TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN landline_phone TEXT NOT NULL DEFAULT ''")
            }
        }

        /** MIGRATION 36→37 — جدول `outbox_requests` */
        private val MIGRATION_36_37 = object : Migration(36, 37) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // dedupKey and lastError are the only nullable columns. retryCount and needsAuth
                // have no default, so every insert must set them.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS outbox_requests (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        method TEXT NOT NULL,
                        url TEXT NOT NULL,
                        body TEXT NOT NULL,
                        kind TEXT NOT NULL,
                        dedupKey TEXT,
                        needsAuth INTEGER NOT NULL,
                        retryCount INTEGER NOT NULL,
                        lastError TEXT,
                        createdAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /** تشخیص خطای lock: با instanceof + string matching هر دو. */
        private fun isLockErr(e: Throwable?): Boolean {
            // Lowercasing makes the substring checks case-insensitive. A null throwable or a null
            // message gives "", and then only the type check can match.
            val msg = e?.message?.lowercase() ?: ""
            // The type check catches the direct exception. The message checks catch lock errors
            // that arrive as other exception types whose text names the lock, e.g. a message
            // containing "database is locked" returns true.
            return e is SQLiteDatabaseLockedException ||
                msg.contains("database is locked") ||
                msg.contains("sqlite_busy") ||
                msg.contains("code 5")
        }

        /**
         * نام فایل DB برای هر کاربر:
         *   - دو سرور اصلی               → "dubai_app_db_<mobile>"
         *   - هر سرور دیگری (host بدون پورت) → "dubai_app_db_<mobile>_<host>"
         * در صورت خطا یا host خالی، همان نام پایه برمی‌گردد.
         */
        private fun resolveDbName(context: Context, mobile: String): String {
            // Any exception while reading the base URL falls back to the plain per-mobile name, so
            // a name is always produced.
            return try {
                val base = ServerConfig.getBaseUrl(context)
                // Both fixed base URLs share the plain name, so switching between them reuses the
                // same file.
                if (base == "https://main-server.example" || base == "https://mirror-server.example") {
                    "dubai_app_db_$mobile"
                } else {
                    val host = base.substringAfter("://").substringBefore(":").substringBefore("/")
                    // A blank host falls back to the plain name, so a malformed base URL does not
                    // produce a trailing underscore.
                    if (host.isBlank()) "dubai_app_db_$mobile" else "dubai_app_db_${mobile}_${host}"
                }
            } catch (_: Exception) { "dubai_app_db_$mobile" }
        }

        private fun saveLastLoggedInUser(context: Context, mobile: String?) {
            // Putting null removes the key in SharedPreferences. apply() writes in the background
            // and does not report errors.
            context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                .edit().putString(PREF_LAST_USER, mobile).apply()
        }

        /**
         * Returns null if no user was ever saved or closeDatabase cleared it.
         */
        private fun getLastLoggedInUser(context: Context): String? =
            context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
                .getString(PREF_LAST_USER, null)

        fun getInstance(context: Context, userMobile: String? = null): AppDatabase {
            // An explicit mobile wins. Otherwise the saved last user lets a restarted process
            // reopen that user's file without being told the mobile again.
            val mobile = userMobile ?: getLastLoggedInUser(context)
            // Null mobile gives a null target name, which skips the switch block below.
            val targetDbName = mobile?.let { resolveDbName(context, it) }

            // Unlocked pre-check. A switch happens only when a mobile is known and its file name
            // differs from the open one. Example: open for mobile A and called with B, the names
            // differ, so A's instance is closed.
            if (mobile != null && targetDbName != currentDbName) {
                synchronized(this) {
                    // Re-checked under the lock because another thread may have finished the same
                    // switch between the pre-check and here.
                    if (targetDbName == currentDbName) return@synchronized
                    // Closing invalidates every DAO obtained from the old instance, so callers
                    // must fetch DAOs again from the new one.
                    INSTANCE?.close()
                    INSTANCE = null
                    currentUserMobile = mobile
                    currentDbName = targetDbName
                    // Persisting here means later calls without a mobile resolve to this user.
                    saveLastLoggedInUser(context, mobile)
                }
            }

            // Fast path without locking. The second INSTANCE check inside the lock stops two
            // threads from both building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // No user known: an in-memory database is created, and its contents vanish
                    // when it is closed. A later call with a mobile switches away, because
                    // currentDbName is still null.
                    if (mobile == null) {
                        android.util.Log.w("AppDatabase", "⚠️ getInstance قبل از لاگین صدا زده شد → in-memory DB موقت")
                        Room.inMemoryDatabaseBuilder(context.applicationContext, AppDatabase::class.java)
                            .fallbackToDestructiveMigration()
                            .build().also { db -> INSTANCE = db }
                    } else {
                        // When mobile is non-null, targetDbName is also non-null, so the fallback
                        // repeats resolveDbName's default form.
                        val name = targetDbName ?: "dubai_app_db_$mobile"
                        val db = try {
                            // openDb forces the real open, so migration, downgrade and lock
                            // failures are thrown here rather than on the first query.
                            openDb(context, name)
                        } catch (e: Exception) {
                            // A lock error is assumed to be temporary, so the data is kept and the
                            // open is retried first.
                            if (isLockErr(e)) {
                                // قفل موقت: چند بار با تأخیر فزاینده دوباره تلاش، بدون پاک کردن دیتا
                                android.util.Log.w("AppDatabase", "⏳ بانک قفل بود (SQLITE_BUSY) — retry بدونِ وایپ: ${e.message}")
                                var reopened: AppDatabase? = null
                                // Three attempts with sleeps of 150, 300 and 450 ms, so at most
                                // 900 ms of waiting before giving up.
                                for (attempt in 1..3) {
                                    try {
                                        // If the sleep is interrupted, the exception is swallowed
                                        // and the attempt goes ahead at once.
                                        Thread.sleep(attempt * 150L)
                                    } catch (_: InterruptedException) {
                                    }
                                    try {
                                        // Success ends the loop, with reopened holding the open
                                        // instance.
                                        reopened = openDb(context, name)
                                        break
                                    } catch (retryError: Exception) {
                                        // A retry failing for a reason other than a lock counts as
                                        // a broken file and goes to wipeAndRebuild, which ends the
                                        // loop.
                                        if (!isLockErr(retryError)) {
                                            reopened = wipeAndRebuild(context, name, retryError.message ?: "unknown")
                                            break
                                        }
                                    }
                                }
                                // Reached only when all three attempts hit lock errors. buildDb
                                // returns an unopened instance, so the open happens lazily on
                                // first use and any error surfaces there.
                                reopened ?: run {
                                    android.util.Log.w("AppDatabase", "⚠️ بانک هنوز قفله — بدونِ وایپ، lazy open (دیتا حفظ شد)")
                                    buildDb(context, name)
                                }
                            } else {
                                // Any non-lock error on the first open deletes the file and the
                                // login preferences. If the rebuild also throws, the exception
                                // leaves getInstance and INSTANCE stays null.
                                wipeAndRebuild(context, name, e.message ?: "unknown")
                            }
                        }
                        // Published inside the lock, so threads waiting on it see the new instance
                        // at their second check.
                        INSTANCE = db
                        db
                    }
                }
            }
        }

        /**
         * Room picks a chain of these migrations from the file's version up to 40. If no chain
         * exists, fallbackToDestructiveMigration drops and recreates every table, and
         * fallbackToDestructiveMigrationOnDowngrade does the same when the file's version is
         * higher than 40.
         */
        private fun buildDb(context: Context, dbName: String): AppDatabase =
            Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java, dbName
            )
                .addMigrations(
                    MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8,
                    MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12,
                    MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16,
                    MIGRATION_16_17, MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20,
                    MIGRATION_20_21, MIGRATION_21_22,
                    MIGRATION_22_23, MIGRATION_23_24, MIGRATION_24_25,
                    MIGRATION_25_26, MIGRATION_26_27, MIGRATION_29_30, MIGRATION_30_31,
                    MIGRATION_31_32,
                    MIGRATION_32_33,
                    MIGRATION_33_34,
                    MIGRATION_34_35,
                    MIGRATION_35_36,
                    MIGRATION_36_37,
                    MIGRATION_37_38,
                    MIGRATION_38_39,
                    MIGRATION_39_40
                )
                .fallbackToDestructiveMigration()
                .fallbackToDestructiveMigrationOnDowngrade()
                .addCallback(object : RoomDatabase.Callback() {
                    // onOpen runs on every open, after any migration, so the two updates below
                    // re-normalize rows written since the last open.
                    override fun onOpen(db: SupportSQLiteDatabase) {
                        // The first update strips exactly one leading '@', e.g. "@x" becomes "x".
                        // In the second, "$%" is a plain Kotlin literal because $ followed by %
                        // starts no template. Its final condition skips rows already equal to
                        // adId, so repeated opens rewrite nothing.
                        super.onOpen(db)
                        // حذف پیشوند '@' از conversationMobile
                        db.execSQL("UPDATE chat_messages SET conversationMobile = SUBSTR(conversationMobile, 2) WHERE conversationMobile LIKE '@%'")
                        // پیام‌هایی که adId آن‌ها با '#' یا '$' شروع می‌شود: senderMobile و
                        // conversationMobile برابر adId می‌شوند؛ ردیف‌های درست از قبل دست نمی‌خورند.
                        db.execSQL("UPDATE chat_messages SET senderMobile = adId, conversationMobile = adId WHERE (adId LIKE '#%' OR adId LIKE '$%') AND (conversationMobile != adId OR senderMobile != adId)")
                    }
                })
                .build()

        /**
         * ساخت DB و باز کردن واقعی آن، تا خطای migration یا lock همین‌جا پرتاب شود.
         */
        private fun openDb(context: Context, dbName: String): AppDatabase =
            buildDb(context, dbName).also { db ->
                db.openHelper.writableDatabase
            }

        /**
         * Called only after a non-lock open failure. Deletes the database file, clears all
         * "LoginPref" entries, and opens a fresh empty file at the current version, which loses
         * all stored data.
         */
        private fun wipeAndRebuild(context: Context, dbName: String, reason: String): AppDatabase {
            android.util.Log.w("AppDatabase", "⚠️ بانک واقعاً خراب/ناسازگار — پاک و بازسازی: $reason")
            context.applicationContext.deleteDatabase(dbName)
            // The whole "LoginPref" file is cleared before the reopen, so the login state is gone
            // even if the reopen then fails.
            context.applicationContext.getSharedPreferences("LoginPref", Context.MODE_PRIVATE).edit().clear().apply()
            // Goes through openDb again, so a failure here is thrown to the getInstance caller.
            return openDb(context, dbName)
        }

        /**
         * Resets all shared state under the lock and clears the saved user. Until a mobile is
         * passed again, getInstance returns an in-memory database.
         */
        fun closeDatabase(context: Context) {
            synchronized(this) {
                // Any DAO taken from the closed instance is no longer usable after this.
                INSTANCE?.close()
                INSTANCE = null
                currentUserMobile = null
                currentDbName = null
                saveLastLoggedInUser(context, null)
            }
        }
    }
}
