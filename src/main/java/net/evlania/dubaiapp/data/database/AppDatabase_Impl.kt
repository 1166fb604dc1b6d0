/*
 * Builds, checks and serves the app's local SQLite database through Room. It creates 32 tables and
 * 8 indexes, checks the layout of an opened file table by table, and hands out one lazily built
 * DAO object per DAO accessor. Room calls the delegate from createOpenDelegate while it opens the
 * file: createAllTables for an empty file, onPreMigrate before migrations, onValidateSchema to
 * compare what it finds with the expected schema, and onOpen once the connection is ready. Table
 * names are repeated in the CREATE and DROP statements, the validation blocks, the tracker list
 * and the clear list, so any table change must be made in every one of those places.
 */
package net.evlania.dubaiapp.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import net.evlania.dubaiapp.ApkFileDao
import net.evlania.dubaiapp.ApkFileDao_Impl
import net.evlania.dubaiapp.AudioTrackDao
import net.evlania.dubaiapp.AudioTrackDao_Impl
import net.evlania.dubaiapp.ChatNotificationSettingsDao
import net.evlania.dubaiapp.ChatNotificationSettingsDao_Impl
import net.evlania.dubaiapp.ChatTransferProgressDao
import net.evlania.dubaiapp.ChatTransferProgressDao_Impl
import net.evlania.dubaiapp.MapLocationDao
import net.evlania.dubaiapp.MapLocationDao_Impl
import net.evlania.dubaiapp.MusicCacheDao
import net.evlania.dubaiapp.MusicCacheDao_Impl
import net.evlania.dubaiapp.PdfFileDao
import net.evlania.dubaiapp.PdfFileDao_Impl
import net.evlania.dubaiapp.VoiceMessageDao
import net.evlania.dubaiapp.VoiceMessageDao_Impl
import net.evlania.dubaiapp.data.dao.AvatarCacheDao
import net.evlania.dubaiapp.data.dao.AvatarCacheDao_Impl
import net.evlania.dubaiapp.data.dao.CallLogDao
import net.evlania.dubaiapp.data.dao.CallLogDao_Impl
import net.evlania.dubaiapp.data.dao.CategoryDao
import net.evlania.dubaiapp.data.dao.CategoryDao_Impl
import net.evlania.dubaiapp.data.dao.ChatMessageDao
import net.evlania.dubaiapp.data.dao.ChatMessageDao_Impl
import net.evlania.dubaiapp.data.dao.ChatSyncCursorDao
import net.evlania.dubaiapp.data.dao.ChatSyncCursorDao_Impl
import net.evlania.dubaiapp.data.dao.ContactDao
import net.evlania.dubaiapp.data.dao.ContactDao_Impl
import net.evlania.dubaiapp.data.dao.ConversationDao
import net.evlania.dubaiapp.data.dao.ConversationDao_Impl
import net.evlania.dubaiapp.data.dao.DownloadDao
import net.evlania.dubaiapp.data.dao.DownloadDao_Impl
import net.evlania.dubaiapp.data.dao.DraftDao
import net.evlania.dubaiapp.data.dao.DraftDao_Impl
import net.evlania.dubaiapp.data.dao.FavoriteAdDao
import net.evlania.dubaiapp.data.dao.FavoriteAdDao_Impl
import net.evlania.dubaiapp.data.dao.FavoriteMusicDao
import net.evlania.dubaiapp.data.dao.FavoriteMusicDao_Impl
import net.evlania.dubaiapp.data.dao.GroupMembershipDao
import net.evlania.dubaiapp.data.dao.GroupMembershipDao_Impl
import net.evlania.dubaiapp.data.dao.ItemDao
import net.evlania.dubaiapp.data.dao.ItemDao_Impl
import net.evlania.dubaiapp.data.dao.LinkPreviewDao
import net.evlania.dubaiapp.data.dao.LinkPreviewDao_Impl
import net.evlania.dubaiapp.data.dao.OrderDao
import net.evlania.dubaiapp.data.dao.OrderDao_Impl
import net.evlania.dubaiapp.data.dao.OrderStatusDao
import net.evlania.dubaiapp.data.dao.OrderStatusDao_Impl
import net.evlania.dubaiapp.data.dao.OutboxDao
import net.evlania.dubaiapp.data.dao.OutboxDao_Impl
import net.evlania.dubaiapp.data.dao.PendingActionDao
import net.evlania.dubaiapp.data.dao.PendingActionDao_Impl
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao
import net.evlania.dubaiapp.data.dao.PlaybackHistoryDao_Impl
import net.evlania.dubaiapp.data.dao.RecentMediaDao
import net.evlania.dubaiapp.data.dao.RecentMediaDao_Impl
import net.evlania.dubaiapp.data.dao.StoryDao
import net.evlania.dubaiapp.data.dao.StoryDao_Impl
import net.evlania.dubaiapp.data.dao.UserProfileDao
import net.evlania.dubaiapp.data.dao.UserProfileDao_Impl
import net.evlania.dubaiapp.data.dao.VideoCacheDao
import net.evlania.dubaiapp.data.dao.VideoCacheDao_Impl
import kotlin.reflect.KClass

/**
 * The suppressed warnings cover the underscore names used throughout, both the class name and
 * locals such as _openDelegate and _columnsUserProfile.
 */
