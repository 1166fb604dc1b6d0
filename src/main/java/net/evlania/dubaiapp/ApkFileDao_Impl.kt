/*
 * Implements ApkFileDao against a RoomDatabase with explicit SQL and an explicit mapping between
 * apk_files columns and ApkFileEntity fields. Each method does its work inside performSuspending,
 * prepares a SQLiteStatement, binds arguments by 1-based position, steps it and closes it in a
 * finally block. Inserts go through one EntityInsertAdapter built in init, whose bind order must
 * match its column list. The two read methods find columns by name and rebuild entities field by
 * field, so the write and read mappings must change together whenever a column is added.
 */
package net.evlania.dubaiapp

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-multi-spaces")
public class ApkFileDao_Impl(
    __db: RoomDatabase,
) : ApkFileDao {
    /**
     * Database whose connections every method borrows through performSuspending.
     */
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by every insertApk call, so the insert SQL text is created
     * only once.
     */
    private val __insertAdapterOfApkFileEntity: EntityInsertAdapter<ApkFileEntity>

    init {
        this.__db = __db
        this.__insertAdapterOfApkFileEntity =
            object : EntityInsertAdapter<ApkFileEntity>() {
                // OR REPLACE gives the REPLACE conflict strategy declared on the DAO. nullif(?, 0)
                // writes NULL when the bound id is 0 and the value itself otherwise: id 0 is
                // stored as NULL, id 7 as 7. A NULL in a rowid-backed integer key lets SQLite pick
                // the id.
                protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `apk_files` (`id`,`url`,`fileName`,`localPath`,`iconPath`,`isDownloaded`,`timestamp`,`fileSize`,`packageName`,`versionName`,`versionCode`,`appName`,`downloadProgress`,`lastUpdateTime`,`description`,`minSdkVersion`,`cacheKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

                // Binds the 17 placeholders in the order of the column list in createQuery. Moving
                // a column there without moving its bind call here would put values in the wrong
                // columns.
                protected override fun bind(
                    statement: SQLiteStatement,
                    entity: ApkFileEntity,
                ) {
                    // The id is bound unchanged; the 0-to-NULL mapping happens in SQL through
                    // nullif.
                    statement.bindLong(1, entity.id)
                    statement.bindText(2, entity.url)
                    statement.bindText(3, entity.fileName)
                    // Each nullable String field is bound with bindNull when absent, because
                    // bindText takes only a non-null String.
                    val _tmpLocalPath: String? = entity.localPath
                    if (_tmpLocalPath == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindText(4, _tmpLocalPath)
                    }
                    val _tmpIconPath: String? = entity.iconPath
                    if (_tmpIconPath == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindText(5, _tmpIconPath)
                    }
                    // SQLite has no boolean type, so true is stored as 1 and false as 0; the
                    // readers turn it back with != 0.
                    val _tmp: Int = if (entity.isDownloaded) 1 else 0
                    statement.bindLong(6, _tmp.toLong())
                    statement.bindLong(7, entity.timestamp)
                    statement.bindLong(8, entity.fileSize)
                    val _tmpPackageName: String? = entity.packageName
                    if (_tmpPackageName == null) {
                        statement.bindNull(9)
                    } else {
                        statement.bindText(9, _tmpPackageName)
                    }
                    val _tmpVersionName: String? = entity.versionName
                    if (_tmpVersionName == null) {
                        statement.bindNull(10)
                    } else {
                        statement.bindText(10, _tmpVersionName)
                    }
                    // Int is widened to Long for the INTEGER column; the readers narrow it again
                    // with toInt.
                    statement.bindLong(11, entity.versionCode.toLong())
                    val _tmpAppName: String? = entity.appName
                    if (_tmpAppName == null) {
                        statement.bindNull(12)
                    } else {
                        statement.bindText(12, _tmpAppName)
                    }
                    // Float progress is widened to Double for the REAL column, so 0.25f is stored
                    // as 0.25; the readers convert it back with toFloat.
                    statement.bindDouble(13, entity.downloadProgress.toDouble())
                    statement.bindLong(14, entity.lastUpdateTime)
                    val _tmpDescription: String? = entity.description
                    if (_tmpDescription == null) {
                        statement.bindNull(15)
                    } else {
                        statement.bindText(15, _tmpDescription)
                    }
                    statement.bindLong(16, entity.minSdkVersion.toLong())
                    // cacheKey is bound with no null branch, so the entity must always supply a
                    // value.
                    statement.bindText(17, entity.cacheKey)
                }
            }
    }

    /**
     * Hands the connection to the adapter, which prepares the INSERT OR REPLACE, binds the entity
     * and runs it. Writes pass read-only false and transaction true to performSuspending.
     */
    public override suspend fun insertApk(apkFile: ApkFileEntity) {
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfApkFileEntity.insert(_connection, apkFile)
        }
    }

    /**
     * Reads pass read-only true and transaction false. Returns the first row whose url matches,
     * mapped to an entity, or null when no row matches.
     */
    public override suspend fun getApk(url: String): ApkFileEntity? {
        val _sql: String = "SELECT * FROM apk_files WHERE url = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // SQLite statement arguments count from 1, so the single url placeholder is index
                // 1.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, url)
                // Columns are looked up by name rather than by position, so a change in SELECT *
                // column order does not break the mapping. A missing column throws instead of
                // reading the wrong data.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
                val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "iconPath")
                val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
                val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
                val _columnIndexOfVersionName: Int = getColumnIndexOrThrow(_stmt, "versionName")
                val _columnIndexOfVersionCode: Int = getColumnIndexOrThrow(_stmt, "versionCode")
                val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
                val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
                val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfMinSdkVersion: Int = getColumnIndexOrThrow(_stmt, "minSdkVersion")
                val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
                val _result: ApkFileEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUrl: String
                    _tmpUrl = _stmt.getText(_columnIndexOfUrl)
                    val _tmpFileName: String
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                    val _tmpLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfLocalPath)) {
                        _tmpLocalPath = null
                    } else {
                        _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
                    }
                    val _tmpIconPath: String?
                    if (_stmt.isNull(_columnIndexOfIconPath)) {
                        _tmpIconPath = null
                    } else {
                        _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    }
                    val _tmpIsDownloaded: Boolean
                    val _tmp: Int
                    // Any non-zero stored value counts as true; for example 2 maps to true and 0
                    // to false.
                    _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
                    _tmpIsDownloaded = _tmp != 0
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    val _tmpFileSize: Long
                    _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
                    val _tmpPackageName: String?
                    if (_stmt.isNull(_columnIndexOfPackageName)) {
                        _tmpPackageName = null
                    } else {
                        _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
                    }
                    val _tmpVersionName: String?
                    if (_stmt.isNull(_columnIndexOfVersionName)) {
                        _tmpVersionName = null
                    } else {
                        _tmpVersionName = _stmt.getText(_columnIndexOfVersionName)
                    }
                    val _tmpVersionCode: Int
                    // Long.toInt keeps only the low 32 bits, so the value round-trips only if it
                    // was written from an Int.
                    _tmpVersionCode = _stmt.getLong(_columnIndexOfVersionCode).toInt()
                    val _tmpAppName: String?
                    if (_stmt.isNull(_columnIndexOfAppName)) {
                        _tmpAppName = null
                    } else {
                        _tmpAppName = _stmt.getText(_columnIndexOfAppName)
                    }
                    val _tmpDownloadProgress: Float
                    // The REAL value is narrowed back to Float, matching the widening done by the
                    // insert adapter.
                    _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
                    val _tmpLastUpdateTime: Long
                    _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpMinSdkVersion: Int
                    _tmpMinSdkVersion = _stmt.getLong(_columnIndexOfMinSdkVersion).toInt()
                    val _tmpCacheKey: String
                    // cacheKey is read with getText and no isNull check, matching the non-null
                    // binding on insert.
                    _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
                    _result =
                        ApkFileEntity(
                            id = _tmpId,
                            url = _tmpUrl,
                            fileName = _tmpFileName,
                            localPath = _tmpLocalPath,
                            iconPath = _tmpIconPath,
                            isDownloaded = _tmpIsDownloaded,
                            timestamp = _tmpTimestamp,
                            fileSize = _tmpFileSize,
                            packageName = _tmpPackageName,
                            versionName = _tmpVersionName,
                            versionCode = _tmpVersionCode,
                            appName = _tmpAppName,
                            downloadProgress = _tmpDownloadProgress,
                            lastUpdateTime = _tmpLastUpdateTime,
                            description = _tmpDescription,
                            minSdkVersion = _tmpMinSdkVersion,
                            cacheKey = _tmpCacheKey,
                        )
                } else {
                    _result = null
                }
                // The labelled return leaves only the lambda; the finally block still closes the
                // statement before the value reaches the caller.
                return@performSuspending _result
            } finally {
                // Closing in finally frees the statement even when binding, a column lookup or a
                // getter throws.
                _stmt.close()
            }
        }
    }

    /**
     * Uses the same per-row mapping as getApk, but collects every row, newest timestamp first. An
     * empty table gives an empty list, not null.
     */
    public override suspend fun getAllApks(): List<ApkFileEntity> {
        val _sql: String = "SELECT * FROM apk_files ORDER BY timestamp DESC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
                val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
                val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
                val _columnIndexOfIconPath: Int = getColumnIndexOrThrow(_stmt, "iconPath")
                val _columnIndexOfIsDownloaded: Int = getColumnIndexOrThrow(_stmt, "isDownloaded")
                val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
                val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
                val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
                val _columnIndexOfVersionName: Int = getColumnIndexOrThrow(_stmt, "versionName")
                val _columnIndexOfVersionCode: Int = getColumnIndexOrThrow(_stmt, "versionCode")
                val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "appName")
                val _columnIndexOfDownloadProgress: Int = getColumnIndexOrThrow(_stmt, "downloadProgress")
                val _columnIndexOfLastUpdateTime: Int = getColumnIndexOrThrow(_stmt, "lastUpdateTime")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfMinSdkVersion: Int = getColumnIndexOrThrow(_stmt, "minSdkVersion")
                val _columnIndexOfCacheKey: Int = getColumnIndexOrThrow(_stmt, "cacheKey")
                val _result: MutableList<ApkFileEntity> = mutableListOf()
                // step returns true for each row in turn and false after the last, which ends the
                // loop. The column indexes found above are reused for every row.
                while (_stmt.step()) {
                    val _item: ApkFileEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUrl: String
                    _tmpUrl = _stmt.getText(_columnIndexOfUrl)
                    val _tmpFileName: String
                    _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                    val _tmpLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfLocalPath)) {
                        _tmpLocalPath = null
                    } else {
                        _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
                    }
                    val _tmpIconPath: String?
                    if (_stmt.isNull(_columnIndexOfIconPath)) {
                        _tmpIconPath = null
                    } else {
                        _tmpIconPath = _stmt.getText(_columnIndexOfIconPath)
                    }
                    val _tmpIsDownloaded: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsDownloaded).toInt()
                    _tmpIsDownloaded = _tmp != 0
                    val _tmpTimestamp: Long
                    _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
                    val _tmpFileSize: Long
                    _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
                    val _tmpPackageName: String?
                    if (_stmt.isNull(_columnIndexOfPackageName)) {
                        _tmpPackageName = null
                    } else {
                        _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
                    }
                    val _tmpVersionName: String?
                    if (_stmt.isNull(_columnIndexOfVersionName)) {
                        _tmpVersionName = null
                    } else {
                        _tmpVersionName = _stmt.getText(_columnIndexOfVersionName)
                    }
                    val _tmpVersionCode: Int
                    _tmpVersionCode = _stmt.getLong(_columnIndexOfVersionCode).toInt()
                    val _tmpAppName: String?
                    if (_stmt.isNull(_columnIndexOfAppName)) {
                        _tmpAppName = null
                    } else {
                        _tmpAppName = _stmt.getText(_columnIndexOfAppName)
                    }
                    val _tmpDownloadProgress: Float
                    _tmpDownloadProgress = _stmt.getDouble(_columnIndexOfDownloadProgress).toFloat()
                    val _tmpLastUpdateTime: Long
                    _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpMinSdkVersion: Int
                    _tmpMinSdkVersion = _stmt.getLong(_columnIndexOfMinSdkVersion).toInt()
                    val _tmpCacheKey: String
                    _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
                    _item =
                        ApkFileEntity(
                            id = _tmpId,
                            url = _tmpUrl,
                            fileName = _tmpFileName,
                            localPath = _tmpLocalPath,
                            iconPath = _tmpIconPath,
                            isDownloaded = _tmpIsDownloaded,
                            timestamp = _tmpTimestamp,
                            fileSize = _tmpFileSize,
                            packageName = _tmpPackageName,
                            versionName = _tmpVersionName,
                            versionCode = _tmpVersionCode,
                            appName = _tmpAppName,
                            downloadProgress = _tmpDownloadProgress,
                            lastUpdateTime = _tmpLastUpdateTime,
                            description = _tmpDescription,
                            minSdkVersion = _tmpMinSdkVersion,
                            cacheKey = _tmpCacheKey,
                        )
                    // Rows are appended in step order, so the list keeps the timestamp DESC order
                    // of the query.
                    _result.add(_item)
                }
                return@performSuspending _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets the downloaded flag and both paths on the rows matching url, leaving all other columns
     * unchanged. The four arguments are bound in the order of the placeholders in the SQL.
     */
    public override suspend fun updateDownloadInfo(
        url: String,
        isDownloaded: Boolean,
        localPath: String?,
        iconPath: String?,
    ) {
        val _sql: String = "UPDATE apk_files SET isDownloaded = ?, localPath = ?, iconPath = ? WHERE url = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The flag is stored as 1 or 0, matching the insert adapter's encoding.
                val _tmp: Int = if (isDownloaded) 1 else 0
                _stmt.bindLong(_argIndex, _tmp.toLong())
                // The index is set outright before each bind so that every value lines up with its
                // placeholder: flag 1, localPath 2, iconPath 3, url 4.
                _argIndex = 2
                // A null path is written as SQL NULL, which clears any earlier path stored in that
                // column.
                if (localPath == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, localPath)
                }
                _argIndex = 3
                if (iconPath == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, iconPath)
                }
                _argIndex = 4
                _stmt.bindText(_argIndex, url)
                // One step runs the UPDATE. The affected-row count is not read, so an unmatched
                // url passes without notice.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes only downloadProgress for the rows matching url. Progress goes in slot 1 and url in
     * slot 2, following the SQL.
     */
    public override suspend fun updateDownloadProgress(
        url: String,
        progress: Float,
    ) {
        val _sql: String = "UPDATE apk_files SET downloadProgress = ? WHERE url = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Float is widened to Double because the column is bound through the REAL path, as
                // in the insert adapter.
                _stmt.bindDouble(_argIndex, progress.toDouble())
                _argIndex = 2
                _stmt.bindText(_argIndex, url)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every row whose url matches, inside a write transaction; an unknown url deletes
     * nothing.
     */
    public override suspend fun deleteApk(url: String) {
        val _sql: String = "DELETE FROM apk_files WHERE url = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, url)
                // A single step runs the DELETE, and the result of step is not checked.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Room asks this for the TypeConverter classes the DAO needs.
     */
    public companion object {
        /**
         * The list is empty because every field above maps to a built-in SQLite type (Long, Text
         * or Double).
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