@Suppress("ClassName", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy uses synchronized initialisation by default. Concurrent first calls to
   * userProfileDao() therefore still build only one UserProfileDao_Impl for this database, and
   * later calls get that same object. Passing this gives the DAO the database instance it works
   * against. Nothing is built until the accessor is first called, so constructing the database
   * does no DAO work.
   */
  private val _userProfileDao: Lazy<UserProfileDao> = lazy {
    UserProfileDao_Impl(this)
  }

  private val _itemDao: Lazy<ItemDao> = lazy {
    ItemDao_Impl(this)
  }

  private val _orderDao: Lazy<OrderDao> = lazy {
    OrderDao_Impl(this)
  }

  private val _orderStatusDao: Lazy<OrderStatusDao> = lazy {
    OrderStatusDao_Impl(this)
  }

  private val _chatMessageDao: Lazy<ChatMessageDao> = lazy {
    ChatMessageDao_Impl(this)
  }

  private val _downloadDao: Lazy<DownloadDao> = lazy {
    DownloadDao_Impl(this)
  }

  private val _audioTrackDao: Lazy<AudioTrackDao> = lazy {
    AudioTrackDao_Impl(this)
  }

  private val _voiceMessageDao: Lazy<VoiceMessageDao> = lazy {
    VoiceMessageDao_Impl(this)
  }

  private val _apkFileDao: Lazy<ApkFileDao> = lazy {
    ApkFileDao_Impl(this)
  }

  private val _pdfFileDao: Lazy<PdfFileDao> = lazy {
    PdfFileDao_Impl(this)
  }

  private val _favoriteMusicDao: Lazy<FavoriteMusicDao> = lazy {
    FavoriteMusicDao_Impl(this)
  }

  private val _musicCacheDao: Lazy<MusicCacheDao> = lazy {
    MusicCacheDao_Impl(this)
  }

  private val _playbackHistoryDao: Lazy<PlaybackHistoryDao> = lazy {
    PlaybackHistoryDao_Impl(this)
  }

  private val _chatNotificationSettingsDao: Lazy<ChatNotificationSettingsDao> = lazy {
    ChatNotificationSettingsDao_Impl(this)
  }

  private val _videoCacheDao: Lazy<VideoCacheDao> = lazy {
    VideoCacheDao_Impl(this)
  }

  private val _favoriteAdDao: Lazy<FavoriteAdDao> = lazy {
    FavoriteAdDao_Impl(this)
  }

  private val _categoryDao: Lazy<CategoryDao> = lazy {
    CategoryDao_Impl(this)
  }

  private val _mapLocationDao: Lazy<MapLocationDao> = lazy {
    MapLocationDao_Impl(this)
  }

  private val _callLogDao: Lazy<CallLogDao> = lazy {
    CallLogDao_Impl(this)
  }

  private val _contactDao: Lazy<ContactDao> = lazy {
    ContactDao_Impl(this)
  }

  private val _pendingActionDao: Lazy<PendingActionDao> = lazy {
    PendingActionDao_Impl(this)
  }

  private val _linkPreviewDao: Lazy<LinkPreviewDao> = lazy {
    LinkPreviewDao_Impl(this)
  }

  private val _draftDao: Lazy<DraftDao> = lazy {
    DraftDao_Impl(this)
  }

  private val _avatarCacheDao: Lazy<AvatarCacheDao> = lazy {
    AvatarCacheDao_Impl(this)
  }

  private val _storyDao: Lazy<StoryDao> = lazy {
    StoryDao_Impl(this)
  }

  private val _recentMediaDao: Lazy<RecentMediaDao> = lazy {
    RecentMediaDao_Impl(this)
  }

  private val _chatTransferProgressDao: Lazy<ChatTransferProgressDao> = lazy {
    ChatTransferProgressDao_Impl(this)
  }

  private val _groupMembershipDao: Lazy<GroupMembershipDao> = lazy {
    GroupMembershipDao_Impl(this)
  }

  private val _chatSyncCursorDao: Lazy<ChatSyncCursorDao> = lazy {
    ChatSyncCursorDao_Impl(this)
  }

  private val _conversationDao: Lazy<ConversationDao> = lazy {
    ConversationDao_Impl(this)
  }

  /**
   * This is the last of 31 DAO holders. Each one pairs with an accessor override at the end of the
   * class and with an entry in getRequiredTypeConverterClasses. Adding a DAO therefore means
   * adding all three: holder, override and converter entry.
   */
  private val _outboxDao: Lazy<OutboxDao> = lazy {
    OutboxDao_Impl(this)
  }

  /**
   * Room calls this once while setting up the database and keeps the returned delegate for every
   * open, create and migration step.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // In this constructor the first argument is the schema version this code expects, and the two
    // strings are identity hashes. On opening an existing file, Room compares the hash stored in
    // room_master_table with these. The first string is the same literal that createAllTables
    // writes into that table, so a freshly created file always matches.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(40,
        "a798b5c326bc2c7f28b3c03d74e21dd3", "3a74397d849ebbdb721909c1b371ea25") {
      // Builds the full schema on an empty file, or after dropAllTables during a rebuild. Every
      // statement uses IF NOT EXISTS, so a table that is already present is skipped instead of
      // failing the batch. An existing table with a different layout is therefore not altered
      // here; such a mismatch only shows up when onValidateSchema compares layouts.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Keyed by an AUTOINCREMENT id, so SQLite never reuses an id, even after rows are deleted.
        // Columns here use snake_case names, unlike most tables. Only avatar_uri, token,
        // block_reason, block_date and all_ads_json accept NULL, and every other column needs a
        // value on each insert. Names, types and nullability must match the user_profile block in
        // onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `mobile` TEXT NOT NULL, `avatar_uri` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT NOT NULL, `token` TEXT, `online_status` INTEGER NOT NULL, `last_activity` INTEGER NOT NULL, `is_blocked` INTEGER NOT NULL, `block_reason` TEXT, `block_date` INTEGER, `subscription_type` TEXT NOT NULL, `subscription_status` TEXT NOT NULL, `subscription_start` INTEGER NOT NULL, `subscription_end` INTEGER NOT NULL, `remaining_days` INTEGER NOT NULL, `daily_requests` INTEGER NOT NULL, `can_download` INTEGER NOT NULL, `ad_free` INTEGER NOT NULL, `support_priority` TEXT NOT NULL, `concurrent_devices` INTEGER NOT NULL, `max_duration` TEXT NOT NULL, `max_speed` TEXT NOT NULL, `all_ads_json` TEXT, `role` TEXT NOT NULL, `bio` TEXT NOT NULL, `username` TEXT NOT NULL, `email` TEXT NOT NULL, `city` TEXT NOT NULL, `birthday` TEXT NOT NULL, `website` TEXT NOT NULL, `instagram` TEXT NOT NULL, `landline_phone` TEXT NOT NULL, `user_id` TEXT NOT NULL)")
        // Three data columns plus the key. image is a BLOB and the only nullable column, so rows
        // may exist without any image bytes.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `image` BLOB)")
        // latitude and longitude are the only nullable columns, so an order can be stored without
        // coordinates. price and totalPrice are TEXT, and SQLite compares TEXT as strings: '9'
        // sorts after '10' because '9' is greater than '1'. Numeric ordering or sums therefore
        // need an explicit cast.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `businessType` TEXT NOT NULL, `invoiceNumber` TEXT NOT NULL, `price` TEXT NOT NULL, `description` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `restaurantName` TEXT NOT NULL, `restaurantUniqueId` TEXT NOT NULL, `restaurantAddress` TEXT NOT NULL, `restaurantPhone` TEXT NOT NULL, `restaurantMobile` TEXT NOT NULL, `sellerUsername` TEXT NOT NULL, `sellerMobile` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `totalPrice` TEXT NOT NULL, `orderDate` INTEGER NOT NULL, `orderCustomDate` TEXT NOT NULL, `orderCustomTime` TEXT NOT NULL)")
        // The surrogate id is the key, while messageId is a separate TEXT column with no
        // uniqueness rule, so two rows may carry the same messageId. Delivery times, media paths,
        // reply fields, reactions and preview fields are nullable. Flags such as isRead, isEdited,
        // isDeleted, viewOnce and viewOnceOpened, and the retryCount counter, are NOT NULL and
        // need a value on every insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` TEXT NOT NULL, `adId` TEXT NOT NULL, `adTitle` TEXT NOT NULL, `adDescription` TEXT NOT NULL, `adCoverPath` TEXT NOT NULL, `senderName` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `senderMobile` TEXT NOT NULL, `conversationMobile` TEXT NOT NULL, `chatId` TEXT NOT NULL, `message` TEXT NOT NULL, `isFromMe` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `messageStatus` INTEGER NOT NULL, `scheduledAt` INTEGER NOT NULL, `deliveryTime` INTEGER, `imagePath` TEXT, `mapCachePath` TEXT, `liveLocationCount` INTEGER, `liveLocationId` TEXT, `isEdited` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `reaction` TEXT, `otherReaction` TEXT, `allReactions` TEXT, `imgGroupId` TEXT, `replyToMessageId` TEXT, `replyToSenderName` TEXT, `replyToText` TEXT, `clientSentAt` INTEGER, `serverAckReceivedAt` INTEGER, `retryCount` INTEGER NOT NULL, `lastError` TEXT, `fileServerSha256` TEXT, `fileServerVerifiedAt` INTEGER, `fileServerMissing` INTEGER NOT NULL, `localVideoPath` TEXT, `thumbPath` TEXT, `previewLocalPath` TEXT, `previewTitle` TEXT, `previewDescription` TEXT, `previewImageUrl` TEXT, `previewDomain` TEXT, `viewOnce` INTEGER NOT NULL, `viewOnceOpened` INTEGER NOT NULL)")
        // Plain, non-unique index, so it speeds lookups by messageId but does not stop duplicates.
        // onValidateSchema expects exactly this name, column and ascending order. Renaming it or
        // making it UNIQUE requires the matching TableInfo.Index change there.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_messages_messageId` ON `chat_messages` (`messageId`)")
        // All eight columns are NOT NULL, so a download whose total size is still unknown must
        // store some number in totalSize. status is free TEXT with no constraint on its values,
        // and timestamp and lastModified are separate INTEGER columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `url` TEXT NOT NULL, `totalSize` INTEGER NOT NULL, `downloadedSize` INTEGER NOT NULL, `status` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL)")
        // Keyed by url, not an integer id, so a second row with the same url violates the primary
        // key unless the writing statement picks a conflict policy. downloadProgress is REAL while
        // flags like isDownloaded and isFavorite are INTEGER. Only localPath, albumArtPath and the
        // three sender columns accept NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `audio_tracks` (`url` TEXT NOT NULL, `fileName` TEXT NOT NULL, `localPath` TEXT, `albumArtPath` TEXT, `duration` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `lastPosition` INTEGER NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `cacheKey` TEXT NOT NULL, `downloadProgress` REAL NOT NULL, `isPlaying` INTEGER NOT NULL, `isDownloading` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `rating` INTEGER NOT NULL, `playlistOrder` INTEGER NOT NULL, `senderName` TEXT, `senderPhone` TEXT, `senderUserId` TEXT, `receiveDate` INTEGER NOT NULL, `receiveDateFormatted` TEXT NOT NULL, PRIMARY KEY(`url`))")
        // The integer id is the key, but the unique index on url that follows also allows each url
        // only once. Only local_path, album_art_path, mime_type, last_played and background_color
        // accept NULL. play_speed and download_progress are REAL, and the rest of the numeric
        // columns are INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `voice_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `file_name` TEXT NOT NULL, `local_path` TEXT, `album_art_path` TEXT, `duration` INTEGER NOT NULL, `is_downloaded` INTEGER NOT NULL, `last_position` INTEGER NOT NULL, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `cache_key` TEXT NOT NULL, `sender_username` TEXT NOT NULL, `sender_mobile` TEXT NOT NULL, `receiver_username` TEXT NOT NULL, `receiver_mobile` TEXT NOT NULL, `is_playing` INTEGER NOT NULL, `message_status` INTEGER NOT NULL, `download_progress` REAL NOT NULL, `file_size` INTEGER NOT NULL, `mime_type` TEXT, `last_played` INTEGER, `total_plays` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `play_speed` REAL NOT NULL, `background_color` TEXT)")
        // Because the index is UNIQUE, an insert with a url already present fails with a
        // constraint error unless the statement chooses a conflict policy. Validation expects
        // unique set to true here, so dropping UNIQUE would make onValidateSchema report a
        // mismatch.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_voice_messages_url` ON `voice_messages` (`url`)")
        // Integer key with no index or uniqueness on url, so the same document url can be stored
        // more than once. cacheKey is required. The paths, title, author, description,
        // creationDate, modificationDate and keywords may be NULL, and the two date columns are
        // TEXT rather than INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pdf_files` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `fileName` TEXT NOT NULL, `localPath` TEXT, `thumbnailPath` TEXT, `isDownloaded` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `title` TEXT, `author` TEXT, `downloadProgress` REAL NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `description` TEXT, `cacheKey` TEXT NOT NULL, `creationDate` TEXT, `modificationDate` TEXT, `keywords` TEXT)")
        // Same pattern as pdf_files: an integer key, a url that need not be unique, and a required
        // cacheKey. versionCode and minSdkVersion are NOT NULL INTEGERs, so a row must hold
        // numbers there even when package details are unknown, while packageName, versionName and
        // appName may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `apk_files` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `fileName` TEXT NOT NULL, `localPath` TEXT, `iconPath` TEXT, `isDownloaded` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `packageName` TEXT, `versionName` TEXT, `versionCode` INTEGER NOT NULL, `appName` TEXT, `downloadProgress` REAL NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `description` TEXT, `minSdkVersion` INTEGER NOT NULL, `cacheKey` TEXT NOT NULL)")
        // Keyed by an integer id rather than invoiceNumber, so nothing in the schema stops two
        // rows sharing one invoice number. currentProgress is REAL and elapsedTimeInStep INTEGER.
        // The four columns isConfirmEnabled, isRejectEnabled, isPickupEnabled and isTimerRunning
        // are NOT NULL INTEGERs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_status` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `invoiceNumber` TEXT NOT NULL, `businessType` TEXT NOT NULL, `restaurantName` TEXT NOT NULL, `restaurantUniqueId` TEXT NOT NULL, `totalPrice` TEXT NOT NULL, `orderCustomDate` TEXT NOT NULL, `orderCustomTime` TEXT NOT NULL, `currentStep` TEXT NOT NULL, `currentProgress` REAL NOT NULL, `isConfirmEnabled` INTEGER NOT NULL, `isRejectEnabled` INTEGER NOT NULL, `isPickupEnabled` INTEGER NOT NULL, `isTimerRunning` INTEGER NOT NULL, `elapsedTimeInStep` INTEGER NOT NULL)")
        // title and artist are plain NOT NULL columns with no uniqueness, so one song can appear
        // in several rows. Only localPath, coverUrl and coverLocalPath accept NULL. lastPosition,
        // duration and dateAdded are required INTEGERs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_music` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `localPath` TEXT, `coverUrl` TEXT, `isLiked` INTEGER NOT NULL, `coverLocalPath` TEXT, `lastPosition` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `dateAdded` INTEGER NOT NULL)")
        // Only id, title, artist, filePath, serverDate and systemTimestamp are NOT NULL. Every
        // other column may be NULL, including numeric ones like bitrate, filesize, rating,
        // sampleRate and trackNumber, so code reading them has to handle missing values. rating
        // here is INTEGER and releaseYear is TEXT, unlike the same fields in videos.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `music_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `filePath` TEXT NOT NULL, `serverDate` TEXT NOT NULL, `systemTimestamp` INTEGER NOT NULL, `format` TEXT, `album` TEXT, `genre` TEXT, `bitrate` INTEGER, `length` REAL, `filename` TEXT, `filesize` INTEGER, `coverPath` TEXT, `hasCover` INTEGER, `fileType` TEXT, `category` TEXT, `description` TEXT, `director` TEXT, `cast` TEXT, `releaseYear` TEXT, `resolution` TEXT, `languages` TEXT, `subtitles` TEXT, `subCategory` TEXT, `rating` INTEGER, `contentRating` TEXT, `tags` TEXT, `composer` TEXT, `sampleRate` INTEGER, `lyrics` TEXT, `language` TEXT, `trackNumber` INTEGER)")
        // Every column is NOT NULL. lastPosition and duration sit side by side in the same row: a
        // row with lastPosition 30000 and duration 120000 is a quarter of the way through, in
        // whatever unit both use.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playback_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `filePath` TEXT NOT NULL, `lastPosition` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `lastPlayedAt` INTEGER NOT NULL, `isPlaying` INTEGER NOT NULL)")
        // The reverse of music_cache: all 36 columns are NOT NULL, so every insert must supply
        // each one. It holds both coverPath and cover_path, which are separate columns validated
        // separately. rating is REAL and release_year INTEGER, while music_cache stores rating as
        // INTEGER and releaseYear as TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `filePath` TEXT NOT NULL, `coverPath` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `duration` REAL NOT NULL, `addedDate` TEXT NOT NULL, `bitrate` INTEGER NOT NULL, `format` TEXT NOT NULL, `filename` TEXT NOT NULL, `serverDate` TEXT NOT NULL, `systemTimestamp` INTEGER NOT NULL, `series_name` TEXT NOT NULL, `season_number` INTEGER NOT NULL, `episode_number` INTEGER NOT NULL, `episode_title` TEXT NOT NULL, `mongoId` TEXT NOT NULL, `album` TEXT NOT NULL, `artist` TEXT NOT NULL, `length` REAL NOT NULL, `cover_path` TEXT NOT NULL, `has_cover` INTEGER NOT NULL, `cast` TEXT NOT NULL, `category` TEXT NOT NULL, `content_rating` TEXT NOT NULL, `description` TEXT NOT NULL, `director` TEXT NOT NULL, `file_type` TEXT NOT NULL, `genre` TEXT NOT NULL, `languages` TEXT NOT NULL, `rating` REAL NOT NULL, `release_year` INTEGER NOT NULL, `resolution` TEXT NOT NULL, `sub_category` TEXT NOT NULL, `subtitles` TEXT NOT NULL, `tags` TEXT NOT NULL)")
        // Composite key (adId, senderMobile) allows one row per pair. The same senderMobile can
        // therefore have separate rows for different adId values. The order inside PRIMARY KEY
        // matters: validation expects adId at key position 1 and senderMobile at key position 2.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_notification_settings` (`adId` TEXT NOT NULL, `senderMobile` TEXT NOT NULL, `isMuted` INTEGER NOT NULL, `mutedUntil` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER NOT NULL, PRIMARY KEY(`adId`, `senderMobile`))")
        // Integer key with no uniqueness on fileName or title, so the schema allows the same ad in
        // several rows. addedDate is an INTEGER, and all seven columns are NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_ads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileName` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `category` TEXT NOT NULL, `addedDate` INTEGER NOT NULL)")
        // Keyed by slug, so there is at most one row per slug. Writing an existing slug conflicts
        // with the key unless the statement picks a conflict policy. updatedAt is a required
        // INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`slug` TEXT NOT NULL, `nameFa` TEXT NOT NULL, `iconName` TEXT NOT NULL, `colorHex` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`slug`))")
        // Keyed by uniqueId. latitude and longitude are NOT NULL REAL here, so a location cannot
        // be stored without coordinates, unlike orders where the same two columns are nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `map_locations` (`uniqueId` TEXT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `category` TEXT NOT NULL, `userName` TEXT NOT NULL, `userMobile` TEXT NOT NULL, `cover` TEXT NOT NULL, `logo` TEXT NOT NULL, PRIMARY KEY(`uniqueId`))")
        // Integer key, and callId is neither unique nor indexed, so the schema allows several rows
        // for one call. startTime, endTime and duration are separate required INTEGERs. Nothing
        // here forces duration to equal endTime minus startTime.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `call_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callId` TEXT NOT NULL, `remoteMobile` TEXT NOT NULL, `remoteName` TEXT NOT NULL, `remoteAvatar` TEXT NOT NULL, `isIncoming` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `callStatus` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL)")
        // Keyed by the mobile string, compared as exact text: two values that differ only in
        // spacing or a leading plus are different keys. avatarColor is stored as an INTEGER, and
        // isBlocked is a required INTEGER flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`mobile` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `countryCode` TEXT NOT NULL, `avatarUrl` TEXT NOT NULL, `avatarColor` INTEGER NOT NULL, `addedDate` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, PRIMARY KEY(`mobile`))")
        // Each row holds one action as a JSON text value with a creation time. With AUTOINCREMENT,
        // ids only grow, so ordering by id gives insertion order even after older rows are
        // deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_actions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `actionJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // Keyed by url, so there is one preview per exact url string. All six columns are NOT
        // NULL, so a preview missing a title, image or domain still needs some text stored rather
        // than NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `link_previews` (`url` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `domain` TEXT NOT NULL, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`url`))")
        // One draft per mobile key. text and updatedAt are both required, so there is no row for a
        // mobile without a draft value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `drafts` (`mobile` TEXT NOT NULL, `text` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`mobile`))")
        // The key is a separate TEXT column named key, not the url. etag and lastModified are
        // nullable TEXT, while lastValidatedAt and downloadedAt are required INTEGERs. Note that
        // lastModified is TEXT here but INTEGER in downloads.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `avatar_cache` (`key` TEXT NOT NULL, `url` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `etag` TEXT, `lastModified` TEXT, `lastValidatedAt` INTEGER NOT NULL, `downloadedAt` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Keyed by itemId, with storyId and mobile as ordinary columns, so many rows can share one
        // storyId or one mobile. serverMediaUrl and serverItemId are the only nullable columns.
        // expiresAt and createdAt are INTEGERs, and revision and checksum are required TEXT.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stories` (`itemId` TEXT NOT NULL, `storyId` TEXT NOT NULL, `mobile` TEXT NOT NULL, `localPath` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `caption` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `downloadStatus` TEXT NOT NULL, `serverMediaUrl` TEXT, `serverItemId` TEXT, `coverUrl` TEXT NOT NULL, `checksum` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `sizeBytes` INTEGER NOT NULL, `isMine` INTEGER NOT NULL, `viewed` INTEGER NOT NULL, `userName` TEXT NOT NULL, `userAvatar` TEXT NOT NULL, `revision` TEXT NOT NULL, PRIMARY KEY(`itemId`))")
        // Five single-column, non-unique ascending indexes on stories follow. Validation rebuilds
        // the same five by name, so adding, removing or renaming one needs the matching change in
        // the stories block of onValidateSchema.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stories_mobile` ON `stories` (`mobile`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stories_storyId` ON `stories` (`storyId`)")
        // An index on expiresAt lets SQLite answer range conditions such as expiresAt below a
        // given time without scanning every story row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stories_expiresAt` ON `stories` (`expiresAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stories_syncStatus` ON `stories` (`syncStatus`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stories_isMine` ON `stories` (`isMine`)")
        // Keyed by the content text itself, so each distinct content value has one row. useCount
        // and lastUsed are required INTEGERs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_media` (`content` TEXT NOT NULL, `type` TEXT NOT NULL, `previewUrl` TEXT NOT NULL, `lastUsed` INTEGER NOT NULL, `useCount` INTEGER NOT NULL, PRIMARY KEY(`content`))")
        // One row per groupId. isMember is a NOT NULL INTEGER flag, so a group can be kept with
        // isMember 0 instead of having its row deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `group_membership` (`groupId` TEXT NOT NULL, `isMember` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`groupId`))")
        // Keyed by messageTimestamp, an INTEGER that is not AUTOINCREMENT, so there is one
        // progress row per timestamp value and two transfers recorded under one timestamp share a
        // key. percent is an INTEGER, so only whole percentages fit. metadataJson is the only
        // nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_transfer_progress` (`messageTimestamp` INTEGER NOT NULL, `kind` TEXT NOT NULL, `percent` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `metadataJson` TEXT, PRIMARY KEY(`messageTimestamp`))")
        // One cursor row per chatId, holding a single INTEGER maxSyncedTs and the time it was last
        // changed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_sync_cursor` (`chatId` TEXT NOT NULL, `maxSyncedTs` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`chatId`))")
        // Keyed by chatId. peerMobile and adId are ordinary columns, so several conversations may
        // share a peer or an ad. All nine columns are NOT NULL, including the initiatedByMe flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`chatId` TEXT NOT NULL, `peerMobile` TEXT NOT NULL, `displayName` TEXT NOT NULL, `avatarUrl` TEXT NOT NULL, `badge` TEXT NOT NULL, `type` TEXT NOT NULL, `adId` TEXT NOT NULL, `initiatedByMe` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`chatId`))")
        // Each row records a method, url and body as text, plus kind, a needsAuth flag and retry
        // bookkeeping in retryCount and lastError. dedupKey is nullable and has no unique index,
        // so the schema itself does not block two rows with the same dedupKey. AUTOINCREMENT ids
        // give creation order.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `outbox_requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `method` TEXT NOT NULL, `url` TEXT NOT NULL, `body` TEXT NOT NULL, `kind` TEXT NOT NULL, `dedupKey` TEXT, `needsAuth` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastError` TEXT, `createdAt` INTEGER NOT NULL)")
        // Songs the user disliked, read by FavoriteMusicDao.getAllDislikedSongs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `disliked_songs` (`title` TEXT NOT NULL, `artist` TEXT NOT NULL, PRIMARY KEY(`title`, `artist`))")
        // Bookkeeping table Room reads on open. It holds the identity hash of the schema that
        // built the file, and it is created last so it exists whether or not the other tables did.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row, overwriting any earlier hash. The
        // literal matches the first hash passed to RoomOpenDelegate, so a file built here passes
        // Room's identity check on the next open.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a798b5c326bc2c7f28b3c03d74e21dd3')")
      }

      // Drops the 32 tables from createAllTables, in the same order and including disliked_songs.
      // Indexes need no statement because SQLite removes them with their table. room_master_table
      // is not dropped; createAllTables overwrites its single row afterwards. Room runs this
      // before createAllTables when it rebuilds the schema from scratch, discarding all rows.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `user_profile`")
        connection.execSQL("DROP TABLE IF EXISTS `items`")
        connection.execSQL("DROP TABLE IF EXISTS `orders`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `downloads`")
        connection.execSQL("DROP TABLE IF EXISTS `audio_tracks`")
        connection.execSQL("DROP TABLE IF EXISTS `voice_messages`")
        connection.execSQL("DROP TABLE IF EXISTS `pdf_files`")
        connection.execSQL("DROP TABLE IF EXISTS `apk_files`")
        connection.execSQL("DROP TABLE IF EXISTS `order_status`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_music`")
        connection.execSQL("DROP TABLE IF EXISTS `music_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `playback_history`")
        connection.execSQL("DROP TABLE IF EXISTS `videos`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_notification_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_ads`")
        connection.execSQL("DROP TABLE IF EXISTS `categories`")
        connection.execSQL("DROP TABLE IF EXISTS `map_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `call_log`")
        connection.execSQL("DROP TABLE IF EXISTS `contacts`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_actions`")
        connection.execSQL("DROP TABLE IF EXISTS `link_previews`")
        connection.execSQL("DROP TABLE IF EXISTS `drafts`")
        connection.execSQL("DROP TABLE IF EXISTS `avatar_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `stories`")
        connection.execSQL("DROP TABLE IF EXISTS `recent_media`")
        connection.execSQL("DROP TABLE IF EXISTS `group_membership`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_transfer_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `chat_sync_cursor`")
        connection.execSQL("DROP TABLE IF EXISTS `conversations`")
        connection.execSQL("DROP TABLE IF EXISTS `outbox_requests`")
        // disliked_songs is dropped here too, so a rebuild empties it along with the rest even
        // though it has no DAO holder of its own in this class.
        connection.execSQL("DROP TABLE IF EXISTS `disliked_songs`")
      }

      // Runs each time the database is opened. internalInitInvalidationTracker prepares the
      // tracker from createInvalidationTracker on this connection, so writes to the tracked tables
      // can be reported to observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before migrations. dropFtsSyncTriggers removes the triggers Room uses to keep FTS
      // tables in sync, so migrations can alter tables freely. None of the tables created here is
      // an FTS table, and the shadow-table map in createInvalidationTracker is empty as well.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Checks one table at a time. It builds the expected TableInfo from literals, reads the real
      // layout from the connection and compares the two. The first table that differs returns an
      // invalid result with both layouts in the message, and tables after it are not checked. Room
      // then refuses to open the database and reports that text.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Column map keyed by column name. A second put with the same name would replace the
        // first, so each name appears once in the expected layout.
        val _columnsUserProfile: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // TableInfo.Column arguments are name, declared type, NOT NULL flag, position in the
        // primary key, default value and origin. For id, true and 1 mirror INTEGER PRIMARY KEY NOT
        // NULL, where 1 means the first key column and 0 marks a non-key column. A null default
        // means this check expects none.
        _columnsUserProfile.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("mobile", TableInfo.Column("mobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // notNull false mirrors the nullable avatar_uri column. If a migrated file declared it NOT
        // NULL, read would report true and the whole user_profile comparison would fail on this
        // column alone.
        _columnsUserProfile.put("avatar_uri", TableInfo.Column("avatar_uri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("address", TableInfo.Column("address", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("token", TableInfo.Column("token", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("online_status", TableInfo.Column("online_status", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("last_activity", TableInfo.Column("last_activity", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("is_blocked", TableInfo.Column("is_blocked", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("block_reason", TableInfo.Column("block_reason", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("block_date", TableInfo.Column("block_date", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("subscription_type", TableInfo.Column("subscription_type", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("subscription_status",
            TableInfo.Column("subscription_status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("subscription_start", TableInfo.Column("subscription_start",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("subscription_end", TableInfo.Column("subscription_end", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("remaining_days", TableInfo.Column("remaining_days", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("daily_requests", TableInfo.Column("daily_requests", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("can_download", TableInfo.Column("can_download", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("ad_free", TableInfo.Column("ad_free", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("support_priority", TableInfo.Column("support_priority", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("concurrent_devices", TableInfo.Column("concurrent_devices",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("max_duration", TableInfo.Column("max_duration", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("max_speed", TableInfo.Column("max_speed", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("all_ads_json", TableInfo.Column("all_ads_json", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("role", TableInfo.Column("role", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("bio", TableInfo.Column("bio", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("username", TableInfo.Column("username", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("city", TableInfo.Column("city", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("birthday", TableInfo.Column("birthday", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("website", TableInfo.Column("website", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("instagram", TableInfo.Column("instagram", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("landline_phone", TableInfo.Column("landline_phone", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserProfile.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // user_profile has no foreign keys and no indexes in createAllTables, so the expected sets
        // stay empty.
        val _foreignKeysUserProfile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserProfile: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserProfile: TableInfo = TableInfo("user_profile", _columnsUserProfile,
            _foreignKeysUserProfile, _indicesUserProfile)
        // read queries the live connection for this table's columns, foreign keys and indexes. If
        // the table is missing it returns no columns, which cannot equal the expected map, so a
        // missing table also ends validation here.
        val _existingUserProfile: TableInfo = read(connection, "user_profile")
        // Room's TableInfo equality compares the table name, the columns (type, nullability, key
        // position), the foreign keys and the indexes. Any single difference sends control to the
        // failure branch.
        if (!_infoUserProfile.equals(_existingUserProfile)) {
          // trimMargin removes everything up to each margin bar and drops the blank first line.
          // The message becomes
          // 'user_profile(net.evlania.dubaiapp.data.model.UserProfileEntity).', then a line '
          // Expected:', the expected TableInfo, a line ' Found:', and finally the TableInfo read
          // from the file.
          return ValidationResult(false, """
              |user_profile(net.evlania.dubaiapp.data.model.UserProfileEntity).
              | Expected:
              |""".trimMargin() + _infoUserProfile + """
              |
              | Found:
              |""".trimMargin() + _existingUserProfile)
        }
        // items is checked with four columns. Only id has a key position, and image is expected as
        // a nullable BLOB, matching the CREATE statement.
        val _columnsItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("image", TableInfo.Column("image", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoItems: TableInfo = TableInfo("items", _columnsItems, _foreignKeysItems,
            _indicesItems)
        val _existingItems: TableInfo = read(connection, "items")
        if (!_infoItems.equals(_existingItems)) {
          return ValidationResult(false, """
              |items(net.evlania.dubaiapp.data.model.Item).
              | Expected:
              |""".trimMargin() + _infoItems + """
              |
              | Found:
              |""".trimMargin() + _existingItems)
        }
        // Expected layout for orders. latitude and longitude are the only columns passed notNull
        // false here, so making either NOT NULL in a migration would fail this check.
        val _columnsOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOrders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("itemId", TableInfo.Column("itemId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("businessType", TableInfo.Column("businessType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("invoiceNumber", TableInfo.Column("invoiceNumber", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("price", TableInfo.Column("price", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("restaurantName", TableInfo.Column("restaurantName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("restaurantUniqueId", TableInfo.Column("restaurantUniqueId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("restaurantAddress", TableInfo.Column("restaurantAddress", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("restaurantPhone", TableInfo.Column("restaurantPhone", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("restaurantMobile", TableInfo.Column("restaurantMobile", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("sellerUsername", TableInfo.Column("sellerUsername", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("sellerMobile", TableInfo.Column("sellerMobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("longitude", TableInfo.Column("longitude", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("totalPrice", TableInfo.Column("totalPrice", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // orderDate is validated as INTEGER while orderCustomDate and orderCustomTime are TEXT. A
        // migration must keep each of the three at its own type for the comparison to pass.
        _columnsOrders.put("orderDate", TableInfo.Column("orderDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("orderCustomDate", TableInfo.Column("orderCustomDate", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("orderCustomTime", TableInfo.Column("orderCustomTime", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, _foreignKeysOrders,
            _indicesOrders)
        val _existingOrders: TableInfo = read(connection, "orders")
        if (!_infoOrders.equals(_existingOrders)) {
          return ValidationResult(false, """
              |orders(net.evlania.dubaiapp.data.model.OrderEntity).
              | Expected:
              |""".trimMargin() + _infoOrders + """
              |
              | Found:
              |""".trimMargin() + _existingOrders)
        }
        // Expected layout for the 46 columns of chat_messages. A migration adding a column must
        // add it with the same name, type and nullability as listed here, or validation fails
        // after that migration.
        val _columnsChatMessages: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsChatMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("messageId", TableInfo.Column("messageId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("adId", TableInfo.Column("adId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("adTitle", TableInfo.Column("adTitle", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("adDescription", TableInfo.Column("adDescription", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("adCoverPath", TableInfo.Column("adCoverPath", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderName", TableInfo.Column("senderName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("senderMobile", TableInfo.Column("senderMobile", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("conversationMobile",
            TableInfo.Column("conversationMobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("chatId", TableInfo.Column("chatId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("message", TableInfo.Column("message", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("isFromMe", TableInfo.Column("isFromMe", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("messageStatus", TableInfo.Column("messageStatus", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("scheduledAt", TableInfo.Column("scheduledAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("deliveryTime", TableInfo.Column("deliveryTime", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("imagePath", TableInfo.Column("imagePath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("mapCachePath", TableInfo.Column("mapCachePath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("liveLocationCount",
            TableInfo.Column("liveLocationCount", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("liveLocationId", TableInfo.Column("liveLocationId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("isEdited", TableInfo.Column("isEdited", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("reaction", TableInfo.Column("reaction", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("otherReaction", TableInfo.Column("otherReaction", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("allReactions", TableInfo.Column("allReactions", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("imgGroupId", TableInfo.Column("imgGroupId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("replyToMessageId", TableInfo.Column("replyToMessageId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("replyToSenderName", TableInfo.Column("replyToSenderName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("replyToText", TableInfo.Column("replyToText", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("clientSentAt", TableInfo.Column("clientSentAt", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("serverAckReceivedAt",
            TableInfo.Column("serverAckReceivedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("retryCount", TableInfo.Column("retryCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fileServerSha256", TableInfo.Column("fileServerSha256", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fileServerVerifiedAt",
            TableInfo.Column("fileServerVerifiedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("fileServerMissing", TableInfo.Column("fileServerMissing",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("localVideoPath", TableInfo.Column("localVideoPath", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("thumbPath", TableInfo.Column("thumbPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("previewLocalPath", TableInfo.Column("previewLocalPath", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("previewTitle", TableInfo.Column("previewTitle", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("previewDescription",
            TableInfo.Column("previewDescription", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("previewImageUrl", TableInfo.Column("previewImageUrl", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("previewDomain", TableInfo.Column("previewDomain", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("viewOnce", TableInfo.Column("viewOnce", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMessages.put("viewOnceOpened", TableInfo.Column("viewOnceOpened", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // chat_messages declares no foreign keys, but unlike most tables it has one expected
        // index, added next.
        val _foreignKeysChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        // Matches the plain CREATE INDEX: unique is false, one column, and listOf("ASC") for the
        // default ascending order. An index with a different name or a UNIQUE flag in the file
        // counts as a mismatch.
        _indicesChatMessages.add(TableInfo.Index("index_chat_messages_messageId", false,
            listOf("messageId"), listOf("ASC")))
        val _infoChatMessages: TableInfo = TableInfo("chat_messages", _columnsChatMessages,
            _foreignKeysChatMessages, _indicesChatMessages)
        val _existingChatMessages: TableInfo = read(connection, "chat_messages")
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          return ValidationResult(false, """
              |chat_messages(net.evlania.dubaiapp.data.model.ChatMessageEntity).
              | Expected:
              |""".trimMargin() + _infoChatMessages + """
              |
              | Found:
              |""".trimMargin() + _existingChatMessages)
        }
        // downloads is checked with eight required columns. A file where any of them accepts NULL
        // fails the comparison.
        val _columnsDownloads: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDownloads.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("totalSize", TableInfo.Column("totalSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("downloadedSize", TableInfo.Column("downloadedSize", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("lastModified", TableInfo.Column("lastModified", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDownloads: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDownloads: TableInfo = TableInfo("downloads", _columnsDownloads,
            _foreignKeysDownloads, _indicesDownloads)
        val _existingDownloads: TableInfo = read(connection, "downloads")
        if (!_infoDownloads.equals(_existingDownloads)) {
          return ValidationResult(false, """
              |downloads(net.evlania.dubaiapp.data.model.DownloadEntity).
              | Expected:
              |""".trimMargin() + _infoDownloads + """
              |
              | Found:
              |""".trimMargin() + _existingDownloads)
        }
        // Key position 1 goes to url rather than an id column, mirroring PRIMARY KEY(`url`). A
        // file whose audio_tracks key is a different column fails on this entry.
        val _columnsAudioTracks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAudioTracks.put("url", TableInfo.Column("url", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("localPath", TableInfo.Column("localPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("albumArtPath", TableInfo.Column("albumArtPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("isDownloaded", TableInfo.Column("isDownloaded", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("lastPosition", TableInfo.Column("lastPosition", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("downloadProgress", TableInfo.Column("downloadProgress", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("isPlaying", TableInfo.Column("isPlaying", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("isDownloading", TableInfo.Column("isDownloading", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("rating", TableInfo.Column("rating", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("playlistOrder", TableInfo.Column("playlistOrder", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("senderName", TableInfo.Column("senderName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("senderPhone", TableInfo.Column("senderPhone", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("senderUserId", TableInfo.Column("senderUserId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("receiveDate", TableInfo.Column("receiveDate", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAudioTracks.put("receiveDateFormatted", TableInfo.Column("receiveDateFormatted",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAudioTracks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAudioTracks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAudioTracks: TableInfo = TableInfo("audio_tracks", _columnsAudioTracks,
            _foreignKeysAudioTracks, _indicesAudioTracks)
        val _existingAudioTracks: TableInfo = read(connection, "audio_tracks")
        if (!_infoAudioTracks.equals(_existingAudioTracks)) {
          // The failure message names the table and the entity class it maps to; the entity here
          // sits outside the data.model package used by most others.
          return ValidationResult(false, """
              |audio_tracks(net.evlania.dubaiapp.AudioTrackEntity).
              | Expected:
              |""".trimMargin() + _infoAudioTracks + """
              |
              | Found:
              |""".trimMargin() + _existingAudioTracks)
        }
        // Expected layout for voice_messages: id is the key and url a plain required TEXT column.
        // Uniqueness of url is checked through the index below, not through the column.
        val _columnsVoiceMessages: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsVoiceMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("file_name", TableInfo.Column("file_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("local_path", TableInfo.Column("local_path", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("album_art_path", TableInfo.Column("album_art_path", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("is_downloaded", TableInfo.Column("is_downloaded", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("last_position", TableInfo.Column("last_position", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("cache_key", TableInfo.Column("cache_key", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("sender_username", TableInfo.Column("sender_username", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("sender_mobile", TableInfo.Column("sender_mobile", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("receiver_username", TableInfo.Column("receiver_username", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("receiver_mobile", TableInfo.Column("receiver_mobile", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("is_playing", TableInfo.Column("is_playing", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("message_status", TableInfo.Column("message_status", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("download_progress", TableInfo.Column("download_progress", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("file_size", TableInfo.Column("file_size", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("mime_type", TableInfo.Column("mime_type", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("last_played", TableInfo.Column("last_played", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("total_plays", TableInfo.Column("total_plays", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("is_favorite", TableInfo.Column("is_favorite", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("play_speed", TableInfo.Column("play_speed", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVoiceMessages.put("background_color", TableInfo.Column("background_color", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVoiceMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVoiceMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        // unique true mirrors CREATE UNIQUE INDEX. If the file had a plain index of the same name,
        // the index sets would differ and voice_messages would fail validation.
        _indicesVoiceMessages.add(TableInfo.Index("index_voice_messages_url", true, listOf("url"),
            listOf("ASC")))
        val _infoVoiceMessages: TableInfo = TableInfo("voice_messages", _columnsVoiceMessages,
            _foreignKeysVoiceMessages, _indicesVoiceMessages)
        val _existingVoiceMessages: TableInfo = read(connection, "voice_messages")
        if (!_infoVoiceMessages.equals(_existingVoiceMessages)) {
          return ValidationResult(false, """
              |voice_messages(net.evlania.dubaiapp.VoiceMessageEntity).
              | Expected:
              |""".trimMargin() + _infoVoiceMessages + """
              |
              | Found:
              |""".trimMargin() + _existingVoiceMessages)
        }
        // Expected pdf_files layout. cacheKey is the only required TEXT column after url and
        // fileName, and the two date columns are nullable TEXT.
        val _columnsPdfFiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPdfFiles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("localPath", TableInfo.Column("localPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("thumbnailPath", TableInfo.Column("thumbnailPath", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("isDownloaded", TableInfo.Column("isDownloaded", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("pageCount", TableInfo.Column("pageCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("title", TableInfo.Column("title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("author", TableInfo.Column("author", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("downloadProgress", TableInfo.Column("downloadProgress", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("creationDate", TableInfo.Column("creationDate", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("modificationDate", TableInfo.Column("modificationDate", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPdfFiles.put("keywords", TableInfo.Column("keywords", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPdfFiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPdfFiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPdfFiles: TableInfo = TableInfo("pdf_files", _columnsPdfFiles, _foreignKeysPdfFiles,
            _indicesPdfFiles)
        val _existingPdfFiles: TableInfo = read(connection, "pdf_files")
        if (!_infoPdfFiles.equals(_existingPdfFiles)) {
          return ValidationResult(false, """
              |pdf_files(net.evlania.dubaiapp.PdfFileEntity).
              | Expected:
              |""".trimMargin() + _infoPdfFiles + """
              |
              | Found:
              |""".trimMargin() + _existingPdfFiles)
        }
        // Expected apk_files layout. versionCode and minSdkVersion are required INTEGER, and
        // packageName, versionName and appName nullable TEXT, exactly as in the CREATE statement.
        val _columnsApkFiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsApkFiles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("localPath", TableInfo.Column("localPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("iconPath", TableInfo.Column("iconPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("isDownloaded", TableInfo.Column("isDownloaded", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("packageName", TableInfo.Column("packageName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("versionName", TableInfo.Column("versionName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("versionCode", TableInfo.Column("versionCode", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("appName", TableInfo.Column("appName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("downloadProgress", TableInfo.Column("downloadProgress", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("lastUpdateTime", TableInfo.Column("lastUpdateTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("minSdkVersion", TableInfo.Column("minSdkVersion", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApkFiles.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApkFiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesApkFiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoApkFiles: TableInfo = TableInfo("apk_files", _columnsApkFiles, _foreignKeysApkFiles,
            _indicesApkFiles)
        val _existingApkFiles: TableInfo = read(connection, "apk_files")
        if (!_infoApkFiles.equals(_existingApkFiles)) {
          return ValidationResult(false, """
              |apk_files(net.evlania.dubaiapp.ApkFileEntity).
              | Expected:
              |""".trimMargin() + _infoApkFiles + """
              |
              | Found:
              |""".trimMargin() + _existingApkFiles)
        }
        // Expected order_status layout: fifteen columns, with currentProgress the only REAL and
        // every column required.
        val _columnsOrderStatus: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOrderStatus.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("invoiceNumber", TableInfo.Column("invoiceNumber", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("businessType", TableInfo.Column("businessType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("restaurantName", TableInfo.Column("restaurantName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // restaurantUniqueId is a required TEXT with key position 0, so it is not part of the key
        // even though it looks like an identifier.
        _columnsOrderStatus.put("restaurantUniqueId",
            TableInfo.Column("restaurantUniqueId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("totalPrice", TableInfo.Column("totalPrice", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("orderCustomDate", TableInfo.Column("orderCustomDate", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("orderCustomTime", TableInfo.Column("orderCustomTime", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("currentStep", TableInfo.Column("currentStep", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("currentProgress", TableInfo.Column("currentProgress", "REAL", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("isConfirmEnabled", TableInfo.Column("isConfirmEnabled", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("isRejectEnabled", TableInfo.Column("isRejectEnabled", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("isPickupEnabled", TableInfo.Column("isPickupEnabled", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("isTimerRunning", TableInfo.Column("isTimerRunning", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderStatus.put("elapsedTimeInStep", TableInfo.Column("elapsedTimeInStep", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrderStatus: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrderStatus: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrderStatus: TableInfo = TableInfo("order_status", _columnsOrderStatus,
            _foreignKeysOrderStatus, _indicesOrderStatus)
        val _existingOrderStatus: TableInfo = read(connection, "order_status")
        if (!_infoOrderStatus.equals(_existingOrderStatus)) {
          return ValidationResult(false, """
              |order_status(net.evlania.dubaiapp.data.model.OrderStatusEntity).
              | Expected:
              |""".trimMargin() + _infoOrderStatus + """
              |
              | Found:
              |""".trimMargin() + _existingOrderStatus)
        }
        // Expected favorite_music layout. Only id holds a key position, so title and artist are
        // not treated as keys in the comparison.
        val _columnsFavoriteMusic: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFavoriteMusic.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("downloadUrl", TableInfo.Column("downloadUrl", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("localPath", TableInfo.Column("localPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("isLiked", TableInfo.Column("isLiked", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("coverLocalPath", TableInfo.Column("coverLocalPath", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("lastPosition", TableInfo.Column("lastPosition", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteMusic.put("dateAdded", TableInfo.Column("dateAdded", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteMusic: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteMusic: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteMusic: TableInfo = TableInfo("favorite_music", _columnsFavoriteMusic,
            _foreignKeysFavoriteMusic, _indicesFavoriteMusic)
        val _existingFavoriteMusic: TableInfo = read(connection, "favorite_music")
        if (!_infoFavoriteMusic.equals(_existingFavoriteMusic)) {
          return ValidationResult(false, """
              |favorite_music(net.evlania.dubaiapp.data.model.FavoriteMusicEntity).
              | Expected:
              |""".trimMargin() + _infoFavoriteMusic + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteMusic)
        }
        // Expected music_cache layout. All columns after systemTimestamp pass notNull false,
        // matching the CREATE statement where they have no NOT NULL.
        val _columnsMusicCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMusicCache.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("serverDate", TableInfo.Column("serverDate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("systemTimestamp", TableInfo.Column("systemTimestamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("format", TableInfo.Column("format", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("album", TableInfo.Column("album", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("genre", TableInfo.Column("genre", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("bitrate", TableInfo.Column("bitrate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("length", TableInfo.Column("length", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("filename", TableInfo.Column("filename", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("filesize", TableInfo.Column("filesize", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("coverPath", TableInfo.Column("coverPath", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("hasCover", TableInfo.Column("hasCover", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("fileType", TableInfo.Column("fileType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("category", TableInfo.Column("category", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("description", TableInfo.Column("description", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("director", TableInfo.Column("director", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("cast", TableInfo.Column("cast", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("releaseYear", TableInfo.Column("releaseYear", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("resolution", TableInfo.Column("resolution", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("languages", TableInfo.Column("languages", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("subtitles", TableInfo.Column("subtitles", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("subCategory", TableInfo.Column("subCategory", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // rating is expected as INTEGER here. The videos block expects REAL for its rating column,
        // so the two definitions cannot be copied between blocks unchanged.
        _columnsMusicCache.put("rating", TableInfo.Column("rating", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("contentRating", TableInfo.Column("contentRating", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("tags", TableInfo.Column("tags", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("composer", TableInfo.Column("composer", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("sampleRate", TableInfo.Column("sampleRate", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("lyrics", TableInfo.Column("lyrics", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("language", TableInfo.Column("language", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMusicCache.put("trackNumber", TableInfo.Column("trackNumber", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMusicCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMusicCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMusicCache: TableInfo = TableInfo("music_cache", _columnsMusicCache,
            _foreignKeysMusicCache, _indicesMusicCache)
        val _existingMusicCache: TableInfo = read(connection, "music_cache")
        if (!_infoMusicCache.equals(_existingMusicCache)) {
          return ValidationResult(false, """
              |music_cache(net.evlania.dubaiapp.MusicCacheEntity).
              | Expected:
              |""".trimMargin() + _infoMusicCache + """
              |
              | Found:
              |""".trimMargin() + _existingMusicCache)
        }
        // Expected playback_history layout: eight required columns, and isPlaying is checked as an
        // INTEGER flag.
        val _columnsPlaybackHistory: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPlaybackHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackHistory.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackHistory.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackHistory.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackHistory.put("lastPosition", TableInfo.Column("lastPosition", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackHistory.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackHistory.put("lastPlayedAt", TableInfo.Column("lastPlayedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaybackHistory.put("isPlaying", TableInfo.Column("isPlaying", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlaybackHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlaybackHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlaybackHistory: TableInfo = TableInfo("playback_history",
            _columnsPlaybackHistory, _foreignKeysPlaybackHistory, _indicesPlaybackHistory)
        val _existingPlaybackHistory: TableInfo = read(connection, "playback_history")
        if (!_infoPlaybackHistory.equals(_existingPlaybackHistory)) {
          return ValidationResult(false, """
              |playback_history(net.evlania.dubaiapp.data.model.PlaybackHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoPlaybackHistory + """
              |
              | Found:
              |""".trimMargin() + _existingPlaybackHistory)
        }
        // Expected videos layout: all 36 columns pass notNull true. A migration that adds a column
        // to videos has to declare it NOT NULL to pass this check.
        val _columnsVideos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsVideos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("coverPath", TableInfo.Column("coverPath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("duration", TableInfo.Column("duration", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("addedDate", TableInfo.Column("addedDate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("bitrate", TableInfo.Column("bitrate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("format", TableInfo.Column("format", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("filename", TableInfo.Column("filename", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("serverDate", TableInfo.Column("serverDate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("systemTimestamp", TableInfo.Column("systemTimestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("series_name", TableInfo.Column("series_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("season_number", TableInfo.Column("season_number", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("episode_number", TableInfo.Column("episode_number", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("episode_title", TableInfo.Column("episode_title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("mongoId", TableInfo.Column("mongoId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("album", TableInfo.Column("album", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("length", TableInfo.Column("length", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("cover_path", TableInfo.Column("cover_path", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("has_cover", TableInfo.Column("has_cover", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("cast", TableInfo.Column("cast", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("content_rating", TableInfo.Column("content_rating", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("director", TableInfo.Column("director", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("file_type", TableInfo.Column("file_type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("genre", TableInfo.Column("genre", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("languages", TableInfo.Column("languages", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // rating is validated as REAL here, while release_year just below is INTEGER.
        _columnsVideos.put("rating", TableInfo.Column("rating", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("release_year", TableInfo.Column("release_year", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("resolution", TableInfo.Column("resolution", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("sub_category", TableInfo.Column("sub_category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("subtitles", TableInfo.Column("subtitles", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsVideos.put("tags", TableInfo.Column("tags", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVideos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVideos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoVideos: TableInfo = TableInfo("videos", _columnsVideos, _foreignKeysVideos,
            _indicesVideos)
        val _existingVideos: TableInfo = read(connection, "videos")
        if (!_infoVideos.equals(_existingVideos)) {
          return ValidationResult(false, """
              |videos(net.evlania.dubaiapp.VideoCacheEntity).
              | Expected:
              |""".trimMargin() + _infoVideos + """
              |
              | Found:
              |""".trimMargin() + _existingVideos)
        }
        // Expected layout for chat_notification_settings, the only table with a composite key.
        val _columnsChatNotificationSettings: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsChatNotificationSettings.put("adId", TableInfo.Column("adId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Key position 2 places senderMobile second in the composite key. A worked case: PRIMARY
        // KEY(`senderMobile`, `adId`) in a file would give positions 1 and 2 swapped, and the
        // comparison would fail.
        _columnsChatNotificationSettings.put("senderMobile", TableInfo.Column("senderMobile", "TEXT",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatNotificationSettings.put("isMuted", TableInfo.Column("isMuted", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatNotificationSettings.put("mutedUntil", TableInfo.Column("mutedUntil", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatNotificationSettings.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatNotificationSettings.put("pinnedAt", TableInfo.Column("pinnedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatNotificationSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatNotificationSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatNotificationSettings: TableInfo = TableInfo("chat_notification_settings",
            _columnsChatNotificationSettings, _foreignKeysChatNotificationSettings,
            _indicesChatNotificationSettings)
        val _existingChatNotificationSettings: TableInfo = read(connection,
            "chat_notification_settings")
        if (!_infoChatNotificationSettings.equals(_existingChatNotificationSettings)) {
          return ValidationResult(false, """
              |chat_notification_settings(net.evlania.dubaiapp.ChatNotificationSettings).
              | Expected:
              |""".trimMargin() + _infoChatNotificationSettings + """
              |
              | Found:
              |""".trimMargin() + _existingChatNotificationSettings)
        }
        // Expected favorite_ads layout: seven required columns, with id the only key column.
        val _columnsFavoriteAds: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFavoriteAds.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteAds.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteAds.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteAds.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteAds.put("imagePath", TableInfo.Column("imagePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteAds.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavoriteAds.put("addedDate", TableInfo.Column("addedDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavoriteAds: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteAds: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteAds: TableInfo = TableInfo("favorite_ads", _columnsFavoriteAds,
            _foreignKeysFavoriteAds, _indicesFavoriteAds)
        val _existingFavoriteAds: TableInfo = read(connection, "favorite_ads")
        if (!_infoFavoriteAds.equals(_existingFavoriteAds)) {
          return ValidationResult(false, """
              |favorite_ads(net.evlania.dubaiapp.data.model.FavoriteAdEntity).
              | Expected:
              |""".trimMargin() + _infoFavoriteAds + """
              |
              | Found:
              |""".trimMargin() + _existingFavoriteAds)
        }
        // Expected categories layout: slug is key position 1 and is TEXT, so there is no integer
        // key for this table.
        val _columnsCategories: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCategories.put("slug", TableInfo.Column("slug", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("nameFa", TableInfo.Column("nameFa", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("iconName", TableInfo.Column("iconName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("colorHex", TableInfo.Column("colorHex", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories,
            _foreignKeysCategories, _indicesCategories)
        val _existingCategories: TableInfo = read(connection, "categories")
        if (!_infoCategories.equals(_existingCategories)) {
          return ValidationResult(false, """
              |categories(net.evlania.dubaiapp.data.model.CategoryEntity).
              | Expected:
              |""".trimMargin() + _infoCategories + """
              |
              | Found:
              |""".trimMargin() + _existingCategories)
        }
        // Expected map_locations layout. latitude and longitude are passed notNull true, matching
        // the NOT NULL REAL columns in createAllTables.
        val _columnsMapLocations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMapLocations.put("uniqueId", TableInfo.Column("uniqueId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("userMobile", TableInfo.Column("userMobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("cover", TableInfo.Column("cover", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMapLocations.put("logo", TableInfo.Column("logo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMapLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMapLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMapLocations: TableInfo = TableInfo("map_locations", _columnsMapLocations,
            _foreignKeysMapLocations, _indicesMapLocations)
        val _existingMapLocations: TableInfo = read(connection, "map_locations")
        if (!_infoMapLocations.equals(_existingMapLocations)) {
          return ValidationResult(false, """
              |map_locations(net.evlania.dubaiapp.MapLocationEntity).
              | Expected:
              |""".trimMargin() + _infoMapLocations + """
              |
              | Found:
              |""".trimMargin() + _existingMapLocations)
        }
        // Expected call_log layout: eleven required columns. callId has key position 0, so it is
        // not part of the key.
        val _columnsCallLog: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCallLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("callId", TableInfo.Column("callId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("remoteMobile", TableInfo.Column("remoteMobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("remoteName", TableInfo.Column("remoteName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("remoteAvatar", TableInfo.Column("remoteAvatar", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("isIncoming", TableInfo.Column("isIncoming", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("isVideo", TableInfo.Column("isVideo", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("callStatus", TableInfo.Column("callStatus", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("endTime", TableInfo.Column("endTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallLog.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCallLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCallLog: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCallLog: TableInfo = TableInfo("call_log", _columnsCallLog, _foreignKeysCallLog,
            _indicesCallLog)
        val _existingCallLog: TableInfo = read(connection, "call_log")
        if (!_infoCallLog.equals(_existingCallLog)) {
          return ValidationResult(false, """
              |call_log(net.evlania.dubaiapp.data.model.CallLogEntity).
              | Expected:
              |""".trimMargin() + _infoCallLog + """
              |
              | Found:
              |""".trimMargin() + _existingCallLog)
        }
        // Expected contacts layout, with mobile as the TEXT key at position 1.
        val _columnsContacts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsContacts.put("mobile", TableInfo.Column("mobile", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("firstName", TableInfo.Column("firstName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("lastName", TableInfo.Column("lastName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("countryCode", TableInfo.Column("countryCode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("avatarColor", TableInfo.Column("avatarColor", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("addedDate", TableInfo.Column("addedDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("isBlocked", TableInfo.Column("isBlocked", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContacts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContacts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoContacts: TableInfo = TableInfo("contacts", _columnsContacts, _foreignKeysContacts,
            _indicesContacts)
        val _existingContacts: TableInfo = read(connection, "contacts")
        if (!_infoContacts.equals(_existingContacts)) {
          return ValidationResult(false, """
              |contacts(net.evlania.dubaiapp.data.model.ContactEntity).
              | Expected:
              |""".trimMargin() + _infoContacts + """
              |
              | Found:
              |""".trimMargin() + _existingContacts)
        }
        // Expected pending_actions layout: only three columns, id, actionJson and createdAt.
        val _columnsPendingActions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPendingActions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingActions.put("actionJson", TableInfo.Column("actionJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingActions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingActions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingActions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingActions: TableInfo = TableInfo("pending_actions", _columnsPendingActions,
            _foreignKeysPendingActions, _indicesPendingActions)
        val _existingPendingActions: TableInfo = read(connection, "pending_actions")
        if (!_infoPendingActions.equals(_existingPendingActions)) {
          return ValidationResult(false, """
              |pending_actions(net.evlania.dubaiapp.data.model.PendingActionEntity).
              | Expected:
              |""".trimMargin() + _infoPendingActions + """
              |
              | Found:
              |""".trimMargin() + _existingPendingActions)
        }
        // Expected link_previews layout, with url as the TEXT key and five required text and time
        // columns.
        val _columnsLinkPreviews: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsLinkPreviews.put("url", TableInfo.Column("url", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLinkPreviews.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLinkPreviews.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLinkPreviews.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLinkPreviews.put("domain", TableInfo.Column("domain", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLinkPreviews.put("fetchedAt", TableInfo.Column("fetchedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLinkPreviews: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLinkPreviews: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLinkPreviews: TableInfo = TableInfo("link_previews", _columnsLinkPreviews,
            _foreignKeysLinkPreviews, _indicesLinkPreviews)
        val _existingLinkPreviews: TableInfo = read(connection, "link_previews")
        if (!_infoLinkPreviews.equals(_existingLinkPreviews)) {
          return ValidationResult(false, """
              |link_previews(net.evlania.dubaiapp.data.model.LinkPreviewEntity).
              | Expected:
              |""".trimMargin() + _infoLinkPreviews + """
              |
              | Found:
              |""".trimMargin() + _existingLinkPreviews)
        }
        // Expected drafts layout: mobile as the key, plus text and updatedAt.
        val _columnsDrafts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDrafts.put("mobile", TableInfo.Column("mobile", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDrafts.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDrafts.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDrafts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDrafts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDrafts: TableInfo = TableInfo("drafts", _columnsDrafts, _foreignKeysDrafts,
            _indicesDrafts)
        val _existingDrafts: TableInfo = read(connection, "drafts")
        if (!_infoDrafts.equals(_existingDrafts)) {
          return ValidationResult(false, """
              |drafts(net.evlania.dubaiapp.data.model.DraftEntity).
              | Expected:
              |""".trimMargin() + _infoDrafts + """
              |
              | Found:
              |""".trimMargin() + _existingDrafts)
        }
        // Expected avatar_cache layout. etag and lastModified pass notNull false, and the column
        // named key holds key position 1.
        val _columnsAvatarCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAvatarCache.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAvatarCache.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAvatarCache.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAvatarCache.put("etag", TableInfo.Column("etag", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAvatarCache.put("lastModified", TableInfo.Column("lastModified", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAvatarCache.put("lastValidatedAt", TableInfo.Column("lastValidatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAvatarCache.put("downloadedAt", TableInfo.Column("downloadedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAvatarCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAvatarCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAvatarCache: TableInfo = TableInfo("avatar_cache", _columnsAvatarCache,
            _foreignKeysAvatarCache, _indicesAvatarCache)
        val _existingAvatarCache: TableInfo = read(connection, "avatar_cache")
        if (!_infoAvatarCache.equals(_existingAvatarCache)) {
          return ValidationResult(false, """
              |avatar_cache(net.evlania.dubaiapp.data.model.AvatarCacheEntity).
              | Expected:
              |""".trimMargin() + _infoAvatarCache + """
              |
              | Found:
              |""".trimMargin() + _existingAvatarCache)
        }
        // Expected stories layout. serverMediaUrl and serverItemId are the only columns passed
        // notNull false.
        val _columnsStories: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsStories.put("itemId", TableInfo.Column("itemId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("storyId", TableInfo.Column("storyId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("mobile", TableInfo.Column("mobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("localPath", TableInfo.Column("localPath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("caption", TableInfo.Column("caption", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("downloadStatus", TableInfo.Column("downloadStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("serverMediaUrl", TableInfo.Column("serverMediaUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("serverItemId", TableInfo.Column("serverItemId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("coverUrl", TableInfo.Column("coverUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("checksum", TableInfo.Column("checksum", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("sizeBytes", TableInfo.Column("sizeBytes", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("isMine", TableInfo.Column("isMine", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("viewed", TableInfo.Column("viewed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("userAvatar", TableInfo.Column("userAvatar", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStories.put("revision", TableInfo.Column("revision", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStories: MutableSet<TableInfo.Index> = mutableSetOf()
        // The five stories indexes are listed by the same names used in createAllTables, all
        // non-unique and ascending. A missing or extra index in the file fails the stories
        // comparison.
        _indicesStories.add(TableInfo.Index("index_stories_mobile", false, listOf("mobile"),
            listOf("ASC")))
        _indicesStories.add(TableInfo.Index("index_stories_storyId", false, listOf("storyId"),
            listOf("ASC")))
        _indicesStories.add(TableInfo.Index("index_stories_expiresAt", false, listOf("expiresAt"),
            listOf("ASC")))
        _indicesStories.add(TableInfo.Index("index_stories_syncStatus", false, listOf("syncStatus"),
            listOf("ASC")))
        _indicesStories.add(TableInfo.Index("index_stories_isMine", false, listOf("isMine"),
            listOf("ASC")))
        val _infoStories: TableInfo = TableInfo("stories", _columnsStories, _foreignKeysStories,
            _indicesStories)
        val _existingStories: TableInfo = read(connection, "stories")
        if (!_infoStories.equals(_existingStories)) {
          return ValidationResult(false, """
              |stories(net.evlania.dubaiapp.data.model.StoryEntity).
              | Expected:
              |""".trimMargin() + _infoStories + """
              |
              | Found:
              |""".trimMargin() + _existingStories)
        }
        // Expected recent_media layout, keyed by the content column.
        val _columnsRecentMedia: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecentMedia.put("content", TableInfo.Column("content", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentMedia.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentMedia.put("previewUrl", TableInfo.Column("previewUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentMedia.put("lastUsed", TableInfo.Column("lastUsed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentMedia.put("useCount", TableInfo.Column("useCount", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecentMedia: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecentMedia: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecentMedia: TableInfo = TableInfo("recent_media", _columnsRecentMedia,
            _foreignKeysRecentMedia, _indicesRecentMedia)
        val _existingRecentMedia: TableInfo = read(connection, "recent_media")
        if (!_infoRecentMedia.equals(_existingRecentMedia)) {
          return ValidationResult(false, """
              |recent_media(net.evlania.dubaiapp.data.model.RecentMediaEntity).
              | Expected:
              |""".trimMargin() + _infoRecentMedia + """
              |
              | Found:
              |""".trimMargin() + _existingRecentMedia)
        }
        // Expected group_membership layout, keyed by groupId with a required isMember flag.
        val _columnsGroupMembership: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsGroupMembership.put("groupId", TableInfo.Column("groupId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroupMembership.put("isMember", TableInfo.Column("isMember", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGroupMembership.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGroupMembership: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGroupMembership: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGroupMembership: TableInfo = TableInfo("group_membership", _columnsGroupMembership,
            _foreignKeysGroupMembership, _indicesGroupMembership)
        val _existingGroupMembership: TableInfo = read(connection, "group_membership")
        if (!_infoGroupMembership.equals(_existingGroupMembership)) {
          return ValidationResult(false, """
              |group_membership(net.evlania.dubaiapp.data.model.GroupMembershipEntity).
              | Expected:
              |""".trimMargin() + _infoGroupMembership + """
              |
              | Found:
              |""".trimMargin() + _existingGroupMembership)
        }
        val _columnsChatTransferProgress: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // messageTimestamp is an INTEGER at key position 1, which in SQLite makes it the rowid
        // alias. Its values therefore act as row ids, and writing an existing one conflicts with
        // the key.
        _columnsChatTransferProgress.put("messageTimestamp",
            TableInfo.Column("messageTimestamp", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatTransferProgress.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatTransferProgress.put("percent", TableInfo.Column("percent", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatTransferProgress.put("totalBytes", TableInfo.Column("totalBytes", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatTransferProgress.put("isPaused", TableInfo.Column("isPaused", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatTransferProgress.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatTransferProgress.put("metadataJson", TableInfo.Column("metadataJson", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatTransferProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatTransferProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatTransferProgress: TableInfo = TableInfo("chat_transfer_progress",
            _columnsChatTransferProgress, _foreignKeysChatTransferProgress,
            _indicesChatTransferProgress)
        val _existingChatTransferProgress: TableInfo = read(connection,
            "chat_transfer_progress")
        if (!_infoChatTransferProgress.equals(_existingChatTransferProgress)) {
          return ValidationResult(false, """
              |chat_transfer_progress(net.evlania.dubaiapp.ChatTransferProgressEntity).
              | Expected:
              |""".trimMargin() + _infoChatTransferProgress + """
              |
              | Found:
              |""".trimMargin() + _existingChatTransferProgress)
        }
        // Expected chat_sync_cursor layout: chatId key plus maxSyncedTs and updatedAt.
        val _columnsChatSyncCursor: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsChatSyncCursor.put("chatId", TableInfo.Column("chatId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChatSyncCursor.put("maxSyncedTs", TableInfo.Column("maxSyncedTs", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatSyncCursor.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatSyncCursor: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatSyncCursor: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatSyncCursor: TableInfo = TableInfo("chat_sync_cursor", _columnsChatSyncCursor,
            _foreignKeysChatSyncCursor, _indicesChatSyncCursor)
        val _existingChatSyncCursor: TableInfo = read(connection, "chat_sync_cursor")
        if (!_infoChatSyncCursor.equals(_existingChatSyncCursor)) {
          return ValidationResult(false, """
              |chat_sync_cursor(net.evlania.dubaiapp.data.model.ChatSyncCursorEntity).
              | Expected:
              |""".trimMargin() + _infoChatSyncCursor + """
              |
              | Found:
              |""".trimMargin() + _existingChatSyncCursor)
        }
        // Expected conversations layout: chatId key and eight more required columns.
        val _columnsConversations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsConversations.put("chatId", TableInfo.Column("chatId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("peerMobile", TableInfo.Column("peerMobile", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("badge", TableInfo.Column("badge", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("adId", TableInfo.Column("adId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("initiatedByMe", TableInfo.Column("initiatedByMe", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysConversations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesConversations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoConversations: TableInfo = TableInfo("conversations", _columnsConversations,
            _foreignKeysConversations, _indicesConversations)
        val _existingConversations: TableInfo = read(connection, "conversations")
        if (!_infoConversations.equals(_existingConversations)) {
          return ValidationResult(false, """
              |conversations(net.evlania.dubaiapp.data.model.ConversationEntity).
              | Expected:
              |""".trimMargin() + _infoConversations + """
              |
              | Found:
              |""".trimMargin() + _existingConversations)
        }
        // Expected outbox_requests layout. dedupKey and lastError are the only columns passed
        // notNull false.
        val _columnsOutboxRequests: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOutboxRequests.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("method", TableInfo.Column("method", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("body", TableInfo.Column("body", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("dedupKey", TableInfo.Column("dedupKey", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("needsAuth", TableInfo.Column("needsAuth", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("retryCount", TableInfo.Column("retryCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutboxRequests.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOutboxRequests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOutboxRequests: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOutboxRequests: TableInfo = TableInfo("outbox_requests", _columnsOutboxRequests,
            _foreignKeysOutboxRequests, _indicesOutboxRequests)
        val _existingOutboxRequests: TableInfo = read(connection, "outbox_requests")
        if (!_infoOutboxRequests.equals(_existingOutboxRequests)) {
          return ValidationResult(false, """
              |outbox_requests(net.evlania.dubaiapp.data.model.OutboxRequestEntity).
              | Expected:
              |""".trimMargin() + _infoOutboxRequests + """
              |
              | Found:
              |""".trimMargin() + _existingOutboxRequests)
        }
        // Reached only after each table checked above compared equal. The null message is used
        // only when a check fails.
        return ValidationResult(true, null)
      }

      // Room calls this after the tables are first created. It adds nothing beyond
      // createAllTables, so a new file starts with every table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Room calls this after migrations finish. It adds no extra step here, so the migrated data
      // stays exactly as the migrations left it.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * The empty shadow-table map means no tracked table is backed by an FTS shadow table, and the
   * empty view map means no database view depends on these tables. All 32 table names from
   * createAllTables are passed, including disliked_songs, so observers of any of them can be told
   * about writes to that table.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_profile", "items",
        "orders", "chat_messages", "downloads", "audio_tracks", "voice_messages", "pdf_files",
        "apk_files", "order_status", "favorite_music", "music_cache", "playback_history", "videos",
        "chat_notification_settings", "favorite_ads", "categories", "map_locations", "call_log",
        "contacts", "pending_actions", "link_previews", "drafts", "avatar_cache", "stories",
        "recent_media", "group_membership", "chat_transfer_progress", "chat_sync_cursor",
        "conversations", "outbox_requests", "disliked_songs")
  }

  /**
   * Deletes the rows of every listed table but keeps the tables, indexes and the identity row. The
   * false argument tells performClear there are no foreign keys to defer, consistent with the
   * empty foreign-key sets in onValidateSchema. A table left out of this list would keep its rows
   * on clear.
   */
  public override fun clearAllTables() {
    super.performClear(false, "user_profile", "items", "orders", "chat_messages", "downloads",
        "audio_tracks", "voice_messages", "pdf_files", "apk_files", "order_status",
        "favorite_music", "music_cache", "playback_history", "videos",
        "chat_notification_settings", "favorite_ads", "categories", "map_locations", "call_log",
        "contacts", "pending_actions", "link_previews", "drafts", "avatar_cache", "stories",
        "recent_media", "group_membership", "chat_transfer_progress", "chat_sync_cursor",
        "conversations", "outbox_requests", "disliked_songs")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. Room reads this
   * map when the database is initialised, to pair converter instances supplied to the builder with
   * the DAOs that need them. All 31 DAO interfaces appear, one per lazy holder.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserProfileDao::class, UserProfileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ItemDao::class, ItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrderDao::class, OrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrderStatusDao::class, OrderStatusDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatMessageDao::class, ChatMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadDao::class, DownloadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AudioTrackDao::class, AudioTrackDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VoiceMessageDao::class, VoiceMessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ApkFileDao::class, ApkFileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PdfFileDao::class, PdfFileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteMusicDao::class, FavoriteMusicDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MusicCacheDao::class, MusicCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlaybackHistoryDao::class, PlaybackHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatNotificationSettingsDao::class,
        ChatNotificationSettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VideoCacheDao::class, VideoCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteAdDao::class, FavoriteAdDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MapLocationDao::class, MapLocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CallLogDao::class, CallLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactDao::class, ContactDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingActionDao::class, PendingActionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LinkPreviewDao::class, LinkPreviewDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DraftDao::class, DraftDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AvatarCacheDao::class, AvatarCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StoryDao::class, StoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecentMediaDao::class, RecentMediaDao_Impl.requiredConverters)
    _typeConvertersMap.put(ChatTransferProgressDao::class,
        ChatTransferProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GroupMembershipDao::class, GroupMembershipDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatSyncCursorDao::class, ChatSyncCursorDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ConversationDao::class, ConversationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutboxDao::class, OutboxDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no AutoMigrationSpec classes are needed, so the builder need not
   * be given any spec instances.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No automatic migrations exist, so Room gets an empty list. Any version step must come from
   * Migration objects registered on the builder, or from whatever fallback the builder allows.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading value triggers the lazy block on the first call only. Every later call on this
   * database instance returns that same UserProfileDao_Impl.
   */
  public override fun userProfileDao(): UserProfileDao = _userProfileDao.value

  public override fun itemDao(): ItemDao = _itemDao.value

  public override fun orderDao(): OrderDao = _orderDao.value

  public override fun orderStatusDao(): OrderStatusDao = _orderStatusDao.value

  public override fun chatMessageDao(): ChatMessageDao = _chatMessageDao.value

  public override fun downloadDao(): DownloadDao = _downloadDao.value

  public override fun audioTrackDao(): AudioTrackDao = _audioTrackDao.value

  public override fun voiceMessageDao(): VoiceMessageDao = _voiceMessageDao.value

  public override fun apkFileDao(): ApkFileDao = _apkFileDao.value

  public override fun pdfFileDao(): PdfFileDao = _pdfFileDao.value

  public override fun favoriteMusicDao(): FavoriteMusicDao = _favoriteMusicDao.value

  public override fun musicCacheDao(): MusicCacheDao = _musicCacheDao.value

  public override fun playbackHistoryDao(): PlaybackHistoryDao = _playbackHistoryDao.value

  /**
   * The expression body continues on the next line but behaves like the others: one cached
   * instance per database.
   */
  public override fun chatNotificationSettingsDao(): ChatNotificationSettingsDao =
      _chatNotificationSettingsDao.value

  public override fun videoCacheDao(): VideoCacheDao = _videoCacheDao.value

  public override fun favoriteAdDao(): FavoriteAdDao = _favoriteAdDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun mapLocationDao(): MapLocationDao = _mapLocationDao.value

  public override fun callLogDao(): CallLogDao = _callLogDao.value

  public override fun contactDao(): ContactDao = _contactDao.value

  public override fun pendingActionDao(): PendingActionDao = _pendingActionDao.value

  public override fun linkPreviewDao(): LinkPreviewDao = _linkPreviewDao.value

  public override fun draftDao(): DraftDao = _draftDao.value

  public override fun avatarCacheDao(): AvatarCacheDao = _avatarCacheDao.value

  public override fun storyDao(): StoryDao = _storyDao.value

  public override fun recentMediaDao(): RecentMediaDao = _recentMediaDao.value

  public override fun chatTransferProgressDao(): ChatTransferProgressDao =
      _chatTransferProgressDao.value

  public override fun groupMembershipDao(): GroupMembershipDao = _groupMembershipDao.value

  public override fun chatSyncCursorDao(): ChatSyncCursorDao = _chatSyncCursorDao.value

  public override fun conversationDao(): ConversationDao = _conversationDao.value

  /**
   * The last accessor. Like every other, it never builds a second DAO object for the same database
   * instance.
   */
  public override fun outboxDao(): OutboxDao = _outboxDao.value
}
